/*
 * A single RxJava Consumer whose behavior is chosen by the constructor. Each overload stores its
 * argument in dfu and a mode number in some, and accept casts both dfu and the emitted value to
 * the types that mode expects. Mode 0 handles an exchange reply for CourseExchangeDialog. Mode 1
 * turns GarveFenEntity rows into maps and then either requests the remote list or shows the local
 * rows. Mode 2 fills the course video list, mode 3 stores user info from a token-check reply, and
 * mode 4 reports a Throwable on a LoginPopupWindow. Mode 1 builds a mode 3 consumer for its token
 * check, so one instance can start another.
 */
package app.ui2

import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.RetrofitManager
import callback.handler.ErrorConsumer
import callback.handler.FailureConsumer
import callback.handler.SuccessConsumer
import app.error.ExceptionHandler
import jsonpath.ResponseData
import app.login.UserSessionStore
import app.login.popup.LoginPopupWindow
import app.rx.ListenerDispatcher
import app.rx.SchedulerUtils
import app.util.buildSignedBody
import app.view2.getDimensionPixelSize2
import app.view2.setVisible
import app.view2.showLoginExpired
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.garveFen.activity.GarveFenManagerActivity
import com.zenbemex.sakura.ui.orzCourse.activity.CourseVideoListActivity
import com.zenbemex.sakura.ui.orzCourse.adapter.CourseVideoListAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import db.GarveFenEntity
import io.reactivex.functions.Consumer

class ActionConsumer : Consumer<Any?> {
    /**
     * Only the constructors set this value, and accept branches on it. Any value other than 0 to 3
     * falls through to the last branch, which expects a LoginPopupWindow and a Throwable.
     */
    private var some = 0
    /**
     * Holds the constructor argument as Any?. Each constructor pairs it with its own mode, and
     * accept casts it back to that mode's type.
     */
    private var dfu: Any? = null

    constructor(activity: GarveFenManagerActivity) {
        some = 1
        this.dfu = activity
    }

    constructor(activity: CourseVideoListActivity) {
        some = 2
        this.dfu = activity
    }

    constructor(dialog: LoginPopupWindow) {
        some = 4
        this.dfu = dialog
    }

    constructor(dialog: CourseExchangeDialog) {
        some = 0
        this.dfu = dialog
    }

    constructor(dfu: ResponseData) {
        some = 3
        this.dfu = dfu
    }

    /**
     * The emitted value must match the type the current mode casts it to; otherwise the cast
     * throws ClassCastException.
     */
    @Throws(Exception::class)
    override fun accept(o: Any?) {
        when (some) {
            0 -> {
                val dfu = this.dfu as CourseExchangeDialog
                // The load status is reset to OPERATE before the reply code is read, so this
                // happens whatever the code is.
                dfu.activity.setLoadStatus(LoadStatus.OPERATE)
                val odu = o as ResponseData
                when (odu.getRtCode()) {
                    "0000" -> {
                        ToastUtils.f(odu.getRtNote())
                        MyApplication.getInstance().fetchUserInfo()
                        // The dialog is dismissed before the callback runs, and the callback
                        // receives an empty string.
                        dfu.dismiss()
                        dfu.callback?.onClick("")
                    }

                    "0003" -> {
                        // This branch only shows the expired-login prompt; the dialog stays open.
                        dfu.context.showLoginExpired()
                    }

                    else -> ToastUtils.f(odu.getRtNote())
                }
            }

            1 -> {
                val dfu: GarveFenManagerActivity =
                    this.dfu as GarveFenManagerActivity
                val odu: List<GarveFenEntity> = o as List<GarveFenEntity>
                // Each entity becomes a six-key map appended to resourceList. Nothing here clears
                // the list first, so a second call adds the same rows again.
                for (resourceEntity in odu) {
                    val map = HashMap<String, Any>()
                    map["resourceId"] = resourceEntity.resourceId
                    map["resourceName"] = resourceEntity.resourceName
                    map["resourceVersion"] = resourceEntity.resourceVersion
                    map["versionContent"] = resourceEntity.versionContent
                    map["savePath"] = resourceEntity.savePath
                    map["updateTime"] = resourceEntity.updateTime
                    dfu.resourceList.add(map)
                }
                // When NetworkUtils.b() is true, the local rows are not shown here and the remote
                // list is requested instead. Otherwise the rows are flagged and shown at once.
                if (NetworkUtils.b()) {
                    val presenter = dfu.repository
                    // The request body carries c_2.b() as version and the activity's terminalIden,
                    // and buildSignedBody signs it.
                    val data = ResponseData(null)
                    data.put("version", com.blankj.utilcode.util.c_2.b())
                    data.put("terminalIden", dfu.terminalIden)
                    presenter.checkViewAttached()
                    presenter.view?.showLoading("请求中...", LoadStatus.LAYOUT)
                    val disposable = RetrofitManager.service.garveFenList(buildSignedBody(data))
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe(SuccessConsumer(presenter, 0), ErrorConsumer(presenter, 0))
                    presenter.addDisposable(disposable)
                    val userToken: String = MMKV.mmkvWithID("userLoginInfoFile")
                        .decodeString("userToken", "")
                    // The token check is sent only when userLoginInfoFile holds a non-empty
                    // userToken. A missing key falls back to the empty default and skips it.
                    if (userToken.isNotEmpty()) {
                        val tokenPresenter = dfu.repository
                        val tokenData = ResponseData(null)
                        tokenData.put("token", userToken)
                        tokenPresenter.checkViewAttached()
                        // The token reply goes to this consumer's token mode (3) and to mode 1 of
                        // the failure consumer, while the list request above uses mode 0.
                        val tokenDisposable = tokenPresenter.loginModel
                            .checkToken(buildSignedBody(tokenData))
                            .subscribe(ActionConsumer(tokenData), FailureConsumer(tokenPresenter, 1))
                        tokenPresenter.addDisposable(tokenDisposable)
                    }
                } else {
                    // Offline, every row is marked isUpdate = true before display, and the sync
                    // frame is hidden.
                    val iterator = dfu.resourceList.iterator()
                    while (iterator.hasNext()) {
                        iterator.next()["isUpdate"] = true
                    }
                    //是否显示同步
                    val layout = dfu.findViewById<FrameLayout>(R.id.fl_synchronize)
                    layout.setVisible(false)
                    dfu.showResourceList(dfu.resourceList)
                }
            }

            2 -> {
                val dfu = this.dfu as CourseVideoListActivity
                val odu = o as List<Any>
                // An empty list still goes on to the adapter code below; only the status view
                // differs.
                if (odu.isEmpty()) {
                    dfu.statusView?.showEmpty()
                } else {
                    dfu.statusView?.showContent()
                }
                val adapter = dfu.adapter
                // The first call builds the adapter, layout manager and item decoration. Later
                // calls only pass the new list to adapter.t, so the decoration is never added
                // twice.
                if (adapter == null) {
                    dfu.adapter = CourseVideoListAdapter(odu as MutableList<MutableMap<String, Any>>).apply {
                        f_3 = ListenerDispatcher(dfu)
                    }
                    dfu.findViewById<RecyclerView>(R.id.rcv).layoutManager = LinearLayoutManager(dfu)
                    // The spacing is the dp_2 dimension in pixels, and the bottom edge gets it
                    // too.
                    dfu.findViewById<RecyclerView>(R.id.rcv).addItemDecoration(LinearItemDecoration(dfu.getDimensionPixelSize2(R.dimen.dp_2)).apply {
                        includeBottomEdge = true
                    })
                    dfu.findViewById<RecyclerView>(R.id.rcv).adapter = dfu.adapter
                } else {
                    adapter.t(odu)
                }
            }

            3 -> {

                val odu: ResponseData = o as ResponseData
                // Code 0000 saves the reply's out-pojo map as user info. Code 0001 clears the
                // whole userLoginInfoFile store, token included. Any other code does nothing.
                when (odu.getRtCode()) {
                    "0000" -> {
                        val datas = odu.getOutPojoMap() as Map<String, Any?>
                        UserSessionStore.saveUserInfo(datas)
                    }

                    "0001" -> {
                        // The note comes from this reply, not from the ResponseData given to the
                        // constructor.
                        ToastUtils.f(odu.getRtNote())
                        MMKV.mmkvWithID("userLoginInfoFile").clearAll()
                    }
                }
            }

            else -> {
                // This branch runs for mode 4 and for any unmatched mode. The error message is
                // shown before dfu is force-unwrapped, so a null popup throws only after the
                // message appears.
                val dfu = this.dfu as LoginPopupWindow?
                val odu: Throwable = o as Throwable
                ToastUtils.f(ExceptionHandler.handleException(odu))
                dfu!!.toggleLoading(false)
                dfu.dismiss()
            }
        }
    }
}
