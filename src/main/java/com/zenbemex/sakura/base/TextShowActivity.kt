package com.zenbemex.sakura.base

import android.util.TypedValue
import android.widget.TextView
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.TitleBackView

/**
 * Shows the whole of a text (extra "content") under a title bar (extra "title"), in the size
 * (extra "textSize", sp) and with the padding (extras "paddingLeft" … "paddingBottom", px) that
 * the caller sends.
 */
class TextShowActivity : BaseWhiteStatusActivity() {

    override fun getLayoutId(): Int = R.layout.activity_text_show

    override fun initData() {}

    override fun initView() {
        findViewById<TitleBackView>(R.id.title_back_view).setTitle(intent.getStringExtra("title"))
        findViewById<TextView>(R.id.tv_content).apply {
            text = intent.getStringExtra("content")
            setTextSize(TypedValue.COMPLEX_UNIT_SP, intent.getFloatExtra("textSize", 15f))
            setPadding(
                intent.getIntExtra("paddingLeft", 0), intent.getIntExtra("paddingTop", 0),
                intent.getIntExtra("paddingRight", 0), intent.getIntExtra("paddingBottom", 0)
            )
        }
    }

    override fun initListener() {
        findViewById<TitleBackView>(R.id.title_back_view).setBackClickListener { finish() }
    }
}
