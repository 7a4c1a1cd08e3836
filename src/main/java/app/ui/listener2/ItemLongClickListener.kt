package app.ui.listener2

import android.view.View
import com.zenbemex.sakura.ui.course.adapter.MyDownloadCourseAdapter
import ui.dialog2.CommonDialog

/**
 * Long press on a downloaded course: asks whether to delete its downloaded videos; the confirm
 * button (DialogClickListener) deletes them.
 */
class ItemLongClickListener(private val adapter: MyDownloadCourseAdapter, private val position: Int) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        val context = adapter.context ?: return false
        val name = adapter.dataList?.getOrNull(position)?.name ?: return false
        val builder = CommonDialog.Builder(context)
        builder.setTitle("提示")
        builder.setMessage("确定删除“$name”已下载的视频吗？")
        builder.cancelText = "取消"
        builder.cancelListener = app.course.dialog.CancelClickListener
        builder.confirmText = "删除"
        builder.confirmListener = DialogClickListener(adapter, position)
        builder.create().show()
        return true
    }
}
