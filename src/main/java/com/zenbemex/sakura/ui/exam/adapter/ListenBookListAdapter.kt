/*
 * Lists listening books, binding each book's "alias" as its name and loading its "coverPath" image
 * into the cover view.
 */
package com.zenbemex.sakura.ui.exam.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MyApplication

import app.view2.loadImage
import app.util.getTypedValue

class ListenBookListAdapter(data: MutableList<Map<String, Any>>) : BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(
    R.layout.item_listen_book_type,data) {
    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        holder.setText(R.id.tv_word_book_name,getTypedValue(item,"alias",""))

        // The size argument is the dp_96 dimension converted to pixels, read through the
        // application context.
        holder.loadImage(context, getTypedValue(item,"coverPath",""), R.id.iv_book_cover,
            MyApplication.getAppContext().resources.getDimensionPixelSize(R.dimen.dp_96))

    }
}
