/*
 * Handles clicks on several dialogs with one class: each constructor overload records a type code
 * and two objects. onClick switches on that code, casts the stored objects back to the types that
 * overload took, dismisses the dialog and runs the matching action. Three branches send a signed
 * request through a presenter. They build a ResponseData with the stored login token, show
 * loading, subscribe success and error handlers and register the disposable. The other branches
 * pause and delete a download, post a batch course deletion, check a number typed into an
 * EditText, or pass a picked image path to the popup's listener.
 */
package app.listener2

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import app.api.ApiServiceHolder
import app.dispatch.PresenterCallback
import app.dispatch.PresenterCallback2
import app.dispatch.ResultConsumer2
import app.dispatch.ResultConsumer3
import app.dispatch.ResultDispatcher
import app.file.FileUtils
import jsonpath.ResponseData
import app.login.AppPaths
import app.login.FileTransferClient
import app.login.popup.PortraitPopup
import app.rx.LifecycleTransformer as ThreadSwitcher
import app.util.buildSignedBody
import app.util.getTypedValue
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.f_2
import com.blankj.utilcode.util.g_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.ui.classInfo.activity.ClaimStudentIdentityActivity
import com.zenbemex.sakura.ui.course.activity.DownLoadingActivity
import com.zenbemex.sakura.ui.course.fragment.MyCourseFragment
import com.zenbemex.sakura.ui.course.model.Video
import com.zenbemex.sakura.ui.course.service.DownloaderService
import com.zenbemex.sakura.ui.txIM.activity.GroupMemberInfoDetailActivity
import com.zenbemex.sakura.ui.user.activity.MySakuraCoinDetailActivity
import com.zenbemex.sakura.ui.user.fragment.MyPromoCodeFragment
import java.io.File
import java.util.Objects

class DialogClickListener : DialogInterface.OnClickListener{

    /**
     * Selects the onClick branch. Each constructor sets it to a fixed code from 0 to 6, which also
     * fixes what the casts of target and payload expect.
     */
    val type:Int
    /**
     * For type 3, target is the EditText and payload is the activity, the reverse of the
     * host-then-data order the other overloads use.
     */
    val target: Any
    val payload: Any
    //0
    constructor(activity: ClaimStudentIdentityActivity, studentId: String) {
        type = 0
        target = activity
        payload = studentId
    }

    //1
    constructor(activity: DownLoadingActivity, video: Video) {
        type = 1
        target = activity
        payload = video
    }

    //2
    constructor(fragment: MyCourseFragment, list: List<*>) {
        type = 2
        target = fragment
        payload = list
    }

    //3
    constructor(editText: EditText, activity: GroupMemberInfoDetailActivity) {
        type = 3
        target = editText
        payload = activity
    }

    //4
    constructor(activity: MySakuraCoinDetailActivity, item: Map<*, *>) {
        type = 4
        target = activity
        payload = item
    }

    //5
    constructor(fragment: MyPromoCodeFragment, sCode: String) {
        type = 5
        target = fragment
        payload = sCode
    }

    //6
    constructor(popup: PortraitPopup, item: Map<*, *>){
        type = 6
        target = popup
        payload = item
    }

    /**
     * The dialog must be non-null, because every branch dismisses it with !!, so a null dialog
     * throws.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when(type){
            0 ->{
                val activity = target as ClaimStudentIdentityActivity
                val studentId = payload as String
                // Dismissal comes first, before any request work starts.
                dialog!!.dismiss()
                val presenter = activity.claimPresenter
                val data = ResponseData(null)
                // The token defaults to an empty string when none is stored, and the request is
                // still sent with it.
                val token: String = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
                data.setInPojo("token", token)
                data.setInPojo("classId", activity.classId)
                data.setInPojo("levelIden", activity.levelIdentity)
                data.setInPojo("studentId", studentId)
                // checkViewAttached runs before the view is touched, and view is read with ?. so a
                // missing view only skips the loading call.
                presenter.checkViewAttached()
                presenter.view?.showLoading("请求中...")
                val model = presenter.model
                // The body is signed from the fields collected so far, so every setInPojo call
                // must come before this line.
                val requestBody = buildSignedBody(data)
                // Throws a NullPointerException if the model is null, after signing but before the
                // request is issued.
                Objects.requireNonNull(model)
                // Success goes to ResultDispatcher and errors go to ResultConsumer2, both bound to
                // the presenter. The disposable is handed to the presenter, which then holds the
                // subscription.
                val disposable = ApiServiceHolder.service.memberAddClass(requestBody)
                    .compose(ThreadSwitcher())
                    .subscribe(ResultDispatcher(presenter), ResultConsumer2(presenter))
                presenter.addDisposable(disposable)
            }
            1 ->{
                val activity = target as DownLoadingActivity
                val video = payload as Video

                //改变正在下载的状态
                val service =
                    Intent(activity, DownloaderService::class.java)
                // Both the intent action and the video's own state are set to PAUSE before the
                // video is put in the extra, so the service receives the paused state.
                service.action = "PAUSE"
                video.state = "PAUSE"
                service.putExtra("video", video)
                // A failed service start is caught and reported, and the stored info, the list and
                // the file are still cleaned up below.
                try {
                    activity.startService(service)
                } catch (e: Exception) {
                    e.printStackTrace()
                    g_2.a("后台服务启动失败!")
                }
                // Removes stored download info whose course_id equals this video's videoId.
                activity.downLoadInfoDao.deleteDownLoadInfo("course_id=?", arrayOf(video.videoId))
                activity.pauseAll()
                activity.refreshList()

                // The path is the download directory, then the course, a separator and the video
                // name, and only a file stored under exactly that path is removed.
                FileUtils.deleteFile(AppPaths.courseDownloadDir + video.course + File.separator + video.videoName)
                // Unlike the other branches, this one dismisses last, after all cleanup.
                dialog!!.dismiss()
            }
            2 ->{
                val fragment = target as MyCourseFragment
                val list = payload as List<*>
                try {
                    // The request carries the token, the current time in milliseconds, a page size
                    // field of 14 and the list passed to the constructor.
                    val dataParams = ResponseData(null)
                    val token: String = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
                    dataParams.setInPojo("token", token)
                    dataParams.setInPojo("currentTime", System.currentTimeMillis())
                    dataParams.setPageField("pagerows", "14")
                    dataParams.setInList(list)
                    // The result reaches the fragment through its handler, and fragment.startTime
                    // is passed along with the request.
                    FileTransferClient.postJson(
                        dataParams.toJson(),
                        "https://api.host.example/api/app/course/batchDelUserCourse",
                        fragment.handler,
                        3,
                        fragment.startTime
                    )
                } catch (e: Exception) {
                    // Any exception while building or posting is only printed. The dismissal below
                    // sits outside the try, so the dialog closes either way.
                    e.printStackTrace()
                }
                dialog!!.dismiss()
            }
            3 ->{
                val editText = target as EditText
                val activity = payload as GroupMemberInfoDetailActivity
                // The dialog closes before the input is checked, so empty input or input with any
                // non-digit ends with no further action.
                dialog!!.dismiss()

                f_2.b(editText)
                val body = editText.text.toString()
                if (body.isNotEmpty()) {
                    // Worked cases: "12" leads to muteMember(12), "-5" or "1 2" does nothing, and
                    // "0" reaches the branch below.
                    if (body.matches("^[0-9]+$".toRegex())) {
                        // Digit strings beyond Int.MAX_VALUE, e.g. "3000000000", are treated as 0.
                        val date = body.toIntOrNull() ?: 0
                        // Only zero, written as "0" or "000", or an out-of-range value reaches this
                        // branch, since the regex excludes signs.
                        if (date <= 0) {
                            ToastUtils.f("无效!")
                        } else {
                            // toInt cannot throw here, since toIntOrNull already parsed this text
                            // to a positive value.
                            activity.muteMember(body.toInt())
                        }
                    }
                }
            }
            4 ->{
                val activity = target as MySakuraCoinDetailActivity
                val item = payload as Map<*, *>
                dialog!!.dismiss()
                val presenter = activity.presenter
                val data = ResponseData(null)
                data.setInPojo("itemId", getTypedValue(item, "itemId", ""))
                val token: String = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
                data.setInPojo("token", token)
                presenter.checkViewAttached()
                // Here showLoading gets null rather than a message, unlike branches 0 and 5.
                presenter.view?.showLoading(null)
                val model = presenter.model
                val requestBody = buildSignedBody(data)
                Objects.requireNonNull(model)
                // Success goes to PresenterCallback and errors go to PresenterCallback2.
                val disposable = ApiServiceHolder.service.convertItem(requestBody)
                    .compose(ThreadSwitcher())
                    .subscribe(PresenterCallback(presenter), PresenterCallback2(presenter))
                presenter.addDisposable(disposable)
            }
            5 ->{
                val fragment = target as MyPromoCodeFragment
                val sCode = payload as String
                dialog!!.dismiss()
                val presenter = fragment.presenter
                val data = ResponseData(null)
                data.setInPojo("promotionCode", sCode)
                val token: String = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
                data.setInPojo("token", token)
                presenter.checkViewAttached()
                presenter.view?.showLoading("请求中...")
                val model = presenter.model
                val requestBody = buildSignedBody(data)
                Objects.requireNonNull(model)
                // Success goes to ResultConsumer3, and errors share PresenterCallback2 with branch
                // 4.
                val disposable = ApiServiceHolder.service.bindPromotionCode(requestBody)
                    .compose(ThreadSwitcher())
                    .subscribe(ResultConsumer3(presenter), PresenterCallback2(presenter))
                presenter.addDisposable(disposable)
            }
            else ->{
                // The else branch serves type 6, the only code the constructors leave.
                val popup = target as PortraitPopup
                val item = payload as Map<*, *>
                dialog!!.dismiss()
                // With no listener set, the click only dismisses the dialog.
                popup.listener?.run {
                    onAvatarSelected(getTypedValue(item, "path", ""))
                }
            }
        }
    }
}
