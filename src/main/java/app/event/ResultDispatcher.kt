/*
 * Routes one RxJava Consumer callback to one of eight handlers, chosen by the constructor that
 * built the instance. Each constructor stores its screen, dialog or presenter in target and fixes
 * a kind number. accept switches on kind, casts target back to that type, builds the matching
 * handler Consumer and passes the emitted value to it. Kinds 1 to 4 and 7 cast the value to
 * ResponseData, kinds 0 and 6 cast it to Throwable, and kind 5 ignores it. A value of the wrong
 * type for its kind throws ClassCastException.
 */
package app.event

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback2.ClickDispatcher
import app.common.JsonUtils2
import app.widget.TipPopup
import app.contract2.AdapterItemListener
import app.course.dialog.CoverDownloader
import app.course.dialog.VideoListTypeToken
import app.error.ExceptionHandler
import app.login.AppPaths
import app.login.FileTransferClient
import app.login.LoginHelper
import app.login.UserSessionStore
import app.login.popup.LoginPopupWindow
import app.ui.callbacks.ResourceDownloadCallback
import app.ui.popup.PayDialog
import app.util.dpToPx
import app.view2.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.course.activity.CourseDetailVideoListActivity
import com.zenbemex.sakura.ui.course.adapter.CourseDetailVideoListAdapter
import com.zenbemex.sakura.ui.course.model.Video
import com.zenbemex.sakura.ui.index.fragment.JapaneseSyllablesFragment
import com.zenbemex.sakura.ui.login.activity.RegisterActivity
import com.zenbemex.sakura.ui.user.activity.StudyReportShareActivity
import com.zenbemex.sakura.view.LinearItemDecoration
import java.io.File
import jsonpath.ResponseData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import io.reactivex.functions.Consumer
import presenter2.DetailPresenter
import presenter2.ListPresenter

@SuppressLint("CheckResult")
class ResultDispatcher : Consumer<Any> {
    // 回调类型，决定 accept 中走哪个处理分支
    val kind: Int
    /**
     * Holds whatever object the chosen constructor received; its runtime type always matches kind,
     * because both are set together and neither can change afterwards.
     */
    val target: Any

    /**
     * Kind numbers are not assigned in constructor order, so this mapping and the when in accept
     * must be changed together.
     */
    constructor(activity: CourseDetailVideoListActivity) {
        kind = 3
        target = activity
    }

    constructor(fragment: JapaneseSyllablesFragment) {
        kind = 4
        target = fragment
    }

    constructor(activity: StudyReportShareActivity) {
        kind = 5
        target = activity
    }

    constructor(popup: LoginPopupWindow) {
        kind = 7
        target = popup
    }

    constructor(dialog: PayDialog) {
        kind = 6
        target = dialog
    }

    constructor(presenter: SyllablesPresenter) {
        kind = 0
        target = presenter
    }

    constructor(presenter: ListPresenter) {
        kind = 1
        target = presenter
    }

    constructor(presenter: DetailPresenter) {
        kind = 2
        target = presenter
    }

    /**
     * 处理五十音表（4）
     */
    private fun syllabler(obj: JapaneseSyllablesFragment): Consumer<Any> {
        // Branch 0000 compares the server updateTime with the value stored in MMKV under
        // keySyllablesUpdateTime, and downloads a new file only when they differ or the system
        // dictionary directory is missing.
        return Consumer<Any> { t ->
            val resData = t as ResponseData
            when (resData.rtCode) {
                "0000" -> {
                    // getOutFieldAs falls back to 0L, and the MMKV read also defaults to 0L. A
                    // response without updateTime on a device that never stored one therefore
                    // compares 0 with 0 and skips the download if the dictionary directory exists.
                    obj.syllablesUpdateTime =
                        (resData.getOutFieldAs("updateTime", 0L) as Number).toLong()
                    val oldUpdateTime = MMKV.defaultMMKV().decodeLong("keySyllablesUpdateTime", 0L)
                    if (obj.syllablesUpdateTime == oldUpdateTime && File(AppPaths.systemDictDir).exists()) {
                        // statusView is left untouched while needsReload is set. finishRefresh is
                        // called here because the early return skips the call at the end of the
                        // lambda.
                        if (!obj.needsReload) obj.statusView?.b()
                        obj.finishRefresh()
                        return@Consumer
                    }
                    // Only a non-empty downUrl starts a download. The file goes to jsonFile.json
                    // under the cache JSON directory, and the transfer gets a
                    // ResourceDownloadCallback bound to this fragment and the fragment's
                    // startTime.
                    val downUrl = resData.getOutFieldAs("downUrl", "") as String?
                    if (!TextUtils.isEmpty(downUrl)) {
                        FileTransferClient.downloadFile(
                            "https://media.example" + downUrl,
                            "${AppPaths.cacheJsonDir}jsonFile.json",
                            ResourceDownloadCallback(obj),
                            obj.startTime
                        )
                    } else {
                        if (!obj.needsReload) obj.statusView?.b()
                    }
                }
                "0003" -> {
                    // On 0003 the login-expired prompt appears only if the fragment's context is
                    // non-null.
                    obj.context?.let { AppUtils.showLoginExpired(it, false, null, 3) }
                }
                else -> {
                    ToastUtils.f(resData.rtNote)
                    // For any other code, rtNote is passed to ToastUtils.f. statusView is touched
                    // only when needsReload is false.
                    if (!obj.needsReload) obj.statusView?.d()
                }
            }
            // Every path except the early return above reaches this line, so finishRefresh runs
            // exactly once per response.
            obj.finishRefresh()
        }
    }

    /**
     * 处理分享页面（5）
     */
    private fun sendImage(obj: StudyReportShareActivity): Consumer<Any> {
        return Consumer<Any> {
            // The emitted value is never read. The popup is anchored to the rcv RecyclerView and
            // shows a fixed message.
            val tp = TipPopup(obj.findViewById<RecyclerView>(R.id.rcv))
            tp.message = "已保存到相册!"
            tp.show(false)
        }
    }

    /**
     * 处理课程详情条目（3）
     */
    private fun getVideoList(obj: CourseDetailVideoListActivity): Consumer<Any> {
        return Consumer<Any> { t ->
            val resData = t as ResponseData
            // handleStatus runs before rtCode is checked, so the layout status is applied for
            // every response code.
            obj.handleStatus(false, "", LoadStatus.LAYOUT)
            val rtCode: String = resData.rtCode
            when {
                rtCode == "0000" -> {
                    val outList: List<*> = resData.outListSafe
                    if (outList.isEmpty()) {
                        obj.statusView?.b()
                    } else {
                        obj.statusView?.a()
                    }
                    // The untyped out list is serialized back to JSON and parsed with
                    // VideoListTypeToken to get typed Video objects.
                    val videoList = JsonUtils2.fromJson(JsonUtils2.toJson(outList), VideoListTypeToken().type) as ArrayList<Video>
                    //查询下载库中暂停的视频，同步列表的下载状态
                    val idlist = obj.downloadDao?.requeryPauseList()
                    // For each paused record, the first video with the same videoId gets state
                    // PAUSE if the record is PAUSE or DOWNLOADING, and break stops the search.
                    // Example: records 7 DOWNLOADING and 9 in any other state mark video 7 as
                    // PAUSE and leave video 9 unchanged.
                    if (!idlist.isNullOrEmpty()) {
                        for (paused in idlist) {
                            for (video in videoList) {
                                if (paused.videoId == video.videoId) {
                                    if (paused.state == "PAUSE" || paused.state == "DOWNLOADING") {
                                        video.state = "PAUSE"
                                    }
                                    break
                                }
                            }
                        }
                    }
                    val adapter = obj.adapter
                    // Only the first response creates the adapter and sets up the RecyclerView.
                    // Later responses just hand the new list to the existing adapter, so the
                    // layout manager and item decoration are added only once.
                    if (adapter == null) {
                        obj.adapter =
                            CourseDetailVideoListAdapter(videoList, obj.courseName)
                        obj.adapter?.a(R.id.cover, R.id.dl)
                        obj.adapter?.f_3 = AdapterItemListener(obj)
                        obj.adapter?.h_2 = ClickDispatcher(obj)
                        obj.findViewById<RecyclerView>(R.id.rcv).layoutManager = LinearLayoutManager(obj)
                        obj.findViewById<RecyclerView>(R.id.rcv).setHasFixedSize(true)
                        // Item spacing is 4 converted with dpToPx, and includeBottomEdge is set on
                        // the decoration.
                        obj.findViewById<RecyclerView>(R.id.rcv).addItemDecoration(LinearItemDecoration(4.dpToPx()).also {
                            it.includeBottomEdge = true
                        })
                        obj.findViewById<RecyclerView>(R.id.rcv).adapter = obj.adapter
                    } else {
                        adapter.t(videoList)
                    }
                    // Cover download runs on the IO dispatcher inside the activity's
                    // lifecycleScope, so it is cancelled when the activity is destroyed.
                    obj.lifecycleScope.launch(Dispatchers.IO) { CoverDownloader(obj).download() }
                }
                // On 0003 the login-expired prompt is shown. Any other code passes rtNote to
                // ToastUtils.f.
                rtCode == "0003" -> AppUtils.showLoginExpired(obj, false, null, 3)
                else -> ToastUtils.f(resData.rtNote)
            }
        }
    }

    /**
     * 处理课程详情（2）
     */
    private fun getCourseDetail(obj: DetailPresenter): Consumer<Any> {
        // Sets the load status with its default argument, then hands the response to rootView's
        // onPause. Nothing happens if rootView is null.
        return Consumer<Any> { t ->
            obj.rootView?.apply {
                setLoadStatus()
                onPause(t as ResponseData)
            }
        }
    }

    /**
     * 处理课程列表（1）
     */
    private fun getCourseList(obj: ListPresenter): Consumer<Any> {
        // Applies LoadStatus.LAYOUT, then hands the response to rootView's onTabSelected. Nothing
        // happens if rootView is null.
        return Consumer<Any> { t ->
            obj.rootView?.apply {
                setLoadStatus(LoadStatus.LAYOUT)
                onTabSelected(t as ResponseData)
            }
        }
    }

    /**
     * 处理登录弹窗(7)
     */
    private fun getPrivacy(obj: LoginPopupWindow): Consumer<Any> {
        return Consumer<Any> { t ->
            val resData = t as ResponseData
            // On 0000 the loading view is hidden before the pojo map reaches LoginHelper.login.
            // Bind flags are reset and the callback is told only when login returns true, but the
            // popup is dismissed either way.
            when (resData.rtCode) {
                "0000" -> {
                    // The login type is saved, and once the login data is applied the bind flag
                    // for weixin or qq is reset to 0.
                    LoginHelper.saveLoginType(obj.loginWay)
                    obj.toggleLoading(false)
                    if (LoginHelper.login(resData.getOutPojoMap())) {
                        if (obj.loginWay == "weixin") {
                            UserSessionStore.putValue("bindWx", 0)
                        } else if (obj.loginWay == "qq") {
                            UserSessionStore.putValue("bindQq", 0)
                        }
                        obj.callback?.onLoginWaySelected("")
                    }
                    obj.dismiss()
                }
                "0003" -> {
                    obj.context?.let { AppUtils.showLoginExpired(it, false, null, 3) }
                }
                "0004" -> {
                    // On 0004 the flow continues only with a non-empty token, which is passed with
                    // loginWay to RegisterActivity. A fixed message replaces rtNote when rtNote is
                    // null.
                    val code = obj.token
                    if (code.isNullOrEmpty()) return@Consumer
                    ToastUtils.f(resData.rtNote ?: "请继续绑定手机号!")
                    obj.toggleLoading(false)
                    obj.dismiss()
                    RegisterActivity.start(obj.context, obj.token, obj.loginWay)
                }
                else -> ToastUtils.f(resData.rtNote)
            }

        }
    }

    /**
     * 处理支付弹窗（6）
     */
    private fun getTradeNo(obj: PayDialog): Consumer<Any> {
        // t is cast to Throwable and its text is passed to g_2.a. A fixed toast is shown, paying
        // is re-enabled through the listener, and the loading view is hidden.
        return Consumer<Any> { t ->
            g_2.a((t as Throwable).toString())
            ToastUtils.f("订单生成失败，请稍后重试!")
            obj.listener?.setPayEnabled(true)
            obj.showLoading(false)
        }
    }

    /***
     * 异常（0）
     */
    private fun getMessage(obj: SyllablesPresenter): Consumer<Any> {
        return Consumer<Any> { t ->
            obj.rootView?.apply {
                val status = LoadStatus.LAYOUT
                setLoadStatus(status)
                // Kotlin evaluates arguments left to right, so the shared
                // ExceptionHandler.errorCode is read after handleException has run for this
                // Throwable.
                showCodeMessage(ExceptionHandler.handleException(t as Throwable), ExceptionHandler.errorCode, status)
            }
        }
    }

    /**
     * A new handler Consumer is built on every call. The else branch covers kind 7, the only value
     * the constructors set that has no explicit branch.
     */
    override fun accept(t: Any) {
        when (kind) {
            0 -> getMessage(target as SyllablesPresenter).accept(t)
            1 -> getCourseList(target as ListPresenter).accept(t)
            2 -> getCourseDetail(target as DetailPresenter).accept(t)
            3 -> getVideoList(target as CourseDetailVideoListActivity).accept(t)
            4 -> syllabler(target as JapaneseSyllablesFragment).accept(t)
            5 -> sendImage(target as StudyReportShareActivity).accept(t)
            6 -> getTradeNo(target as PayDialog).accept(t)
            else -> getPrivacy(target as LoginPopupWindow).accept(t)
        }
    }
}
