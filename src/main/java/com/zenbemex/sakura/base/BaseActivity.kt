/*
 * Base screen that runs a fixed setup order in onCreate and turns BaseView load-status callbacks
 * into changes on an optional status view, an optional refresh layout or a shared loading dialog.
 * onCreate records startTime, calls beforeCreate before the platform onCreate, then initWindow,
 * setContentView, initData, the lookups of statusView and refreshLayout, and then initView,
 * initListener and bindRetryClick. showStatusMessage, setLoadStatus and showCodeMessage all go
 * through handleStatus, which picks its target by LoadStatus. startTime is also the tag handed to
 * OkHttpUtils.cancelTag in onDestroy.
 */
package com.zenbemex.sakura.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.ui.click.ClickDispatcher
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.k_2
import com.blankj.utilcode.util.l_2
import com.classic.common.MultipleStatusView
import com.mirageengine.mobile.parallaxback.BaseParallaxActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.utils.okhttp.OkHttpUtils
import com.zenbemex.sakura.view.dialog.LoadingNormalDialogFragment
import app.contract2.BaseView
import dialog.DialogUtils
import org.greenrobot.eventbus.a_2
import app.ui.PageRoute

abstract class BaseActivity : BaseParallaxActivity(), BaseView {

    /**layout*/
    abstract fun getLayoutId(): Int

    /**init*/
    abstract fun initView()
    /**setListener*/
    abstract fun initListener()
    /**init data*/
    abstract fun initData()
    /**
     * Runs before super.onCreate and before any layout is set, so an override cannot reach views
     * yet.
     */
    open fun beforeCreate(savedInstanceState: Bundle?) {}
    /**
     * Runs after super.onCreate and before setContentView; BaseWhiteStatusActivity uses it to
     * style the system bars.
     */
    open fun initWindow() {}

    /**
     * Stays null until the first OPERATE start, then is reused for every later show.
     */
    protected var loadingDialog: LoadingNormalDialogFragment? = null
    /**
     * Assigned in onCreate only when R.id.layoutStatusView is a MultipleStatusView; every use goes
     * through ?., so layouts without one still work.
     */
    var statusView: MultipleStatusView? = null
    var refreshLayout: SmartRefreshLayout? = null
    /**request tag*/
    var startTime: Long = 0
    /**
     * Attached to statusView by bindRetryClick.
     */
    private val retryClickListener = ClickDispatcher(this)

    open fun bindRetryClick() {
        statusView?.setOnClickListener(retryClickListener)
    }

    /**
     * isStart true marks the start of a request, false its end; message matters only for OPERATE,
     * and statusCode only for the LAYOUT branch and the REFRESH success flag.
     */
    fun handleStatus(
        isStart: Boolean,
        message: String? = null,
        type: LoadStatus = LoadStatus.OPERATE,
        statusCode: Int? = 0
    ) {
        when (type) {
            LoadStatus.LAYOUT -> {
                if (isStart) {
                    statusView?.f()
                } else {
                    // Codes 1004, 1002 and 0 each get their own status view call; any other code,
                    // including null, leaves the status view unchanged.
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
                // Only 0 counts as success, so 1002 or null finishes as failed, while
                // setLoadStatus passes the default 0 and always succeeds.
                val isSuccess = statusCode == 0
                if (!isStart) {
                    refreshLayout?.apply {
                        // D0 is checked against Refreshing and then Loading, and only the matching
                        // call, l or i, gets isSuccess; in any other state nothing is called.
                        if (D0 == q6.b_2.Refreshing) {
                            l(isSuccess)
                        }
                        if (D0 == q6.b_2.Loading) {
                            i(isSuccess)
                        }
                    }
                }
            }
            LoadStatus.OPERATE -> {
                toggleLoadingDialog(isStart, message)
            }
            else -> {}
        }
    }

    override fun showStatusMessage(message: String?, type: LoadStatus) {
        handleStatus(true, message, type)
    }

    override fun setLoadStatus(type: LoadStatus) {
        handleStatus(false, type = type)
    }

    /**
     * isSupportCancel takes effect only when the dialog object is first created; after that, only
     * the dim flag and the message are applied to the reused instance.
     */
    fun toggleLoadingDialog(
        isShow: Boolean,
        msg: String? = null,
        isSupportCancel: Boolean = true,
        lockScreen: Boolean = false
    ) {
        if (isShow) {
            val isShowing = loadingDialog != null && loadingDialog!!.dialog!=null && loadingDialog!!.dialog!!.isShowing
            if (isShowing) {
                if (!TextUtils.isEmpty(msg)) {
                    loadingDialog!!.setMessage(msg)
                }
                loadingDialog!!.setDimBackground(lockScreen)
            } else {
                // Any dialog left under this tag is dismissed first, so a second one is not
                // stacked on top.
                val fragment =
                    supportFragmentManager.findFragmentByTag("BaseActivityLoadingDialog")
                if (fragment is LoadingNormalDialogFragment) {
                    DialogUtils.dismissDialog(fragment)
                }
                if (loadingDialog == null) {
                    loadingDialog = LoadingNormalDialogFragment(isSupportCancel, lockScreen)
                } else {
                    loadingDialog!!.setDimBackground(lockScreen)
                }
                loadingDialog!!.show(supportFragmentManager, "BaseActivityLoadingDialog")
                // Set after show; a null msg keeps the dialog's current text.
                if (msg != null)
                    loadingDialog!!.setMessage(msg)
            }
        } else if (loadingDialog != null && loadingDialog!!.dialog != null && loadingDialog!!.dialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startTime = System.currentTimeMillis()
        beforeCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.navigationBarColor = Color.WHITE
        }
        initWindow()
        setContentView(getLayoutId())
        // initData runs before statusView and refreshLayout are assigned, so a handleStatus call
        // made synchronously from it skips the LAYOUT and REFRESH work.
        initData()
        findViewById<View>(R.id.layoutStatusView)?.let {
            if (it is MultipleStatusView){
                statusView = it
            }
        }
        findViewById<View>(R.id.refreshLayout)?.let {
            if (it is SmartRefreshLayout){
                refreshLayout = it
            }
        }
        initView()
        initListener()
        bindRetryClick()
        // Only PageRoute-annotated classes reach a_2; k is called only when f returns false.
        if (this.javaClass.isAnnotationPresent(PageRoute::class.java)) {
            if (!a_2.b().f(this))
                a_2.b().k(this)
        }
    }

    /** A view of this screen by id, for the helpers that reach into it. */
    fun findCachedViewById(id: Int): View? = findViewById(id)

    /** Shows or hides the screen's back button (R.id.iv_back), where the layout has one. */
    fun setBackVisible(showBack: Boolean) {
        findViewById<View>(R.id.iv_back)?.visibility = if (showBack) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same startTime recorded at the top of onCreate.
        OkHttpUtils.instance?.cancelTag(startTime)
        // Mirrors onCreate: m is called only when f returns true.
        if (this.javaClass.isAnnotationPresent(PageRoute::class.java)) {
            if (a_2.b().f(this))
                a_2.b().m(this)
        }
        toggleLoadingDialog(false)
        statusView?.f()
        k_2.c(l_2())
    }

    /**
     * The request ends with statusCode, so a LAYOUT code other than 1004, 1002 or 0 leaves the
     * status view as it was.
     */
    override fun showCodeMessage(errorMsg: String, statusCode: Int, type: LoadStatus) {
        ToastUtils.g(errorMsg)
        handleStatus(false, errorMsg, type, statusCode)
    }
}
