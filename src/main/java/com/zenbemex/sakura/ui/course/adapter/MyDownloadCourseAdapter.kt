/*
 * Shows downloaded course directories as list rows and deletes a directory's cached files together
 * with their MMKV records. Each row displays the entry's name, download count, size in MB and a
 * cover bitmap loaded from picPath. ViewHolder looks up its views once in initViews and forces the
 * row container to ScreenUtils.getItemWidth(). editMode is a single adapter-wide flag that is read
 * only in onBindItem, so a change shows only after the rows are bound again.
 */
package com.zenbemex.sakura.ui.course.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.login.FileKeyUtil
import app.tools.BitmapLoader
import app.tools.FileUtils
import screen.ScreenUtils
import app.ui.listener2.FileFilters
import app.ui.listener2.ItemLongClickListener
import app.ui.listener2.ViewClickListener
import com.joooonho.SelectableRoundedImageView
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.adapter.BaseViewHolder
import com.zenbemex.sakura.base.adapter.RcvBaseAdapter
import com.zenbemex.sakura.ui.course.model.DirInfo
import ui.dialog2.CommonDialog
import java.io.File

open class MyDownloadCourseAdapter(context: Context?, list: List<DirInfo>?) :
    RcvBaseAdapter<DirInfo>(context, list as MutableList<DirInfo>?) {

    override fun onBindItem(holder: BaseViewHolder?, position: Int) {
        // The cast holds because onCreateItemViewHolder only ever returns ViewHolder; any other
        // holder type would throw ClassCastException here.
        holder as ViewHolder
        val itemInfo = dataList!![position]
        itemInfo.run {
            holder.nameText.text = name
            // download and size are inserted as they are, with no unit conversion: a size of 12
            // shows "大小:12MB".
            holder.downloadCountText.text = "已下载:$download"
            holder.sizeText.text = "大小:${size}MB"

            val bitmap = BitmapLoader.load(picPath)
            holder.coverImage.setImageBitmap(bitmap)

            if (editMode) {
                holder.checkBox.visibility = View.VISIBLE
            } else {
                holder.checkBox.visibility = View.GONE
            }
            // Visibility and selection are written on every bind, so a recycled row never keeps
            // the checkbox state of the item it showed before.
            holder.checkBox.isSelected = isSelect

            //点击事件
            holder.itemView.setOnClickListener(ViewClickListener(this@MyDownloadCourseAdapter,this))

            holder.itemView.setOnLongClickListener(ItemLongClickListener(this@MyDownloadCourseAdapter,position))
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return ViewHolder(parent, R.layout.adapter_my_download_course_item)
    }

    open class ViewHolder(parent: ViewGroup, @LayoutRes id: Int) :
        BaseViewHolder(parent, id) {

        /**
         * These lateinit fields are set in initViews, and reading one before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var itemView: View
        lateinit var checkBox: ImageView
        lateinit var coverImage: SelectableRoundedImageView
        lateinit var nameText: TextView
        lateinit var downloadCountText: TextView
        lateinit var sizeText: TextView

        override fun initViews(itemView: View?) {
            // A null itemView throws NullPointerException here, before any lookup runs.
            this.itemView = itemView!!
            checkBox = itemView.findViewById(R.id.checkBox)
            coverImage = itemView.findViewById(R.id.coverImage)
            nameText = itemView.findViewById(R.id.nameText)
            downloadCountText = itemView.findViewById(R.id.downloadCountText)
            sizeText = itemView.findViewById(R.id.sizeText)

            //设置容器宽度
            val width = ScreenUtils.getItemWidth()

            // Layouts without R.id.container keep their own width; assigning layoutParams again
            // makes the new width take effect.
            itemView.findViewById<LinearLayout>(R.id.container)?.let { container ->
                val layoutParams = container.layoutParams
                layoutParams?.let {
                    layoutParams.width = width
                    container.layoutParams = layoutParams
                }
            }
        }
    }

    companion object {
        const val STATE_NORMAL = 0
    }

    /**
     * 编辑模式下显示选择框
     */
    @JvmField
    var editMode = false

    var selectListener:CommonDialog.Builder? = null


    /**
     * 删除目录下的文件及其在 mmkvSortFile 中的记录
     */
    fun clearDownloadCache(cacheDir: File) {
        // A missing path or a plain file leaves everything untouched.
        if (cacheDir.exists() && cacheDir.isDirectory) {
            // listFiles returns null on an I/O error, and only children accepted by FileFilters
            // are handled.
            val children = cacheDir.listFiles(FileFilters)
            if (children != null) {
                val mmkvSortFile = MMKV.mmkvWithID("mmkvSortFile")
                for (fileItem in children) {
                    // The record key is the MD5 of the child's absolute path, so only records
                    // stored under that same hash are removed.
                    val key = fileItem.absolutePath.let {
                        FileKeyUtil.md5OfNonBlank(File(it).absolutePath)
                    } ?: run {
                        System.currentTimeMillis().toInt().toString()
                    }

                    // Each child's record is removed first and the file or folder is deleted
                    // afterwards.
                    mmkvSortFile.remove(key)
                    FileUtils.delete(fileItem)
                }
            }
        }
    }
}
