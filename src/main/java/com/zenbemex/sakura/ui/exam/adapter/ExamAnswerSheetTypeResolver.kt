/*
 * Gives ExamAnswerSheetAdapter each row's type from the item's type key, with 0 passed as the
 * default so an untyped item becomes a question cell. The value must be stored as an Int for the
 * cast.
 */
package com.zenbemex.sakura.ui.exam.adapter

import app.util.getTypedValue
import ui.layout.LayoutTypeResolver

class ExamAnswerSheetTypeResolver: LayoutTypeResolver<Map<String, Any>>() {
    override fun getItemType(data: List<Map<String, Any>>, position: Int): Int {
        return getTypedValue(data[position],"type",0) as Int
    }
}
