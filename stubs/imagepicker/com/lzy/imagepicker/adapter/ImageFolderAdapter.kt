// Stand-in for lzy imagepicker's ImageFolderAdapter: the folder list rows (name and image count)
// of the folder chooser.
package com.lzy.imagepicker.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.lzy.imagepicker.bean.ImageFolder

class ImageFolderAdapter(private val context: Context) : BaseAdapter() {
    var folders: MutableList<ImageFolder> = ArrayList()

    override fun getCount(): Int = folders.size

    override fun getItem(position: Int): ImageFolder = folders[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Rows are plain text of name and count; the library's rows also show a cover thumbnail.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val row = convertView as? TextView ?: TextView(context).apply { setPadding(32, 24, 32, 24) }
        val folder = folders[position]
        row.text = "${folder.name}（${folder.images.size}）"
        return row
    }
}
