/*
 * Packs seven deferred UI actions into one Runnable. Each public constructor stores its target
 * together with a type code, and run() casts the target back by that code and acts on it. The
 * actions hide a progress bar, reload local syllables, continue phone verification, refresh a
 * video row's progress, ask the server to quit an IM group, replay an award animation, or show a
 * comment dialog's keyboard.
 */
package app.tasks

import androidx.core.widget.ContentLoadingProgressBar
import cache.CacheKeyUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.ui.index.fragment.JapaneseSyllablesFragment
import com.zenbemex.sakura.ui.login.config.PhoneHelper
import com.zenbemex.sakura.ui.orzCourse.activity.CourseVideoListActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupDetailAndSettingActivity
import com.zenbemex.sakura.ui.vocabulary.popupWind.PassThroughAwardPopupWind
import app.dispatch.ResultDispatcher
import app.dispatch.ResultDispatcher2
import ui.dialog2.CommentDialog
import app.api.RetrofitManager
import jsonpath.ResponseData as RequestData
import app.rx.LifecycleTransformer as IoToMainTransformer
import app.login.UserSessionStore
import app.util.getTypedValue
import app.util.toRequestBody
import com.xiao.nicevideoplayer.NiceUtil

/**
 * The constructor is private so that codes and targets are paired only by the constructors below,
 * which the casts in run() depend on.
 */
class DelayedTaskRunnable private constructor(private val type: Int, private val state: Any) : Runnable {
    constructor(progressBar: ContentLoadingProgressBar) : this(0, progressBar)
    constructor(fragment: JapaneseSyllablesFragment) : this(1, fragment)
    constructor(helper: PhoneHelper) : this(2, helper)
    constructor(activity: CourseVideoListActivity) : this(3, activity)
    constructor(activity: GroupDetailAndSettingActivity) : this(4, activity)
    constructor(popup: PassThroughAwardPopupWind) : this(5, popup)
    constructor(builder: CommentDialog.CommentDialogBuilder) : this(6, builder)

    companion object {
        fun fetchTopicApi(fragment: JapaneseSyllablesFragment?) {
            fragment?.loadLocalSyllables()
        }

        // Looks up the row at pendingPosition. When a nonzero duration is cached for its video, it
        // marks the row started, writes the duration and saved play position into the row's map in
        // place, and then redraws just that row.
        fun refreshVideoProgress(activity: CourseVideoListActivity) {
            val videoBean = activity.adapter?.getItem(activity.pendingPosition) as HashMap<String, Any>
            // The full URL, not the bare path, keys both the duration cache and the saved play
            // position, so both lookups must build it the same way.
            val videoPath = "https://media.example" + getTypedValue(videoBean, "videoPath", "")
            // 0L is the default for a missing entry, so zero means no recorded duration and leaves
            // the row untouched.
            val durationMs = MMKV.mmkvWithID("video_duration_file").decodeLong(
                CacheKeyUtils.generateKey(videoPath),
                0L
            )

            if (durationMs != 0L) {
                videoBean.put("isStartLearn", true)
                videoBean.put("duration", durationMs)
                videoBean.put("progress", NiceUtil.getSavedPlayPosition(MyApplication.getAppContext(), videoPath))

                activity.adapter?.notifyItemChanged(activity.pendingPosition)
            }
        }
    }

    override fun run() {
        when (type) {
            0 -> (state as ContentLoadingProgressBar).hide()
            1 -> fetchTopicApi(
                state as JapaneseSyllablesFragment
            )
            2 -> (state as PhoneHelper).continueVerify()
            3 -> refreshVideoProgress(
                state as CourseVideoListActivity
            )
            4 -> {
                val activity = state as GroupDetailAndSettingActivity
                val presenter = activity.presenter
                // The quit request carries the session token, this screen's groupId and the stored
                // imId.
                val data = RequestData(null)
                data.put("token", UserSessionStore.getToken())
                data.put("groupId", activity.groupId)
                data.put("imId", UserSessionStore.getValue("imId", ""))
                presenter.checkViewAttached()
                presenter.rootView?.showLoading("请求中...")
                // initialises the presenter's model before the request is sent
                presenter.model
                val requestBody = toRequestBody(data)
                // After the IM quit, the server drops the member too; its reply closes the screen
                // like a dismissal (onTaskCanceled).
                val disposable = RetrofitManager.service.quitGroup(requestBody)
                    .compose(IoToMainTransformer())
                    .subscribe(ResultDispatcher2(presenter), ResultDispatcher(presenter))
                // Under RxJava's subscribe(onNext, onError), ResultDispatcher2 takes the reply and
                // ResultDispatcher takes any error; the presenter keeps the resulting
                // subscription.
                presenter.addSubscription(disposable)
            }
            // Stops the main animation from repeating before the award-receive Lottie file is
            // played on the same view.
            5 -> {
                (state as PassThroughAwardPopupWind).mainAnimation?.setRepeatCount(0)
                state.playLottie("anim_award_receive.json", state.mainAnimation)
            }
            else -> (state as CommentDialog.CommentDialogBuilder).showKeyboard()
        }
    }
}
