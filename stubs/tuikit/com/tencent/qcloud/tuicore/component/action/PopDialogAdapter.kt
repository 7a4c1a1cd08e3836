// Stand-in for TUIKit's PopDialogAdapter (tuicore): lists pop-up menu items in a ListView.
package com.tencent.qcloud.tuicore.component.action

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/** One text row per action, showing its name. */
class PopDialogAdapter : BaseAdapter() {
    private var actions: List<PopMenuAction?> = emptyList()

    fun setDataSource(dataSource: List<PopMenuAction?>) {
        actions = ArrayList(dataSource)
        notifyDataSetChanged()
    }

    override fun getCount() = actions.size

    override fun getItem(position: Int) = actions[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView as? TextView ?: TextView(parent.context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            val pad = (12 * resources.displayMetrics.density).toInt()
            setPadding(pad * 2, pad, pad * 2, pad)
        }
        view.text = actions[position]?.actionName
        return view
    }
}
