/*
 * Packs one deferred action into a Runnable. Each constructor stores its argument as target and
 * fixes a matching type code, and run() switches on that code, casts target back and performs the
 * action. Both fields are vals set only in constructors, so each cast in run() matches what its
 * constructor stored. The actions include pressing back, recreating an activity, showing a
 * progress bar, invalidating live data, continuing downloads, refreshing user info and clearing
 * Glide's memory cache.
 */
package app.task

import android.app.Activity
import android.content.Context
import androidx.activity.OnBackPressedDispatcher
import androidx.core.app.ActivityCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ComputableLiveData
import com.bumptech.glide.Glide
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.ui.course.fragment.CourseCommentFragment
import com.zenbemex.sakura.ui.course.service.DownloaderService
import com.zenbemex.sakura.view.customView.CustomSeeMoreTextView
import util.LruMemoryCache
import util.ThreadUtil

class ActionTask : Runnable {
    val type: Int
    val target: Any

    constructor(view: CustomSeeMoreTextView) {
        type = 8
        target = view
    }

    constructor(callback: ContentLoadingProgressBar) {
        type = 2
        target = callback
    }

    constructor(context: Context) {
        type = 7
        target = context
    }

    constructor(view: DownloaderService) {
        type = 6
        target = view
    }

    constructor(dispatcher: OnBackPressedDispatcher) {
        type = 0
        target = dispatcher
    }

    constructor(action1: ComputableLiveData<*>) {
        type = 3
        target = action1
    }

    constructor(activity: CourseCommentFragment) {
        type = 5
        target = activity
    }

    /**
     * Overloads resolve by static type, so an Activity argument picks this one (type 1, recreate)
     * rather than the Context overload (type 7, cache clearing).
     */
    constructor(application: Activity) {
        type = 1
        target = application
    }

    constructor(application: MyApplication) {
        type = 4
        target = application
    }

    override fun run() {
        // 根据 type 执行对应的延迟操作
        when (type) {
            0 -> (target as OnBackPressedDispatcher).onBackPressed()
            5 -> (target as CourseCommentFragment).commentDialog.showKeyboard()
            3 -> (target as ComputableLiveData<*>).invalidate()
            6 -> (target as DownloaderService).startNextDownload()
            1 -> ActivityCompat.recreate(target as Activity)
            2 -> (target as ContentLoadingProgressBar).show()
            7 -> {
                // 清除图片内存缓存，只能在主线程调用
                val glide = Glide.get((target as Context))
                // Throws off the main thread before any cache is cleared.
                ThreadUtil.assertMainThread()
                (glide.c as LruMemoryCache).trimToSize(0L)
                glide.b.b()
                glide.f.b()
            }
            4 -> {
                val application = target as MyApplication
                application.fetchUserInfo()
            }
            8 -> CustomSeeMoreTextView.refreshExpandState(target as CustomSeeMoreTextView)
        }
    }
}
