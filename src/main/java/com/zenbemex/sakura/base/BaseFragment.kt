/*
 * Base page fragment that inflates getLayoutId, finds an optional status view and refresh layout
 * in onViewCreated, and runs loadData once per view while the view exists and userVisibleHint is
 * true. lazyLoad is called from onViewCreated and from setUserVisibleHint(true); the later of the
 * two with both conditions met runs loadData, and isDataLoaded blocks repeats until onDestroyView
 * resets it. Load-status callbacks go through handleStatus; the loading dialog lives on
 * childFragmentManager and a refresh always ends as success. startTime, set in onCreate, is the
 * OkHttpUtils cancel tag used in onDestroy.
 */
package com.zenbemex.sakura.base

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.classic.common.MultipleStatusView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.utils.okhttp.OkHttpUtils
import com.zenbemex.sakura.view.dialog.LoadingNormalDialogFragment
import app.contract2.BaseView
import dialog.DialogUtils
import ui.dialog.ClickHandler
import org.greenrobot.eventbus.a_2
import app.ui.PageRoute

abstract class BaseFragment : Fragment(), BaseView {

    /**layout*/
    @LayoutRes
    abstract fun getLayoutId(): Int
    /**init*/
    abstract fun initView()

    /**loads the data once the view is created and visible*/
    abstract fun loadData()
    /**
     * Created on the first OPERATE start and reused; it is always cancellable and never dimmed
     * here.
     */
    protected var loadingDialog: LoadingNormalDialogFragment? = null
    /**
     * The JVM getter name keeps the property from clashing with the getRootView function declared
     * below.
     */
    @get:JvmName("createdRootView")
    protected var rootView: View? = null
    /**
     * Set in onViewCreated and cleared in onDestroyView, so lazyLoad never runs loadData without a
     * view.
     */
    private var isViewCreated: Boolean = false
    /**
     * Reset in onDestroyView, so a recreated view loads its data again.
     */
    private var isDataLoaded: Boolean = false
    var statusView: MultipleStatusView? = null
    var refreshLayout: SmartRefreshLayout? = null
    /**
     * Falls back to MyApplication.context when context is null; being lazy, the first read fixes
     * the value for the fragment's lifetime.
     */
    val appContext: Context by lazy {
        context ?: MyApplication.context
    }
    /**request tag*/
    var startTime: Long = 0
    private val retryClickListener = ClickHandler(this)
    /**whether to load data after onResume()*/
    protected var isResumeLoaded: Boolean = false

    open fun bindRetryClick() {
        statusView?.setOnClickListener(retryClickListener)
    }

    override fun showStatusMessage(message: String?, type: LoadStatus) {
        handleStatus(true, message, type)
    }

    /**
     * Example: the view is created while hidden, so nothing runs; a later setUserVisibleHint(true)
     * runs loadData and sets isDataLoaded, so a second true does nothing.
     */
    fun lazyLoad() {
        if (userVisibleHint && isViewCreated && !isDataLoaded) {
            loadData()
            isDataLoaded = true
        }
    }

    fun handleStatus(
        isStart: Boolean,
        message: String? = null,
        type: LoadStatus = LoadStatus.OPERATE,
        statusCode: Int? = 0
    ) {
        // Unlike REFRESH in BaseActivity, statusCode is ignored here except by LAYOUT.
        when (type) {
            LoadStatus.LAYOUT -> {
                if (isStart) {
                    statusView?.f()
                } else {
                    when (statusCode) {
                        1004 -> {
                            statusView?.h()
                        }
                        1002 -> {
                            statusView?.d()
                        }
                        0 -> {
                            statusView?.a()
                        }
                    }
                }
            }
            LoadStatus.REFRESH -> {
                if (!isStart) {
                    // Always finishes as success, whatever statusCode was.
                    finishRefresh()
                }
            }
            LoadStatus.OPERATE -> {
                if (isStart) {
                    // When the dialog is already showing, only a non-empty message replaces its
                    // text.
                    if (loadingDialog != null && loadingDialog!!.dialog != null && loadingDialog!!.dialog!!.isShowing) {
                        if (!TextUtils.isEmpty(message)) {
                            loadingDialog!!.setMessage(message)
                        }
                        loadingDialog!!.setDimBackground(false)
                    } else {
                        val fragment =
                            childFragmentManager.findFragmentByTag("BaseFragmentLoadingDialog")
                        if (fragment is LoadingNormalDialogFragment) {
                            DialogUtils.dismissDialog(fragment)
                        }
                        if (loadingDialog == null) {
                            loadingDialog = LoadingNormalDialogFragment(true, false)
                        }else{
                            loadingDialog!!.setDimBackground(false)
                        }
                        loadingDialog!!.show(childFragmentManager, "BaseFragmentLoadingDialog")
                        if (message != null)
                            loadingDialog!!.setMessage(message)
                    }
                } else {
                    // Dismisses the kept dialog if one was ever created.
                    loadingDialog?.dismiss()
                }
            }
            else -> {}
        }
    }

    override fun setLoadStatus(type: LoadStatus) {
        handleStatus(false, type = type)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same value is passed to cancelTag in onDestroy.
        startTime = System.currentTimeMillis()
        if (this.javaClass.isAnnotationPresent(PageRoute::class.java)) {
            if (!a_2.b().f(this))
                a_2.b().k(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent, so the root's layout_ attributes are not resolved against
        // container.
        return inflater.inflate(getLayoutId(), null)
    }

    override fun onDestroy() {
        super.onDestroy()
        OkHttpUtils.instance?.cancelTag(startTime)
        // Any refresh or load-more still running is finished as success.
        finishRefresh()
        if (this.javaClass.isAnnotationPresent(PageRoute::class.java)) {
            if (a_2.b().f(this))
                a_2.b().m(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting both flags lets the next onViewCreated run lazyLoad again for the new view.
        isDataLoaded = false
        isViewCreated = false
        clearViewCache()
    }

    /** Drops the views a subclass looked up and kept, so a recreated view gets its own. */
    open fun clearViewCache() {}

    override fun onResume() {
        super.onResume()
        //if you back to this fragment,don't load data again,return.
        if (isResumeLoaded) {
            return
        }
        // With the default true, the first onResume after each onViewCreated sets this, and later
        // resumes return early.
        isResumeLoaded = shouldLoadOnResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        // Cleared so the next onResume evaluates shouldLoadOnResume again for the new view.
        isResumeLoaded = false
        isViewCreated = true
        view.findViewById<View>(R.id.layoutStatusView)?.let {
            if (it is MultipleStatusView) {
                statusView = it
            }
        }
        rootView?.findViewById<View>(R.id.refreshLayout)?.let {
            if (it is SmartRefreshLayout) {
                refreshLayout = it
            }
        }
        initView()
        // initView has already run, so views are set up before loadData; bindRetryClick comes
        // last.
        lazyLoad()
        bindRetryClick()
    }

    /** A view of this page by id; null before the page has its views. */
    fun findCachedViewById(id: Int): View? = rootView?.findViewById(id)

    /**
     * Prefers the stored root; requireView throws when the fragment has no view.
     */
    fun getRootView(): View {
        return rootView ?: requireView()
    }

    /**
     * D0 is compared with Refreshing and then Loading, and l or i is called with true for the
     * match; without a refresh layout nothing happens.
     */
    fun finishRefresh() {
        refreshLayout?.apply {
            if (D0 == q6.b_2.Refreshing) {
                l(true)
            }
            if (D0 == q6.b_2.Loading) {
                i(true)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only becoming visible triggers lazyLoad; becoming hidden never clears the loaded state.
        if (isVisibleToUser) {
            lazyLoad()
        }
    }

    /**
     * whether you want to load data on the page after onResume.

     * @return false -->no load data
     */
    open fun shouldLoadOnResume(): Boolean {
        return true
    }

    override fun showCodeMessage(errorMsg: String, statusCode: Int, type: LoadStatus) {
        ToastUtils.g(errorMsg)
        // The request ends with statusCode, which picks the LAYOUT branch; REFRESH ignores it.
        handleStatus(false, errorMsg, type, statusCode)
    }
}
