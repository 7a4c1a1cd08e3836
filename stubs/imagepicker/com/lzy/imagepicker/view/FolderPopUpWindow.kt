// Stand-in for lzy imagepicker's FolderPopUpWindow: a popup listing the image folders (through
// [adapter]); picking one reports it to [onFolderSelected] and closes the popup.
package com.lzy.imagepicker.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import com.lzy.imagepicker.adapter.ImageFolderAdapter
import com.lzy.imagepicker.bean.ImageFolder

class FolderPopUpWindow(context: Context, adapter: ImageFolderAdapter) :
    PopupWindow(ListView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    private var folders: List<ImageFolder> = emptyList()

    var onFolderSelected: ((ImageFolder) -> Unit)? = null

    init {
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        (contentView as ListView).apply {
            this.adapter = adapter
            setOnItemClickListener { _, _, position, _ ->
                folders.getOrNull(position)?.let { onFolderSelected?.invoke(it) }
                dismiss()
            }
        }
    }

    /** The folders the rows stand for, in row order. */
    fun setFolders(folders: List<ImageFolder>) {
        this.folders = folders
    }
}
