/*
 * Shows the performance module, number 6. initView builds the list and posts collectScoreItems as
 * AnswerDataEvent 6. loadData binds rcv and gives the adapter a PerformanceAnswerListener.
 */
package com.zenbemex.sakura.ui.exam.fragment

import androidx.recyclerview.widget.SimpleItemAnimator
import app.event2.AnswerDataEvent
import com.zenbemex.sakura.R
import exam.listener.PerformanceAnswerListener
import kotlinx.android.synthetic.main.fragment_1009_exam.*

/**
 * 模块6：表现模块
 */
class PerformanceFragment : ExamBaseFragment() {

    companion object {
        const val defaultPosition = 0
    }

    override fun loadData() {
        // 设置适配器
        setupAdapter(rcv)
        // 设置答案点击监听器
        adapter?.apply {
            // This is set only after setupAdapter and is skipped while the adapter is still null,
            // so answer clicks are only handled after loadData has run.
            listener = PerformanceAnswerListener(this@PerformanceFragment)
        }
    }

    override fun initView() {
        // 禁用RecyclerView的change动画
        rcv?.itemAnimator?.let { animator ->
            (animator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // 构建数据列表
        parseSyllabusList()
        
        // 收集评分相关数据
        val scoreInfos = collectScoreItems()
        // Code 6 matches this module's number; the event carries whatever collectScoreItems
        // returned.
        AnswerDataEvent(6, scoreInfos).post()
        
        setupRefreshLayout()
        addScrollListener(rcv)
    }

    // Shares fragment_1009_exam with the reading comprehension fragment.
    override fun getLayoutId(): Int = R.layout.fragment_1009_exam
}
