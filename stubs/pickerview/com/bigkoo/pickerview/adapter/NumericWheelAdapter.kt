// Stand-in for Android-PickerView's NumericWheelAdapter: a wheel over the numbers min..max.
package com.bigkoo.pickerview.adapter

import com.contrarywind.adapter.WheelAdapter

class NumericWheelAdapter(private val minValue: Int, private val maxValue: Int) : WheelAdapter<Any?> {
    override fun getItemsCount(): Int = maxValue - minValue + 1

    override fun getItem(index: Int): Any? = if (index in 0 until getItemsCount()) minValue + index else 0

    override fun indexOf(o: Any?): Int = (o as? Int)?.let { it - minValue } ?: -1
}
