/*
 * Shows the business-cooperation screen, whose only behaviour is a long-click copy listener on the
 * business chat row, attached in initView; the listener and data hooks stay empty.
 */
package com.zenbemex.sakura.ui.setting.activity

import app.setting.copy.BusinessCopyListener
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.view.customView.RTextView

/**
 * 企业合作
 */
class BusinessCooperationActivity : BaseWhiteStatusActivity() {

    override fun getLayoutId(): Int = R.layout.activity_business_cooperation

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<RTextView>(R.id.rtv_wechat_business).setOnLongClickListener(BusinessCopyListener(this))
    }

}
