// Stand-in for Android-PickerView's OnItemSelectedListener: a wheel settled on item [index].
package com.contrarywind.listener

fun interface OnItemSelectedListener {
    fun onItemSelected(index: Int)
}
