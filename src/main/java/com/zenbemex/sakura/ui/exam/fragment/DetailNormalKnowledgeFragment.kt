/*
 * Shows the question details of a knowledge section. initView builds the data through the base
 * class, posts it in a DetailAnswerDataEvent tagged 0 and adds the scroll listener, and loadData
 * attaches the adapter to the RecyclerView. Views come from a per-fragment cache that
 * onDestroyView clears.
 */
package com.zenbemex.sakura.ui.exam.fragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.zenbemex.sakura.R

import app.event2.DetailAnswerDataEvent

class DetailNormalKnowledgeFragment : ExamRecordBaseFragment() {

    override fun loadData() {
        setupAdapter(getCachedView(R.id.rcv) as RecyclerView)
    }

    override fun initView() {
        val rcv = getCachedView(R.id.rcv) as RecyclerView?
        rcv?.itemAnimator?.let {
            (it as SimpleItemAnimator).supportsChangeAnimations = false
        }
        buildDataList()
        DetailAnswerDataEvent(0, collectQuestionItems()).post()
        addScrollListener(getCachedView(R.id.rcv) as RecyclerView?)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_normal_knowledge_detail_fragment
    }

    override fun clearViewCache() {

        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    var viewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * Caches only views that were found, so a lookup made before the view exists is retried later.
     */
    fun getCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = this.view?.findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }
}
