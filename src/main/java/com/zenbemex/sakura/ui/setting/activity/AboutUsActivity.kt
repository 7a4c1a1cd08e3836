/*
 * Shows the about-us screen: initView fills the introduction text from a string resource and
 * attaches long-click copy listeners to the service email and chat rows, while the other base
 * hooks stay empty.
 */
package com.zenbemex.sakura.ui.setting.activity

import android.widget.TextView
import app.setting.copy.AboutUsCopyListener
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.view.customView.RTextView
import listeners.CopyTextLongClickListener

/**
 * 关于我们
 */
class AboutUsActivity : BaseWhiteStatusActivity() {

    override fun getLayoutId(): Int = R.layout.activity_about_us

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun initView() {

        findViewById<TextView>(R.id.tv_introduce).text = getString(R.string.sakura_introduce)

        findViewById<RTextView>(R.id.rtv_service_email).setOnLongClickListener(AboutUsCopyListener(this))
        // The chat row gets the general copy listener, while the email row gets the
        // screen-specific one.
        findViewById<RTextView>(R.id.rtv_wechat_service).setOnLongClickListener(CopyTextLongClickListener(this))
    }

}
