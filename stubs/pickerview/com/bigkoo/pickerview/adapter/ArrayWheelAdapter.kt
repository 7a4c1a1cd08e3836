// Stand-in for Android-PickerView's ArrayWheelAdapter: a wheel over a list of items.
package com.bigkoo.pickerview.adapter

import com.contrarywind.adapter.WheelAdapter

class ArrayWheelAdapter<T>(private val items: List<T>) : WheelAdapter<Any?> {
    override fun getItemsCount(): Int = items.size

    override fun getItem(index: Int): Any? = items.getOrNull(index) ?: ""

    override fun indexOf(o: Any?): Int = items.indexOf(o)
}
