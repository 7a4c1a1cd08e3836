/*
 * Shows a list of map entries in a dialog. The Builder takes a data list and an
 * OnStringIntListener, and create() inflates dialog_group_message and binds a
 * GroupMessageDialogAdapter over the list in a RecyclerView. It also hands the adapter a listener
 * built from this Builder. setDataList copies the list, so later changes to the caller's list do
 * not reach the adapter; a null list stays null.
 */
package ui.dialog2

import app.contract2.AdapterItemListener as GroupMessageItemListener
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.txIM.adapter.GroupMessageDialogAdapter
import app.ui.OnStringIntListener

/**
 * A null context fails here with a NullPointerException.
 */
class GroupMessageDialog(context: Context?, themeResId: Int) : Dialog(context!!, themeResId) {
    class Builder(val context: Context) {
        var dataList: ArrayList<Map<String, Any>>? = null
        var helper: OnStringIntListener? = null
        var recyclerView: RecyclerView? = null
        var adapter: GroupMessageDialogAdapter? = null

        /** Chained forms of the dataList and helper setters. */
        @JvmName("dataListOf")
        fun setDataList(list: List<Map<String, Any>>?): Builder = apply { dataList = list?.let { ArrayList(it) } }

        @JvmName("helperOf")
        fun setHelper(listener: OnStringIntListener?): Builder = apply { helper = listener }

        fun create(): GroupMessageDialog {
            //获取布局填充器
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // 用自己实现的通用对话框样式
            val dialog = GroupMessageDialog(context, R.style.group_message_dialog_ref)
            // 从xml加载自定义的视图
            val layout: View = inflater.inflate(R.layout.dialog_group_message, null)
            // Adds the layout 250 px wide and as tall as its content.
            dialog.addContentView(layout, ViewGroup.LayoutParams(
                 250, ViewGroup.LayoutParams.WRAP_CONTENT
            ))
            recyclerView = layout.findViewById(R.id.recycler)
            // The adapter gets whatever dataList holds at create() time, which may be null.
            adapter = GroupMessageDialogAdapter(dataList)
            // Taps on an entry's button go to the listener as item-child clicks.
            adapter?.a(R.id.btnName)
            // The listener receives this Builder itself, not copies of its fields.
            adapter?.i = GroupMessageItemListener(this@Builder)
            // A default LinearLayoutManager lays the entries out vertically.
            recyclerView?.layoutManager = LinearLayoutManager(context)
            recyclerView?.adapter = adapter
            dialog.setContentView(layout)
            return dialog
        }
    }
}
