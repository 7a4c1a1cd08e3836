/*
 * Hosts the IM SDK's ConversationLayout as a conversation list. On the first resume it attaches a
 * ConversationPresenter, styles the list, registers an adapter observer that shows or hides the
 * empty-state view, and logs into IM if the app user has a token and IM is logged out. LoginEvent
 * messages either reload the conversations after a delay or clear them. A no-login overlay, driven
 * by the userToken stored in MMKV, covers the list and opens the login check on click. onDestroy
 * unregisters the observer and the click listeners.
 */
package com.zenbemex.sakura.ui.txIM.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tuicore.component.action.PopDialogAdapter
import com.tencent.qcloud.tuicore.component.action.PopMenuAction
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter
import com.tencent.qcloud.tuikit.tuiconversation.ui.view.ConversationLayout
import com.tencent.qcloud.tuikit.tuiconversation.ui.view.ConversationListLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.view.customView.RTextView
import app.util.runDelayed
import app.contract2.AdapterItemListener
import app.ui.conversation.LoginImCallback
import app.event2.LoginEvent
import listeners2.DispatchListener
import app.login.UserSessionStore
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.presenter4.PlaceholderPresenter
import app.ui.PageRoute
import screen.DimenUtils
import util.ScreenUtils
import util.StatusBarUtils
import app.view2.AppUtils
import app.view2.MainThread
import app.view2.ViewUtils

@PageRoute
class ConversationListFragment : BaseFragment(), View.OnClickListener {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Kept so onDestroy can unregister the same observer instance that shouldLoadOnResume
     * registered.
     */
    private var adapterDataObserver: RecyclerView.AdapterDataObserver? = null
    var popupWindow: PopupWindow? = null
    var listView: ListView? = null
    var popDialogAdapter: PopDialogAdapter? = null
    var runnable: Runnable? = null
    /**
     * Built lazily on first use, which is the attachView call in onViewCreated.
     */
    private val presenter: PlaceholderPresenter by lazy { PlaceholderPresenter() }
    val popMenuActions = mutableListOf<PopMenuAction>()

    override fun getLayoutId(): Int = R.layout.frag_conversation_list

    /**
     * The setup block runs only while isResumeLoaded is false, and the method returns true in
     * every case. The presenter must be set before initDefault, and the title bar is hidden again
     * after initDefault.
     */
    override fun shouldLoadOnResume(): Boolean {
        if (!isResumeLoaded) {
            val conversationPresenter = ConversationPresenter()
            conversationPresenter.setConversationListener()
            requireView().findViewById<ConversationLayout>(R.id.conversation_layout)?.setPresenter(conversationPresenter)
            requireView().findViewById<ConversationLayout>(R.id.conversation_layout)?.initDefault()
            requireView().findViewById<ConversationLayout>(R.id.conversation_layout)?.titleBar?.visibility = View.GONE

            val conversationList = requireView().findViewById<ConversationLayout>(R.id.conversation_layout).conversationList
            conversationList.setOnItemClickListener(AdapterItemListener(this))
            conversationList.setOnItemLongClickListener(DispatchListener(conversationList, this))
            // Transparent item backgrounds let the fragment's own background show through each
            // conversation row.
            conversationList.setItemBackgroundColor(
                MyApplication.getAppContext().resources.getColor(com.tencent.qcloud.tuikit.tuisearch.R.color.transparent)
            )
            conversationList.itemTopTextSize = 15
            conversationList.itemBottomTextSize = 13
            conversationList.itemDateTextSize = 10
            // The avatar radius is 50 dp converted to pixels, e.g. 150 px on a 3x density screen.
            conversationList.itemAvatarRadius = DimenUtils.dp2px(50.0f)

            // Range-changed, range-removed, range-inserted and onChanged callbacks refresh the
            // empty view.
            if (conversationList.adapter != null) {
                val adapter = conversationList.adapter!!
                val dataSetObserver = object : RecyclerView.AdapterDataObserver() {
                    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                        super.onItemRangeChanged(positionStart, itemCount, payload)
                        updateEmptyView(this@ConversationListFragment)
                    }

                    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                        super.onItemRangeRemoved(positionStart, itemCount)
                        updateEmptyView(this@ConversationListFragment)
                    }

                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        super.onItemRangeInserted(positionStart, itemCount)
                        updateEmptyView(this@ConversationListFragment)
                    }

                    override fun onChanged() {
                        super.onChanged()
                        updateEmptyView(this@ConversationListFragment)
                    }
                }
                adapterDataObserver = dataSetObserver
                adapter.registerAdapterDataObserver(dataSetObserver)
            }

            //登录成功后再登录腾讯云IM
            var userInfo = UserSessionStore.getUserInfo()
            // The IM login uses imId and userSig from UserSessionStore, and a null value is passed
            // as an empty string.
            if (!TextUtils.isEmpty(userInfo.userToken)) {
                //登录IM
                val imId = userInfo.imId
                val userSig = userInfo.userSig
                // Login is attempted only in the LOGOUT state, so a session that is already logged
                // in or logging in is not started again. The outcome is handled by
                // LoginImCallback.
                if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGOUT) {
                    LogUtils.d("登录TIM")
                    V2TIMManager.getInstance().login(imId?:"", userSig?:"", LoginImCallback())
                }
            }
        }
        return true
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: LoginEvent?) {
        updateLoginView()
        if (event != null && event.type == 0) {
            runDelayed(1000) {
                // The delayed block reads view with safe calls, so it does nothing if the view is
                // gone by the time it runs.
                view?.findViewById<ConversationLayout>(R.id.conversation_layout)?.conversationList?.loadConversation(0)
            }
        } else {
            val action: () -> Unit = {
                view?.findViewById<ConversationLayout>(R.id.conversation_layout)?.conversationList?.clearConversationLists()
                view?.findViewById<ConversationLayout>(R.id.conversation_layout)?.conversationList?.updateAdapter()
            }
            // 在主线程上执行
            if (MainThread.mainThread == Thread.currentThread()) {
                action()
            } else {
                MainThread.mainHandler.post { action() }
            }
        }
    }

    /**
     * 更新会话列表空页面视图
     */
    private fun updateEmptyView(conversationListFragment: ConversationListFragment) {
        // The empty-state view ll_do_data is shown when the adapter's dataCount is 0 or less and
        // hidden otherwise. Each switch happens only from the opposite state, so e.g. 0 items
        // while it is GONE makes it VISIBLE, and a view that is INVISIBLE is left unchanged either
        // way.
        conversationListFragment.view?.findViewById<ConversationLayout>(R.id.conversation_layout)?.let {
            it.conversationList?.let {
                it.adapter?.let {
                    if(it.dataCount<=0){
                        if(conversationListFragment.view?.findViewById<LinearLayout>(R.id.ll_do_data)?.visibility == View.GONE){
                            conversationListFragment.view?.findViewById<LinearLayout>(R.id.ll_do_data)?.visibility = View.VISIBLE
                        }
                    }else{
                        if(conversationListFragment.view?.findViewById<LinearLayout>(R.id.ll_do_data)?.visibility == View.VISIBLE){
                            conversationListFragment.view?.findViewById<LinearLayout>(R.id.ll_do_data)?.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    override fun initView() {
        // Without a context the fragment is not attached, so no view setup is done.
        if (context == null) {
            return
        }
        // The v_state spacer is given the status bar height so the content starts below the status
        // bar.
        ViewUtils.setHeight(requireView().findViewById(R.id.v_state), StatusBarUtils.statusBarHeight())
        updateLoginView()
        // 设置登录背景大小
        ViewUtils.setWidth(requireView().findViewById<RTextView>(R.id.tv_login), ScreenUtils.screenWidth() / 3)
        //隐藏标题栏
        requireView().findViewById<ConversationLayout>(R.id.conversation_layout)?.titleBar?.visibility = View.GONE

        requireView().findViewById<FrameLayout>(R.id.fl_no_login)?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Tapping the no-login overlay calls AppUtils.checkLogin with the host activity, true
            // and -1, and does nothing once the fragment is detached.
            R.id.fl_no_login -> if (activity != null) activity?.let { AppUtils.checkLogin(it, true, -1) }
        }
    }

    /**
     * Detaches the presenter, then removes the data observer and both item listeners through the
     * current view. The observer field is cleared only when it was set.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()

        // 注销观察者
        adapterDataObserver?.let {
            view?.findViewById<ConversationLayout>(R.id.conversation_layout)?.let {
                it.conversationList?.let {
                    it.adapter?.unregisterAdapterDataObserver(adapterDataObserver!!)
                }
            }
            adapterDataObserver = null
        }

        // 注销点击事件
        view?.findViewById<ConversationLayout>(R.id.conversation_layout)?.let {
            it.conversationList?.let {
                it.setOnItemClickListener(null)
            }
        }

        // 注销长按事件
        view?.findViewById<ConversationLayout>(R.id.conversation_layout)?.let {
            it.conversationList?.let {
                it.setOnItemLongClickListener(null)
            }
        }
    }

    /**
     * Detaches the presenter here as well, since the view goes away before onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attaching before super means the presenter already holds this fragment when the base
        // class's onViewCreated runs.
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun loadData() {
    }

    /** A view of this fragment's layout by id (null before the view exists). */
    fun findViewCached(id: Int): View? = view?.findViewById(id)

    /**
     * 更新登录布局
     */
    private fun updateLoginView() {
        // The overlay follows the userToken in the MMKV file userLoginInfoFile: an empty or
        // missing token shows fl_no_login over the list, and any token hides it.
        if (TextUtils.isEmpty(MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))) {
            requireView().findViewById<FrameLayout>(R.id.fl_no_login).visibility = View.VISIBLE
        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_no_login).visibility = View.GONE
        }
    }

}
