/*
 * Routes one RxJava value to the view behind a presenter: each constructor stores its presenter in
 * the single target field and records a matching kind from 0 to 29. On accept, the branch for that
 * kind casts target back, fetches its mRootView and, if that is not null, passes t on. Fifteen
 * branches expect a ResponseData and call a view callback, branch 8 expects a List of maps, and
 * the other fourteen expect a Throwable shown as a coded message through ExceptionHandler. In most
 * branches the load-status call comes before the delivery call.
 */
package app.dispatch

import app.contract2.BaseView
import app.presenter4.CategoryPresenter
import app.presenter3.SummaryPresenter
import app.presenter4.UserPresenter
import app.presenter.CoursePresenter as ChatPresenter
import app.ui.callback.ResultListener as ChatView
import jsonpath.ResponseData
import presenter.DataLoadPresenter
import presenter2.DetailPresenter as ItemDetailPresenter
import app.contract.PaperLoadListener as HomeView
import app.contract.PaperLifecycleListener as ListPageView
import app.contract.PaperVisibilityListener as PageView
import app.error.ExceptionHandler
import app.presenter3.ChapterPresenter
import app.presenter3.ReviewPresenter as ExamOperatePresenter
import app.presenter3.ExercisePresenter
import app.presenter3.ProfilePresenter as PaperPresenter
import app.presenter3.PaperPresenter as ProfilePresenter
import app.callback5.ErrorListener as ChapterView
import app.callback5.PlayerListener as ExerciseView
import app.callback5.ListDataListener as PaperView
import app.provider.FourthServiceHolder as ProviderDetailPresenter
import app.provider.ThirdServiceHolder as ProviderPresenter
import app.lazyinit.LazyServiceHolder
import app.model.ModelHolder
import app.request2.RequestPresenter
import app.callback3.ActionListener as RequestView
import app.provider.FirstServiceHolder as ServicePresenter
import app.presenter4.SettingsPresenter
import app.shop.ShopDetailFragment as ShopDetailPresenter
import app.shop.ShopPresenter
import app.callback4.TransferListener as ShopDetailView
import app.shop.contract.ShopView
import app.event.DetailPresenter
import app.event.RecordPresenter
import app.event.ReplyPresenter
import app.event.ShareImagePresenter
import app.event.ProfilePresenter as SpeechEditPresenter
import app.event.SyllablesPresenter
import view.callback.ItemActionListener as DetailView
import view.callback.ItemReviewListener as RecordView
import view.callback.ItemPlayListener as ReplyView
import view.callback.ItemNoteListener as ShareImageView
import view.callback.ItemEditListener as SpeechEditView
import view.callback.ItemHintListener as SyllablesView
import app.presenter3.ExamSubmitPresenter
import com.zenbemex.sakura.base.bean.LoadStatus
import io.reactivex.functions.Consumer

/**
 * Hands a request result or error to the view of the presenter passed in; the constructor used sets [kind].
 */
class PresenterCallback : Consumer<Any> {
    /**
     * Written only by the constructors, each pairing one presenter type with one value; accept
     * switches on it, so kind and the real class of target always agree as long as every
     * constructor sets both together.
     */
    val kind: Int
    /**
     * Typed Any so one field can hold every presenter type; each branch casts it back to exactly
     * the type its constructor took, which cannot fail while kind and target are set as a pair.
     */
    val target: Any
    /**
     * Adding a presenter needs a new constructor with the next unused kind and a new branch placed
     * before else, because else is wired to kind 29 and casts to ItemDetailPresenter, so an
     * unhandled kind 30 would throw ClassCastException there.
     */
    constructor(target: HomePresenter) {
        this.kind = 0
        this.target = target
    }
    constructor(target: ListPresenter) {
        this.kind = 1
        this.target = target
    }
    constructor(target: PagePresenter) {
        this.kind = 2
        this.target = target
    }
    constructor(target: ShopPresenter) {
        this.kind = 3
        this.target = target
    }
    /**
     * ShopDetailPresenter is the local alias for app.shop.ShopDetailFragment, so this overload
     * takes that fragment class.
     */
    constructor(target: ShopDetailPresenter) {
        this.kind = 4
        this.target = target
    }
    /**
     * ChatPresenter is the alias for app.presenter.CoursePresenter.
     */
    constructor(target: ChatPresenter) {
        this.kind = 5
        this.target = target
    }
    constructor(target: ChapterPresenter) {
        this.kind = 6
        this.target = target
    }
    /**
     * ExamOperatePresenter is the alias for app.presenter3.ReviewPresenter.
     */
    constructor(target: ExamOperatePresenter) {
        this.kind = 7
        this.target = target
    }
    /**
     * The imports swap names: PaperPresenter here is app.presenter3.ProfilePresenter, while the
     * ProfilePresenter taking kind 10 is app.presenter3.PaperPresenter.
     */
    constructor(target: PaperPresenter) {
        this.kind = 8
        this.target = target
    }
    constructor(target: ExercisePresenter) {
        this.kind = 9
        this.target = target
    }
    constructor(target: ProfilePresenter) {
        this.kind = 10
        this.target = target
    }
    constructor(target: ExamSubmitPresenter) {
        this.kind = 11
        this.target = target
    }
    constructor(target: SummaryPresenter) {
        this.kind = 12
        this.target = target
    }
    constructor(target: CategoryPresenter) {
        this.kind = 13
        this.target = target
    }
    constructor(target: UserPresenter) {
        this.kind = 14
        this.target = target
    }
    constructor(target: SettingsPresenter) {
        this.kind = 15
        this.target = target
    }
    constructor(target: DataLoadPresenter) {
        this.kind = 16
        this.target = target
    }
    /**
     * ServicePresenter, ProviderPresenter and ProviderDetailPresenter are aliases for
     * FirstServiceHolder, ThirdServiceHolder and FourthServiceHolder from app.provider.
     */
    constructor(target: ServicePresenter) {
        this.kind = 17
        this.target = target
    }
    constructor(target: ProviderPresenter) {
        this.kind = 18
        this.target = target
    }
    constructor(target: ProviderDetailPresenter) {
        this.kind = 19
        this.target = target
    }
    constructor(target: ModelHolder) {
        this.kind = 20
        this.target = target
    }
    constructor(target: RequestPresenter) {
        this.kind = 21
        this.target = target
    }
    constructor(target: LazyServiceHolder) {
        this.kind = 22
        this.target = target
    }
    /**
     * This DetailPresenter is app.event.DetailPresenter; the presenter2 DetailPresenter arrives
     * through the ItemDetailPresenter overload as kind 29.
     */
    constructor(target: DetailPresenter) {
        this.kind = 23
        this.target = target
    }
    constructor(target: ReplyPresenter) {
        this.kind = 24
        this.target = target
    }
    /**
     * SpeechEditPresenter is the alias for app.event.ProfilePresenter, a different class from both
     * presenter3 types used for kinds 8 and 10.
     */
    constructor(target: SpeechEditPresenter) {
        this.kind = 25
        this.target = target
    }
    constructor(target: RecordPresenter) {
        this.kind = 26
        this.target = target
    }
    constructor(target: SyllablesPresenter) {
        this.kind = 27
        this.target = target
    }
    constructor(target: ShareImagePresenter) {
        this.kind = 28
        this.target = target
    }
    constructor(target: ItemDetailPresenter) {
        this.kind = 29
        this.target = target
    }
    /**
     * Each branch casts t without checking it first, so a value of the wrong shape, such as a
     * Throwable reaching a success branch, throws ClassCastException from accept before the view
     * is touched.
     */
    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                val target: HomePresenter = this.target as HomePresenter
                val res: ResponseData = t as ResponseData
                val view: HomeView? = target.mRootView
                // A null mRootView drops the value: no status change and no callback, and nothing
                // is thrown.
                if (view != null) {
                    view.setLoadStatus()
                    view.onPaperSaved(res)
                }
            }
            // Kinds 0 to 3 share one shape: setLoadStatus() with no argument, then a single
            // callback with the response.
            1 -> {
                val target: ListPresenter = this.target as ListPresenter
                val res: ResponseData = t as ResponseData
                val view: ListPageView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus()
                    view.onPaperOpened(res)
                }
            }
            2 -> {
                val target: PagePresenter = this.target as PagePresenter
                val res: ResponseData = t as ResponseData
                val view: PageView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus()
                    view.onPaperStarted(res)
                }
            }
            3 -> {
                val target: ShopPresenter = this.target as ShopPresenter
                val res: ResponseData = t as ResponseData
                val view: ShopView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus()
                    view.onSearchResult(res)
                }
            }
            4 -> {
                val target: ShopDetailPresenter = this.target as ShopDetailPresenter
                val res: ResponseData = t as ResponseData
                val view: ShopDetailView? = target.mRootView
                if (view != null) {
                    // Kinds 4, 5 and 21 pass LAYOUT explicitly instead of the no-argument
                    // setLoadStatus() used by kinds 0 to 3.
                    view.setLoadStatus(LoadStatus.LAYOUT)
                    view.onExamRecordLoaded(res)
                }
            }
            5 -> {
                val target: ChatPresenter = this.target as ChatPresenter
                val res: ResponseData = t as ResponseData
                val view: ChatView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus(LoadStatus.LAYOUT)
                    view.onResult(res)
                }
            }
            6 -> {
                val target: ChapterPresenter = this.target as ChapterPresenter
                val res: ResponseData = t as ResponseData
                val view: ChapterView? = target.mRootView
                // The only success branch that leaves the load status untouched; onCancel gets the
                // response directly.
                if (view != null) {
                    view.onCancel(res)
                }
            }
            // Error branch whose status sits in one local, so setLoadStatus and showCodeMessage
            // receive the same OPERATE value; the other error branches that pass a status use
            // LAYOUT.
            7 -> {
                val target: ExamOperatePresenter = this.target as ExamOperatePresenter
                val e: Throwable = t as Throwable
                val view: BaseView? = target.mRootView
                if (view != null) {
                    val status = LoadStatus.OPERATE
                    view.setLoadStatus(status)
                    // Kotlin evaluates arguments left to right, so errorCode is read only after
                    // handleException(e) has run.
                    view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode, status)
                }
            }
            8 -> {
                val target: PaperPresenter = this.target as PaperPresenter
                // The as List<*> check only proves t is a List; element types are erased at
                // runtime, so the cast below succeeds for any list and a non-map element fails
                // only when the view reads it.
                val list: List<*> = t as List<*>
                val view: PaperView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus(LoadStatus.LAYOUT)
                    @Suppress("UNCHECKED_CAST")
                    view.onListLoaded(list as List<Map<String, Any>>)
                }
            }
            // Kinds 9 and 21 both end in onStart on different view types; 9 uses setLoadStatus()
            // with no argument while 21 passes LAYOUT.
            9 -> {
                val target: ExercisePresenter = this.target as ExercisePresenter
                val res: ResponseData = t as ResponseData
                val view: ExerciseView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus()
                    view.onStart(res)
                }
            }
            // Kinds 10, 11, 15, 17, 20, 22 and 29 share this shape: LAYOUT is set on the view and
            // then passed again with the coded message.
            10 -> {
                val target: ProfilePresenter = this.target as ProfilePresenter
                val e: Throwable = t as Throwable
                val view: BaseView? = target.mRootView
                if (view != null) {
                    val status = LoadStatus.LAYOUT
                    view.setLoadStatus(status)
                    view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode, status)
                }
            }
            11 -> {
                val target: ExamSubmitPresenter = this.target as ExamSubmitPresenter
                val e: Throwable = t as Throwable
                val view: BaseView? = target.mRootView
                if (view != null) {
                    val status = LoadStatus.LAYOUT
                    view.setLoadStatus(status)
                    view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode, status)
                }
            }
            12 -> {
                val target: SummaryPresenter = this.target as SummaryPresenter
                val e: Throwable = t as Throwable
                val view: BaseView? = target.mRootView
                // The only error branch that shows the message without setting any load status
                // first, and it uses the two-argument showCodeMessage.
                if (view != null) {
                    view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode)
                }
            }
            // Kinds 13, 14, 16, 18 and 19 share this shape: setLoadStatus() with no argument, then
            // the coded message without a status.
            13 -> {
                val target: CategoryPresenter = this.target as CategoryPresenter
                val e: Throwable = t as Throwable
                val view: BaseView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus()
                    view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode)
                }
            }
            14 -> {
                val target: UserPresenter = this.target as UserPresenter
                val e: Throwable = t as Throwable
                val view: BaseView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus()
                    view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode)
                }
            }
            15 -> {
                val target: SettingsPresenter = this.target as SettingsPresenter
                val e: Throwable = t as Throwable
                val view: BaseView? = target.mRootView
                if (view != null) {
                    val status = LoadStatus.LAYOUT
                    view.setLoadStatus(status)
                    view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode, status)
                }
            }
            16 -> {
                val target: DataLoadPresenter = this.target as DataLoadPresenter
                val e: Throwable = t as Throwable
                val view: BaseView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus()
                    view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode)
                }
            }
            17 -> {
                val target: ServicePresenter = this.target as ServicePresenter
                val e: Throwable = t as Throwable
                val view: BaseView? = target.mRootView
                if (view != null) {
                    val status = LoadStatus.LAYOUT
                    view.setLoadStatus(status)
                    view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode, status)
                }
            }
            18 -> {
                val target: ProviderPresenter = this.target as ProviderPresenter
                val e: Throwable = t as Throwable
                val view: BaseView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus()
                    view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode)
                }
            }
            19 -> {
                val target: ProviderDetailPresenter = this.target as ProviderDetailPresenter
                val e: Throwable = t as Throwable
                val view: BaseView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus()
                    view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode)
                }
            }
            20 -> {
                val target: ModelHolder = this.target as ModelHolder
                val e: Throwable = t as Throwable
                val view: BaseView? = target.mRootView
                if (view != null) {
                    val status = LoadStatus.LAYOUT
                    view.setLoadStatus(status)
                    view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode, status)
                }
            }
            21 -> {
                val target: RequestPresenter = this.target as RequestPresenter
                val res: ResponseData = t as ResponseData
                val view: RequestView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus(LoadStatus.LAYOUT)
                    view.onStart(res)
                }
            }
            22 -> {
                val target: LazyServiceHolder = this.target as LazyServiceHolder
                val e: Throwable = t as Throwable
                val view: BaseView? = target.mRootView
                if (view != null) {
                    val status = LoadStatus.LAYOUT
                    view.setLoadStatus(status)
                    view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode, status)
                }
            }
            // Kinds 23, 25 and 26 call setLoadStatus() with no argument; kinds 24, 27 and 28 pass
            // OPERATE instead.
            23 -> {
                val target: DetailPresenter = this.target as DetailPresenter
                val res: ResponseData = t as ResponseData
                val view: DetailView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus()
                    view.onItemSelected(res)
                }
            }
            24 -> {
                val target: ReplyPresenter = this.target as ReplyPresenter
                val res: ResponseData = t as ResponseData
                val view: ReplyView? = target.mRootView
                if (view != null) {
                    // OPERATE here and in kinds 27 and 28, where the other success branches that
                    // pass a status use LAYOUT.
                    view.setLoadStatus(LoadStatus.OPERATE)
                    view.onItemPlay(res)
                }
            }
            25 -> {
                val target: SpeechEditPresenter = this.target as SpeechEditPresenter
                val res: ResponseData = t as ResponseData
                val view: SpeechEditView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus()
                    view.onItemEdit(res)
                }
            }
            26 -> {
                val target: RecordPresenter = this.target as RecordPresenter
                val res: ResponseData = t as ResponseData
                val view: RecordView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus()
                    view.onUserInfoUpdated(res)
                }
            }
            27 -> {
                val target: SyllablesPresenter = this.target as SyllablesPresenter
                val res: ResponseData = t as ResponseData
                val view: SyllablesView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus(LoadStatus.OPERATE)
                    view.onHintShown(res)
                }
            }
            28 -> {
                val target: ShareImagePresenter = this.target as ShareImagePresenter
                val res: ResponseData = t as ResponseData
                val view: ShareImageView? = target.mRootView
                if (view != null) {
                    view.setLoadStatus(LoadStatus.OPERATE)
                    view.onNoteHidden(res)
                }
            }
            else -> {
                // Reached only by kind 29 while the constructors stay as they are; t must be a
                // Throwable and gets the LAYOUT error shape.
                val target: ItemDetailPresenter = this.target as ItemDetailPresenter
                val e: Throwable = t as Throwable
                val view: BaseView? = target.mRootView
                if (view != null) {
                    val status = LoadStatus.LAYOUT
                    view.setLoadStatus(status)
                    view.showCodeMessage(ExceptionHandler.handleException(e), ExceptionHandler.errorCode, status)
                }
            }
        }
    }
}
