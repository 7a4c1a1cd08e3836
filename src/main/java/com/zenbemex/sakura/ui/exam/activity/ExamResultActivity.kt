/*
 * Shows a card with one exam result that the user can share, and fills it either from a server
 * transcript request or from content handed over in the launching intent. initData reads the
 * intent extras, initView sizes the card and sets the title and user info, and initListener then
 * picks the data source. Both sources end in onRefresh, which checks the result code and fills the
 * score, time, QR code and background views. Tapping share renders the card to a JPEG file and
 * opens a share dialog for that image.
 */
package com.zenbemex.sakura.ui.exam.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.base.bean.ShareInfo
import com.zenbemex.sakura.view.customView.CircleImageView
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.dialog.ShareShowDialog
import app.login.AdRouter
import app.login.AppPaths
import app.login.UserSessionStore
import app.dispatch.ResultConsumer2
import app.dispatch.ResultConsumer3
import app.callback5.RefreshListener
import app.util.buildSignedBody
import app.util.dpToPx
import app.view2.AppUtils
import app.view2.ViewUtils
import app.api.RetrofitManager
import app.presenter3.SettingsPresenter
import jsonpath.ResponseData
import rxfunctions.RxActions
import app.rx.LifecycleTransformer
import app.listeners.MmkvValueDispatcher as MmkvHelper
import utils.BitmapLoader
import utils.DateFormatter
import utils.DeviceUtils
import screen.ScreenUtils
import utils.StatusBarUtils
import java.util.Locale

/**
 * 考试结果分享页面
 *
 * 功能特性：加载考试成绩数据（卡片式展示）
 */
class ExamResultActivity : BaseActivity(), View.OnClickListener, RefreshListener {

    // 成绩统计ID（来自考试结果）
    private lateinit var logId: String

    // 直接传入的成绩内容（来自上一页面，无需重新请求服务器）
    private lateinit var content: String

    // 试卷标题（来自上一页面）
    private lateinit var title: String

    private var examType: Int = 0  // 考试类型：0=词汇语法运用 | 1=听力 | 2=阅读理解 | 9=全真模拟 | 其他值见getTitleSuffix()

    /**
     * Set in initData to true only when the "logId" extra is non-empty, and initListener uses it
     * to choose between a server request and the passed-in content.
     */
    private var hasLogId: Boolean = false

    /**
     * The lazy delegate is forced right away by the init block, so the presenter exists and is
     * attached before any lifecycle callback runs.
     */
    val presenter: SettingsPresenter by lazy { SettingsPresenter() }

    init {
        presenter.attachView(this)
    }


    override fun initWindow() {
        AppUtils.setTranslucentStatus(this, true)
    }

    override fun initListener() {

        if (hasLogId) {
            // 有logId 重新请求数据并刷新
            val params: ResponseData = ResponseData(null)
            // The string this returns is stored in the request params under "token" on the next
            // line.
            val token = MmkvHelper.putAndDecodeString(params, "logId", logId, "userLoginInfoFile", "userToken", "")
            params.setInPojo("token", token)

            presenter.checkViewAttached()
            val rootView = presenter.rootView
            rootView?.showStatusMessage("请求中...", LoadStatus.LAYOUT)
            presenter.model

            val requestBody = params.buildSignedBody()

            // The signed transcript request runs through the lifecycle transformer, and its
            // success and error results are passed to consumers built around the presenter, which
            // is how the response reaches onRefresh.
            val disposable = RetrofitManager.service
                .paperTranscript(requestBody)
                .compose(LifecycleTransformer())
                .subscribe(
                    ResultConsumer3(presenter),
                    ResultConsumer2(presenter),
                    RxActions.EMPTY_ACTION,
                    RxActions.EMPTY_CONSUMER
                )

            // Registering the subscription with the presenter ties it to the presenter that is
            // detached in onDestroy.
            presenter.addDisposable(disposable)
        } else {
            // 无logId：直接用显示传入的成绩内容
            val data: ResponseData = ResponseData(content)
            // The intent content is wrapped in ResponseData and goes through the same onRefresh
            // path as a server reply, so it needs the same rtCode and field layout.
            onRefresh(data)

        }
    }

    // 返回标题后缀（等级）
    private fun getTitleSuffix(): String {
        // Any examType without a case gives an empty suffix, so for example type 3 shows the title
        // alone, and type 6 appends "-语言运用[填空]".
        return when (examType) {
            0 -> "-词汇语法运用"
            1 -> "-听力"
            2 -> "-阅读理解"
            6 -> "-语言运用[填空]"
            9 -> "-全真模拟"
            else -> ""
        }
    }

    /**
     * initView reads title and examType, and initListener reads logId, content and hasLogId, so
     * this must run before both of them.
     */
    override fun initData() {
        // 获取传递过来的数据
        val data = intent
        if (data != null) {
            logId = data.getStringExtra("logId") ?: ""
            content = data.getStringExtra("contentStr") ?: ""
            title = data.getStringExtra("titleStr") ?: ""
            examType = data.getIntExtra("examType", 0)
        }
        // A missing extra becomes an empty string, so hasLogId is false and the local content path
        // is taken.
        hasLogId = logId.length > 0
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // 宽度为屏幕宽度的2/3
        ViewUtils.setWidth(findViewById<LinearLayout>(R.id.ll_share), ScreenUtils.getAppScreenWidth() * 2 / 3)

        // Makes a spacer as tall as the status bar, which initWindow made translucent, so the
        // content starts below it.
        ViewUtils.setHeight(findViewById<View>(R.id.v_state), StatusBarUtils.getStatusBarHeight())

        // The content height is a fixed multiple of the screen width minus 2dp. For example, with
        // a width of 1080 px and 2dp equal to 6 px, a tablet gets 1074 × 0.88 = 945 px and a phone
        // gets 1074 × 1.295 = 1390 px.
        if (DeviceUtils.isTablet()) {
            ViewUtils.setHeight(
                findViewById<FrameLayout>(R.id.fl_content),
                ((ScreenUtils.getScreenWidth() - 2.dpToPx()) * 0.88f).toInt()
            )
        } else {
            ViewUtils.setHeight(
                findViewById<FrameLayout>(R.id.fl_content),
                ((ScreenUtils.getScreenWidth() - 2.dpToPx()) * 1.295f).toInt()
            )
        }

        // 成绩卡片 宽度为屏幕宽度的0.4倍
        ViewUtils.setWidth(findViewById<RTextView>(R.id.rtv_score), (ScreenUtils.getScreenWidth() * 0.4f).toInt())

        // 考试标题 + 后缀（如：-全真模拟）
        findViewById<TextView>(R.id.tv_title).setText(title + getTitleSuffix())

        // 用户头像和昵称
        val info = UserSessionStore.getUserInfo()
        // The avatar address is a fixed host followed by the user's headPortrait path.
        val url = "https://media.learnapp.example" + info.headPortrait
        val ivUserPic = findViewById<CircleImageView>(R.id.iv_user_pic)
        if (ivUserPic != null && url != null) {

            (Glide.with(this) // 使用Activity上下文加载
                .load(url) // 图片URL
                ).into(ivUserPic) // 设置目标View
        }

        // The nickname comes from the same stored user info as the avatar.
        findViewById<TextView>(R.id.tv_user_name).setText(info.nickName)

        // 监听
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        // The share icon and the share bar both go to the same branch in onClick.
        findViewById<ImageView>(R.id.iv_share).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_share, R.id.iv_share -> {
                // 分享 =分享成绩截图

                // 把这个布局转化成图片
                val bitmap =
                    BitmapLoader.viewToBitmap(findViewById<FrameLayout>(R.id.fl_parent))

                // 保存bitmap
                val pathFile = AppPaths.tempDir + "share_img_temp.jpg"

                // Every share writes a JPEG at quality 100 to the same path in the temp directory.
                val saveImg = BitmapLoader.save(
                    bitmap,
                    pathFile,
                    Bitmap.CompressFormat.JPEG,
                    100,
                    true
                )

                // If saving fails, no dialog and no message are shown.
                if (saveImg) {
                    val shareInfo = ShareInfo(imagePath = pathFile)
                    // The title is set on both the builder and its titleView, which may be null.
                    ShareShowDialog.Builder(this, shareInfo).apply {
                        title = "分享成绩单"
                        titleView?.text = "分享成绩单"
                    }.showDialog()
                }
            }

            R.id.iv_close -> {
                // Closing only finishes this activity.
                finish()
            }

        }

    }

    /**
     * "0000" fills the card, "0003" shows the login-expired handling, and any other code shows
     * rtNote as a toast.
     */
    override fun onRefresh(data: ResponseData) {
        val rtCode = data.getRtCode()
        // Absent fields fall back to their defaults, so a reply without totalScore or score shows
        // "满分：100.0分" and "0.0分", because Float.toString keeps the ".0".
        if (rtCode == "0000") {
            // 提取服务器返回的考试数据并更新成绩UI
            findViewById<TextView>(R.id.tv_total_score)
                .setText("满分：" + data.getOutFieldAs("totalScore", 100f) + "分")

            // The time field defaults to 0 and is formatted by AdRouter.formatTime before it is
            // displayed.
            val time = data.getOutFieldAs("time", 0)
            val timeFormatted = AdRouter.formatTime(time, true)
            findViewById<TextView>(R.id.tv_time_consuming).setText("耗时：$timeFormatted")

            findViewById<RTextView>(R.id.rtv_score)
                .setText(data.getOutFieldAs("score", 0f).toString() + "分")

            // A non-empty paperName from the data replaces the intent title set in initView, and
            // the type suffix is added again.
            val paperName = data.getOutFieldAs("paperName", "")
            if (paperName.length > 0) {
                findViewById<TextView>(R.id.tv_title).setText(paperName + getTitleSuffix())
            }

            val tvExamTime = findViewById<TextView>(R.id.tv_exam_time)
            // When createTime is absent, 0 is passed to the formatter.
            val createTime = data.getOutFieldAs("createTime", 0L)
            val dateString = DateFormatter.format(createTime, "yyyy.MM.dd HH:mm")
            tvExamTime.setText(String.format(Locale.CHINESE, "考试时间：%s", dateString))

            val qrCodePath = data.getOutFieldAs("qrcodePath", "")
            if (qrCodePath.length > 0) {
                val ivQrCode = findViewById<ImageView>(R.id.iv_qr_code)
                if (ivQrCode != null && qrCodePath != null) {
                    (Glide.with(this).load(qrCodePath)).into(ivQrCode)
                }
            } else {
                // INVISIBLE hides the QR block but keeps its space in the layout, so the card does
                // not shift.
                findViewById<FrameLayout>(R.id.fl_qr_code).setVisibility(View.INVISIBLE)
            }
            val bgPath = data.getOutFieldAs("bgPath", "")
            if (bgPath.length > 0) {
                val ivBg = findViewById<ImageView>(R.id.iv_bg)
                if (ivBg != null && bgPath != null) {
                    (Glide.with(this).load(bgPath)).into(ivBg)
                }
            } else {
                // When no background image is given, a solid colour from resources fills the
                // background instead.
                findViewById<ImageView>(R.id.iv_bg)
                    .setBackgroundColor(AdRouter.colorRes(R.color.exam_result_N))
            }

        } else if (rtCode == "0003") {
            AppUtils.showLoginExpired(this)
        } else {
            ToastUtils.f(data.getRtNote()) // 错误提示
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching after super.onDestroy releases the view that the init block attached.
        presenter.detachView()
    }

    override fun getLayoutId() = R.layout.ui_exam_result_child
}
