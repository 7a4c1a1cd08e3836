/*
 * Routes each value this Consumer receives to one of thirty presenter, holder, loader or fragment
 * types, chosen when the consumer is built. Every public constructor stores its argument as target
 * with a fixed kind number. accept switches on that number to cast target back to the same type,
 * and casts the value to either ResponseData or Throwable. Results mostly reset the view's load
 * status and then call a callback specific to that type. Most errors become a message and code
 * through ExceptionHandler and are shown with showCodeMessage. When the target's rootView is null,
 * nothing reaches the view.
 */
package app.dispatch

import app.error.ExceptionHandler
import app.event.HistoryPresenter
import app.event.DetailPresenter as ItemOpenPresenter
import app.event.ProfilePresenter
import app.event.RecordPresenter
import app.event.UploadPresenter
import app.lazyinit.LazyServiceHolder
import app.model.ModelHolder
import app.pageload.RemotePageLoader
import app.pageload.StatusLoader
import app.presenter2.SecondaryPresenter
import app.presenter2.TertiaryPresenter
import app.presenter3.ResultPresenter as CourseListSuccessConsumer
import app.presenter3.ExercisePresenter
import app.presenter3.ExamSubmitPresenter as OrderFragment
import app.presenter3.PaperPresenter
import app.presenter3.SettingsPresenter
import app.presenter4.ArticlePresenter
import app.presenter4.BannerPresenter
import app.presenter4.CategoryPresenter
import app.presenter4.CommentPresenter
import app.presenter4.FeedPresenter
import app.provider.FourthServiceHolder
import app.provider.ThirdServiceHolder
import app.request2.ServicePresenter
import app.shop.ShopCartFragment as ConnectionPresenter
import app.shop.ShopListFragment as MessagePresenter
import app.shop.ShopDetailFragment
import com.blankj.utilcode.util.g_2
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import io.reactivex.functions.Consumer
import presenter.ChapterPresenter
import presenter.DetailPresenter

/**
 * Hands a loaded result or an error to the view of the presenter it was built with;
 * [kind] tells which presenter that is.
 */
class ResultConsumer3 private constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : Consumer<Any> {

    /**
     * Each constructor pins the kind for its argument type, and accept relies on that pairing. The
     * kinds run from 0 to 29 with no gaps or repeats, so adding a target type needs an unused
     * number plus a matching when branch placed before else.
     */
    constructor(holder: ThirdServiceHolder) : this(13, holder)

    constructor(holder: FourthServiceHolder) : this(14, holder)

    constructor(presenter: PagePresenter) : this(0, presenter)

    constructor(holder: ModelHolder) : this(15, holder)

    constructor(presenter: ServicePresenter) : this(16, presenter)

    /**
     * MessagePresenter is an import alias of app.shop.ShopListFragment, so kind 1 is created from
     * that fragment type.
     */
    constructor(presenter: MessagePresenter) : this(1, presenter)

    /**
     * ConnectionPresenter is an import alias of app.shop.ShopCartFragment, so kind 2 targets that
     * type.
     */
    constructor(presenter: ConnectionPresenter) : this(2, presenter)

    constructor(fragment: ShopDetailFragment) : this(3, fragment)

    constructor(holder: LazyServiceHolder) : this(17, holder)

    constructor(presenter: SecondaryPresenter) : this(18, presenter)

    constructor(presenter: TertiaryPresenter) : this(19, presenter)

    constructor(presenter: PaperPresenter) : this(4, presenter)

    constructor(presenter: ExercisePresenter) : this(5, presenter)

    constructor(presenter: SettingsPresenter) : this(6, presenter)

    /**
     * OrderFragment is an import alias of app.presenter3.ExamSubmitPresenter, which gets kind 7.
     */
    constructor(fragment: OrderFragment) : this(7, fragment)

    /**
     * CourseListSuccessConsumer is an import alias of app.presenter3.ResultPresenter; its kind 8
     * branch expects a Throwable, not a result.
     */
    constructor(consumer: CourseListSuccessConsumer) : this(8, consumer)

    constructor(presenter: CategoryPresenter) : this(20, presenter)

    constructor(presenter: BannerPresenter) : this(21, presenter)

    constructor(presenter: ArticlePresenter) : this(22, presenter)

    constructor(presenter: CommentPresenter) : this(23, presenter)

    constructor(presenter: FeedPresenter) : this(24, presenter)

    constructor(presenter: ChapterPresenter) : this(9, presenter)

    /**
     * This DetailPresenter is presenter.DetailPresenter, given kind 10, an error target. The
     * app.event class with the same simple name is imported as ItemOpenPresenter and gets kind 25,
     * a result target.
     */
    constructor(presenter: DetailPresenter) : this(10, presenter)

    constructor(presenter: ItemOpenPresenter) : this(25, presenter)

    constructor(presenter: HistoryPresenter) : this(26, presenter)

    constructor(presenter: ProfilePresenter) : this(27, presenter)

    constructor(presenter: UploadPresenter) : this(28, presenter)

    constructor(presenter: RecordPresenter) : this(29, presenter)

    /**
     * Loader targets take kinds 11 and 12: the first receives results, the second receives errors.
     */
    constructor(loader: RemotePageLoader) : this(11, loader)

    constructor(loader: StatusLoader) : this(12, loader)

    /**
     * Casts value without a check, so each kind expects one shape: kinds 5, 8, 9, 10 and 12 to 24
     * need a Throwable, and all others need a ResponseData. The wrong shape throws
     * ClassCastException out of accept. For example, a consumer built from a PaperPresenter has
     * kind 4, so accept(response) casts target back to PaperPresenter, sets LoadStatus.LAYOUT on
     * its view and then calls onCompleted(response).
     */
    override fun accept(value: Any) {
        // when compares kind by equality, so branch order does not change which branch runs; else
        // must stay last because it stands in for kind 29.
        when (kind) {
            0 -> {
                val presenter = target as PagePresenter
                // Both casts run before the rootView check, so a value of the wrong type throws
                // even when the view is gone.
                val payload = value as ResponseData
                // With a null rootView the ?. call skips the whole block and the payload is
                // dropped. Otherwise the calls inside apply go to the view as receiver, status
                // first and callback second.
                presenter.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    onPaperStopped(payload)
                }
            }

            1 -> {
                val presenter = target as MessagePresenter
                val payload = value as ResponseData
                presenter.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    showClassDetail(payload)
                }
            }

            2 -> {
                val presenter = target as ConnectionPresenter
                val payload = value as ResponseData
                presenter.rootView?.apply {
                    // Unlike kinds 0, 1, 3, 4, 6 and 7, kind 2 calls the no-argument setLoadStatus
                    // before showStudentList.
                    setLoadStatus()
                    showStudentList(payload)
                }
            }

            3 -> {
                val fragment = target as ShopDetailFragment
                val payload = value as ResponseData
                fragment.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    onLoadMoreData(payload)
                }
            }

            4 -> {
                val presenter = target as PaperPresenter
                val payload = value as ResponseData
                presenter.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    onCompleted(payload)
                }
            }

            // Kinds 5, 8, 9 and 10 share one error path: set LAYOUT on the view, then show the
            // handled message and code with LAYOUT passed again as the third argument.
            5 -> {
                val presenter = target as ExercisePresenter
                val throwable = value as Throwable
                presenter.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    // Kotlin evaluates these arguments left to right, so errorCode is read only
                    // after handleException has run for this throwable. Both are read from
                    // ExceptionHandler at that moment, not stored in this consumer.
                    showCodeMessage(
                        ExceptionHandler.handleException(throwable),
                        ExceptionHandler.errorCode,
                        LoadStatus.LAYOUT
                    )
                }
            }

            6 -> {
                val presenter = target as SettingsPresenter
                val payload = value as ResponseData
                presenter.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    onRefresh(payload)
                }
            }

            7 -> {
                val fragment = target as OrderFragment
                val payload = value as ResponseData
                fragment.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    onPlay(payload)
                }
            }

            8 -> {
                val consumer = target as CourseListSuccessConsumer
                val throwable = value as Throwable
                consumer.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    showCodeMessage(
                        ExceptionHandler.handleException(throwable),
                        ExceptionHandler.errorCode,
                        LoadStatus.LAYOUT
                    )
                }
            }

            9 -> {
                val presenter = target as ChapterPresenter
                val throwable = value as Throwable
                presenter.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    showCodeMessage(
                        ExceptionHandler.handleException(throwable),
                        ExceptionHandler.errorCode,
                        LoadStatus.LAYOUT
                    )
                }
            }

            10 -> {
                val presenter = target as DetailPresenter
                val throwable = value as Throwable
                presenter.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    showCodeMessage(
                        ExceptionHandler.handleException(throwable),
                        ExceptionHandler.errorCode,
                        LoadStatus.LAYOUT
                    )
                }
            }

            11 -> {
                val loader = target as RemotePageLoader
                val payload = value as ResponseData
                loader.rootView?.apply {
                    // Kind 11 forwards the payload to onItemFinish without setting any load
                    // status.
                    onItemFinish(payload)
                }
            }

            12 -> {
                val loader = target as StatusLoader
                val throwable = value as Throwable
                // Kind 12 uses rootView only as a presence check and never calls the view; the
                // handled message goes to g_2.a, and errorCode is not read.
                if (loader.rootView != null) {
                    g_2.a(ExceptionHandler.handleException(throwable))
                }
            }

            // Kinds 13, 14, 16 and 18 to 22 call the no-argument setLoadStatus and use the two-argument
            // showCodeMessage. Kinds 15, 17, 23 and 24 set LAYOUT and pass it again as a third
            // argument.
            13 -> {
                val holder = target as ThirdServiceHolder
                val throwable = value as Throwable
                holder.rootView?.apply {
                    setLoadStatus()
                    // Unlike kinds 5, 8, 9 and 10, no load status is passed along with the message
                    // and code here.
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }

            14 -> {
                val holder = target as FourthServiceHolder
                val throwable = value as Throwable
                holder.rootView?.apply {
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }

            15 -> {
                val holder = target as ModelHolder
                val throwable = value as Throwable
                holder.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode, LoadStatus.LAYOUT)
                }
            }

            16 -> {
                val presenter = target as ServicePresenter
                val throwable = value as Throwable
                presenter.rootView?.apply {
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }

            17 -> {
                val holder = target as LazyServiceHolder
                val throwable = value as Throwable
                holder.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode, LoadStatus.LAYOUT)
                }
            }

            18 -> {
                val presenter = target as SecondaryPresenter
                val throwable = value as Throwable
                presenter.rootView?.apply {
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }

            19 -> {
                val presenter = target as TertiaryPresenter
                val throwable = value as Throwable
                presenter.rootView?.apply {
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }

            20 -> {
                val presenter = target as CategoryPresenter
                val throwable = value as Throwable
                presenter.rootView?.apply {
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }

            21 -> {
                val presenter = target as BannerPresenter
                val throwable = value as Throwable
                presenter.rootView?.apply {
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }

            22 -> {
                val presenter = target as ArticlePresenter
                val throwable = value as Throwable
                presenter.rootView?.apply {
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }

            23 -> {
                val presenter = target as CommentPresenter
                val throwable = value as Throwable
                presenter.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode, LoadStatus.LAYOUT)
                }
            }

            24 -> {
                val presenter = target as FeedPresenter
                val throwable = value as Throwable
                presenter.rootView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode, LoadStatus.LAYOUT)
                }
            }

            // Kinds 25, 26, 28 and 29 call the no-argument setLoadStatus before the callback. Kind 27
            // does not touch the load status.
            25 -> {
                val presenter = target as ItemOpenPresenter
                val payload = value as ResponseData
                presenter.rootView?.apply {
                    setLoadStatus()
                    onItemOpened(payload)
                }
            }

            26 -> {
                val presenter = target as HistoryPresenter
                val payload = value as ResponseData
                presenter.rootView?.apply {
                    setLoadStatus()
                    onItemDone(payload)
                }
            }

            27 -> {
                val presenter = target as ProfilePresenter
                val payload = value as ResponseData
                presenter.rootView?.apply {
                    onItemClear(payload)
                }
            }

            28 -> {
                val presenter = target as UploadPresenter
                val payload = value as ResponseData
                presenter.rootView?.apply {
                    setLoadStatus()
                    onItemSubmit(payload)
                }
            }

            else -> {
                // Reached only with kind 29: the private constructor is called just from the
                // secondary constructors, which hand out 0 to 29, and every other number has its
                // own branch.
                val presenter = target as RecordPresenter
                val payload = value as ResponseData
                presenter.rootView?.apply {
                    setLoadStatus()
                    onItemVote(payload)
                }
            }
        }
    }
}
