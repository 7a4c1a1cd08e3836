/*
 * Shows a checkout screen for one product and takes payment for it. initData copies the product
 * ids and type from the intent, and initListener sends them with the saved login token to
 * readyOrderDetail. onError turns a code-0000 response carrying orderName, prices and
 * payChannelClose into the order summary, and onSuccess applies the result of a promotion-code
 * check. The pay button hands the ids, the chosen channel code and the product type to a lazily
 * built PayDialog. Its callbacks toggle the button and, on success, post events and close the
 * screen.
 */
package com.zenbemex.sakura.ui.pay.activity

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Selection
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import fb.CashierTextWatcher
import fb.OpenMemberCenterPrimary
import fb.OpenMemberCenterSecondary
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.a_2
import com.blankj.utilcode.util.f_2
import com.blankj.utilcode.util.g_2
import com.blankj.utilcode.util.o_2
import com.blankj.utilcode.util.s_2
import com.bumptech.glide.Glide
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.Html5Activity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.ChannelNo
import app.callback3.LoadListener
import toast.dialog.DialogToastHelper
import app.dispatch.PresenterCallback2
import app.dispatch.ResultConsumer3
import app.dispatch.ResultDispatcher
import app.dispatch.ResultDispatcher2
import jsonpath.ResponseData
import app.event2.PayCompleteEvent
import app.event2.SettingEvent
import ext.click
import app.view2.setTextColorRes
import ext.toLogin
import app.view2.visible
import app.login.SizeHolder as FastClick
import app.login.PayChannelHelper
import kotlinx.android.synthetic.main.activity_order_cashier.*
import app.request2.ServicePresenter
import app.api.RetrofitManager
import app.rx.SchedulerUtils
import org.greenrobot.eventbus.EventBus
import app.ui.popup.PayDialog
import app.util.buildSignedBody
import app.util.getString
import app.util.runDelayed
import java.util.Locale

/**
 * Serves as click listener for every tappable view, as PayDialog.Callback2 for payment outcomes
 * and as LoadListener for the two network results.
 */
class OrderCashierActivity : BaseWhiteStatusActivity(), View.OnClickListener, PayDialog.Callback2, LoadListener {
    private var vipId: String? = null
    private var courseId: String? = null
    private var lexiconId: String? = null
    private var bookId: String? = null
    private var productType: Int = 0
    private var sakuraCoinId: String? = null
    /**
     * Built on first use with the vipId, courseId and lexiconId held at that moment; bookId,
     * sakuraCoinId and the payment options are reassigned on every pay tap instead.
     */
    private val presenter by lazy { PayDialog(this, vipId, courseId, lexiconId, this) }
    private val viewModel by lazy { ServicePresenter() }

    init {
        // Attached in the constructor so the presenter already has a view when initListener and
        // the promo check call checkViewAttached; onDestroy detaches it.
        viewModel.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_cashier
    }

    override fun initListener() {
        // Reads the ids that initData copies from the intent, so it must run after initData or
        // every optional id is skipped.
        val params = ResponseData(null)
        // An empty string is sent when no token has been saved.
        params.setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
        params.setInPojo("channelNo", ChannelNo.channel())
        // The type is always sent, while each id is added only when it is non-empty.
        params.setInPojo("type", productType)
        if(!courseId.isNullOrEmpty()) params.setInPojo("courseId", courseId)
        if(!vipId.isNullOrEmpty()) params.setInPojo("vipId", vipId)
        if(!lexiconId.isNullOrEmpty()) params.setInPojo("lexiconId", lexiconId)
        if(!bookId.isNullOrEmpty()) params.setInPojo("bookId", bookId)
        if(!sakuraCoinId.isNullOrEmpty()) params.setInPojo("sakuraCoinId", sakuraCoinId)
        val viewModel = viewModel
        viewModel.checkViewAttached()
        viewModel.rootView?.showLoading("加载订单信息...")
        val mDisposable = RetrofitManager.service
            .readyOrderDetail(params.buildSignedBody())
            .compose(SchedulerUtils.ioToMain())
            .subscribe(ResultDispatcher2(viewModel), ResultDispatcher(viewModel))
        viewModel.addDisposable(mDisposable)
    }

    override fun initData() {
        intent?.run {
            vipId = getStringExtra("vipId")
            courseId = getStringExtra("courseId")
            lexiconId = getStringExtra("lexiconId")
            bookId = getStringExtra("bookId")
            sakuraCoinId = getStringExtra("sakuraCoinId")
            productType = getIntExtra("type", 0)
        }
        // At least one product id is required; with none, the screen shows a toast and closes.
        if(vipId.isNullOrEmpty() && courseId.isNullOrEmpty() && lexiconId.isNullOrEmpty() && bookId.isNullOrEmpty() && sakuraCoinId.isNullOrEmpty()) {
            ToastUtils.f("打开异常，请重新进入或联系客服!")
            finish()
        }
    }

    override fun initView() {
        TextView(this).apply {
            text = "服务协议"
            textSize = 16f
            setTextColor(resources.getColor(R.color.text_content))
            rl_btn.addView(this)
            rl_btn.setOnClickListener(this@OrderCashierActivity)
        }
        // Fixed order of the three channel rows that selectPayLayout walks to keep exactly one
        // selected.
        payLayouts = arrayOf(ll_wechat_pay!!, ll_ali_pay!!, ll_huawei_pay!!)
        // The Huawei row is hidden, so WeChat (code "0") starts selected and matches the default
        // payMethod.
        ll_huawei_pay.visibility = View.GONE
        ll_other_pay.visible(true)
        ll_wechat_pay.isSelected = true
        // Channel codes used by this screen: "0" WeChat, "1" Alipay, "2" Huawei.
        payMethod = "0"
        tv_pay_btn.setOnClickListener(this)
        ll_ali_pay.setOnClickListener(this)
        ll_wechat_pay.setOnClickListener(this)
        ll_huawei_pay.setOnClickListener(this)
        rtv_confirm.setOnClickListener(this)
        rtv_promo_code_pass.setOnClickListener(this)
        edt_promo_code.addTextChangedListener(CashierTextWatcher(this))
    }

    private var payLayouts: Array<LinearLayout>? = null
    private var payMethod: String? = null

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.rl_btn -> {
                Html5Activity.start(this, "https://api.vendor.example/buyAgreement", "《服务协议》")
            }
            R.id.tv_pay_btn -> {
                // 800ms 内的重复点击忽略
                val currentTimeMillis = System.currentTimeMillis()
                // The shared timestamp is overwritten even for rejected taps, so the window
                // restarts each time: taps at 1000, 1500 and 2000 ms let only the first through,
                // because each gap is 500 ms.
                val clickAllowed = currentTimeMillis - FastClick.lastClickTime >= 800L
                FastClick.lastClickTime = currentTimeMillis
                if(!clickAllowed) return
                presenter.productType = productType
                presenter.bookId = bookId
                presenter.sakuraCoinId = sakuraCoinId
                // Falls back to the WeChat code if no channel was chosen.
                presenter.payType = payMethod?:"0"
                // The pay request is sent without a promotion code and with silent set.
                presenter.promotionCode = null
                presenter.silent = true
                presenter.submitPayment()
            }
            R.id.ll_ali_pay -> {
                payMethod = "1"
                selectPayLayout(view as LinearLayout)
            }
            R.id.ll_wechat_pay -> {
                payMethod = "0"
                selectPayLayout(view as LinearLayout)
            }
            R.id.ll_huawei_pay -> {
                payMethod = "2"
                selectPayLayout(view as LinearLayout)
            }
            // 使用优惠码
            R.id.rtv_confirm -> {
                // 800ms 内的重复点击忽略
                val currentTimeMillis = System.currentTimeMillis()
                // Uses the same FastClick.lastClickTime as the pay button, so a pay tap within 800
                // ms of this tap is also ignored.
                val clickAllowed = currentTimeMillis - FastClick.lastClickTime >= 800L
                FastClick.lastClickTime = currentTimeMillis
                if(!clickAllowed) return
                // 检验优惠码
                val currentFocus = currentFocus
                // Hides the soft keyboard from whichever view holds focus before the check starts.
                currentFocus?.run {
                    val manager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
                val viewModel = viewModel
                val params = ResponseData(null)
                // The code is trimmed, so leading and trailing spaces are not sent.
                params.setInPojo("promotionCode", edt_promo_code.text.toString().trim())
                val token = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
                params.setInPojo("token", token)
                params.setInPojo("type", productType)
                if(!courseId.isNullOrEmpty()) params.setInPojo("courseId", courseId)
                if(!vipId.isNullOrEmpty()) params.setInPojo("vipId", vipId)
                if(!lexiconId.isNullOrEmpty()) params.setInPojo("lexiconId", lexiconId)
                if(!bookId.isNullOrEmpty()) params.setInPojo("bookId", bookId)
                // Sends the same optional ids as the order request, so the code is checked against
                // this product.
                if(!sakuraCoinId.isNullOrEmpty()) params.setInPojo("sakuraCoinId", sakuraCoinId)
                viewModel.checkViewAttached()
                viewModel.rootView?.showLoading("检查中...")
                val mDisposable = RetrofitManager.service
                    .promotionCodeUse(params.buildSignedBody())
                    .compose(SchedulerUtils.ioToMain())
                    .subscribe(PresenterCallback2(viewModel), ResultConsumer3(viewModel))
                viewModel.addDisposable(mDisposable)
            }
            // 输入优惠码
            R.id.rtv_promo_code_pass -> {
                // Switches from the code display back to an editable field.
                edt_promo_code.visibility = View.VISIBLE
                edt_promo_code.isEnabled = true
                rtv_promo_code_pass.visibility = View.GONE
                f_2.c(edt_promo_code)
                edt_promo_code.requestFocus()
                // Puts the caret after the existing text.
                Selection.setSelection(edt_promo_code.text, edt_promo_code.text.toString().length)
                updateConfirmButton()
            }
        }
    }

    /**
     * Shows the confirm button only for a trimmed code of at least seven characters: "ABC1234"
     * shows it, while " AB12 " trims to four characters and hides it.
     */
    fun updateConfirmButton() {
        val pc = edt_promo_code.text.toString().trim()
        rtv_confirm.visible(pc.length >= 7)
    }

    fun selectPayLayout(layout: LinearLayout) {
        payLayouts?.forEach {
            // Selection is matched by equality, so only the tapped row ends up selected.
            it.isSelected = layout == it
        }
    }

    override fun onSuccess(data: ResponseData) {
        // 检验优惠码
        rtv_confirm.visible(false)
        edt_promo_code.visibility = View.INVISIBLE
        edt_promo_code.isEnabled = false
        rtv_promo_code_pass.visibility = View.VISIBLE
        rtv_promo_code_pass.text = edt_promo_code.text.toString().trim()
        val code = data.rtCode
        when (code) {
            "0000" -> {
                rtv_confirm.visible(false)
                val pi = edt_promo_code.text.toString().trim()
                rtv_promo_code_pass.setIconDrawable(ContextCompat.getDrawable(o_2.a(), R.drawable.icon_order_pay_suc))
                rtv_promo_code_pass.setTextColorRes(R.color.text_dark_ref)
                // The displayed price becomes the server's payPrice after the code, and the
                // discount line shows promotionCodeDiscount, both defaulting to 0.
                tv_price.text = String.format(Locale.CHINA, "¥%.2f", data.getOutFieldAs("payPrice", 0.0f))
                tv_promo_code_price.text = String.format(Locale.CHINA, "-%.2f元", data.getOutFieldAs("promotionCodeDiscount", 0.0f))
                val giveCourse = data.getOutFieldAs("giveCourse", "")
                // A bonus course line appears only when giveCourse is non-empty and is hidden
                // otherwise.
                if(giveCourse.isNotEmpty()) {
                    tv_give_course.text = giveCourse
                    tv_give_course.visible(true)
                }else {
                    tv_give_course.visible(false)
                }
            }
            "0003" -> {
                // Code 0003 sends the user to login.
                toLogin()
            }
            else -> {
                // Any other code shows the server note and marks the displayed code as rejected by
                // clearing its icon and changing its color.
                ToastUtils.f(data.rtNote)
                rtv_promo_code_pass.setIconDrawable(null)
                rtv_promo_code_pass.setTextColorRes(R.color.favorite_flag_edt_read)
            }
        }
    }

    override fun onError(data: ResponseData) {
        val code = data.rtCode
        when(code) {
            "0000" -> {
                val payChannels = data.getOutPojo("payChannelClose")
                if(payChannels is Map<*, *>) {
                    // Picks the payChannelClose key for this product: 0 vip, 1 course, 2 or 3
                    // questionWord, 7 sakuraCoin, and any other type, such as 4, uses book.
                    val field = when (productType) {
                        0 -> "vip"
                        1 -> "course"
                        2, 3 -> "questionWord"
                        7 -> "sakuraCoin"
                        else -> "book"
                    }
                    // When the channel is reported closed, a non-cancelable dialog closes the
                    // screen on confirmation, and returning here leaves the order views unfilled.
                    if (PayChannelHelper.resolveChannelClose(payChannels, field) == 1) {
                        DialogToastHelper.showSingleToastDialog(supportFragmentManager, "payChannelCloseDialog", "温馨提示", "当前产品已下架，支付关闭，感谢您的支持!", "我知道了", false) {
                            finish()
                        }
                        return
                    }
                }
                tv_goods_name.text = data.getOutFieldAs("orderName", "")
                // The validity period defaults to one month when months is absent.
                tv_goods_desc.text = String.format(Locale.CHINESE, "有效期：%d个月", data.getOutFieldAs("months", 1))
                tv_price.text = String.format(Locale.CHINA, "¥%.2f", data.getOutFieldAs("payPrice", 0.0f))
                val discountPrice = data.getOutFieldAs("discountPrice", 0.0f)
                // The original price is rebuilt as payPrice plus discountPrice: payPrice 99.00
                // with discountPrice 30.00 shows ¥129.00, with "-30.00元" as the discount line.
                tv_order_price.text = String.format(Locale.CHINA, "¥%.2f", data.getOutFieldAs("payPrice", 0.0f) + discountPrice)
                tv_favorable_price.text = String.format(Locale.CHINA, "-%.2f元", discountPrice)
                val iconPath = data.getString("iconPath", "")
                if(iconPath.isEmpty()) {
                    iv_icon.visible(false)
                } else {
                    iv_icon.visible(true)
                    // iconPath is a relative path appended to the media host.
                    iv_icon?.let { Glide.with(this).load("https://media.vendor.example$iconPath").into(it) }
                }
                ll_goods_list.visible(true)
                ll_normal_pay.visible(true)
                // After 300 ms, any product type other than 0 fades in the member promotion over
                // 500 ms and wires its two rows to the member center; type 0 hides it.
                runDelayed(300L) {
                    if(productType != 0) {
                        ll_vip_propaganda?.visible(true)
                        ObjectAnimator.ofFloat(ll_vip_propaganda, "alpha", 0.0f, 1.0f).apply {
                            duration = 500L
                            interpolator = LinearInterpolator()
                        }.start()
                        vip_view?.run {
                            findViewById<LinearLayout>(R.id.ll_super_vip).click(OpenMemberCenterPrimary(this@OrderCashierActivity))
                            findViewById<LinearLayout>(R.id.ll_question_vip).click(OpenMemberCenterSecondary(this@OrderCashierActivity))
                        }
                    } else ll_vip_propaganda?.visible(false)
                }
            }
            "0003" -> toLogin()
            else -> {
                // Any other code shows the server note and closes the screen.
                ToastUtils.f(data.rtNote)
                finish()
            }
        }
    }

    override fun onPayDone() {
        // Re-enables paying once PayDialog reports the attempt is over.
        tv_pay_btn.isEnabled = true
    }

    override fun setPayEnabled(enable: Boolean) {
        tv_pay_btn.isEnabled = enable
    }

    override fun onPaySuccess() {
        g_2.d("paySuccess:$productType")
        // Every successful payment posts PayCompleteEvent with the product type before the
        // type-specific follow-up.
        PayCompleteEvent(productType).post()
        when(productType) {
            // Type 0 posts SettingEvent(6), type 1 opens PaySuccessActivity for the course, and
            // type 7 refreshes the user info; other types only close.
            0 -> EventBus.getDefault().post(SettingEvent(6))
            1 -> startActivity(Intent(this, PaySuccessActivity::class.java).apply { putExtra("courseId", courseId) })
            7 -> MyApplication.getInstance().fetchUserInfo()
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the PayDialog from EventBus only if it is registered.
        if(EventBus.getDefault().isRegistered(presenter)) EventBus.getDefault().unregister(presenter)
        viewModel.detachView()
    }

    companion object {
        fun open(context: Context?, vipId: String? = null, courseId: String? = null, productType: Int = 0) {
            // A null context makes this a no-op.
            if (context == null) return
            var isStartNewInstance = false
            // Only vip launches check a_2.d; when it returns true, every OrderCashierActivity in
            // s_2.d() is finished without a transition animation before the new one starts.
            if (!vipId.isNullOrEmpty()) {
                isStartNewInstance = a_2.d(OrderCashierActivity::class.java)
                if(isStartNewInstance) {
                    val it = s_2.d().iterator()
                    while(it.hasNext()) {
                        val activity = it.next()
                        if(activity.javaClass == OrderCashierActivity::class.java) {
                            activity.finish()
                            activity.overridePendingTransition(0, 0)
                        }
                    }
                }
            }
            val intent = Intent(context, OrderCashierActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-Activity context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Only vipId, courseId and type are passed from here, so bookId and sakuraCoinId stay
            // null on screens opened this way.
            vipId?.run { intent.putExtra("vipId", this) }
            courseId?.run { intent.putExtra("courseId", this) }
            intent.putExtra("type", productType)
            context.startActivity(intent)
            // When older instances were closed, the calling activity is finished as well.
            if(isStartNewInstance && context is Activity) {
                context.finish()
            }
        }

        /** open under the names and argument names its callers use. */
        fun start(context: Context?, vipId: String? = null, courseId: String? = null, vipType: Int = 0) =
            open(context, vipId, courseId, vipType)

        /**
         * Same as open, with the product type named orderType.
         */
        fun launch(context: Context?, vipId: String? = null, courseId: String? = null, orderType: Int = 0) =
            open(context, vipId, courseId, orderType)

        fun launchForLexicon(context: Context?, lexiconId: String?, productType: Int) =
            openForLexicon(context, lexiconId, productType)

        /**
         * Passes only lexiconId and the type, and adds no task flag, so the context given here is
         * started from directly.
         */
        fun openForLexicon(context: Context?, lexiconId: String?, productType: Int) {
            if (context == null) return
            val intent = Intent(context, OrderCashierActivity::class.java)
            lexiconId?.run { intent.putExtra("lexiconId", this) }
            intent.putExtra("type", productType)
            context.startActivity(intent)
        }
    }
}
