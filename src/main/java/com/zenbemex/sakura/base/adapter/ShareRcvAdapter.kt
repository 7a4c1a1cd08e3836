/*
 * Lists share targets, with each row showing an icon resource and a name taken from a
 * ShareItemInfo. Rows are inflated from the shared item layout. A click on a row goes to
 * CourseItemClickListener with this adapter, the item id and the row's position.
 */
package com.zenbemex.sakura.base.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.course.click.CourseItemClickListener
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.bean.ShareItemInfo
import app.ui.OnStringIntListener

class ShareRcvAdapter(context: Context?, list: MutableList<ShareItemInfo>?) : RcvBaseAdapter<ShareItemInfo>(context, list) {


    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return ViewHolder(parent, R.layout.public_item_share)
    }

    override fun onBindItem(holder: BaseViewHolder?, position: Int) {
        val viewHolder = holder as ShareRcvAdapter.ViewHolder
        // The list is non-null here, because rows are bound only for positions below the item
        // count, and the count is zero while the list is null.
        val shareInfo = dataList!![position]
        viewHolder.iconView?.setImageResource(shareInfo.resId)
        viewHolder.nameView?.text = shareInfo.name
        val id = shareInfo.id
        // The position is captured at bind time, and removeItem's range notification rebinds the
        // later rows so this value follows them.
        viewHolder.rootView?.setOnClickListener(CourseItemClickListener(this, id, position))
    }


    var shareHelper: OnStringIntListener? = null

    class ViewHolder(parent: ViewGroup, layoutResId: Int) : BaseViewHolder(parent, layoutResId) {
        var rootView: View? = null
        var iconView: ImageView? = null
        var nameView: TextView? = null

        override fun initViews(view: View?) {
            this.rootView = view
            this.iconView = rootView!!.findViewById(R.id.ivIcon)
            this.nameView = rootView!!.findViewById(R.id.tvName)
        }
    }
}
