/*
 * Base holder whose second constructor inflates the given layout into the parent without attaching
 * it, then calls initViews so subclasses can find their child views.
 */
package com.zenbemex.sakura.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder : RecyclerView.ViewHolder {

    /**
     * The view must not be null, and this path does not call initViews.
     */
    constructor(view: View?) : super(view!!)

    constructor(parent: ViewGroup, layoutResId: Int) : super(
        LayoutInflater.from(parent.context).inflate(
            layoutResId,
            parent,
            false
        )
    ) {
        initViews(itemView)
    }

    abstract fun initViews(view: View?)
}
