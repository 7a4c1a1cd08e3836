/*
 * Shows one course's introduction page. It reads the course id and push flag from the launching
 * Intent and asks the server for that course through the presenter. onResult then fills the cover,
 * texts, price block, bottom button and three-page pager from the reply. The values it caches
 * (isBuy, payModel, videoPath, sakuraCoinCount and the three HTML texts) drive later clicks, so
 * clicks before a successful reply see the field defaults. Buying goes to the order cashier for
 * payModel -1 or 0 and to an exchange popup otherwise. A pay-complete event flips the page to the
 * owned state, and a refresh event re-requests the course after a short delay.
 */
package com.zenbemex.sakura.ui.course.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.dispatch.PresenterCallback
import app.dispatch.ResultDispatcher2
import com.androidkun.xtablayout.XTabLayout
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.k_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.Html5Activity
import com.zenbemex.sakura.base.adapter.NormalFragmentAdapter
import com.zenbemex.sakura.base.bean.ChannelNo
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.course.fragment.CourseDetailFragment
import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity
import com.zenbemex.sakura.ui.pay.activity.VipMemberCenterActivity
import com.zenbemex.sakura.ui.user.activity.MySakuraCoinDetailActivity
import com.zenbemex.sakura.view.customView.CustomCourseVipPriceView
import com.zenbemex.sakura.view.customView.CustomViewPager
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.dialog.SingleShowToastDialog
import app.ui.OnStringClickListener
import app.ui.PageRoute
import app.ui.callback.ResultListener
import ui.dialog2.CommonDialog
import jsonpath.ResponseData
import app.event2.PayCompleteEvent
import app.event2.PlaceholderEvent as RefreshEvent
import app.util.buildSignedBody
import app.util.getString
import app.course.dialog.CourseIntroDialogListener
import app.placeholder.Placeholder as CourseModel
import app.api.RetrofitManager
import app.rx.SchedulerUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.login.PayChannelHelper
import app.ui2.CourseExchangeDialog
import app.presenter.CoursePresenter as ChatPresenter2
import app.view2.AppUtils
import app.view2.ViewUtils
import java.util.Locale

/**
 * 课程介绍页
 */
@PageRoute
class CourseIntroduceActivity : BaseWhiteStatusActivity(), View.OnClickListener, ResultListener {

    companion object {
        /**
         * A null context makes this a no-op; the extra keys "courseId" and "isPush" must match the
         * ones initData reads back.
         */
        fun start(context: Context?, courseId: String, fromPush: Boolean) {
            if (context == null) {
                return
            }
            val intent = Intent(context, CourseIntroduceActivity::class.java)
            intent.putExtra("courseId", courseId)
            intent.putExtra("isPush", fromPush)
            context.startActivity(intent)
        }
    }


    /**
     * Although lazy, the presenter is created at construction because init touches it; it stays
     * attached until onDestroy detaches it.
     */
    val presenter by lazy { ChatPresenter2() }
    var courseId: String? = null
    var fromPush: Boolean = false
    var courseDetailHtml: String? = null
    var courseName: String? = null
    var videoPath: String? = null
    var coverPath: String? = null
    var lecturer: String? = null
    var syllabus: String? = null
    var lecturerDesc: String? = null
    /**
     * 0 means the course is owned; the default 1 counts as not owned until a reply sets it.
     * onClick tests isBuy == 0 for the cover image but isBuy == 1 for the bottom button, so any
     * other value opens the video list from the button yet the not-owned dialog from the image.
     */
    var isBuy: Int = 1
    /**
     * -1 and 0 are the values that route to the cashier and a ¥ price; any other value uses a
     * sakura-coin price and the exchange popup.
     */
    var payModel: Int = -1
    var sakuraCoinCount: Int = 0
    var keyFrame: Int = 0
    var price: Float = 0.0f

    init {
        presenter.attachView(this)
    }

    /**
     * Registers this activity for every view id handled in onClick and attaches the tab listener.
     */
    override fun bindRetryClick() {
        super.bindRetryClick()
        findViewById<ImageView>(R.id.introduceImage).setOnClickListener(this)
        findViewById<RTextView>(R.id.rtv_obtain_sakura_coin).setOnClickListener(this)
        findViewById<RTextView>(R.id.rtv_obtain_sakura_coin2).setOnClickListener(this)
        findViewById<RTextView>(R.id.tv_buy_course).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_sakura_coin_convert).setOnClickListener(this)
        findViewById<RTextView>(R.id.tv_buy_course2).setOnClickListener(this)
        findViewById<CustomCourseVipPriceView>(R.id.vpv_tv_price).setOnClickListener(this)

        findViewById<XTabLayout>(R.id.tab).setOnTabSelectedListener(object : XTabLayout.c_2 {
            override fun b(tab: XTabLayout.f_2?) {}
            override fun a(tab: XTabLayout.f_2?) {
                if (tab == null) return
                // The tab's c value is used as the page index; the pager is only moved once it has
                // child views, which happens after onResult installs the adapter.
                val position = tab.c
                if (findViewById<CustomViewPager>(R.id.vp).childCount != 0) findViewById<CustomViewPager>(R.id.vp).currentItem = position
            }

            override fun c(tab: XTabLayout.f_2?) {
                if (tab == null) return
                // Positions 0, 1 and 2 open the detail, syllabus and teacher HTML full screen, in
                // the order initView adds the tabs; before a reply these texts are still null.
                when (tab.c) {
                    0 -> Html5Activity.start(this@CourseIntroduceActivity, "", courseDetailHtml, "课程详情")
                    1 -> Html5Activity.start(this@CourseIntroduceActivity, "", syllabus, "课程大纲")
                    2 -> Html5Activity.start(this@CourseIntroduceActivity, "", lecturerDesc, "教师介绍")
                    else -> {
                    }
                }
            }
        })
    }

    override fun initListener() {
        requestCourseInfo()
    }

    /**
     * Without a course id the page cannot load, so it toasts and finishes. Otherwise it builds a
     * signed body and shows the loading layout. It then subscribes on IO with delivery on the main
     * thread, passing success and failure to the presenter's callback objects, and registers the
     * disposable with the presenter.
     */
    fun requestCourseInfo() {
        if (courseId.isNullOrEmpty()) {
            ToastUtils.f("进入异常，请重新进入!")
            finish()
            return
        }
        val data = ResponseData(null)
        val token = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        // The token is only sent when a login token is stored, so guests can still view the
        // course.
        if (token.isNotEmpty()) {
            data.setInPojo("token", token)
        }
        data.setInPojo("courseId", courseId)
        data.setInPojo("channelNo", ChannelNo.channel())
        presenter.checkViewAttached()
        presenter.rootView?.showStatusMessage("请求中...", LoadStatus.LAYOUT)
        val model = presenter.model as CourseModel
        val requestBody = buildSignedBody(data)
        val disposable = RetrofitManager.service.selectCourseById(requestBody).compose(SchedulerUtils.ioToMain()).subscribe(PresenterCallback(presenter), ResultDispatcher2(presenter))
        presenter.addDisposable(disposable)
    }

    /**
     * Requires login first. The popup gets the sakuraCoinCount from the last reply, and when its
     * string callback fires the course is reloaded after 500 ms so the bottom bar reflects the
     * exchange. The window is dimmed to 0.7 alpha while the popup shows.
     */
    fun showBuyPopup() {
        if (!AppUtils.checkLogin(this, true, -1)) return
        val instance = CourseExchangeDialog(this, courseId ?: "", courseName ?: "", sakuraCoinCount, OnStringClickListener {
            k_2.a_5.postDelayed({ requestCourseInfo() }, 500)
        })
        instance.showAtLocation(findViewById<View>(R.id.tv_buy_course), Gravity.BOTTOM, 0, 0)
        AppUtils.setWindowAlpha(instance.context, 0.7f)
    }

    /**
     * Both buttons share one listener type: the confirm button gets index 0 and the cancel button
     * index 1, together with isPaid. What each button does is decided by
     * CourseIntroDialogListener.
     */
    fun showTwoButtonDialog(title: String, msg: String, positive: String, negative: String, isPaid: Boolean) {
        val mPositiveListener = CourseIntroDialogListener(isPaid, this, 0)
        val mNegativeListener = CourseIntroDialogListener(isPaid, this, 1)
        val builder = CommonDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(msg)
        builder.cancelText = negative
        builder.cancelListener = mNegativeListener
        builder.confirmText = positive
        builder.confirmListener = mPositiveListener
        val dialog: CommonDialog = builder.create()
        dialog.show()
    }

    /**
     * A missing courseId extra leaves the field null, which makes requestCourseInfo finish the
     * page.
     */
    override fun initData() {
        val intent = intent
        if (intent != null) {
            courseId = intent.getStringExtra("courseId")
            fromPush = intent.getBooleanExtra("isPush", false)
        }
    }

    /**
     * Adds three tabs in a fixed order: detail, syllabus, teacher. Tab positions 0 to 2 must stay
     * aligned with the fragment order in onResult and with the when in the tab listener.
     */
    override fun initView() {
        val tabLayout: XTabLayout = findViewById(R.id.tab)
        var tab = findViewById<XTabLayout>(R.id.tab).j()
        tab.b = "课程详情"
        tab.c()
        tabLayout.c(tab, true)
        tab = findViewById<XTabLayout>(R.id.tab).j()
        tab.b = "课程大纲"
        tab.c()
        tabLayout.c(tab, tabLayout.c.isEmpty())
        tab = findViewById<XTabLayout>(R.id.tab).j()
        tab.b = "教师介绍"
        tab.c()
        tabLayout.c(tab, tabLayout.c.isEmpty())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_course_introduce
    }

    /**
     * Opened from a push, back starts IndexActivity with index 0 and finishes this page instead of
     * the default back behaviour.
     */
    override fun onBackPressed() {
        if (fromPush) {
            val intent = Intent(this, IndexActivity::class.java)
            intent.putExtra("index", 0)
            startActivity(intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.introduceImage -> {
                // When owned with a video, the dialog is shown with isPaid false. When owned
                // without a video, only a toast is shown.
                if (isBuy == 0) {
                    if (!TextUtils.isEmpty(videoPath)) {
                        showTwoButtonDialog("", "此视频为本课程第1讲，完整学习请点击下方马上学习按钮!", "我先试听", "马上学习", false)
                    } else ToastUtils.f("当前视频资源没找到，请点击马上学习进入详细页面学习!")
                } else {
                    if (!TextUtils.isEmpty(videoPath)) {
                        // The wording follows payModel: for example, payModel 2 gives "兑换后" and
                        // the "去兑换" button, while -1 or 0 give "购买后" and "去购买".
                        val payClientTxt = if (payModel in -1..0) "购买后" else "兑换后"
                        val txt = "此视频为本课程第1讲，" + payClientTxt + "您才能学习完整课程哦！"
                        showTwoButtonDialog("", txt, "我先试听", if (payModel in -1..0) "去购买" else "去兑换", true)
                    } else {
                        val fragmentManager = this.supportFragmentManager
                        if (fragmentManager != null) {
                            // Any earlier dialog under the "courseDetail" tag is removed first, so
                            // repeated taps leave only one no-trial dialog on screen.
                            val dialog = fragmentManager.findFragmentByTag("courseDetail")
                            if (dialog is SingleShowToastDialog) {
                                fragmentManager.beginTransaction().remove(dialog).commit()
                            }
                            val dialog1 = SingleShowToastDialog.newInstance(true, "", "此课程不提供试听，请购买后学习!", "知道了")
                            dialog1.onConfirm = null
                            dialog1.show(fragmentManager, "courseDetail")
                        }
                    }
                }
            }
            // Not owned (isBuy 1) starts the purchase flow; any other value opens the video list
            // with the id, name and cover from the last reply.
            R.id.tv_buy_course -> {
                if (isBuy == 1) {
                    onBuyClicked()
                } else { //跳转
                    val activity = Intent(this, CourseDetailVideoListActivity::class.java)
                    activity.putExtra("courseId", courseId)
                    activity.putExtra("courseName", courseName)
                    activity.putExtra("coverPath", coverPath)
                    startActivity(activity)
                }

            }

            R.id.ll_sakura_coin_convert -> {
                showBuyPopup()
            }
            R.id.tv_buy_course2 -> {
                onBuyClicked()
            }
            R.id.vpv_tv_price -> {
                startActivity(Intent(this, VipMemberCenterActivity::class.java))
            }
            R.id.rtv_obtain_sakura_coin, R.id.rtv_obtain_sakura_coin2 -> {
                startActivity(Intent(this, MySakuraCoinDetailActivity::class.java))
            }
        }
    }

    /**
     * Login is checked first. Money-priced courses (payModel 0 or -1) go to OrderCashierActivity
     * with type 1, and the rest open the exchange popup.
     */
    fun onBuyClicked() {
        if (!AppUtils.checkLogin(this, true, -1)) return
        if (payModel == 0 || payModel == -1) {
            OrderCashierActivity.start(this, null, courseId, 1)
        } else showBuyPopup()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * Only PayCompleteEvent type 1 is handled. It marks the course owned and shows the single
     * "enter study" button, the same bottom state that onResult sets for isBuy 0, without
     * re-requesting the course.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: PayCompleteEvent?) {
        if (event == null || event.type != 1) return
        isBuy = 0
        findViewById<RTextView>(R.id.tv_buy_course).text = "您已拥有此课程，点击进入学习"
        ViewUtils.setVisible(findViewById(R.id.ll_type_2), false)
        ViewUtils.setVisible(findViewById(R.id.tv_buy_course), true)
    }

    override fun onResult(data: ResponseData) {
        val code = data.rtCode
        // Only "0000" fills the page; "0003" shows the login-expired prompt, and any other code
        // toasts rtNote.
        if (code == "0000") {
            coverPath = data.getString("coverPath")
            videoPath = data.getOutPojo("videoPath")?.toString()
            courseName = data.getOutFieldAs("courseName", "")
            keyFrame = data.getOutFieldAs("keyFrame", -1)
            isBuy = data.getOutFieldAs("isBuy", 1)
            payModel = data.getOutFieldAs("payModel", -1)
            price = data.getOutFieldAs("price", 0f)
            val classHours = data.getOutFieldAs("classHours", "")
            val courseDesc = data.getOutFieldAs("courseDesc", "")
            lecturer = data.getOutFieldAs("lecturer", "")
            lecturerDesc = data.getOutFieldAs("lecturerDesc", "")
            syllabus = data.getOutFieldAs("syllabus", "")
            courseDetailHtml = data.getOutFieldAs("courseDetail", "")
            //通道关闭Logic
            val isChannelClosed = PayChannelHelper.getChannelState(data.getOutPojo("payChannelClose") as MutableMap<String, Int>?, "course")
            if (isChannelClosed == 1 && isBuy != 0) {
                statusView?.b()
                ViewUtils.setVisible(findViewById(R.id.ll_buy), false)
                // For payModel -1 the ll_type_2 row stays visible with both buy buttons hidden;
                // for any other payModel both ll_type_2 and tv_buy_course are hidden.
                if (payModel != -1) {
                    ViewUtils.setVisible(findViewById(R.id.ll_type_2), false)
                    ViewUtils.setVisible(findViewById(R.id.tv_buy_course), false)
                } else {
                    ViewUtils.setVisible(findViewById(R.id.ll_type_2), true)
                    ViewUtils.setVisible(findViewById(R.id.tv_buy_course), false)
                    ViewUtils.setVisible(findViewById(R.id.tv_buy_course2), false)
                }
                return
            }
            //课程描述
            if (TextUtils.isEmpty(courseDesc)) {
                ViewUtils.setVisible(findViewById(R.id.tv_course_desc), false)
            } else {
                findViewById<TextView>(R.id.tv_course_desc).text = courseDesc
                ViewUtils.setVisible(findViewById(R.id.tv_course_desc), true)
            }
            ViewUtils.setVisible(findViewById(R.id.ll_buy), true)
            //图像类
            val url = "https://static.app.example" + coverPath
            val introduceImage = findViewById<ImageView>(R.id.introduceImage)
            if (introduceImage != null && url != null) {
                com.bumptech.glide.a_2.f(this).k(url).t(R.mipmap.img_course_introduce_bg2).i(R.mipmap.img_course_introduce_bg2).M(introduceImage)
            }
            findViewById<ImageView>(R.id.introduceImage).scaleType = ImageView.ScaleType.FIT_XY
            findViewById<TextView>(R.id.tv_course_name).text = courseName
            findViewById<RTextView>(R.id.tv_teacher).text = String.format("主讲老师：%s", lecturer)
            findViewById<RTextView>(R.id.tv_course_time).text = String.format("课时：%s讲", classHours)
            // payModel -1 shows the ¥ price alongside the coin count in ll_price_3. payModel 0
            // shows the ¥ price plus an optional VIP price in ll_price. Other values show only the
            // coin price in ll_sakura_price. For example, price 12.5 formats as "¥12.50".
            if (payModel == -1 || payModel == 0) {
                price = data.getOutFieldAs("price", 0f)
                val discountPrice = data.getOutFieldAs("discountPrice", 0f)
                if (payModel == -1) {
                    findViewById<TextView>(R.id.coursePriceTt).text = String.format(Locale.CHINA, "¥%.2f", price)
                    // sakuraCoinCount is stored here because showBuyPopup later passes it to the
                    // exchange dialog.
                    sakuraCoinCount = data.getOutFieldAs("sakuraCoinCount", 0)
                    findViewById<RTextView>(R.id.course_sakura_price2).text = String.format(Locale.CHINESE, "%d", sakuraCoinCount)
                    val utils = SpanUtils.i(findViewById(R.id.rtv_obtain_sakura_coin2))
                    utils.b()
                    utils.x = 0
                    utils.b = "如何获取樱花币?"
                    utils.m = true
                    utils.c()
                    findViewById<LinearLayout>(R.id.ll_price).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_price_3).visibility = View.VISIBLE

                } else {
                    findViewById<TextView>(R.id.tv_price).text = String.format(Locale.CHINA, "¥%.2f", price)
                    // A discountPrice of 0, which is also the default when the field is absent,
                    // hides the VIP price view; any other value is shown through setPrice.
                    if (discountPrice == 0f) {
                        findViewById<CustomCourseVipPriceView>(R.id.vpv_tv_price).visibility = View.GONE
                    } else {
                        findViewById<CustomCourseVipPriceView>(R.id.vpv_tv_price).setPrice(discountPrice)
                        findViewById<CustomCourseVipPriceView>(R.id.vpv_tv_price).visibility = View.VISIBLE
                    }
                    findViewById<LinearLayout>(R.id.ll_price).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_price_3).visibility = View.GONE
                }
                findViewById<LinearLayout>(R.id.ll_sakura_price).visibility = View.GONE
            } else {
                // For coin-priced courses only the coin count is read; price keeps the value read
                // earlier in this reply.
                sakuraCoinCount = data.getOutFieldAs("sakuraCoinCount", 0)
                findViewById<RTextView>(R.id.course_sakura_price).text = String.format(Locale.CHINESE, "%d", sakuraCoinCount)
                val utils = SpanUtils.i(findViewById(R.id.rtv_obtain_sakura_coin))
                utils.b()
                utils.x = 0
                utils.b = "如何获取樱花币?"
                utils.m = true
                utils.c()
                findViewById<LinearLayout>(R.id.ll_sakura_price).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_price).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_price_3).visibility = View.GONE
            }

            //判断是否购买修改底部状态
            if (isBuy == 0) {
                findViewById<RTextView>(R.id.tv_buy_course).text = "您已拥有此课程，点击进入学习"
                ViewUtils.setVisible(findViewById(R.id.ll_type_2), false)
                ViewUtils.setVisible(findViewById(R.id.tv_buy_course), true)

            } else if (payModel == -1) {
                ViewUtils.setVisible(findViewById(R.id.ll_type_2), true)
                ViewUtils.setVisible(findViewById(R.id.tv_buy_course), false)
            } else {
                if (payModel == 0) findViewById<RTextView>(R.id.tv_buy_course).text = "立即购买" else findViewById<RTextView>(R.id.tv_buy_course).text = "马上兑换"
                ViewUtils.setVisible(findViewById(R.id.ll_type_2), false)
                ViewUtils.setVisible(findViewById(R.id.tv_buy_course), true)
            }
            //设置viewpager
            val fragments = ArrayList<Fragment>()
            fragments.add(CourseDetailFragment.newInstance(courseDetailHtml ?: ""))
            fragments.add(CourseDetailFragment.newInstance(syllabus ?: ""))
            fragments.add(CourseDetailFragment.newInstance(lecturerDesc ?: ""))
            val adapter = NormalFragmentAdapter(supportFragmentManager, fragments)
            findViewById<CustomViewPager>(R.id.vp).offscreenPageLimit = 3
            findViewById<CustomViewPager>(R.id.vp).adapter = adapter
            findViewById<CustomViewPager>(R.id.vp).currentItem = 0
        } else if (code == "0003") {
            AppUtils.showLoginExpired(this)
        } else {
            ToastUtils.f(data.rtNote)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: RefreshEvent?) {
        if (event != null) {
            k_2.a_5.postDelayed({ requestCourseInfo() }, 300)
        }
    }
}
