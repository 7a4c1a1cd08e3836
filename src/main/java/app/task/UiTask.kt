/*
 * Another type-coded Runnable: ten constructors map their argument to types 0 to 9, one each, and
 * run() casts target back to perform that single deferred UI or service step. The steps range from
 * menu invalidation and progress-bar hiding to saving a view snapshot, wiring the group member
 * list, editing a notification builder, clearing Glide's disk cache, starting a countdown and
 * starting an animator. Threading needs differ by type: type 7 refuses to run on the main thread,
 * while type 9 starts a ValueAnimator, which Android only allows on a thread with a Looper.
 */
package app.task

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.core.app.NotificationCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.h
import com.bumptech.glide.Glide
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.course.service.DownloaderService
import com.zenbemex.sakura.ui.txIM.activity.GroupMemberSelectActivity
import com.zenbemex.sakura.base.bean.GroupMemberModel
import com.zenbemex.sakura.ui.txIM.adapter.GroupMemberListAdapter
import com.zenbemex.sakura.ui.user.activity.TeacherAuthenticationActivity
import com.zenbemex.sakura.view.customView.SideBar
import com.yy.mobile.rollingtextview.RollingTextView
import app.chat.listener.SearchTextWatcher
import app.chat.listener.SideBarLetterListener
import app.contract2.AdapterItemListener
import app.event.ViewUpdateDispatcher
import ui.dialog2.CountdownDialog
import ui.dialog2.CountdownObserver
import ha.PromoRuleDialog
import ha.ShareImageSaver
import app.rx.LifecycleTransformer
import observable.ApiObservable
import functions.RxActions
import source.SourceObservable
import image.BitmapLoader
import util.ThreadUtil
import java.util.concurrent.TimeUnit

class UiTask : Runnable {
    val type: Int
    val target: Any

    constructor(animator: ValueAnimator) {
        type = 9
        target = animator
    }

    constructor(view: ContentLoadingProgressBar) {
        type = 1
        target = view
    }

    /**
     * A ComponentActivity argument resolves to the more specific ComponentActivity overload (type
     * 0), not this one, so only a target typed as plain Context reaches the disk-cache branch.
     */
    constructor(context: Context) {
        type = 7
        target = context
    }

    constructor(select: GroupMemberSelectActivity) {
        type = 4
        target = select
    }

    constructor(service: DownloaderService) {
        type = 3
        target = service
    }

    constructor(activity: ComponentActivity) {
        type = 0
        target = activity
    }

    constructor(gmSelect: NotificationCompat.Builder) {
        type = 5
        target = gmSelect
    }

    constructor(update: CountdownDialog) {
        type = 8
        target = update
    }

    constructor(fm: TeacherAuthenticationActivity) {
        type = 6
        target = fm
    }

    constructor(dialog: PromoRuleDialog) {
        type = 2
        target = dialog
    }

    override fun run() {
        // 根据 type 执行对应的延迟操作
        when (type) {
            0 -> (target as ComponentActivity).invalidateOptionsMenu()
            1 -> (target as ContentLoadingProgressBar).hide()
            3 -> (target as DownloaderService).startNextDownload()
            6 -> (target as TeacherAuthenticationActivity).setLoadStatus(LoadStatus.LAYOUT)
            2 -> {
                val dialog = target as PromoRuleDialog
                val holder = dialog.holder
                // The bitmap of R.id.fl_score_bg is captured at once, when run() executes, not
                // when the observable is subscribed; a null holder passes null to viewToBitmap.
                val savePicFuture = SourceObservable(
                    ShareImageSaver(
                        BitmapLoader.viewToBitmap(holder?.getView<View>(R.id.fl_score_bg)),
                        0
                    )
                )
                // The new Disposable replaces dialog.disposable; each emitted String goes to
                // ViewUpdateDispatcher(dialog), with the shared RxActions handlers for error,
                // completion and subscription.
                dialog.disposable =
                    savePicFuture.compose(LifecycleTransformer<String>()).subscribe(
                        ViewUpdateDispatcher(dialog), RxActions.ON_ERROR,
                        RxActions.ON_COMPLETE, RxActions.ON_SUBSCRIBE
                    )
            }
            // The layout manager and fixed-size flag are set in every case, but the adapter, item
            // listener, side-bar letter listener and search watcher are attached only when
            // memberList is not null.
            4 -> {
                val memberSelectActivity = target as GroupMemberSelectActivity
                memberSelectActivity.layoutManager = LinearLayoutManager(memberSelectActivity)
                memberSelectActivity.layoutManager!!.orientation = RecyclerView.VERTICAL
                (memberSelectActivity.findCachedViewById(R.id.rcv) as RecyclerView?)?.setHasFixedSize(true)
                (memberSelectActivity.findCachedViewById(R.id.rcv) as RecyclerView?)
                    ?.setLayoutManager(memberSelectActivity.layoutManager)
                if (memberSelectActivity.memberList != null) {
                    // memberList must be a MutableList<GroupMemberModel> at runtime, or this cast
                    // throws.
                    memberSelectActivity.adapter =
                        GroupMemberListAdapter(memberSelectActivity.memberList!! as MutableList<GroupMemberModel>)
                    memberSelectActivity.adapter?.listener =
                        AdapterItemListener(memberSelectActivity)
                    val recyclerView = memberSelectActivity.findCachedViewById(R.id.rcv) as RecyclerView?
                    recyclerView?.setAdapter(memberSelectActivity.adapter)
                    (memberSelectActivity.findCachedViewById(R.id.sideBar) as SideBar?)
                        ?.setOnTouchingLetterChangedListener(SideBarLetterListener(memberSelectActivity))
                    (memberSelectActivity.findCachedViewById(R.id.edt_search_input) as EditText?)
                        ?.addTextChangedListener(SearchTextWatcher(memberSelectActivity))
                }
            }
            // Only changes the builder's content text; nothing in this branch posts the
            // notification.
            5 -> {
                val builder = target as NotificationCompat.Builder
                h.a("sakura_tuikit_call_msg", 521)
                builder.setContentText("通话失去响应")
            }
            7 -> {
                // 清除图片磁盘缓存，只能在后台线程调用
                val glide = Glide.get((target as Context))
                // Glide.get has already run, but this check throws before the disk cache is
                // touched.
                if (!ThreadUtil.isOnBackgroundThread()) {
                    throw IllegalArgumentException("You must call this method on a background thread")
                }
                glide.a_5.f.a().clear()
            }
            8 -> {
                val dialog = target as CountdownDialog
                // A new countdown starts only when no disposable is held or the held one is
                // disposed; this branch does not assign dialog.disposable itself.
                if (dialog.disposable == null || dialog.disposable!!.isDisposed) {
                    // Passes countdownSeconds + 1 as the range length, with a 1-second period and
                    // 0 for the start and the delay, so a 5-second countdown asks for 6 ticks, 0
                    // through 5.
                    ApiObservable.intervalRange(
                        0L,
                        dialog.countdownSeconds + 1L,
                        0L,
                        1L,
                        TimeUnit.SECONDS
                    ).compose(LifecycleTransformer<Long>()).subscribe(CountdownObserver(dialog))
                }
            }
            9 -> (target as ValueAnimator).start()
        }
    }
}
