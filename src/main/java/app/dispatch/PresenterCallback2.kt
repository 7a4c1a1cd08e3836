/*
 * Routes RxJava results to presenter views: each instance pairs one target with an integer kind,
 * and accept casts both the target and the emitted value according to that kind. The public
 * constructors pick the kind from the target's static type, so a caller never supplies it
 * directly. Some kinds treat the value as a Throwable and show a message built through
 * ExceptionHandler. The others treat it as ResponseData and pass it to a view callback. Every
 * branch acts only through the target's rootView, so nothing happens when that view is null.
 */
package app.dispatch

import app.contract2.BasePresenter
import app.error.ExceptionHandler
import app.event.DetailPresenter
import app.event.HistoryPresenter
import app.event.ProfilePresenter
import app.event.RecordPresenter
import app.event.UploadPresenter
import app.lazyinit.LazyServiceHolder
import app.model.ModelHolder
import app.pageload.RemotePageLoader
import app.pageload.StatusLoader
import app.presenter2.SecondaryPresenter
import app.presenter2.TertiaryPresenter
import app.presenter3.ExamSubmitPresenter
import app.presenter3.ExercisePresenter
import app.presenter3.ResultPresenter
import app.presenter3.ReviewPresenter
import app.presenter4.ArticlePresenter
import app.presenter4.BannerPresenter
import app.presenter4.CategoryPresenter
import app.presenter4.CommentPresenter
import app.presenter4.FeedPresenter
import app.request.DataRequestPresenter
import app.request2.ServicePresenter
import app.shop.ShopDetailFragment
import app.shop.ShopListFragment
import cache.CacheManager
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import presenter.DetailPresenter as ChapterContentPresenter
import app.provider.FourthServiceHolder
import app.provider.ThirdServiceHolder
import presenter.ChapterPresenter
import io.reactivex.functions.Consumer

// One consumer for many presenters; kind selects the presenter type and the result handling.
class PresenterCallback2 private constructor(@JvmField val kind: Int, @JvmField val target: Any) : Consumer<Any> {

    /**
     * The value must be the type the chosen branch expects, Throwable or ResponseData, or the cast
     * throws ClassCastException. Each branch works through rootView?.apply, so a result that
     * arrives after the view is gone is dropped without effect.
     */
    override fun accept(t: Any) {
        when (kind) {
            // Kinds 0, 3, 4 and 7 share one shape: set LAYOUT as the load status, then show the
            // error with that same status.
            0 -> {
                val self = target as HomePresenter
                val throwable = t as Throwable
                self.rootView?.apply {
                    // Binding LAYOUT once as status keeps the status that is applied identical to
                    // the status passed with the message.
                    LoadStatus.LAYOUT.let { status ->
                        setLoadStatus(status)
                        // Kotlin evaluates arguments left to right, so ExceptionHandler.errorCode
                        // is read only after handleException(throwable) has returned.
                        showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode, status)
                    }
                }
            }
            // Unlike kind 0, this error path leaves the load status unchanged and only passes
            // LAYOUT along with the message.
            1 -> {
                val self = target as ListPresenter
                val throwable = t as Throwable
                self.rootView?.apply {
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode, LoadStatus.LAYOUT)
                }
            }
            // Kind 2 shows the message with neither a status change nor a status argument.
            2 -> {
                val self = target as DataRequestPresenter
                val throwable = t as Throwable
                self.rootView?.apply {
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }
            3 -> {
                // A fragment can be a target too; this branch uses only its rootView.
                val self = target as ShopListFragment
                val throwable = t as Throwable
                self.rootView?.apply {
                    LoadStatus.LAYOUT.let { status ->
                        setLoadStatus(status)
                        showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode, status)
                    }
                }
            }
            4 -> {
                val self = target as ShopDetailFragment
                val throwable = t as Throwable
                self.rootView?.apply {
                    LoadStatus.LAYOUT.let { status ->
                        setLoadStatus(status)
                        showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode, status)
                    }
                }
            }
            // Kinds 5, 8, 9, 10, 15, 17, 23 and 24 receive ResponseData and set LAYOUT before
            // handing the data to the view callback.
            5 -> {
                val self = target as ExercisePresenter
                val data = t as ResponseData
                self.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    onStart(data)
                }
            }
            // Kind 6 and kinds 25 to 29 report errors after calling setLoadStatus() with no
            // argument, so they use whatever status that overload applies rather than LAYOUT.
            6 -> {
                val self = target as ReviewPresenter
                val throwable = t as Throwable
                self.rootView?.apply {
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }
            7 -> {
                val self = target as ExamSubmitPresenter
                val throwable = t as Throwable
                self.rootView?.apply {
                    LoadStatus.LAYOUT.let { status ->
                        setLoadStatus(status)
                        showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode, status)
                    }
                }
            }
            8 -> {
                val self = target as ResultPresenter
                val data = t as ResponseData
                self.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    onReset(data)
                }
            }
            9 -> {
                val self = target as ChapterPresenter
                val data = t as ResponseData
                self.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    onUpdated(data)
                }
            }
            10 -> {
                // ChapterContentPresenter is presenter.DetailPresenter imported under another
                // name, a different class from the app.event.DetailPresenter used by kind 25.
                val self = target as ChapterContentPresenter
                val data = t as ResponseData
                self.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    onChanged(data)
                }
            }
            11 -> {
                val self = target as RemotePageLoader
                val throwable = t as Throwable
                self.rootView?.apply {
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }
            // Kind 12 sets no load status; the view receives the data first, and then the data's
            // JSON form is stored in the cache.
            12 -> {
                val self = target as StatusLoader
                val data = t as ResponseData
                self.rootView?.apply {
                    onItemLoad(data)
                    // The cache write sits inside apply, so it is skipped whenever rootView is
                    // null, together with the view update.
                    CacheManager.getInstance().put("key_home_pager_cache_data", data.toJson(), -1)
                }
            }
            // Kinds 13, 14, 16 and 18 to 22 take ResponseData but call the no-argument
            // setLoadStatus() before the callback, instead of passing LAYOUT.
            13 -> {
                val self = target as ThirdServiceHolder
                val data = t as ResponseData
                self.rootView?.apply {
                    setLoadStatus()
                    showSelected(data)
                }
            }
            14 -> {
                val self = target as FourthServiceHolder
                val data = t as ResponseData
                self.rootView?.apply {
                    setLoadStatus()
                    onStart(data)
                }
            }
            15 -> {
                val self = target as ModelHolder
                val data = t as ResponseData
                self.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    onSelected(data)
                }
            }
            16 -> {
                val self = target as ServicePresenter
                val data = t as ResponseData
                self.rootView?.apply {
                    setLoadStatus()
                    onSuccess(data)
                }
            }
            17 -> {
                val self = target as LazyServiceHolder
                val data = t as ResponseData
                self.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    onParamsBuilt(data)
                }
            }
            18 -> {
                val self = target as SecondaryPresenter
                val data = t as ResponseData
                self.rootView?.apply {
                    setLoadStatus()
                    onLoaded(data)
                }
            }
            19 -> {
                val self = target as TertiaryPresenter
                val data = t as ResponseData
                self.rootView?.apply {
                    setLoadStatus()
                    onSaved(data)
                }
            }
            20 -> {
                val self = target as CategoryPresenter
                val data = t as ResponseData
                self.rootView?.apply {
                    setLoadStatus()
                    onTaskPaused(data)
                }
            }
            21 -> {
                val self = target as BannerPresenter
                val data = t as ResponseData
                self.rootView?.apply {
                    setLoadStatus()
                    onTaskResumed(data)
                }
            }
            22 -> {
                val self = target as ArticlePresenter
                val data = t as ResponseData
                self.rootView?.apply {
                    setLoadStatus()
                    onTaskCanceled(data)
                }
            }
            23 -> {
                val self = target as CommentPresenter
                val data = t as ResponseData
                self.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    onTaskBind(data)
                }
            }
            24 -> {
                val self = target as FeedPresenter
                val data = t as ResponseData
                self.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    onTaskReady(data)
                }
            }
            25 -> {
                val self = target as DetailPresenter
                val throwable = t as Throwable
                self.rootView?.apply {
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }
            26 -> {
                val self = target as HistoryPresenter
                val throwable = t as Throwable
                self.rootView?.apply {
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }
            27 -> {
                val self = target as ProfilePresenter
                val throwable = t as Throwable
                self.rootView?.apply {
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }
            28 -> {
                val self = target as UploadPresenter
                val throwable = t as Throwable
                self.rootView?.apply {
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }
            else -> {
                // Because the primary constructor is private, kind comes only from the
                // constructors below, so this branch is reached only by kind 29.
                val self = target as RecordPresenter
                val throwable = t as Throwable
                self.rootView?.apply {
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }
        }
    }

    /**
     * Each overload fixes kind from the argument's static type, which keeps kind in step with the
     * casts in accept. Adding a target needs a new constructor, an unused kind and a matching
     * branch placed before else.
     */
    constructor(target: HomePresenter) : this(0, target)
    constructor(target: ListPresenter) : this(1, target)
    constructor(target: DataRequestPresenter) : this(2, target)
    constructor(target: ShopListFragment) : this(3, target)
    constructor(target: ShopDetailFragment) : this(4, target)
    constructor(target: ExercisePresenter) : this(5, target)
    constructor(target: ReviewPresenter) : this(6, target)
    constructor(target: ExamSubmitPresenter) : this(7, target)
    constructor(target: ResultPresenter) : this(8, target)
    constructor(target: ChapterPresenter) : this(9, target)
    constructor(target: ChapterContentPresenter) : this(10, target)
    constructor(target: RemotePageLoader) : this(11, target)
    constructor(target: StatusLoader) : this(12, target)
    constructor(target: ThirdServiceHolder) : this(13, target)
    constructor(target: FourthServiceHolder) : this(14, target)
    constructor(target: ModelHolder) : this(15, target)
    constructor(target: ServicePresenter) : this(16, target)
    constructor(target: LazyServiceHolder) : this(17, target)
    constructor(target: SecondaryPresenter) : this(18, target)
    constructor(target: TertiaryPresenter) : this(19, target)
    constructor(target: CategoryPresenter) : this(20, target)
    constructor(target: BannerPresenter) : this(21, target)
    constructor(target: ArticlePresenter) : this(22, target)
    constructor(target: CommentPresenter) : this(23, target)
    constructor(target: FeedPresenter) : this(24, target)
    constructor(target: DetailPresenter) : this(25, target)
    constructor(target: HistoryPresenter) : this(26, target)
    constructor(target: ProfilePresenter) : this(27, target)
    constructor(target: UploadPresenter) : this(28, target)
    constructor(target: RecordPresenter) : this(29, target)

}
