/*
 * Shows the user's sakura coin balance, a list of exchange options with their rule text, and a
 * grid of coin packages to buy, and opens the cashier for the selected package. initListener shows
 * the stored balance and starts two requests through the presenter. The ItemEditListener callbacks
 * handle the responses: onItemMark fills the exchange list, onItemClear fills the package grid and
 * price, and onItemEdit reports an exchange result. The titleCollapsed flag is shared by the app
 * bar listener and the SettingEvent handler, and sellsAdapter is shared by onItemClear and the buy
 * click. The presenter is attached at construction and detached in onDestroy.
 */
package com.zenbemex.sakura.ui.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g_2
import com.google.android.material.appbar.AppBarLayout
import com.lzy.imagepicker.view.decoration.RecyclerViewGridSpaceItemDecoration
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.listener.AppBarStateListener
import com.zenbemex.sakura.ui.pay.activity.OrderCashierActivity
import com.zenbemex.sakura.ui.user.adapter.SakuraCoinExchangeListAdapter
import com.zenbemex.sakura.ui.user.adapter.SakuraCoinSellsAdapter
import com.zenbemex.sakura.view.GridItemDecoration
import com.zenbemex.sakura.view.HorizontalScrollBarDecoration
import com.zenbemex.sakura.view.customView.CustomSeeMoreTextView
import com.zenbemex.sakura.view.customView.RTextView

import app.api.RetrofitManager
import app.callback2.ClickDispatcher
import app.callback2.ListenerDispatcher
import view.callback.ItemEditListener
import app.dispatch.PresenterCallback2 as ErrorDispatcher
import app.dispatch.ResultConsumer2 as PriceErrorDispatcher
import app.dispatch.ResultConsumer3 as PriceResultDispatcher
import app.dispatch.ResultDispatcher
import app.event2.PayCompleteEvent
import app.event2.SettingEvent
import app.util.buildSignedBody
import app.util.getTypedValue
import launcher.ActivityLauncher
import app.ui.listener.SeeMoreLayoutClick
import app.ui.listener.SeeMoreTextClick
import app.ui.listener.SeeMoreToggleClick
import jsonpath.ResponseData
import app.widget.TipPopup
import app.event.ProfilePresenter
import qc.a_2
import app.ui.PageRoute
import app.rx.ThreadSwitcher
import app.login.PayChannelHelper
import app.login.UserSessionStore
import app.view2.AppUtils
import app.view2.ViewUtils

import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own click listener for the close, detail and buy views, and as the presenter's view
 * through ItemEditListener.
 */
@PageRoute
class MySakuraCoinDetailActivity: BaseActivity(), ItemEditListener, View.OnClickListener {

    /**
     * Stays null until the first successful exchange response; later responses reuse it and
     * replace its data through t.
     */
    var exchangeAdapter: SakuraCoinExchangeListAdapter? = null
    /**
     * Created on the first non-empty package response; onClick returns early while it is still
     * null.
     */
    var sellsAdapter: SakuraCoinSellsAdapter? = null

    private var appBarListener: AppBarStateListener? = null
    /**
     * Tracks whether the title currently shows the balance, so offset callbacks rewrite the title
     * only on a change of state.
     */
    private var titleCollapsed = false
    /**
     * Lazy, but the init block reads it during construction, so the presenter exists and is
     * attached before any lifecycle callback.
     */
    private val presenterLazy = lazy { ProfilePresenter() }
    val presenter: ProfilePresenter
        get() = presenterLazy.value

    init {
        presenter.attachView(this)
    }

    override fun beforeCreate(savedInstanceState: Bundle?) {
        AppUtils.setTranslucentStatus(this, true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_sakura_coin_detail
    }

    /**
     * Wires the expandable rule text to its content, toggle and collapse views, then adds the app
     * bar listener that onDestroy removes.
     */
    override fun initView() {
        val csmvSetPasswordContent = findViewById<CustomSeeMoreTextView>(R.id.csm_tv)
        val tvPackUp = findViewById<RTextView>(R.id.tv_pack_up)
        csmvSetPasswordContent.expandView = tvPackUp

        val contentView = csmvSetPasswordContent.contentView
        contentView?.let {
            ViewUtils.setOnClick(it) { SeeMoreTextClick(csmvSetPasswordContent)(it) }
        }

        // Reads back the expand view assigned just above, so the toggle click lands on tv_pack_up.
        val expandView = csmvSetPasswordContent.expandView
        expandView?.let {
            ViewUtils.setOnClick(it, SeeMoreToggleClick(csmvSetPasswordContent))
        }

        val collapseView = csmvSetPasswordContent.collapseLayout
        collapseView?.let {
            ViewUtils.setOnClick(it) { SeeMoreLayoutClick(csmvSetPasswordContent)(it) }
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<RTextView>(R.id.rtv_detail).setOnClickListener(this)
        appBarListener = object : AppBarStateListener() {
            override fun onStateChanged(
                appBarLayout: AppBarLayout,
                state: AppBarStateListener.ScrollState,
                verticalOffset: Int
            ) {
                when (state) {
                    AppBarStateListener.ScrollState.COLLAPSED -> {
                        // Rewrites the title only on the change into COLLAPSED; if tv_count shows
                        // 120, the title becomes the label with (120) appended.
                        if (!titleCollapsed) {
                            findViewById<TextView>(R.id.tv_title).run {
                                text = "我的樱花币（${this@MySakuraCoinDetailActivity.findViewById<TextView>(R.id.tv_count).text}）"
                            }
                            titleCollapsed = true
                        }
                    }
                    else -> {
                        // Every state other than COLLAPSED clears the title, but only once per
                        // change.
                        if (titleCollapsed) {
                            findViewById<TextView>(R.id.tv_title).run {
                                text = ""
                            }
                            titleCollapsed = false
                        }
                    }
                }
            }

            // Progress is ignored; only the discrete state matters here.
            override fun onOffsetProgress(progress: Int,  total: Int) {
            }
        }
        findViewById<AppBarLayout>(R.id.profile_app_bar_layout).addOnOffsetChangedListener(appBarListener)
    }

    override fun initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: PayCompleteEvent?) {
        if (event == null) return
        when (event.type) {
            7 -> {
                g_2.d("樱花币购买成功")
            }
            else -> {

            }
        }
    }

    override fun initListener() {
        // The stored balance must be a Number or the cast throws; toInt truncates, so a stored
        // 12.7 shows as 12.
        findViewById<TextView>(R.id.tv_count).setText(
            ((UserSessionStore.getValue(
                "balance",
                DEFAULT_VALUE
            ) as Number).toInt()).toString()
        )
        // The two requests are independent; nothing here orders their responses.
        presenter.run {
            refreshExchangeInfo()
            refreshPriceInfo(
                UserSessionStore.getUserToken()
            )
        }
    }

    /**
     * 通过 presenter 请求兑换数据
     */
    private fun ProfilePresenter.refreshExchangeInfo() {
        // Checks the view is attached before showing loading or sending the request.
        checkViewAttached()
        rootView?.showLoading("加载数据...")
        val paramData = ResponseData(null)
        paramData.setInPojo(
            "platform",
            DEFAULT_VALUE
        )
        val publicModel = model
        // Only the platform field goes into the signed body; the price request below also adds the
        // token.
        val map = buildSignedBody(paramData)
        val subscribe = ThreadSwitcher.ioToMain(
            RetrofitManager.service.selectCoinInfo(map),
            "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
        ).i(ResultDispatcher(this), ErrorDispatcher(this), a_2.b, a_2.c)
        // Registered with the presenter so the subscription can be disposed with it.
        addDisposable(subscribe)
    }

    /**
     * 通过 presenter 请求价格数据
     */
    private fun ProfilePresenter.refreshPriceInfo(token: String) {
        checkViewAttached()
        val paramData = ResponseData(null)
        paramData.setInPojo(
            "platform",
            DEFAULT_VALUE
        )
        // The token from the user session is the only difference from the exchange request body.
        paramData.setInPojo("token", token)
        val publicModel = model
        val map = buildSignedBody(paramData)
        val subscribe = ThreadSwitcher.ioToMain(
            RetrofitManager.service.coinSells(map),
            "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
        ).i(PriceResultDispatcher(this), PriceErrorDispatcher(this), a_2.b, a_2.c)
        addDisposable(subscribe)
    }

    override fun onItemEdit(itemData: ResponseData) {
        // Uses the same codes as the other callbacks: 0000 is success, 0003 means the login has
        // expired, anything else shows the server note.
        when (itemData.getRtCode()) {
            "0000" -> {
                findViewById<RTextView>(R.id.rtv_detail).also {
                    TipPopup(it).apply {
                        this.content = "恭喜您兑换成功!"
                        this.show(false)
                    }
                }
                // Reloads user info after a successful exchange.
                MyApplication.getInstance().fetchUserInfo()
            }
            "0003" -> {
                AppUtils.showLoginExpired(this, false, null, 3)
            }
            else -> {
                ToastUtils.f(itemData.getRtNote())
            }
        }
    }

    override fun onItemMark(itemData: ResponseData) {
        when (itemData.getRtCode()) {
            "0000" -> {
                val responseList = itemData.getOutListSafe()
                // The first success builds the adapter, layout and decorations once; later
                // successes only swap the data, so decorations are not added twice.
                if (exchangeAdapter == null) {
                    exchangeAdapter = SakuraCoinExchangeListAdapter(responseList).apply {
                        this.a(R.id.btn_exchange)
                        this.h_2 = ClickDispatcher(this@MySakuraCoinDetailActivity)
                    }
                    findViewById<RecyclerView>(R.id.rcv_item).also {
                        // The grid is horizontal, so spanCount is the number of rows: one item
                        // gives one row, and five items give two rows of three columns. It is
                        // decided only on the first response.
                        val spanCount = if (responseList.size == 1) 1 else 2
                        it.layoutManager = GridLayoutManager(this, spanCount, GridLayoutManager.HORIZONTAL, false)
                        it.addItemDecoration(HorizontalScrollBarDecoration())
                    }.also {
                        val space = AppUtils.getDimensionPixelSize(this@MySakuraCoinDetailActivity, R.dimen.intervalYExSmall)
                        it.addItemDecoration(GridItemDecoration(0, space))
                    }.adapter = exchangeAdapter
                } else {
                    exchangeAdapter?.t(responseList)
                }
                findViewById<LinearLayout>(R.id.ll_exchange).also {
                    // The exchange section is hidden whenever the list is empty, including after a
                    // refresh.
                    ViewUtils.setVisible(it, responseList.isNotEmpty())
                }
                // An absent rule falls back to empty text.
                val rule = itemData.getOutFieldAs("getRule", "")
                findViewById<CustomSeeMoreTextView>(R.id.csm_tv).setText(rule)
            }
            "0003" -> {
                AppUtils.showLoginExpired(this, false, null, 3)
            }
            else -> {
                ToastUtils.f(itemData.getRtNote())
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onItemClear(itemData: ResponseData) {
        when (itemData.getRtCode()) {
            "0000" -> {
                // When the pay channel resolves to 1, the whole package section is hidden and the
                // list is left untouched.
                if (PayChannelHelper.resolveChannelClose(itemData.getOutPojo("payChannelClose") as Map<String, Any>?, "sakuraCoin") == 1) {
                    findViewById<LinearLayout>(R.id.ll_coin_sells).also {
                        ViewUtils.setVisible(it, false)
                    }
                    return
                }
                val responseList = itemData.getOutListSafe()
                if (responseList.isEmpty()) {
                    findViewById<LinearLayout>(R.id.ll_coin_sells).also {
                        ViewUtils.setVisible(it, false)
                    }
                } else {
                    findViewById<LinearLayout>(R.id.ll_coin_sells).also {
                        ViewUtils.setVisible(it, true)
                    }
                    // Set only here, so the buy button responds only once a non-empty list has
                    // arrived.
                    findViewById<RTextView>(R.id.rtv_buy_coin).setOnClickListener(this)
                    if (sellsAdapter == null) {
                        sellsAdapter = SakuraCoinSellsAdapter(responseList).apply {
                            this.f_3 = ListenerDispatcher(this@MySakuraCoinDetailActivity)
                        }
                        findViewById<RecyclerView>(R.id.rcv_coin_sell).also {
                            it.layoutManager = GridLayoutManager(this, 2)
                        }.also {
                            val space = AppUtils.getDimensionPixelSize(this@MySakuraCoinDetailActivity, R.dimen.dp10)
                            it.addItemDecoration(RecyclerViewGridSpaceItemDecoration(space))
                        }.adapter = sellsAdapter
                    } else {
                        // Resets the selection to the first item before the new data, so the
                        // highlighted item, the shown price and the id sent on buy all refer to
                        // index 0.
                        if (sellsAdapter!!.selectedPosition != 0) {
                            sellsAdapter!!.selectedPosition = 0
                        }
                        sellsAdapter!!.t(responseList)
                    }
                    // Safe to index 0 because the empty case was handled above.
                    showBuyPrice(responseList[0])
                }
            }
            "0003" -> {
                AppUtils.showLoginExpired(this, false, null, 3)
            }
            else -> {
                // Unlike the other callbacks, a failure here is passed to g_2.d rather than
                // toasted.
                g_2.d("setSakuraCoinSells:" + itemData.getRtNote())
            }
        }
    }

    /**
     * Takes price from the item map, defaulting to 0; a price of 6.5 shows as ¥ 6.50 with the
     * currency suffix.
     */
    fun showBuyPrice(item: Map<String, Any>) {
        val price: Float = getTypedValue(item, "price", 0.00f)
        findViewById<RTextView>(R.id.rtv_buy_coin).text = String.format(
            Locale.CHINESE,
            "¥ %.2f元",
            price
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                finish()
            }
            R.id.rtv_detail -> {
                Intent(this, SakuraCoinUseDetailActivity::class.java).also {
                    startActivity(it)
                }
            }
            R.id.rtv_buy_coin -> {
                // With no adapter there is no package to buy, so the click does nothing.
                val item = sellsAdapter?:return
                // An empty a_5 sends an empty id; otherwise the id comes from the item at the
                // current selection.
                val sakuraCoinId: String? = if (item.a_5.isEmpty()) {
                    ""
                } else {
                    getTypedValue(item.getItem(item.selectedPosition), "sakuraCoinId", "")
                }
                Intent(this, OrderCashierActivity::class.java).also {
                    // The id extra is added only when it is not null, while the type extra 7 is
                    // always added.
                    if (sakuraCoinId != null) {
                        it.putExtra("sakuraCoinId", sakuraCoinId)
                    }
                    it.putExtra(
                        "type",
                        7
                    )
                    startActivity(it)
                }
            }
            else -> {

            }
        }
    }

    /**
     * Detaches the presenter, then removes the offset listener that initView added, if the app bar
     * view is still found.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        if (findViewById<AppBarLayout>(R.id.profile_app_bar_layout) != null) {
            appBarListener?.let {
                findViewById<AppBarLayout>(R.id.profile_app_bar_layout).removeOnOffsetChangedListener(
                    it
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: SettingEvent?) {
        if (event == null) return
        when (event.type) {
            8 -> {
                // This rereads the balance with a default of 0 and rewrites the title only while
                // the bar is collapsed.
                findViewById<TextView>(R.id.tv_count)?.run {
                    text = ((UserSessionStore.getValue(
                        "balance",
                        0
                    )) as Number).toInt().toString()
                }
                // Builds the title from tv_count, using empty text when that view is missing.
                if (titleCollapsed) findViewById<TextView>(R.id.tv_title).run {
                    val balance = this@MySakuraCoinDetailActivity.findViewById<TextView>(R.id.tv_count)?.text?.toString()?:""
                    text = "我的樱花币（$balance）"
                }
            }
            else -> {

            }
        }
    }

    companion object {

        /**
         * Serves both as the platform value in both request bodies and as the balance fallback in
         * initListener.
         */
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun start(context: Context?) {
            // A null context makes start do nothing.
            context ?: return
            ActivityLauncher.launch(
                context,
                MySakuraCoinDetailActivity::class.java
            )
        }
    }
}
