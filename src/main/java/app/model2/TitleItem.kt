/*
 * A TitleEntity with a fixed title; startTime and endTime are returned as its start and end
 * indexes.
 */
package app.model2

import model.TitleEntity

class TitleItem(private var titleText: String, private var startTime: Int, private var endTime: Int) :
    TitleEntity {

    override fun getStartIndex(): Int {
        return startTime
    }

    override fun getTitle(): String {
        return titleText
    }

    override fun getEndIndex(): Int {
        return endTime
    }
}
