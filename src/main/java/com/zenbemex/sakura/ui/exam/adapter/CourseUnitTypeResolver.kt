/*
 * Tells CourseUnitListAdapter which layout each row uses by reading the item's type key, with 1
 * passed as the default so an untyped item becomes a course row. The value must be stored as an
 * Int.
 */
package com.zenbemex.sakura.ui.exam.adapter

import app.util.getTypedValue
import ui.layout.LayoutTypeResolver

class CourseUnitTypeResolver : LayoutTypeResolver<Map<String, Any>>() {
    override fun getItemType(data: List<Map<String, Any>>, position: Int): Int {
        return getTypedValue(data[position], "type", 1) as Int
    }
}
