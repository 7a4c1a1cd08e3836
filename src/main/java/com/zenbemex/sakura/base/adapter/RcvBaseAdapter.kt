/*
 * Base RecyclerView adapter over a nullable, mutable item list. Subclasses create holders for
 * ordinary view types and bind every row through onBindItem. addData and removeItem change the
 * list in place and send the matching change notifications, and the item count is zero while the
 * list is null.
 */
package com.zenbemex.sakura.base.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class RcvBaseAdapter<T>(var context: Context?, var dataList: MutableList<T>?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        notifyDataSetChanged()
    }


    //抽象方法来绑定item布局
    abstract fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder

    abstract fun onBindItem(holder: BaseViewHolder?, position: Int)

    /**
     * A null list adopts newData itself, so later additions go into the caller's list. Otherwise a
     * null or empty newData changes nothing. For example, 3 items plus 2 new ones inserts 2 rows
     * starting at position 3.
     */
    fun addData(newData: MutableList<T>?) {
        if (dataList == null) {
            dataList = newData
            notifyDataSetChanged()
        } else if (newData == null) {
            return
        } else if (newData.size > 0) {
            val oldSize = itemCount
            dataList!!.addAll(newData)
            notifyItemRangeInserted(oldSize, newData.size)
        }
    }

    @SuppressLint("WrongConstant")
    fun removeItem(position: Int) {
        // Positions at or past the end are ignored.
        if (dataList != null && position < dataList!!.size) {
            if (dataList!!.size == 1) {
                dataList!!.removeAt(position)
                notifyDataSetChanged()
            } else {

                dataList!!.removeAt(position)
                // Removing position 1 from 5 items rebinds the 3 rows now at positions 1 to 3, so
                // they see their new positions.
                notifyItemRemoved(position)
                //刷新被删除位置之后的条目
                notifyItemRangeChanged(position, dataList!!.size - position);
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindItem(holder as BaseViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        //特殊条目类型使用头部的viewHolder
        when (viewType) {
            // View types 111, 222 and 333 get a bare holder around an empty View instead of an
            // inflated layout.
            111 -> return HeaderViewHolder(View(parent.context))
            222 -> return HeaderViewHolder(View(parent.context))
            333 -> return HeaderViewHolder(View(parent.context))
            else -> return onCreateItemViewHolder(parent, viewType)
        }
    }

    //头部的viewHolder
    internal class HeaderViewHolder : BaseViewHolder {
        constructor(view: View?) : super(view)
        constructor(group: ViewGroup?, layoutResId: Int) : super(group!!, layoutResId)

        override fun initViews(view: View?) {

        }

    }
}
