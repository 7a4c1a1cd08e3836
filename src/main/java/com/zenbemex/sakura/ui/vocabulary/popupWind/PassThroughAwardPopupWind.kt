/*
 * Full-screen popup that shows either an award (awardMode) or the pass or fail result of a level,
 * along with a two-column grid of award items. initViews sizes the layout from the screen and
 * status-bar height. bindData sets the titles for the mode and outcome, then calls
 * scheduleDelayedAction with a code. Each code posts a different task class holding this popup
 * after a short delay. playLottie and playBackgroundAnimation start Lottie loads whose results go
 * to listeners that also receive the target view or this popup. Both the close and confirm buttons
 * just dismiss the popup.
 */
package com.zenbemex.sakura.ui.vocabulary.popupWind

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.exam.anim.CompositionListener
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.blankj.utilcode.util.k_2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.view.GridItemDecoration
import com.zenbemex.sakura.view.customView.RTextView
import app.event2.RefreshLevelListEvent
import app.ui.OnIntClickListener
import app.login.popup.BasePopupWindow
import runnables.HideControlsRunnable
import screen.ScreenUtils
import screen.StatusBarUtils
import app.task.FragmentTask
import app.tasks.DelayedTaskRunnable
import app.tasks.SwitchRunnable
import app.exam.ui.PopupDismissListener as DismissListener
import app.util.dpToPx
import app.util.getTypedValue
import app.view2.ImageLoader
import app.view2.ViewUtils
import app.vocab.popup.PopupResultListener

class PassThroughAwardPopupWind(
    context: Context,
    val awardMode: Boolean,
    val awardData: Map<String, Any?>,
    val callback: OnIntClickListener,
) : BasePopupWindow(context), View.OnClickListener {
    private var tvTitle: TextView? = null
    private var tvLabel: TextView? = null
    private var tvTip: TextView? = null
    private var rv: RecyclerView? = null
    private var tvConfirm: RTextView? = null
    private var iv_close: View? = null
    var lavBackground: LottieAnimationView? = null
    var lavLeftAnimation: LottieAnimationView? = null
    var lavRightAnimation: LottieAnimationView? = null

    /** The award animations under the names the popup's tasks and listeners use. */
    val mainAnimation: LottieAnimationView?
        get() = lavBackground
    val leftAnimation: LottieAnimationView?
        get() = lavLeftAnimation
    val rightAnimation: LottieAnimationView?
        get() = lavRightAnimation

    init {
        init()
    }

    override fun getLayoutId(): Int =
        R.layout.popup_fragement_pass_through_award
    override fun initViews(rootView: View?) {
        tvTitle = rootView?.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.tv_title)
        tvLabel = rootView?.findViewById(R.id.tvLabel)
        tvTip = rootView?.findViewById(R.id.tvTip)
        rv = rootView?.findViewById(R.id.rv)
        tvConfirm = rootView?.findViewById(R.id.tv_confirm)
        iv_close = rootView?.findViewById(R.id.iv_close)
        lavBackground = rootView?.findViewById(R.id.lavBackground)
        lavLeftAnimation = rootView?.findViewById(R.id.lavLeftAnimation)
        lavRightAnimation = rootView?.findViewById(R.id.lavRightAnimation)
        // The spacer is made exactly as tall as the status bar, so the content starts below it.
        rootView?.findViewById<View>(R.id.group_space)?.let {
            ViewUtils.setHeight(
                it, StatusBarUtils.getStatusBarHeight()
            )
        }
        // Walks down the ContextWrapper chain to the first Activity. If the chain ends without
        // one, activity stays null and the status-bar tint below is skipped.
        var context = context
        var activity: Activity? = null
        while (context is ContextWrapper) {
            if (context is Activity) {
                activity = context
                break
            }
            context = context.baseContext
        }
        if (StatusBarUtils.isImmersive() && activity != null && StatusBarUtils.isSupported()) {
            //设置状态栏颜色
            val statusBarColorView = rootView?.findViewById<View>(R.id.status_bar_color)
            statusBarColorView?.let { ViewUtils.setHeight(it, StatusBarUtils.getStatusBarColorHeight()) }
            statusBarColorView?.let { ViewUtils.setVisible(it, true) }
        }
        // For example, with a 2400 px tall screen the Lottie group is 1600 px tall, the item group
        // is 1200 px, the background animation is 1600 × 1600 and the confirm button is 1600 px
        // wide.
        var lavHeight = (ScreenUtils.getScreenHeight() * 2) / 3
        var svHeight = ScreenUtils.getScreenHeight() / 2
        rootView?.findViewById<View>(R.id.group_lottie)?.let { ViewUtils.setHeight(it, lavHeight) }
        rootView?.findViewById<View>(R.id.group_item)?.let { ViewUtils.setHeight(it, svHeight) }
        lavBackground?.let { ViewUtils.setSize(it, lavHeight, lavHeight) }
        tvConfirm?.let { ViewUtils.setWidth(it, lavHeight) }
    }

    override fun bindData() {
        MyApplication.getInstance().fetchUserInfo()
        var iden = 1
        // Award mode keeps iden at 1 and always schedules action 0 (DelayedTaskRunnable after 300
        // ms).
        if (awardMode) {
            tvTitle?.text = awardData.getTypedValue("awardName", "奖励")
            tvLabel?.text = "获得奖励："
            tvTip?.let { ViewUtils.setVisible(it, false) }
            scheduleDelayedAction(DEFAULT_INDEX)
            iden = 1
        } else {
            tvConfirm?.text = "完成"
            // A missing passIden defaults to 1, which is treated as a failure.
            iden = awardData.getTypedValue("passIden", 1).toInt()
            if (iden == DEFAULT_INDEX) {
                tvTitle?.text = "恭喜您，过关啦！"
                tvTitle?.let { ViewUtils.setTextColorRes(it, R.color.color_2BD7B7) }
                tvTip?.let { ViewUtils.setVisible(it, false) }
                // Only a passed level posts the refresh event.
                RefreshLevelListEvent(DEFAULT_INDEX).post()
            } else {
                tvTitle?.text = "闯关失败~"
                tvTitle?.let { ViewUtils.setTextColorRes(it, R.color.main3) }
                tvLabel?.text = "提示："
                tvTip?.let { ViewUtils.setVisible(it, true) }
                // A failure schedules action 3 (HideControlsRunnable after 300 ms) and shows the
                // tip text.
                scheduleDelayedAction(3)
            }
        }
        // When awardList is not a List, no grid is bound and no further task is scheduled.
        var awardList = awardData["awardList"]
        if (awardList is List<*>) {
            // In result mode, a failure adds nothing more. A pass with an empty list hides the
            // label and grid, schedules action 1 and returns before any adapter is created. A pass
            // with items schedules action 2, and those items are shown below; for example, 3 items
            // fill 2 grid rows.
            if(!awardMode){
                if(iden!= DEFAULT_INDEX){
                }else if (awardList.isEmpty()) {
                    tvLabel?.let { ViewUtils.setVisible(it, false) }
                    rv?.let { ViewUtils.setVisible(it, false) }
                    scheduleDelayedAction(1)
                    return
                }else{
                    scheduleDelayedAction(2)
                }
            }
            val adapter =
                PassThroughAwardAdapter(awardList as MutableList<Map<String, Any?>>)
            rv?.layoutManager = GridLayoutManager(context, 2)
            rv?.addItemDecoration(GridItemDecoration(dpToPx(20)))
            rv?.adapter = adapter
        }
    }

    override fun bindListeners() {
        iv_close?.setOnClickListener(this)
        tvConfirm?.setOnClickListener(this)
        // The dismiss listener receives this popup, so it can read its state after the popup
        // closes.
        setOnDismissListener(DismissListener(this))
    }
    /**
     * The popup fills the whole window, and clipping is off so it can extend under the status bar
     * that initViews reserves space for.
     */
    override fun adjustSize() {
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.isClippingEnabled = false
        setAnimationStyle(-1)
    }

    /**
     * The grvity flag is ignored; the popup is always centered with no offset.
     */
    override fun showCenter(parent: View?, grvity: Boolean) {
        showAtLocation(parent, Gravity.CENTER, 0, 0)
    }

    /**
     * Does nothing when the target is null. Otherwise it calls h() on the target, loads the asset,
     * and hands the result to a CompositionListener built with the target and 1. Load errors are
     * printed and swallowed.
     */
    fun playLottie(assetUrl: String, tgtView: LottieAnimationView?) {
        tgtView ?: return
        try {
            tgtView.h()
            LottieCompositionFactory.b(context, assetUrl).b(
                CompositionListener(
                    tgtView,1
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Calls h() on both side animations before loading. The loaded result goes to a
     * PopupResultListener that holds this popup.
     */
    fun playBackgroundAnimation(assetUrl: String) {
        try {
            lavLeftAnimation?.h()
            lavRightAnimation?.h()
            LottieCompositionFactory.b(context, assetUrl)
                .b(PopupResultListener(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onClick(v: View?) {
            when (v?.id) {
                R.id.iv_close -> {
                    dismiss()
                }

                R.id.tv_confirm -> {
                    dismiss()
                }
            }
    }
    /**
     * Action codes map to tasks: 0 posts DelayedTaskRunnable after 300 ms, 1 posts SwitchRunnable
     * after 100 ms, 2 posts FragmentTask after 300 ms, and 3 posts HideControlsRunnable after 300
     * ms. Any other code posts nothing. All of them go through k_2.a_5.postDelayed.
     */
    fun scheduleDelayedAction(action:Int) {
        if(action == DEFAULT_INDEX){
            val task = DelayedTaskRunnable(this)
            k_2.a_5.postDelayed(task, 300)
        }else if (action == 1){
            val task = SwitchRunnable(this)
            k_2.a_5.postDelayed(task, 100)
        }else if(action == 2){
            val task = FragmentTask(this)
            k_2.a_5.postDelayed(task, 300)
        }else if(action == 3){
            val task = HideControlsRunnable(this)
            k_2.a_5.postDelayed(task,300)
        }
    }
    companion object{
        /**
         * The same 0 serves as the passed value of passIden, as action code 0 and as the refresh
         * event's argument.
         */
        const val DEFAULT_INDEX = 0
    }
    /**
     * Binds each award's "icon" URL as given, with no base URL joined, using award_icon_default
     * with the loader, and sets its "content" text.
     */
    class PassThroughAwardAdapter(data: MutableList<Map<String, Any?>>) :
        BaseQuickAdapter<Map<String, Any?>, BaseViewHolder>(R.layout.item_level_award, data) {
        override fun convert(holder: BaseViewHolder, item: Map<String, Any?>) {
            val context = context
            val iconUrl = item.getTypedValue("icon","")
            val img = holder.getViewOrNull<ImageView>(R.id.iv_award)
            if (context != null && img != null && iconUrl != null) {
                ImageLoader.load(context, iconUrl, R.mipmap.award_icon_default)
                    .i(R.mipmap.award_icon_default)
                    .into(
                        img
                    )
            }
            holder.setText(R.id.tvContent, item.getTypedValue("content",""))
        }
    }
}
