/*
 * Binds DownFile rows, each with a check mark that shows only in edit mode. A tap is handled by
 * CourseItemClickListener. A long press outside edit mode opens a confirm dialog, and
 * DialogActionListener receives the row's item and position. removeItem drops one row and
 * renumbers the rows after it.
 */
package com.zenbemex.sakura.ui.course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.course.click.CourseItemClickListener
import app.course.dialog.CancelClickListener
import app.course.dialog.DialogActionListener
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.course.model.DownFile
import ui.dialog2.CommonDialog
import java.util.Locale

/**
 * The downloaded videos of one course. A tap plays the video (in edit mode it selects the row); a
 * long press offers to delete the file.
 */
class FinishDownloadAdapter(val context: Context, val dataList: MutableList<DownFile>) :
    RecyclerView.Adapter<FinishDownloadAdapter.ViewHolder>() {

    /**
     * Read only while rows are bound, so a change takes effect after the owner notifies the
     * adapter.
     */
    var isEditMode = false

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val check: ImageView = view.findViewById(R.id.iv_finish_check)
        val name: TextView = view.findViewById(R.id.tv_finish_name)
        val size: TextView = view.findViewById(R.id.tv_finish_size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_finish_download, parent, false))

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        holder.name.text = item.name
        // For example, 5242880 bytes shows as "5.00MB".
        holder.size.text = String.format(Locale.CHINESE, "%.2fMB", item.size / 1024.0 / 1024.0)
        holder.check.visibility = if (isEditMode) View.VISIBLE else View.GONE
        holder.check.setImageResource(if (item.isSelect) android.R.drawable.checkbox_on_background else android.R.drawable.checkbox_off_background)
        // The listener keeps the position from bind time, which is why removeItem rebinds the rows
        // that follow a removal.
        holder.itemView.setOnClickListener(CourseItemClickListener(this, item, position))
        holder.itemView.setOnLongClickListener {
            // Returning false leaves the long press unhandled in edit mode, so no delete dialog
            // opens there.
            if (isEditMode) return@setOnLongClickListener false
            val builder = CommonDialog.Builder(context)
            builder.setTitle("提示")
            builder.setMessage("确定删除“${item.name}”吗？")
            builder.cancelText = "取消"
            builder.cancelListener = CancelClickListener
            builder.confirmText = "删除"
            builder.confirmListener = DialogActionListener(this, item, position)
            builder.create().show()
            // Returning true consumes the long press.
            true
        }
    }

    /** Removes the row at [position] (its file was deleted). */
    fun removeItem(position: Int) {
        // A position outside the list is ignored.
        if (position < 0 || position >= dataList.size) return
        dataList.removeAt(position)
        notifyItemRemoved(position)
        // With 5 rows and row 1 removed, rows 1 to 3 are rebound so their listeners carry their
        // new positions.
        notifyItemRangeChanged(position, dataList.size - position)
    }
}
