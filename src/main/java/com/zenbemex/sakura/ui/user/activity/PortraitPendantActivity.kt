/*
 * Shows the exchange-center avatar pendant screen. initData sizes the use button, and initView
 * adds a white "兑换记录" label inside rl_btn and gives that container a shared click listener. The
 * presenter is attached during construction and detached in onDestroy, and initListener does
 * nothing.
 */
package com.zenbemex.sakura.ui.user.activity

import android.util.TypedValue
import android.widget.RelativeLayout
import android.widget.TextView
import user.callbacks.DismissClickListener
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.view.customView.RTextView
import screen.ScreenUtils as DisplayUtils
import app.event.FavoritePresenter
import app.view2.AppUtils
import app.view2.ViewUtils

/**
 * 兑换中心-头像挂件
 */
class PortraitPendantActivity : BaseWhiteStatusActivity() {

    /**
     * Lazy, but forced by the init block, so it is attached as soon as the activity is
     * constructed.
     */
    private val presenterLazy: Lazy<FavoritePresenter> = lazy { FavoritePresenter() }

    private fun getPresenter() = presenterLazy.value

    override fun getLayoutId(): Int {
        return R.layout.activity_portrait_pendant
    }

    init {
        getPresenter().apply {
            attachView(this@PortraitPendantActivity)
        }
    }

    override fun initData() {
        findViewById<RTextView>(R.id.rtv_use).let {
            // Two thirds of the screen width; for example, 1080px becomes 720px.
            ViewUtils.setWidth(it, DisplayUtils.getScreenWidth() * 2 / 3)
        }
    }

    override fun initView() {
        findViewById<RelativeLayout>(R.id.rl_btn).let {
            val textView = TextView(this)
            textView.text = "兑换记录"
            ViewUtils.setTextColorRes(textView, R.color.white)
            // The dimension is already in pixels, so the size is set in PX units to avoid scaling
            // it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AppUtils.getDimensionPixelSize2(this, R.dimen.common_sp_10).toFloat())
            it.addView(textView)

            // The listener is set on the whole rl_btn container, not on the label alone.
            it.setOnClickListener(DismissClickListener.INSTANCE)

        }
    }

    override fun initListener() {

    }


    /**
     * Detaches the presenter that was attached in init.
     */
    override fun onDestroy() {
        super.onDestroy()
        getPresenter().detachView()
    }

}
