/*
 * View callback contract receiving a loaded list of string-keyed maps through onListLoaded.
 */
package app.callback5

import app.contract2.BaseView

interface ListDataListener : BaseView {
    fun onListLoaded(items: List<Map<String, Any>>)
}
