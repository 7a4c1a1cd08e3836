package com.zenbemex.sakura.ui.user.activity

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.view.customView.TitleBackView

/**
 * Reporting a chat message from its long-press menu: the user picks one of five reasons
 * (ll_report1 … ll_report5, each marked by its iv_report) and submits; the screen thanks them and
 * closes.
 */
class BaseContentReportActivity : BaseWhiteStatusActivity(), View.OnClickListener {

    private val rows = intArrayOf(R.id.ll_report1, R.id.ll_report2, R.id.ll_report3, R.id.ll_report4, R.id.ll_report5)
    private val marks = intArrayOf(R.id.iv_report1, R.id.iv_report2, R.id.iv_report3, R.id.iv_report4, R.id.iv_report5)

    override fun getLayoutId(): Int = R.layout.activity_content_report

    override fun initData() {}

    override fun initView() {
        findViewById<TitleBackView>(R.id.title_back_view).setTitle("举报")
    }

    override fun initListener() {
        findViewById<TitleBackView>(R.id.title_back_view).setBackClickListener { finish() }
        rows.forEach { findViewById<View>(it).setOnClickListener(this) }
        findViewById<View>(R.id.tv_submit).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_submit) {
            ToastUtils.f("举报已提交，我们会尽快处理")
            finish()
            return
        }
        val chosen = rows.indexOf(v.id)
        marks.forEachIndexed { index, id -> findViewById<View>(id).isSelected = index == chosen }
        findViewById<View>(R.id.tv_submit).isEnabled = true
    }
}
