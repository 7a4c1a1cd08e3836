/*
 * Shows the knowledge-card module. initView turns off change animations, builds the list, posts
 * the collected items as AnswerDataEvent code 0 and sets up refresh and scroll listening, and
 * loadData then binds rcv through setupAdapter.
 */
package com.zenbemex.sakura.ui.exam.fragment

import androidx.recyclerview.widget.SimpleItemAnimator
import app.event2.AnswerDataEvent
import com.zenbemex.sakura.R
import kotlinx.android.synthetic.main.fragment_1003_exam.*

/**
 * 模块0：普通题型/知识卡片模块
 */
class NormalKnowledgeFragment : ExamBaseFragment() {
    
    /**
     * 初始化视图
     * 解析题目数据，收集题目项信息，发送AnswerDataEvent事件，设置滚动监听器
     */
    override fun initView() {
        // 禁用RecyclerView的change动画
        rcv?.itemAnimator?.let { animator ->
            (animator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // 构建数据列表
        parseSyllabusList()
        
        // 收集问题信息并发送事件
        val questionInfos = collectScoreItems()
        // Code 0 matches this module's number, and the items are collected only after
        // parseSyllabusList has run.
        AnswerDataEvent(0, questionInfos).post()
        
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
    
    // Uses its own layout, fragment_1003_exam, not the one the other module fragments share.
    override fun getLayoutId(): Int = R.layout.fragment_1003_exam
}
