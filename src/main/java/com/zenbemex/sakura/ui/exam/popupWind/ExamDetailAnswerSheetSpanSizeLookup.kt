/*
 * Lays out the record answer sheet grid so that an entry whose "type" is 1 fills a whole row and
 * every other entry takes one cell.
 */
package com.zenbemex.sakura.ui.exam.popupWind

import androidx.recyclerview.widget.GridLayoutManager
import app.exam.ui.AnswerSheetPopup
import app.util.getTypedValue

class ExamDetailAnswerSheetSpanSizeLookup(
    private val owner: AnswerSheetPopup,
    private val gridLayoutManager: GridLayoutManager
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val type =
            ((owner.recordAdapter?.data?.get(position) as Map<*, *>?)?.getTypedValue(
                "type",
                0
            ) as Number?)?.toInt() ?: 0
        // The span follows the manager's current spanCount, so with 5 columns a type 1 entry gets
        // span 5 and fills its row.
        return if (type == 1) {
            gridLayoutManager.spanCount
        } else {
            1
        }
    }
}
