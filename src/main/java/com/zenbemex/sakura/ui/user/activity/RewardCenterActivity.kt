/*
 * Shows the signed-in user's award list and keeps the stored awardCount, and with it the red dot,
 * in step with that list. requestAwards sends the token stored in MMKV as a signed body, and the
 * presenter is attached in init and detached in onDestroy. The ItemPlayListener methods take
 * ResponseData: onItemPause fills or replaces the list, and onItemPlay shows AwardDetailPopup and
 * removes the row at selectedIndex. Both methods write awardCount in UserSessionStore and post
 * SettingEvent(7) after each change.
 */
package com.zenbemex.sakura.ui.user.activity

import androidx.recyclerview.widget.LinearLayoutManager
import app.api.RetrofitManager
import app.event.CommentResultConsumer
import app.event.ReplyPresenter
import app.event2.SettingEvent
import app.rx.SchedulerUtils
import app.login.UserSessionStore as KeyValueStore
import app.ui.popup.AwardDetailPopup
import app.util.buildSignedBody
import app.util.dpToPx
import app.util.getTypedValue
import app.view2.showLoginExpired
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.user.adapter.RewardCenterListAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.title_refresh_layout.*
import p6.RefreshEvent
import qc.RxActions
import r6.RefreshLoadMoreListener
import sakura.ui.click.RecyclerClickHandler
import view.callback.ItemPlayListener

/**
 * 奖励中心
 */
class RewardCenterActivity : BaseWhiteStatusActivity(), ItemPlayListener {

    /**
     * Refresh sets this back to 1 and load-more raises it by one.
     */
    private var page = 1
    /**
     * The presenter is created on the first getPresenter call, which happens in init, so one
     * presenter serves the activity for its whole life.
     */
    private val presenterLazy = lazy {
        ReplyPresenter()
    }

    var adapter: RewardCenterListAdapter? = null
    /**
     * This is the row being claimed; -1 means none, and then onItemPlay uses an empty award name
     * and removes no row.
     */
    var selectedIndex = -1


    override fun getLayoutId(): Int {
        return R.layout.title_refresh_layout
    }

    override fun initData() {

    }

    /**
     * This runs during construction, before any lifecycle callback, so the presenter already holds
     * this view when initListener sends the first request.
     */
    init {
        getPresenter().attachView(this)
    }


    override fun initListener() {
        // The first load uses LoadStatus.LAYOUT, while pull-to-refresh and load-more both use
        // LoadStatus.REFRESH.
        requestAwards(LoadStatus.LAYOUT)
    }

    /**
     * 奖励列表
     */
    fun requestAwards(loadStatus: LoadStatus) {
        val presenter = getPresenter()
        val rd = ResponseData(null)
        // When no token is stored this falls back to an empty string, and the request is still
        // sent.
        var token = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        rd.setInPojo("token", token)
        presenter.checkViewAttached()
        // checkViewAttached runs before the attached view is given the load status, and both
        // happen before the request starts.
        presenter.rootView?.showStatusMessage(null, loadStatus)
        // creates the presenter's model before the request is sent
        presenter.model
        val disposable = RetrofitManager.service.selectAwardList(buildSignedBody(rd))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(CommentResultConsumer(presenter, loadStatus, 0), CommentResultConsumer(presenter, loadStatus, 1), RxActions.emptyAction, RxActions.emptyConsumer)
        // The subscription is handed to the presenter rather than kept in this activity.
        presenter.addDisposable(disposable)
    }



    companion object{
        const val DEFAULT_VALUE = 0

    }


    override fun onItemPlay(data: ResponseData) {
        if ("0000" == data.rtCode) {
            val awards = data.outListSafe
            // The award name is read from the selected row before that row is removed below; with
            // no selection or no value it becomes an empty string.
            var awardName = (if (selectedIndex != -1) adapter?.a_5?.get(selectedIndex)?.getTypedValue("awardName","") else null) ?: ""

            AwardDetailPopup(this@RewardCenterActivity, awards, awardName).showCenter(rcv)
            MyApplication.getInstance().fetchUserInfo()//更新小红点
            //领奖成功将该奖励从列表中删除；领取后有奖励减1，奖励为0则隐藏小红点。
            if (selectedIndex != -1) {
                adapter?.r(selectedIndex)
            }

            // Example: with awardCount 3 and rows still left after removal, the count becomes 2
            // and SettingEvent(7) is posted, while a count of 0 is neither written nor posted. If
            // the list is now empty, the count is forced to 0 and the event is always posted.
            if (adapter?.a_5?.isEmpty() == true) {
                statusView?.b()
                // 领奖都领完了,关闭小红点
                KeyValueStore.putValue("awardCount", DEFAULT_VALUE)
                SettingEvent(7).post()
            } else {
                val award = KeyValueStore.getValue("awardCount", DEFAULT_VALUE) //有奖励减1
                if (award > DEFAULT_VALUE) {//有奖励才减
                    KeyValueStore.putValue("awardCount", award - 1)//更新小红点
                    SettingEvent(7).post()
                }
            }
        } else if ("0003" == data.rtCode) {
            showLoginExpired()
        } else {
            ToastUtils.f(data.rtNote)
        }
    }

    override fun onItemPause(data: ResponseData) {
        if ("0000" == data.rtCode) {
            var dataList = data.outListSafe
            if (dataList.isEmpty()) {
                statusView?.b()
                // The event is posted only when the stored count was above 0, so a count that is
                // already cleared produces no extra SettingEvent.
                if (KeyValueStore.getValue("awardCount", DEFAULT_VALUE) > DEFAULT_VALUE) {
                    KeyValueStore.putValue("awardCount", DEFAULT_VALUE)
                    SettingEvent(7).post()
                }
            } else {
                statusView?.a()
            }
            // The adapter and RecyclerView are set up only once; later responses, such as
            // refreshes, pass the new list to the existing adapter through t.
            if (adapter == null) {
                adapter = RewardCenterListAdapter(dataList)
                adapter?.a(R.id.tv_exchange)
                adapter?.h_2 = RecyclerClickHandler(this@RewardCenterActivity)
                rcv.layoutManager = LinearLayoutManager(this@RewardCenterActivity)
                rcv.setHasFixedSize(true)
                rcv.addItemDecoration(LinearItemDecoration(dpToPx(4)))
                rcv.adapter = adapter
            } else {
                adapter?.t(dataList)
            }
        } else if ("0003" == data.rtCode) {
            showLoginExpired()
        } else {
            ToastUtils.f(data.rtNote)
            statusView?.d()
        }
    }

    override fun initView() {
        tv_title.text = "奖励中心"
        refreshLayout?.s(false)//加载更多
        refreshLayout?.v(object : RefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshEvent) {
                // Refresh and load-more send the same request with LoadStatus.REFRESH, and only
                // page differs between them.
                page = 1//刷新
                requestAwards(LoadStatus.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshEvent) {
                page++//加载下一页
                requestAwards(LoadStatus.REFRESH)
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the attachView call in init.
        getPresenter().detachView()
    }

    fun getPresenter(): ReplyPresenter {
        return presenterLazy.value
    }
}
