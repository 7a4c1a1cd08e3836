/*
 * Shows a study-report image ready to share over a background image, with a horizontal row of
 * share targets below it. initData reads bgPath and sharePath from the intent and closes the
 * screen when there is no intent or sharePath is empty. initListener loads sharePath into iv_pic
 * with CacheStrategy.NONE, builds the six targets and starts two 800 ms animations. initView joins
 * bgPath to a fixed media host for the background and wires the close button.
 */
package com.zenbemex.sakura.ui.user.activity

import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import app.callback2.ListenerDispatcher
import app.text.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.a_2
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.ShareItemInfo
import com.zenbemex.sakura.ui.user.adapter.ShareStudyReportAdapter
import g3.CacheStrategy
import kotlinx.android.synthetic.main.activity_study_report_share.*
import ui.dialog.ClickHandler
import z2.StatusBarUtils

/**
 * 学习报告分享界面
 */
class StudyReportShareActivity : BaseWhiteStatusActivity() {

    var shareAdapter: ShareStudyReportAdapter? = null
    /**
     * Reading this before initData assigns it throws UninitializedPropertyAccessException; a
     * missing extra becomes an empty string.
     */
    private lateinit var bgPath: String
    /**
     * A missing extra is stored as an empty string, and that case makes initData finish the
     * activity.
     */
    lateinit var sharePath: String
    override fun getLayoutId(): Int {
        return R.layout.activity_study_report_share
    }

    override fun initData() {
        // With no intent the activity shows a toast and finishes, and an empty sharePath below is
        // handled the same way.
        if (intent == null) {
            ToastUtils.f("打开异常!")
            finish()
            return
        }
        intent?.let {
            bgPath = it.getStringExtra("bgPath") ?: ""
            sharePath = it.getStringExtra("sharePath") ?: ""
        }
        if (sharePath.isEmpty()) {
            ToastUtils.f("分享!")
            finish()
            return
        }
        StatusBarUtils.setDarkMode(
            this,
            false)

    }

    override fun initListener() {
        val imageView: ImageView? = iv_pic
        if (imageView != null && sharePath != null) {
            a_2.f(this)
                .k(sharePath)
                .y(true)
                .g(CacheStrategy.NONE)
                .M(imageView)
        }
        val shareList = ArrayList<ShareItemInfo>()
        // Each target carries a string id, an icon and a label; the ids run 1 to 5 and then 9 for
        // saving to the phone.
        shareList.add(ShareItemInfo.newInstance("1", R.drawable.live_share_weixin, "微信好友"))
        shareList.add(ShareItemInfo.newInstance("2", R.drawable.live_share_wdp, "朋友圈"))
        shareList.add(ShareItemInfo.newInstance("3", R.drawable.live_share_qq, "QQ好友"))
        shareList.add(ShareItemInfo.newInstance("4", R.drawable.live_share_qqkj, "QQ空间"))
        shareList.add(ShareItemInfo.newInstance("5", R.drawable.live_share_wb, "新浪微博"))
        shareList.add(ShareItemInfo.newInstance("9", R.drawable.result_share_image, "保存到手机"))


        shareAdapter = ShareStudyReportAdapter(shareList)
        // The adapter's f_3 gets a ListenerDispatcher built with this activity.
        shareAdapter?.f_3 = ListenerDispatcher(this)
        rcv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rcv.adapter = shareAdapter

        // Both animations come from resources and are then set to 800 ms, so the panel and the
        // target row run for the same length of time.
        val anim = AnimationUtils.loadAnimation(this, R.anim.anim_set_4)
        anim.duration = 800
        rcl_parent.startAnimation(anim)

        val anim2: Animation = AnimationUtils.loadAnimation(this, R.anim.anim_set_5)
        anim2.duration = 800
        rcv.startAnimation(anim2)
    }

    override fun initView() {
        // This is skipped when bgPath is empty, which includes a missing extra.
        if (bgPath.isNotEmpty()) {
            val bgUrl = StringUtils.join("https://media.example", bgPath)
            val imageView: ImageView? = iv_bg
            if (imageView != null && bgUrl != null) {
                a_2.f(this)
                    .k(bgUrl)
                    .M(imageView)
            }
        }
        // The close button's clicks go through a ClickHandler built with this activity.
        iv_close.setOnClickListener(ClickHandler(this))
    }
    companion object{
        const val DEFAULT_VALUE = 0
    }
}
