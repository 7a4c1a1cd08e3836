/*
 * Shows a VIP membership purchase screen: a user header with login and VIP state, a horizontal row
 * of price packages, a two-column grid of privileges for the chosen package, and a submit button
 * that opens the cashier. loadData fills the header and asks the presenter for the package list.
 * onStart receives that result, builds or refreshes the price adapter and selects the first
 * package. selectPrice then updates the price text and either shows the package's "gives" list or
 * sends a follow-up request. The presenter is attached at construction and detached in onDestroy.
 */
package com.zenbemex.sakura.ui.pay.fragment

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.ChannelNo
import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity
import com.zenbemex.sakura.ui.pay.adapter.QuestionLibraryVipPriceRcvAdapter
import com.zenbemex.sakura.ui.pay.adapter.VipPrivilegeRcvAdapter
import com.zenbemex.sakura.view.GridItemDecoration
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.CircleImageView
import app.callback3.ActionListener
import app.login.PayChannelHelper
import app.login.SizeHolder
import app.login.UserSessionStore as UserLoginInfoHandler
import app.listener2.ParamsBuilder
import app.request2.RequestPresenter
import util.mapList
import app.util.getTypedValue
import app.view2.checkLogin as checkLoginExpired
import app.view2.getDimensionPixelSize2
import app.view2.setHeight
import app.view2.setTextColorRes
import app.view2.setVisible
import app.view2.showLoginExpired
import app.view2.setWidth
import app.text.StringUtils
import util.DateFormatter
import util.ScreenUtils
import util.StatusBarUtils
import jsonpath.ResponseData
import sakura.ui.click.RecyclerClickHandler
import java.util.Locale

/**
 * Handles clicks for the submit and user-info rows, and is the view that the presenter is attached
 * to.
 */
class QuestionLibraryVipFragment : BaseFragment(), View.OnClickListener, ActionListener {
    /**
     * Created on the first non-empty package response and reused afterwards; stays null until
     * then.
     */
    var priceAdapter: QuestionLibraryVipPriceRcvAdapter? = null
    /**
     * Last package list received; when null or empty, submit does nothing.
     */
    private var priceList: List<HashMap<String, Any>>? = null
    private var privilegeAdapter: VipPrivilegeRcvAdapter? = null
    /**
     * Set by selectPrice and sent as "vipId" in the follow-up request.
     */
    private var selectedVipId: String = ""
    /**
     * Chooses the button wording: "开通" (open) when false, "续费" (renew) when true; loadData sets it
     * only for logged-in users.
     */
    private var isVip = false

    private val presenter by lazy {
        RequestPresenter()
    }

    /**
     * Touching the lazy presenter here creates it during construction, so this fragment is
     * registered before any request is sent.
     */
    init {
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_question_library_vip

    override fun bindRetryClick() {
        super.bindRetryClick()
        requireView().findViewById<LinearLayout>(R.id.ll_submit).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_user_info).setOnClickListener(this)
    }

    override fun initView() {
        // Background is half the screen height and the submit button two thirds of the screen
        // width.
        requireView().findViewById<View>(R.id.v_bg).setHeight(ScreenUtils.getScreenHeight() / 2)
        requireView().findViewById<LinearLayout>(R.id.ll_submit).setWidth(ScreenUtils.getScreenWidth() * 2 / 3)
        val statusBarHeight = StatusBarUtils.getStatusBarHeight()
        // Top spacer covers the title bar plus the status bar, so the content starts below both.
        requireView().findViewById<View>(R.id.v_top).setHeight(appContext.getDimensionPixelSize2(R.dimen.title_bar_height) + statusBarHeight)
    }

    override fun loadData() {
        val userInfo = UserLoginInfoHandler.getUserInfo()
        // Without a token the header shows a default avatar, "not logged in" and "tap to log in".
        if (userInfo.userToken.isNullOrEmpty()) {
            requireView().findViewById<CircleImageView>(R.id.iv_user_pic).setImageResource(R.drawable.question_library_user_default)
            requireView().findViewById<TextView>(R.id.tv_user_name).text = "未登录"
            requireView().findViewById<TextView>(R.id.tv_vip_state).text = "点击登录"
            requireView().findViewById<LinearLayout>(R.id.ll_user_info).setOnClickListener(this)
        } else {
            requireView().findViewById<TextView>(R.id.tv_user_name).text = userInfo.nickName
            // The avatar is loaded only when the view and the built URL are both non-null; the
            // same placeholder is shown while loading and on error.
            val headUrl = StringUtils.buildImageUrl("https://media.cdn.example", userInfo.headPortrait)

            val userPic = requireView().findViewById<CircleImageView>(R.id.iv_user_pic)
            if (userPic != null && headUrl != null) {
                com.bumptech.glide.Glide.with(this).load(headUrl)
                    .placeholder(R.drawable.shop_qr_code_default)
                    .error(R.drawable.shop_qr_code_default).into(userPic)
            }

            // VIP users get the main colour on their name and an expiry date formatted as
            // yyyy-MM-dd; others see a white name and a "not yet opened" note.
            if (UserLoginInfoHandler.isSet(userInfo.vipIden)) {
                isVip = true
                requireView().findViewById<TextView>(R.id.tv_user_name).setTextColorRes(R.color.main_color)
                requireView().findViewById<TextView>(R.id.tv_vip_state).text = String.format(
                    Locale.CHINESE,
                    "会员有效期至：%s",
                    DateFormatter.format(userInfo.vipExpireTime, "yyyy-MM-dd")
                )
            } else {
                isVip = false
                requireView().findViewById<TextView>(R.id.tv_user_name).setTextColorRes(R.color.white)
                requireView().findViewById<TextView>(R.id.tv_vip_state).text = "会员暂未开通"
            }
        }
        // Requests the packages with platform "0", the channel number and vipType 1. The token is
        // added only when non-empty, so guests still receive the list.
        presenter.submitAltRequest(
            ParamsBuilder.build(null, "platform", "0")
                .setInPojo("channelNo", ChannelNo.channel())
                .setInPojo("vipType", 1).apply {
                    val token = UserLoginInfoHandler.getUserToken()
                    if (!TextUtils.isEmpty(token)) {
                        setInPojo("token", token)
                    }
                })
    }

    /**
     * 会员套餐列表请求结果回调
     */
    override fun onStart(info: ResponseData) {
        // "0000" is success, "0003" shows the login-expired prompt, and any other code toasts the
        // server's note.
        when (info.getRtCode()) {
            "0000" -> {
                // When the pay channel for "vip" resolves to 1, the whole parent frame is hidden
                // and no packages are shown.
                if (PayChannelHelper.resolveChannelClose(info.getOutPojo("payChannelClose") as Map<String, Any>?, "vip") == 1) {
                    requireView().findViewById<FrameLayout>(R.id.fl_parent).setVisible(false)
                } else {
                    priceList = info.mapList
                    // On an empty list only a toast appears; the existing adapter and selection
                    // are left as they were.
                    if (priceList.isNullOrEmpty()) {
                        ToastUtils.f("数据加载异常，请重试进入!")
                    } else {
                        // The first load sets up the horizontal list with 6dp spacing. Later loads
                        // only swap the data via u, so the decoration is added once.
                        if (priceAdapter == null) {
                            priceAdapter = QuestionLibraryVipPriceRcvAdapter(priceList)
                                .apply { f_3 = RecyclerClickHandler(this@QuestionLibraryVipFragment) }
                            requireView().findViewById<RecyclerView>(R.id.rcv_package).apply {
                                layoutManager = LinearLayoutManager(MyApplication.getAppContext(), LinearLayoutManager.HORIZONTAL, false)
                                setHasFixedSize(true)
                                addItemDecoration(LinearItemDecoration(0, appContext.getDimensionPixelSize2(R.dimen._6dp)))
                                adapter = priceAdapter
                            }
                        } else {
                            priceAdapter?.u(priceList)
                        }
                        // Every successful load selects the first package.
                        selectPrice(0)
                    }
                }
            }
            "0003" -> {
                context?.let {
                    it.showLoginExpired()
                }
            }
            else -> {
                ToastUtils.f(info.getRtNote())
            }
        }
    }

    override fun onComplete(info: ResponseData) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_submit -> {
                if (priceList.isNullOrEmpty()) {
                    return
                }
                val currentTimeMillis = System.currentTimeMillis()
                // Debounce on a shared timestamp. Clicks at 1000 ms and 1500 ms differ by 500,
                // which is under 800, so the second is ignored. The timestamp is updated even for
                // ignored clicks, so steady tapping stays blocked.
                val isNotFastClick = currentTimeMillis - SizeHolder.size >= 800
                SizeHolder.size = currentTimeMillis
                // Goes ahead only after the login check passes. It uses the vipId at the adapter's
                // selectedPosition, not selectedVipId, and passes defaultCode.
                if (isNotFastClick && appContext.checkLoginExpired()) {
                    val adapter = priceAdapter!!
                    OrderCashierActivity.launch(activity, adapter.data[adapter.selectedPosition].getTypedValue("vipId", ""), null, defaultCode)
                }
            }
            R.id.ll_user_info -> {
                // Tapping the user row only runs the login check.
                appContext.checkLoginExpired()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * position is an index into the adapter's current data; nothing happens while the adapter is
     * null.
     */
    fun selectPrice(position: Int) {
        priceAdapter?.data?.get(position)?.let { priceInfo ->
            selectedVipId = priceInfo.getTypedValue("vipId", "")
            // Price defaults to 1 and discount to 0. For price 30 and discount 5, the views read
            // "已优惠5.0元" and "25.0元立即开通", because Float prints with ".0".
            val price: Float = priceInfo.getTypedValue("price", 1f)
            val discountPrice: Float = priceInfo.getTypedValue("discountPrice", 0f)
            if (discountPrice > 0) {
                requireView().findViewById<TextView>(R.id.tv_discount).setVisible(true)
                requireView().findViewById<TextView>(R.id.tv_discount).text = "已优惠" + discountPrice + "元"
                requireView().findViewById<TextView>(R.id.tv_vip_price).text = "${price-discountPrice}元立即${if (!isVip) "开通" else "续费"}"
            } else {
                requireView().findViewById<TextView>(R.id.tv_discount).setVisible(false)
                requireView().findViewById<TextView>(R.id.tv_vip_price).text = "${price}元立即${if (!isVip) "开通" else "续费"}"
            }
            // A package without a "gives" key triggers a request for its vipId, with the token
            // read from the "userLoginInfoFile" MMKV store. Otherwise its gives list fills the
            // privilege grid.
            if (priceInfo["gives"] == null) {
                presenter.submitRequest(
                    ResponseData(null).setInPojo("vipId", selectedVipId).apply {
                        val token: String = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
                        if (!TextUtils.isEmpty(token)) {
                            setInPojo("token", token)
                        }
                    })
            } else {
                val givesList :ArrayList<Any> = priceInfo.getTypedValue("gives",ArrayList())
                // The grid is built once with edge spacing. Later selections replace its data and
                // scroll back to the first item.
                if (privilegeAdapter == null) {
                    privilegeAdapter = VipPrivilegeRcvAdapter(givesList)
                    requireView().findViewById<RecyclerView>(R.id.rcv_privilege).apply {
                        layoutManager = GridLayoutManager(MyApplication.getAppContext(), 2)
                        setHasFixedSize(true)
                        addItemDecoration(GridItemDecoration(appContext.getDimensionPixelSize2(R.dimen._6dp)).apply {
                            setIncludeEdge(true)
                        })
                        adapter = privilegeAdapter
                    }
                } else {
                    privilegeAdapter?.u(givesList)
                    requireView().findViewById<RecyclerView>(R.id.rcv_privilege).scrollToPosition(0)
                }
            }
        }
    }

    companion object {
        /**
         * Passed as the last argument when launching the cashier.
         */
        const val defaultCode = 0
    }
}
