/*
 * Shows the reading comprehension module, number 2. It follows the same initView sequence, posting
 * AnswerDataEvent with code 2. In loadData it binds rcv through setupAdapter and adds no answer
 * listener.
 */
package com.zenbemex.sakura.ui.exam.fragment

import androidx.recyclerview.widget.SimpleItemAnimator
import app.event2.AnswerDataEvent
import com.zenbemex.sakura.R
import kotlinx.android.synthetic.main.fragment_1009_exam.*

/**
 * 模块2：阅读理解模块
 */
class ReadingComprehensionFragment : ExamBaseFragment() {
    
    /**
     * 初始化视图
     * 解析题目数据，发送AnswerDataEvent事件，设置滚动监听器
     */
    override fun initView() {
        // 禁用RecyclerView的change动画
        rcv?.itemAnimator?.let { animator ->
            (animator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // 构建数据列表
        parseSyllabusList()
        // 收集评分相关数据
        val scoreInfos = collectScoreItems()
        // Code 2 identifies this module to receivers of AnswerDataEvent.
        AnswerDataEvent(2, scoreInfos).post()
        
        setupRefreshLayout()
        addScrollListener(rcv)
    }
    
    /**
     * 加载数据
     * 设置适配器，绑定数据到RecyclerView
     */
    override fun loadData() {
        // 设置适配器
        setupAdapter(rcv)
    }

    // Uses the same layout as the performance fragment.
    override fun getLayoutId(): Int = R.layout.fragment_1009_exam
}
