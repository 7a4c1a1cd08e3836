/*
 * Routes each item from an RxJava stream back to a screen. Every secondary constructor pairs one
 * owner type with a fixed integer kind, and accept() uses that kind to cast the owner, read its
 * rootView and call the matching view method. Some kinds expect a Throwable and turn it into a
 * message and code through ExceptionHandler. The rest expect a ResponseData and hand it to the
 * view unchanged. The kind is set once at construction, so an instance always serves one owner.
 * When the owner's rootView is null, accept() does nothing beyond the casts.
 */
package app.dispatch

import app.contract.PaperVisibilityListener
import app.callback4.ConnectionListener
import app.callback4.MessageListener
import app.callback4.TransferListener
import app.callback5.DismissListener
import app.callback5.PlayerListener
import app.callback5.ProgressListener
import app.callback5.RefreshListener
import app.callback5.StateListener
import app.callback3.ActionListener
import com.blankj.utilcode.util.g_2
import com.zenbemex.sakura.base.bean.LoadStatus
import app.error.ExceptionHandler
import app.event.DetailPresenter
import app.event.ShareImagePresenter as FeedbackListFragment
import app.event.HistoryPresenter
import app.event.ProfilePresenter
import app.event.RecordPresenter
import app.event.UploadPresenter
import app.download.callback.TaskDataListener
import app.download.callback.TaskErrorListener
import app.download.callback.TaskStateListener
import exam.callbacks.DataLoadResponse
import filecallback.FileActionView
import filecallback.FileStatusView
import filecallback.FileTransferView
import jsonpath.ResponseData
import app.lazyinit.LazyServiceHolder
import app.listener.ResultListener
import app.listener3.PlayerEventListener
import app.model.ModelHolder
import app.pageload.RemotePageLoader
import app.player.callback.PlayStateListener
import presenter.DataLoadPresenter
import app.presenter2.QuaternaryPresenter
import app.presenter2.SecondaryPresenter
import presenter2.RefreshPresenter
import app.presenter3.ExercisePresenter
import app.presenter3.SummaryPresenter as FeedbackFragment
import app.presenter3.ExamSubmitPresenter as OrderFragment
import app.dispatch.PagePresenter as SearchFragment
import app.presenter3.PaperPresenter
import app.presenter3.SettingsPresenter
import app.presenter4.CategoryPresenter
import app.presenter4.CommentPresenter
import app.provider.FirstServiceHolder
import app.provider.FourthServiceHolder
import app.provider.ThirdServiceHolder
import app.request.params.ParamsCallback
import app.request2.RequestPresenter
import app.shop.ShopCartFragment
import app.shop.ShopDetailFragment
import app.shop.ShopListFragment
import app.view.DetailView
import app.view.ListChangeView
import view.callback.ItemActionListener
import view.callback.ItemEditListener
import view.callback.ItemNoteListener
import view.callback.ItemReviewListener
import view.callback.ItemShareListener
import view.callback.ItemStateListener
import io.reactivex.functions.Consumer

/**
 * Forwards a presenter's result or error to the view attached to it;
 * [kind] tells which presenter [owner] is.
 */
class ResultConsumer2 private constructor(
    @JvmField val kind: Int, @JvmField val owner: Any
) : Consumer<Any> {

    /**
     * Overload resolution on the owner's static type picks the kind. Because the primary
     * constructor is private, no other kind/owner pair can be built, and that is what lets
     * accept() cast owner without a check. The values 0 to 29 are each used exactly once, so a new
     * owner needs a new constructor, an unused number and its own when branch.
     */
    constructor(owner: FirstServiceHolder) : this(11, owner)

    constructor(owner: ThirdServiceHolder) : this(12, owner)

    constructor(owner: FourthServiceHolder) : this(13, owner)

    /**
     * SearchFragment is the import alias for app.dispatch.PagePresenter, so a PagePresenter owner
     * selects this overload and gets kind 0.
     */
    constructor(owner: SearchFragment) : this(0, owner)

    constructor(owner: ModelHolder) : this(14, owner)

    constructor(owner: RequestPresenter) : this(15, owner)

    constructor(owner: ShopListFragment) : this(1, owner)

    constructor(owner: ShopCartFragment) : this(2, owner)

    constructor(owner: ShopDetailFragment) : this(3, owner)

    constructor(owner: LazyServiceHolder) : this(16, owner)

    constructor(owner: SecondaryPresenter) : this(17, owner)

    constructor(owner: QuaternaryPresenter) : this(18, owner)

    constructor(owner: PaperPresenter) : this(4, owner)

    constructor(owner: ExercisePresenter) : this(5, owner)

    constructor(owner: SettingsPresenter) : this(6, owner)

    /**
     * OrderFragment aliases app.presenter3.ExamSubmitPresenter, and FeedbackFragment on the next
     * overload aliases SummaryPresenter. They map to kinds 7 and 8.
     */
    constructor(owner: OrderFragment) : this(7, owner)

    constructor(owner: FeedbackFragment) : this(8, owner)

    constructor(owner: CategoryPresenter) : this(19, owner)

    constructor(owner: CommentPresenter) : this(20, owner)

    /**
     * The fully qualified name keeps this overload apart from the imported
     * app.presenter3.SettingsPresenter of kind 6. Two overloads with the same parameter type would
     * clash.
     */
    constructor(owner: app.presenter4.SettingsPresenter) : this(21, owner)

    constructor(owner: DataLoadPresenter) : this(9, owner)

    constructor(owner: DetailPresenter) : this(22, owner)

    constructor(owner: HistoryPresenter) : this(23, owner)

    constructor(owner: ProfilePresenter) : this(24, owner)

    constructor(owner: UploadPresenter) : this(25, owner)

    constructor(owner: RecordPresenter) : this(26, owner)

    /**
     * FeedbackListFragment aliases app.event.ShareImagePresenter, so that presenter maps to kind
     * 27.
     */
    constructor(owner: FeedbackListFragment) : this(27, owner)

    constructor(owner: RemotePageLoader) : this(10, owner)

    /**
     * The qualified presenter2.DetailPresenter is a different type from the imported
     * app.event.DetailPresenter of kind 22, so each gets its own kind.
     */
    constructor(owner: presenter2.DetailPresenter) : this(28, owner)

    constructor(owner: RefreshPresenter) : this(29, owner)

    /**
     * The runtime type of t must match the kind. For example, an instance built from a
     * ShopCartFragment has kind 2, so t is cast to Throwable, owner to ShopCartFragment and its
     * rootView to ConnectionListener. If the wrong type arrives, a ClassCastException is thrown
     * inside the Rx callback.
     */
    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                // This is an unchecked cast: a ResponseData reaching an error kind throws here,
                // before the view is touched.
                val throwable = t as Throwable
                // Casting to a nullable interface lets a null rootView through but throws if a
                // non-null rootView does not implement PaperVisibilityListener. The ?.apply below
                // then skips a null view.
                val loadView =
                    (owner as SearchFragment).rootView as PaperVisibilityListener?
                loadView?.apply {
                    // The status call runs before the message, and both receive LoadStatus.LAYOUT
                    // in this branch.
                    setLoadStatus(LoadStatus.LAYOUT)
                    // Kotlin evaluates arguments in order, so errorCode is read only after
                    // handleException(throwable) has returned. Keep that order if the arguments
                    // are rearranged.
                    showCodeMessage(
                        ExceptionHandler.handleException(throwable),
                        ExceptionHandler.errorCode,
                        LoadStatus.LAYOUT
                    )
                }
            }

            1 -> {
                val throwable = t as Throwable
                val loadView =
                    (owner as ShopListFragment).rootView as MessageListener?
                loadView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    showCodeMessage(
                        ExceptionHandler.handleException(throwable),
                        ExceptionHandler.errorCode,
                        LoadStatus.LAYOUT
                    )
                }
            }

            2 -> {
                val throwable = t as Throwable
                val loadView =
                    (owner as ShopCartFragment).rootView as ConnectionListener?
                loadView?.apply {
                    // Unlike kinds 0, 1 and 3, this view takes no LoadStatus in either
                    // setLoadStatus or showCodeMessage, so ConnectionListener's method shapes
                    // differ from MessageListener's.
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }

            3 -> {
                val throwable = t as Throwable
                val loadView =
                    (owner as ShopDetailFragment).rootView as TransferListener?
                loadView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    showCodeMessage(
                        ExceptionHandler.handleException(throwable),
                        ExceptionHandler.errorCode,
                        LoadStatus.LAYOUT
                    )
                }
            }

            4 -> {
                val throwable = t as Throwable
                val loadView =
                    (owner as PaperPresenter).rootView as ProgressListener?
                loadView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    showCodeMessage(
                        ExceptionHandler.handleException(throwable),
                        ExceptionHandler.errorCode,
                        LoadStatus.LAYOUT
                    )
                }
            }

            5 -> {
                // Kind 5 carries a result, not an error: the ResponseData goes to onSubmitResult
                // as received.
                val response = t as ResponseData
                val loadView =
                    (owner as ExercisePresenter).rootView as PlayerListener?
                loadView?.apply {
                    // OPERATE, not LAYOUT, is the status set before the submit result is
                    // delivered.
                    setLoadStatus(LoadStatus.OPERATE)
                    onSubmitResult(response)
                }
            }

            6 -> {
                val throwable = t as Throwable
                val loadView =
                    (owner as SettingsPresenter).rootView as RefreshListener?
                loadView?.apply {
                    setLoadStatus()
                    // This kind mixes the two forms: setLoadStatus takes no argument, while
                    // showCodeMessage still receives LAYOUT.
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode, LoadStatus.LAYOUT)
                }
            }

            7 -> {
                val throwable = t as Throwable
                val loadView =
                    (owner as OrderFragment).rootView as StateListener?
                loadView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    showCodeMessage(
                        ExceptionHandler.handleException(throwable),
                        ExceptionHandler.errorCode,
                        LoadStatus.LAYOUT
                    )
                }
            }

            8 -> {
                // Kind 8 sets LAYOUT and then hands the response to onDismiss; ExceptionHandler is
                // not involved.
                val response = t as ResponseData
                val loadView =
                    (owner as FeedbackFragment).rootView as DismissListener?
                loadView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    onDismiss(response)
                }
            }

            9 -> {
                val response = t as ResponseData
                // There is no interface cast here, because the declared type of
                // DataLoadPresenter's rootView already provides setLoadStatus and onLoaded. The ?.
                // below still covers a null view.
                val loadView =
                    (owner as DataLoadPresenter).rootView
                loadView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    onLoaded(response)
                }
            }

            10 -> {
                val throwable = t as Throwable
                val loadView =
                    (owner as RemotePageLoader).rootView as PlayStateListener?
                loadView?.apply {
                    // Kind 10 shows the message without setting any load status first.
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }

            11 -> {
                val response = t as ResponseData
                val loadView =
                    (owner as FirstServiceHolder).rootView as FileActionView?
                loadView?.apply {
                    // Kind 11 passes the response straight to showFile with no status update.
                    showFile(response)
                }
            }

            12 -> {
                val response = t as ResponseData
                val loadView =
                    (owner as ThirdServiceHolder).rootView as FileStatusView?
                loadView?.apply {
                    setLoadStatus()
                    showFileDetail(response)
                }
            }

            13 -> {
                val response = t as ResponseData
                val loadView =
                    (owner as FourthServiceHolder).rootView as FileTransferView?
                loadView?.apply {
                    setLoadStatus()
                    // onFailed receives the ResponseData itself. The cast above still requires t
                    // to be a ResponseData, so a Throwable here would throw.
                    onFailed(response)
                }
            }

            14 -> {
                val response = t as ResponseData
                val loadView =
                    (owner as ModelHolder).rootView as ResultListener?
                loadView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    onCancelled(response)
                }
            }

            15 -> {
                val response = t as ResponseData
                val loadView =
                    (owner as RequestPresenter).rootView as ActionListener?
                loadView?.apply {
                    setLoadStatus()
                    // Kind 15 calls ActionListener.onStart. Kind 28 calls a different onStart on
                    // PlayerEventListener.
                    onStart(response)
                }
            }

            16 -> {
                val response = t as ResponseData
                val loadView =
                    (owner as LazyServiceHolder).rootView as ParamsCallback?
                loadView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    // Like onFailed in kind 13, onParamsFailed is fed a ResponseData, and LAYOUT
                    // is set first.
                    onParamsFailed(response)
                }
            }

            17 -> {
                val response = t as ResponseData
                val loadView =
                    (owner as SecondaryPresenter).rootView as DetailView?
                loadView?.apply {
                    setLoadStatus()
                    onRefreshed(response)
                }
            }

            18 -> {
                val response = t as ResponseData
                val loadView =
                    (owner as QuaternaryPresenter).rootView as ListChangeView?
                loadView?.apply {
                    setLoadStatus()
                    // Kind 18 clears the status with the no-argument form before onRemoved
                    // receives the response.
                    onRemoved(response)
                }
            }

            19 -> {
                val response = t as ResponseData
                val loadView =
                    (owner as CategoryPresenter).rootView as TaskStateListener?
                loadView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    // LAYOUT is set before onTaskStarted; kind 21 below follows the same order
                    // with onTaskError.
                    onTaskStarted(response)
                }
            }

            20 -> {
                // Kind 20 handles a Throwable. It uses the two-argument showCodeMessage, as do
                // kinds 22, 23, 25 and 26.
                val throwable = t as Throwable
                val loadView =
                    (owner as CommentPresenter).rootView as TaskDataListener?
                loadView?.apply {
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }

            21 -> {
                val response = t as ResponseData
                val loadView =
                    (owner as app.presenter4.SettingsPresenter).rootView as TaskErrorListener?
                loadView?.apply {
                    setLoadStatus(LoadStatus.LAYOUT)
                    onTaskError(response)
                }
            }

            22 -> {
                val throwable = t as Throwable
                val loadView =
                    (owner as DetailPresenter).rootView as ItemActionListener?
                loadView?.apply {
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }

            23 -> {
                val throwable = t as Throwable
                val loadView =
                    (owner as HistoryPresenter).rootView as ItemStateListener?
                loadView?.apply {
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }

            24 -> {
                val throwable = t as Throwable
                val loadView =
                    (owner as ProfilePresenter).rootView as ItemEditListener?
                loadView?.apply {
                    // Kind 24 calls no method on the view. The handled message goes to g_2.a, the
                    // error code is never read, and the view only gates the call through ?.apply,
                    // so a null rootView suppresses it.
                    g_2.a(ExceptionHandler.handleException(throwable))
                }
            }

            25 -> {
                val throwable = t as Throwable
                val loadView =
                    (owner as UploadPresenter).rootView as ItemShareListener?
                loadView?.apply {
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }

            26 -> {
                val throwable = t as Throwable
                val loadView =
                    (owner as RecordPresenter).rootView as ItemReviewListener?
                loadView?.apply {
                    setLoadStatus()
                    showCodeMessage(ExceptionHandler.handleException(throwable), ExceptionHandler.errorCode)
                }
            }

            27 -> {
                val throwable = t as Throwable
                val loadView =
                    (owner as FeedbackListFragment).rootView as ItemNoteListener?
                loadView?.apply {
                    // Kind 27 repeats the LAYOUT pattern of kinds 0, 1, 3, 4 and 7: status first,
                    // then the three-argument message.
                    setLoadStatus(LoadStatus.LAYOUT)
                    showCodeMessage(
                        ExceptionHandler.handleException(throwable),
                        ExceptionHandler.errorCode,
                        LoadStatus.LAYOUT
                    )
                }
            }

            28 -> {
                val response = t as ResponseData
                val loadView =
                    (owner as presenter2.DetailPresenter).rootView as PlayerEventListener?
                loadView?.apply {
                    // Kind 28 sets LAYOUT before onStart receives the response.
                    setLoadStatus(LoadStatus.LAYOUT)
                    onStart(response)
                }
            }

            else -> {
                // Only kind 29 reaches else, because the private constructor admits no value
                // outside the branches above. A new kind added without its own branch would land
                // here and fail the RefreshPresenter cast.
                val throwable = t as Throwable
                val loadView =
                    (owner as RefreshPresenter).rootView as app.listener3.ProgressListener?
                loadView?.apply {
                    setLoadStatus()
                    // This is the only error branch that passes OPERATE to showCodeMessage, while
                    // setLoadStatus is called without an argument.
                    showCodeMessage(
                        ExceptionHandler.handleException(throwable),
                        ExceptionHandler.errorCode,
                        LoadStatus.OPERATE
                    )
                }
            }
        }
    }
}
