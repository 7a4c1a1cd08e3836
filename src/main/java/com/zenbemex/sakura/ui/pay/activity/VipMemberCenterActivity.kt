/*
 * Membership center screen. It shows the user's login and membership state, loads the membership
 * packages and shows the privileges of the selected package. initListener sends the package
 * request through the presenter, and the reply arrives in onStart. onStart fills the horizontal
 * package list and selects position 0. selectPackage either reuses privileges cached in the
 * package map under gives or requests them, and that reply is handled in onComplete. packageList,
 * packageAdapter and selectedVipId are shared between these callbacks, so a privilege reply is
 * matched back to its package by vipId.
 */
package com.zenbemex.sakura.ui.pay.activity

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback3.ActionListener
import app.common.DateFormatter
import screen.ScreenUtils as ScreenMetrics
import app.event2.SettingEvent
import app.login.SizeHolder as ClickThrottle
import app.login.PayChannelHelper
import app.login.UserSessionStore
import launcher.ActivityLauncher
import app.request2.RequestPresenter
import app.ui.PageRoute
import util.mapList
import app.util.getTypedValue
import app.view2.applyDrawable
import app.view2.checkLogin
import app.view2.getDimensionPixelSize2 as getDimenPx
import app.view2.setHeight
import app.view2.setTranslucentStatus
import app.view2.setWidth
import app.view2.showLoginExpired
import app.view2.visible
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseActivity
import com.zenbemex.sakura.base.Html5Activity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.ChannelNo
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.pay.adapter.VipPackagePriceRcvAdapter
import com.zenbemex.sakura.ui.pay.adapter.VipPrivilegeRcvAdapter
import com.zenbemex.sakura.view.GridItemDecoration
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.CircleImageView
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.activity_vip_member_center.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

@PageRoute
class VipMemberCenterActivity : BaseActivity(), ActionListener,View.OnClickListener {

    /**
     * Package maps from the last successful package response. onComplete writes privilege lists
     * into them under gives, so the maps also serve as a privilege cache.
     */
    private var packageList: List<HashMap<String, Any>>? = null
    var packageAdapter: VipPackagePriceRcvAdapter? = null
    private var privilegeAdapter: VipPrivilegeRcvAdapter? = null
    /**
     * vipId of the package most recently passed to selectPackage. onComplete uses it to find which
     * package a privilege reply belongs to.
     */
    private var selectedVipId: String? = null
    /**
     * Set in initListener from the session's vipIden. It chooses between the open and renew
     * wording on the price button.
     */
    private var isVip: Boolean = false
    private val presenter by lazy { RequestPresenter() }

    /**
     * The presenter is attached in the instance initializer, before any lifecycle callback runs,
     * so the request made in initListener already has a view to report to. It is detached in
     * onDestroy.
     */
    init {
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_vip_member_center

    override fun initData() {
        setTranslucentStatus(true)
    }

    override fun initListener() {
        val info = UserSessionStore.userInfo
        // Without a token the header shows a logged-out placeholder. Only in this case is the
        // header row made clickable, so a tap can start login.
        if (info.userToken.isNullOrEmpty()){
            iv_user_pic.setImageResource(R.drawable.ic_head)
            tv_user_name.text = "未登录"
            tv_vip_state.text = "点击登录"
            ll_user_info.setOnClickListener(this)
        }else {
            tv_user_name.text = info.nickName
            // The head portrait value is appended to a fixed media host, so it is used as a path
            // rather than a full URL.
            val resolveUrl = "https://media.learning.example" + info.headPortrait
            val headView: CircleImageView? = iv_user_pic
            if (headView != null) {
                Glide.with(this).load(resolveUrl).t(R.drawable.ic_default_head).i(R.drawable.ic_default_head).into(headView)
            }
            val userSessionStore = UserSessionStore
            // isSet on vipIden decides membership. Members get the vip badge and their expiry date
            // formatted as yyyy-MM-dd; others get the plain background and a not-opened note.
            if (userSessionStore.isSet(info.vipIden)) {
                isVip = true
                //是Vip
                val drawable = ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.vip_member)
                // A missing drawable falls back to an empty ColorDrawable, so applyDrawable always
                // receives a non-null value.
                tv_user_name.applyDrawable(drawable ?: ColorDrawable())
                tv_vip_state.text = String.format(Locale.CHINESE, "会员有效期至：%s", DateFormatter.format(info.vipExpireTime, "yyyy-MM-dd"))
            } else {
                isVip = false
                //非Vip
                val drawable = ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.ic_user_bg)
                tv_user_name.applyDrawable(drawable ?: ColorDrawable())
                tv_vip_state.text = "会员暂未开通"
            }
        }
        // The package request always carries platform 0 and the channel number. It adds the token
        // only when one is stored, so logged-out users still get packages.
        val param = ResponseData(null)
        param.setInPojo("platform","0")
        param.setInPojo("channelNo",ChannelNo.channel())
        val token = UserSessionStore.getUserToken()
        if (!TextUtils.isEmpty(token)){
            param.setInPojo("token", token)
        }
        presenter.submitAltRequest(param)
    }

    override fun onStart(response: ResponseData) {
        // rtCode 0000 means success and 0003 shows the login-expired prompt. Any other code shows
        // rtNote as a toast. onComplete follows the same three-way split.
        if (response.rtCode == "0000") {
            // When resolveChannelClose returns 1 for vip on the payChannelClose map, no packages
            // are listed and statusView's b is called instead.
            if (PayChannelHelper.resolveChannelClose(response.getOutPojo("payChannelClose") as Map<String, Any>?, "vip")==1){
                statusView?.b()
            }else{

                packageList = response.mapList
                // An empty or missing package list is treated as a load failure: the user is asked
                // to re-enter and the screen closes.
                if (packageList.isNullOrEmpty()){
                    ToastUtils.f("数据加载异常，请重试进入!")
                    finish()
                }else {
                    // The adapter, layout manager and item decoration are set up only on the first
                    // response. Later responses only replace the data, which keeps a second
                    // spacing decoration from being added.
                    if (packageAdapter==null) {
                        packageAdapter =
                            VipPackagePriceRcvAdapter(packageList).also {
                                it.setOnItemClickListener { _, _, position ->
                                    packageAdapter!!.selectedPosition = position
                                    packageAdapter!!.notifyDataSetChanged()
                                    selectPackage(position)
                                }
                            }
                        rcv_package.layoutManager = LinearLayoutManager(MyApplication.getAppContext(), RecyclerView.HORIZONTAL, false)
                        rcv_package.setHasFixedSize(true)
                        rcv_package.addItemDecoration(LinearItemDecoration(0, getDimenPx(R.dimen.vip_item_space)))
                        rcv_package.adapter = packageAdapter
                    }else{
                        packageAdapter?.u(packageList)
                    }
                    // Every successful load calls selectPackage for the first package, which shows
                    // its price and starts its privilege lookup.
                    selectPackage(0)
                }

            }
        } else if (response.rtCode == "0003") {
            showLoginExpired()
        } else {
            ToastUtils.f(response.rtNote)
        }
    }

    override fun onComplete(response: ResponseData) {
        if (response.rtCode=="0000"){
            // The privilege list is stored on the package whose vipId equals selectedVipId. It is
            // shown only if that package is still at the adapter's selected position, and the loop
            // stops at the first match.
            val privilegeList = response.getOutListSafe()
            for (i in 0 until packageList!!.size){
                val oneData = packageList!![i]
                if (selectedVipId==oneData.getTypedValue("vipId","")){
                    packageList!![i]["gives"] = privilegeList
                    if (i==packageAdapter!!.selectedPosition){
                        showPrivileges(privilegeList)
                    }
                    break
                }
            }
        }else if (response.rtCode=="0003") {
            showLoginExpired()
        } else {
            ToastUtils.f(response.rtNote)
        }
    }

    override fun initView() {
        // The background takes half the screen height and the submit row two thirds of the width;
        // on a 1080x2340 screen that is 1170 px and 720 px.
        v_bg.setHeight(ScreenMetrics.getScreenHeight()/2)
        ll_submit.setWidth(ScreenMetrics.getScreenWidth()*2/3)
        iv_back.setOnClickListener(this)
        tv_service_agreement.setOnClickListener(this)
        ll_submit.setOnClickListener(this)
    }

    /**
     * As with the package list, the two-column grid adapter and its edge-including decoration are
     * created once. Later calls swap the data and scroll back to the top so the new list starts at
     * its first item.
     */
    private fun showPrivileges(privilegeList:List<Map<String, Any>>){
        if (privilegeAdapter==null) {
            privilegeAdapter = VipPrivilegeRcvAdapter(privilegeList)
            rcv_privilege.layoutManager = GridLayoutManager(MyApplication.getAppContext(), 2)
            rcv_privilege.setHasFixedSize(true)
            rcv_privilege.addItemDecoration(GridItemDecoration(getDimenPx(R.dimen.vip_item_space)).also {
                it.setIncludeEdge(true)
            })
            rcv_privilege.adapter = privilegeAdapter
        }else{
            privilegeAdapter?.u(privilegeList)
            rcv_privilege.scrollToPosition(0)
        }
    }

    /**
     * Nothing happens while packageAdapter is still null.
     */
    fun selectPackage(position:Int){
        packageAdapter?.data?.get(position)?.let {
            selectedVipId = it.getTypedValue("vipId","")
            // A missing price defaults to 1 and a missing discount to 0, which means no discount.
            val price = it.getTypedValue("price",1f)
            val discountPrice = it.getTypedValue("discountPrice",0f)
            // With a discount the button shows price minus discount. For example, price 99 and
            // discountPrice 20 give "79.0元", and the badge reads "已优惠20.0元".
            if (discountPrice>0f){
                tv_discount.visible = true
                tv_discount.text = "已优惠${discountPrice}元"
                tv_vip_price.text = "${price-discountPrice}元立即${if (!isVip) "开通" else "续费"}"
            }else{
                tv_discount.visible = false
                tv_vip_price.text = "${price}元立即${if (!isVip) "开通" else "续费"}"
            }
            // A package with no gives entry has not had its privileges fetched yet, so a request
            // is sent with its vipId and any stored token. Otherwise the cached list is shown at
            // once.
            if (it["gives"]==null){
                val param = ResponseData(null)
                param.setInPojo("vipId",selectedVipId)
                val token = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken","")
                if (!TextUtils.isEmpty(token)){
                    param.setInPojo("token", token)
                }
                presenter.submitRequest(param)
            }else{
                showPrivileges(it.getTypedValue("gives",ArrayList<Map<String,Any>>()))
            }
        }
    }

    override fun showCodeMessage(errorMessage: String, errorCode: Int,loadStatus: LoadStatus) {
        ToastUtils.f(errorMessage)
        // The toast shows the message, and handleStatus also receives the error code, which the
        // other two status callbacks do not pass.
        handleStatus(false, errorMessage, loadStatus, errorCode)
    }

    override fun showStatusMessage(errorMessage: String?,loadStatus: LoadStatus) {
        handleStatus(true, errorMessage, loadStatus)
    }

    override fun setLoadStatus(loadStatus: LoadStatus) {
        handleStatus(false, type = loadStatus)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.ll_submit -> {
                // Ignore clicks that follow the previous one within 800 ms
                val currentTime = System.currentTimeMillis()
                // The timestamp is updated even for rejected clicks, so rapid taps stay ignored
                // until 800 ms pass without one. lastClickTime lives on ClickThrottle rather than
                // on this activity.
                val clickAllowed = currentTime - ClickThrottle.lastClickTime >= 800L
                ClickThrottle.lastClickTime = currentTime
                // checkLogin runs only after the click passes the throttle.
                if (clickAllowed&&checkLogin()) {
                    // The cashier is opened with the adapter's selected vipId and order type 0.
                    OrderCashierActivity.launch(this, packageAdapter!!.getSelectedVipId(), orderType = 0)
                }
            }
            R.id.ll_user_info -> {
                // This listener is attached only in the logged-out state, so tapping the header
                // just runs the login check.
                checkLogin()
            }
            R.id.tv_service_agreement -> Html5Activity.start(this, "https://api.learning.example/buyAgreement", "《服务协议》")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * A SettingEvent of type 6 closes this screen, delivered on the main thread. Any other type,
     * or a null event, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(settingEvent: SettingEvent?){
        when (settingEvent?.type) {
            6 -> finish()
        }
    }


    companion object{

        @JvmStatic
        fun launch(context:Context?){
            // A null context is ignored instead of starting the activity.
            if (null==context){
                return
            }
            ActivityLauncher.start(context, VipMemberCenterActivity::class.java)
        }

    }
}
