/*
 * Shows the super VIP purchase screen: the user's login and membership header, a horizontal list
 * of price packages and a two-column grid of package privileges. loadData fills the header from
 * UserSessionStore and asks the presenter for the package list, and onStart receives the result
 * and selects the first package. selectPackage updates the price label from the chosen row. It
 * either shows the row's embedded "gives" privileges or sends a second request for them. The
 * submit button opens OrderCashierActivity with the adapter's selected vipId, after a login check
 * and a debounce that uses a click time shared through SizeHolder.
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
import app.callback3.ActionListener
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.ChannelNo
import com.zenbemex.sakura.mvp.login.model.bean.UserInfo
import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity
import com.zenbemex.sakura.ui.pay.adapter.VipPackagePriceRcvAdapter
import com.zenbemex.sakura.ui.pay.adapter.VipPrivilegeRcvAdapter
import com.zenbemex.sakura.view.GridItemDecoration
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.CircleImageView
import common.DateFormatter
import common.ScreenUtils
import common.StatusBarUtils
import jsonpath.ResponseData
import app.login.PayChannelHelper
import app.login.UserSessionStore
import app.login.SizeHolder.lastClickTime
import app.request2.RequestPresenter
import app.text.StringUtils
import app.util.getTypedValue
import util.mapList
import app.view2.ViewUtils
import app.view2.checkLogin
import app.view2.getDimensionPixelSize2
import app.view2.showLoginExpired
import java.util.Locale

class SuperVipMemberFragment : BaseFragment(), View.OnClickListener, ActionListener {

    /**
     * Attached in init and detached in onDestroy, so each of its callbacks arrives while the
     * fragment is still alive.
     */
    private val presenter by lazy { RequestPresenter() }
    var packageAdapter: VipPackagePriceRcvAdapter? = null
    /**
     * Rows from the last successful response. While it is null or empty, the submit button does
     * nothing.
     */
    private var packageList: MutableList<HashMap<String, Any>>? = null
    /**
     * Holds the "vipId" of the selected row and is sent with the privilege request. The submit
     * button reads the adapter instead.
     */
    private var selectedVipId: String? = null
    /**
     * Set in loadData before any package is selected, so selectPackage can choose between the
     * renew wording and the open wording.
     */
    private var isVip = false
    private var privilegeAdapter: VipPrivilegeRcvAdapter? = null

    init {
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int = R.layout.fragment4_vip_super_open

    override fun initView() {
        // The background is half the screen width tall, e.g. 540 px on a 1080 px wide screen.
        ViewUtils.setViewHeight(requireView().findViewById<View>(R.id.v_bg), ScreenUtils.getScreenWidth() / 2)
        // The submit bar is two-thirds of the screen width, e.g. 720 px on a 1080 px screen.
        ViewUtils.setViewWidth(requireView().findViewById<LinearLayout>(R.id.ll_submit), ScreenUtils.getScreenWidth() * 2 / 3)
        // The spacer covers the status bar plus the title bar, so the content starts below both.
        ViewUtils.setViewHeight(requireView().findViewById<View>(R.id.v_top), StatusBarUtils.getStatusBarHeight() +
                appContext.getDimensionPixelSize2(R.dimen.titleHeight))
    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        requireView().findViewById<LinearLayout>(R.id.ll_submit).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_user_info).setOnClickListener(this)
    }

    override fun loadData() {
        UserSessionStore.userInfo.apply {
            // An empty or missing token means the user is logged out, so a placeholder avatar and
            // a tap-to-login prompt are shown.
            if (userToken.isNullOrEmpty()) {
                requireView().findViewById<CircleImageView>(R.id.iv_user_pic).setImageResource(R.mipmap.pic_user_error)
                requireView().findViewById<TextView>(R.id.tv_user_name).text = "未登录"
                requireView().findViewById<TextView>(R.id.tv_vip_state).text = "点击登录"
                requireView().findViewById<LinearLayout>(R.id.ll_user_info).setOnClickListener(this@SuperVipMemberFragment)
            } else {
                requireView().findViewById<TextView>(R.id.tv_user_name).text = nickName
                val picUrl = StringUtils.buildUrl("https://cdn.example", headPortrait)
                val userPic: CircleImageView? = requireView().findViewById(R.id.iv_user_pic)
                // The image is loaded only when both the view and the built URL exist. The default
                // picture is used while loading and on error.
                if (userPic != null && picUrl != null) {
                    Glide.with(this@SuperVipMemberFragment).load(picUrl)
                        .placeholder(R.mipmap.pic_user_default)
                        .error(R.mipmap.pic_user_default)
                        .into(userPic)
                }
                // A nonzero vipIden is treated as not a member. Zero marks a member, whose expiry
                // is shown as yyyy-MM-dd.
                if (vipIden != 0) {
                    isVip = false
                    ViewUtils.setDrawable(requireView().findViewById<TextView>(R.id.tv_user_name), R.mipmap.no_vip_mark)
                    requireView().findViewById<TextView>(R.id.tv_vip_state).text = "会员暂未开通"
                } else {
                    isVip = true
                    ViewUtils.setDrawable(requireView().findViewById<TextView>(R.id.tv_user_name), R.mipmap.ico_vip)
                    requireView().findViewById<TextView>(R.id.tv_vip_state).text = String.format(Locale.CHINESE, "会员有效期至：%s",
                        DateFormatter.format(vipExpireTime, "yyyy-MM-dd"))
                }
            }
        }

        // The package query always sends platform "0", the channel and vipType 0. It adds the
        // token only when one is stored, so logged-out users can still see prices.
        val pojo = ResponseData(null)
        pojo.setInPojo("platform", "0")
        pojo.setInPojo("channelNo", ChannelNo.channel())
        pojo.setInPojo("vipType", 0)
        val token = UserSessionStore.userToken
        if (!TextUtils.isEmpty(token)) {
            pojo.setInPojo("token", token)
        }
        presenter.submitAltRequest(pojo)
    }

    override fun onStart(data: ResponseData) {
        when (data.rtCode) {
            "0000" -> {
                // 会员支付通道关闭时隐藏整个页面
                if (PayChannelHelper.resolveChannelClose(data.getOutPojo("payChannelClose") as Map<String, Any>?, "vip") == 1) {
                    ViewUtils.setVisible(requireView().findViewById<FrameLayout>(R.id.fl_parent), false)
                } else {
                    // A "vip" value of 1 in payChannelClose hides the whole page, so the list is
                    // read only when the channel is open.
                    packageList = data.mapList
                    // With no packages there is nothing to buy, so the user is told and the host
                    // activity is closed.
                    if (packageList.isNullOrEmpty()) {
                        ToastUtils.f("暂无详情数据，请稍后重试!")
                        activity?.finish()
                    } else {
                        // The adapter and item decoration are created only once. Later loads
                        // refresh the existing adapter, so the spacing decoration is not added
                        // again.
                        if (packageAdapter == null) {
                            packageAdapter = VipPackagePriceRcvAdapter(packageList)
                            packageAdapter!!.setOnItemClickListener { _, _, position -> selectPackage(position) }
                            requireView().findViewById<RecyclerView>(R.id.rcv_package).run {
                                layoutManager = LinearLayoutManager(MyApplication.getAppContext(), LinearLayoutManager.HORIZONTAL, false)
                                setHasFixedSize(true)
                                addItemDecoration(LinearItemDecoration(0, appContext.getDimensionPixelSize2(R.dimen.size30)))
                                adapter = packageAdapter
                            }
                        } else {
                            packageAdapter!!.u(packageList)
                        }
                        // After every successful load, the first package becomes the default
                        // selection. This is safe because the list is known to be non-empty here.
                        selectPackage(0)
                    }
                }
            }
            "0003" -> {
                // Code "0003" means the session has expired, so the login-expired prompt is shown.
                context?.let { it.showLoginExpired() }
            }
            else -> {
                // Any other code shows the server's note to the user.
                ToastUtils.f(data.rtNote)
            }
        }
    }

    override fun onComplete(data: ResponseData) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_submit -> {
                if (packageList.isNullOrEmpty()) return
                // 800ms 内的重复点击不处理
                var isFastClick = true
                val curClickTime = System.currentTimeMillis()
                // A click at 10,500 ms after one at 10,000 ms gives 500 < 800, so it is ignored.
                if ((curClickTime - lastClickTime) < 800) {
                    isFastClick = false
                }
                // The time is stored even for rejected clicks, so taps every 500 ms keep being
                // ignored until there is an 800 ms pause.
                lastClickTime = curClickTime
                if (isFastClick && appContext.checkLogin()) {
                    // The package bought is the one the adapter marks as selected, not
                    // selectedVipId.
                    OrderCashierActivity.start(activity, packageAdapter!!.getSelectedVipId(), vipType = 0)
                }
            }
            // Tapping the user area only runs the login check, which handles a logged-out user.
            R.id.ll_user_info ->
                appContext.checkLogin()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * The position comes from a list click or is 0 after the non-empty check in onStart. The
     * adapter's row at that index drives the label and the privileges.
     */
    fun selectPackage(position: Int) {
        packageAdapter?.let {
            val packageInfo: HashMap<String, Any>? = it.data[position]
            if (packageInfo != null) {
                selectedVipId = packageInfo.getTypedValue("vipId", "")
                // The adapter's selection marks the row and is what the submit button buys.
                it.selectedPosition = position
                it.notifyDataSetChanged()
                // A missing price falls back to 1 and a missing discount to 0, so the label always
                // has a number.
                val price = packageInfo.getTypedValue<Number>("price", 1f).toFloat()
                val discountPrice = packageInfo.getTypedValue<Number>("discountPrice", 0f).toFloat()
                // With price 30 and discount 5, the discount text shows 5.0 and the label reads
                // "25.0元立即开通" for non-members. Float toString adds the ".0".
                if (discountPrice > 0) {
                    ViewUtils.setVisible(requireView().findViewById<TextView>(R.id.tv_discount), true)
                    requireView().findViewById<TextView>(R.id.tv_discount).text = "已优惠" + discountPrice + "元"
                    requireView().findViewById<TextView>(R.id.tv_vip_price).text = (price - discountPrice).toString() + "元立即" + (if (isVip) "续费" else "开通")
                } else {
                    ViewUtils.setVisible(requireView().findViewById<TextView>(R.id.tv_discount), false)
                    requireView().findViewById<TextView>(R.id.tv_vip_price).text = price.toString() + "元立即" + (if (isVip) "续费" else "开通")
                }
                // A row without "gives" asks the server for its privileges by vipId, using the
                // token kept in the "userLoginInfoFile" MMKV store.
                if (packageInfo["gives"] == null) {
                    val pojo = ResponseData(null)
                    pojo.setInPojo("vipId", selectedVipId)
                    val mmkvWithID = MMKV.mmkvWithID("userLoginInfoFile")
                    val token = mmkvWithID.decodeString(UserInfo.KEY_TOKEN, "")
                    if (!token.isNullOrEmpty()) {
                        pojo.setInPojo("token", token)
                    }
                    presenter.submitRequest(pojo)
                } else {
                    // Embedded privileges are shown straight away in a two-column grid with
                    // spacing on the outer edges too.
                    val privileges = packageInfo.getTypedValue("gives", mutableListOf<MutableMap<String, Any>>())
                    if (privilegeAdapter == null) {
                        privilegeAdapter = VipPrivilegeRcvAdapter(privileges)
                        requireView().findViewById<RecyclerView>(R.id.rcv_privilege).run {
                            layoutManager = GridLayoutManager(MyApplication.getAppContext(), 2)
                            setHasFixedSize(true)
                            addItemDecoration(GridItemDecoration(appContext.getDimensionPixelSize2(R.dimen.size30))
                                .apply { setIncludeEdge(true) })
                            adapter = privilegeAdapter
                        }
                    } else {
                        privilegeAdapter!!.u(privileges)
                        // The grid is scrolled back to the top, so a newly chosen package's list
                        // does not open part-way down.
                        requireView().findViewById<RecyclerView>(R.id.rcv_privilege).scrollToPosition(0)
                    }
                }
            }
        }
    }

    companion object {
        const val defaultType = 0
    }
}
