/*
 * Shows the contact-customer-service screen, whose only behaviour is a long-click copy listener on
 * the service chat row, attached in initView; the listener and data hooks stay empty.
 */
package com.zenbemex.sakura.ui.setting.activity

import app.setting.copy.CustomerServiceCopyListener
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.view.customView.RTextView

/**
 * 联系客服
 */
class CustomerServiceActivity : BaseWhiteStatusActivity() {

    override fun getLayoutId(): Int = R.layout.activity_customer_service

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<RTextView>(R.id.rtv_wechat_service).setOnLongClickListener(CustomerServiceCopyListener(this))
    }

}
