/*
 * Lays out the exam answer sheet grid so that an entry whose "type" is 1 fills a whole row and
 * every other entry takes one cell.
 */
package com.zenbemex.sakura.ui.exam.popupWind

import androidx.recyclerview.widget.GridLayoutManager
import app.exam.ui.ActionDialog
import app.util.getTypedValue

class ExamAnswerSheetSpanSizeLookup(
    private val owner: ActionDialog,
    private val gridLayoutManager: GridLayoutManager
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        // A null adapter, data list or type value falls back to type 0, which gives a single cell.
        val type =
            ((owner.answerAdapter?.data?.get(position) as Map<*, *>?)?.getTypedValue(
                "type",
                0
            ) as Number?)?.toInt() ?: 0
        return if (type == 1) {
            gridLayoutManager.spanCount
        } else {
            1
        }
    }
}
