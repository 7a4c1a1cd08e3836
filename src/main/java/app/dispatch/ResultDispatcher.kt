/*
 * Routes each value a reactive stream hands to this consumer to one of thirty presenters,
 * fragments or dialogs, choosing the handling by an integer kind fixed when the dispatcher is
 * built. Each public constructor maps one target class to one kind. The primary constructor is
 * private, so outside code cannot pair a kind with a target of the wrong class. accept casts the
 * target back to its class, reads its rootView as the matching listener type and, when that view
 * exists, sets its load status and passes the data on. The data goes on either as a ResponseData
 * or as a message and code from ExceptionHandler. The two dialog kinds and kind 29 act on the
 * target directly.
 */
package app.dispatch

import ha.PromoRuleDialog
import app.event.HistoryPresenter
import app.event.ProfilePresenter
import app.event.RecordPresenter
import app.event.SyllablesPresenter
import app.event.UploadPresenter
import app.event.WrongLogPresenter
import app.exam.ui.ExamModulePresenter
import io.reactivex.functions.Consumer
import app.presenter2.QuaternaryPresenter
import app.presenter2.TertiaryPresenter
import app.presenter3.ReviewPresenter
import app.presenter4.ArticlePresenter
import app.presenter4.BannerPresenter
import app.presenter4.SearchPresenter
import app.presenter4.UserPresenter
import app.provider.FourthServiceHolder
import app.provider.SecondServiceHolder
import app.request2.RequestPresenter
import app.request2.ServicePresenter
import app.shop.ShopDetailFragment
import app.shop.ShopCartFragment as ShopPresenter
import app.ui2.CourseExchangeDialog
import presenter.ListPresenter

// Shared subscriber callback: the constructor used fixes [kind], which selects how a result or error reaches [target].
class ResultDispatcher private constructor(private val kind: Int, private val target: Any) : Consumer<Any> {

    /**
     * Kinds 0 to 4, 19 to 24, 26 and 29 cast data to ResponseData, while kinds 5 to 18, 25 and 28
     * cast it to Throwable. An instance must therefore receive only values of its kind's type, or
     * the cast throws ClassCastException.
     */
    constructor(presenter: HomePresenter) : this(0, presenter)

    /**
     * Two classes named ListPresenter are accepted. This one, from app.dispatch, gives kind 1, a
     * result branch, while the imported presenter.ListPresenter gives kind 7, an error branch.
     * Overload resolution on the argument's static type picks the kind.
     */
    constructor(presenter: app.dispatch.ListPresenter) : this(1, presenter)

    /**
     * app.request.DataRequestPresenter gives result kind 2, while
     * app.presenter2.DataRequestPresenter gives error kind 12.
     */
    constructor(presenter: app.request.DataRequestPresenter) : this(2, presenter)

    /**
     * ShopPresenter is an import alias for ShopCartFragment, which is why branch 3 casts to
     * app.shop.ShopCartFragment.
     */
    constructor(presenter: ShopPresenter) : this(3, presenter)

    constructor(presenter: ShopDetailFragment) : this(4, presenter)

    constructor(presenter: app.presenter3.ChapterPresenter) : this(5, presenter)

    constructor(presenter: ReviewPresenter) : this(6, presenter)

    constructor(presenter: ListPresenter) : this(7, presenter)

    constructor(presenter: SecondServiceHolder) : this(8, presenter)

    constructor(presenter: FourthServiceHolder) : this(9, presenter)

    constructor(presenter: ServicePresenter) : this(10, presenter)

    constructor(presenter: RequestPresenter) : this(11, presenter)

    constructor(presenter: app.presenter2.DataRequestPresenter) : this(12, presenter)

    constructor(presenter: TertiaryPresenter) : this(13, presenter)

    constructor(presenter: QuaternaryPresenter) : this(14, presenter)

    constructor(presenter: BannerPresenter) : this(15, presenter)

    constructor(presenter: ArticlePresenter) : this(16, presenter)

    constructor(presenter: SearchPresenter) : this(17, presenter)

    constructor(presenter: UserPresenter) : this(18, presenter)

    /**
     * app.event.DetailPresenter gives kind 19, while presenter2.DetailPresenter gives kind 26.
     * Both are result kinds, but they call different view methods.
     */
    constructor(presenter: app.event.DetailPresenter) : this(19, presenter)

    constructor(presenter: HistoryPresenter) : this(20, presenter)

    constructor(presenter: ProfilePresenter) : this(21, presenter)

    constructor(presenter: UploadPresenter) : this(22, presenter)

    constructor(presenter: RecordPresenter) : this(23, presenter)

    constructor(presenter: SyllablesPresenter) : this(24, presenter)

    constructor(presenter: WrongLogPresenter) : this(25, presenter)

    constructor(presenter: presenter2.DetailPresenter) : this(26, presenter)

    /**
     * Kinds 27 and 28 never read rootView, so they run even where a view-based kind would do
     * nothing.
     */
    constructor(dialog: PromoRuleDialog) : this(27, dialog)

    constructor(dialog: CourseExchangeDialog) : this(28, dialog)

    /**
     * Kind 29 is served by the else branch of accept, where the response's rtCode decides the
     * action. On "0000" the first response builds an ExamModuleChooseAdapter with a
     * RecyclerClickHandler and stores it in secondListener. It then gives the RecyclerView in
     * firstListener a LinearLayoutManager, a 16 dp LinearItemDecoration and that adapter. Later
     * "0000" responses only call setList, so the decoration is added once. "0003" calls
     * showLoginExpired, and any other code shows rtNote as a toast.
     */
    constructor(presenter: ExamModulePresenter) : this(29, presenter)

    /**
     * In every view branch, a target whose rootView is null is skipped with no effect. A non-null
     * rootView of another type makes the nullable cast throw ClassCastException.
     */
    override fun accept(data: Any) {
        // The when tests kind alone, so exactly one branch runs per value. Kinds outside 0 to 28
        // fall to else, and only the kind 29 constructor can produce such a kind.
        when (kind) {
            // Result branches 0, 1, 3, 4 and 24 set the status to LAYOUT before the payload
            // callback, so the view sees the new status while it handles the data.
            0 -> { val p=target as app.dispatch.HomePresenter; val v=p.rootView as app.contract.PaperLoadListener?; if(v!=null){v.setLoadStatus(com.zenbemex.sakura.base.bean.LoadStatus.LAYOUT);v.onPaperUpdated(data as jsonpath.ResponseData)} }
            1 -> { val p=target as app.dispatch.ListPresenter; val v=p.rootView as app.contract.PaperLifecycleListener?; if(v!=null){v.setLoadStatus(com.zenbemex.sakura.base.bean.LoadStatus.LAYOUT);v.onPaperAttached(data as jsonpath.ResponseData)} }
            // Kind 2 forwards the data to setAdvData only and leaves the load status as it was.
            2 -> { val p=target as app.request.DataRequestPresenter; val v=p.rootView as advertising.AdvDataListener?; if(v!=null){v.setAdvData(data as jsonpath.ResponseData)} }
            3 -> { val p=target as app.shop.ShopCartFragment; val v=p.rootView as app.callback4.ConnectionListener?; if(v!=null){v.setLoadStatus(com.zenbemex.sakura.base.bean.LoadStatus.LAYOUT);v.onClaimResult(data as jsonpath.ResponseData)} }
            4 -> { val p=target as app.shop.ShopDetailFragment; val v=p.rootView as app.callback4.TransferListener?; if(v!=null){v.setLoadStatus(com.zenbemex.sakura.base.bean.LoadStatus.LAYOUT);v.onAttendancesRecordLoaded(data as jsonpath.ResponseData)} }
            // Kotlin evaluates arguments left to right, so errorCode is read only after
            // handleException has run on this Throwable. Every error branch keeps this order. The
            // single LAYOUT value s goes to both setLoadStatus and showCodeMessage.
            5 -> { val p=target as app.presenter3.ChapterPresenter; val v=p.rootView as app.callback5.ErrorListener?; if(v!=null){val s=com.zenbemex.sakura.base.bean.LoadStatus.LAYOUT;v.setLoadStatus(s);v.showCodeMessage(app.error.ExceptionHandler.handleException(data as Throwable),app.error.ExceptionHandler.errorCode,s)} }
            6 -> { val p=target as app.presenter3.ReviewPresenter; val v=p.rootView as app.callback5.TextListener?; if(v!=null){val s=com.zenbemex.sakura.base.bean.LoadStatus.LAYOUT;v.setLoadStatus(s);v.showCodeMessage(app.error.ExceptionHandler.handleException(data as Throwable),app.error.ExceptionHandler.errorCode,s)} }
            7 -> { val p=target as presenter.ListPresenter; val v=p.rootView as exam.callbacks.GrammarGradeView?; if(v!=null){val s=com.zenbemex.sakura.base.bean.LoadStatus.LAYOUT;v.setLoadStatus(s);v.showCodeMessage(app.error.ExceptionHandler.handleException(data as Throwable),app.error.ExceptionHandler.errorCode,s)} }
            // This branch and the other no-argument setLoadStatus branches clear the view state and pass no
            // LoadStatus to showCodeMessage, unlike the LAYOUT error branches above.
            8 -> { val p=target as app.provider.SecondServiceHolder; val v=p.rootView as filecallback.FileNameView?; if(v!=null){v.setLoadStatus();v.showCodeMessage(app.error.ExceptionHandler.handleException(data as Throwable),app.error.ExceptionHandler.errorCode)} }
            9 -> { val p=target as app.provider.FourthServiceHolder; val v=p.rootView as filecallback.FileTransferView?; if(v!=null){v.setLoadStatus();v.showCodeMessage(app.error.ExceptionHandler.handleException(data as Throwable),app.error.ExceptionHandler.errorCode)} }
            // Kinds 10 and 11 differ only in the listener type that rootView is cast to; the error
            // handling is the same.
            10 -> { val p=target as app.request2.ServicePresenter; val v=p.rootView as app.callback3.LoadListener?; if(v!=null){v.setLoadStatus();v.showCodeMessage(app.error.ExceptionHandler.handleException(data as Throwable),app.error.ExceptionHandler.errorCode)} }
            11 -> { val p=target as app.request2.RequestPresenter; val v=p.rootView as app.callback3.ActionListener?; if(v!=null){v.setLoadStatus();v.showCodeMessage(app.error.ExceptionHandler.handleException(data as Throwable),app.error.ExceptionHandler.errorCode)} }
            12 -> { val p=target as app.presenter2.DataRequestPresenter; val v=p.rootView as app.view.ItemListView?; if(v!=null){v.setLoadStatus();v.showCodeMessage(app.error.ExceptionHandler.handleException(data as Throwable),app.error.ExceptionHandler.errorCode)} }
            13 -> { val p=target as app.presenter2.TertiaryPresenter; val v=p.rootView as app.view.EditView?; if(v!=null){v.setLoadStatus();v.showCodeMessage(app.error.ExceptionHandler.handleException(data as Throwable),app.error.ExceptionHandler.errorCode)} }
            14 -> { val p=target as app.presenter2.QuaternaryPresenter; val v=p.rootView as app.view.ListChangeView?; if(v!=null){v.setLoadStatus();v.showCodeMessage(app.error.ExceptionHandler.handleException(data as Throwable),app.error.ExceptionHandler.errorCode)} }
            // This is the only error branch in this group that uses LAYOUT. Its neighbours 16 to
            // 18 use the no-argument setLoadStatus instead.
            15 -> { val p=target as app.presenter4.BannerPresenter; val v=p.rootView as app.download.callback.TaskWaitListener?; if(v!=null){val s=com.zenbemex.sakura.base.bean.LoadStatus.LAYOUT;v.setLoadStatus(s);v.showCodeMessage(app.error.ExceptionHandler.handleException(data as Throwable),app.error.ExceptionHandler.errorCode,s)} }
            16 -> { val p=target as app.presenter4.ArticlePresenter; val v=p.rootView as app.download.callback.TaskEventListener?; if(v!=null){v.setLoadStatus();v.showCodeMessage(app.error.ExceptionHandler.handleException(data as Throwable),app.error.ExceptionHandler.errorCode)} }
            17 -> { val p=target as app.presenter4.SearchPresenter; val v=p.rootView as app.download.callback.TaskDoneListener?; if(v!=null){v.setLoadStatus();v.showCodeMessage(app.error.ExceptionHandler.handleException(data as Throwable),app.error.ExceptionHandler.errorCode)} }
            18 -> { val p=target as app.presenter4.UserPresenter; val v=p.rootView as app.download.callback.TaskRemoveListener?; if(v!=null){v.setLoadStatus();v.showCodeMessage(app.error.ExceptionHandler.handleException(data as Throwable),app.error.ExceptionHandler.errorCode)} }
            // Kinds 19 to 23 and 25 call the no-argument setLoadStatus before the result callback, while kind 24 sets
            // LAYOUT instead.
            19 -> { val p=target as app.event.DetailPresenter; val v=p.rootView as view.callback.ItemActionListener?; if(v!=null){v.setLoadStatus();v.onItemRemoved(data as jsonpath.ResponseData)} }
            20 -> { val p=target as app.event.HistoryPresenter; val v=p.rootView as view.callback.ItemStateListener?; if(v!=null){v.setLoadStatus();v.onItemReset(data as jsonpath.ResponseData)} }
            21 -> { val p=target as app.event.ProfilePresenter; val v=p.rootView as view.callback.ItemEditListener?; if(v!=null){v.setLoadStatus();v.onItemMark(data as jsonpath.ResponseData)} }
            22 -> { val p=target as app.event.UploadPresenter; val v=p.rootView as view.callback.ItemShareListener?; if(v!=null){v.setLoadStatus();v.onItemShare(data as jsonpath.ResponseData)} }
            23 -> { val p=target as app.event.RecordPresenter; val v=p.rootView as view.callback.ItemReviewListener?; if(v!=null){v.setLoadStatus();v.onItemReport(data as jsonpath.ResponseData)} }
            24 -> { val p=target as app.event.SyllablesPresenter; val v=p.rootView as view.callback.ItemHintListener?; if(v!=null){v.setLoadStatus(com.zenbemex.sakura.base.bean.LoadStatus.LAYOUT);v.onHintShown(data as jsonpath.ResponseData)} }
            // Although it sits among the item-result kinds, kind 25 handles a Throwable. It calls
            // setLoadStatus with no argument, then passes OPERATE rather than LAYOUT to
            // showCodeMessage, the same status that kind 28 uses.
            25 -> { val p=target as app.event.WrongLogPresenter; val v=p.rootView as view.callback.ItemProgressListener?; if(v!=null){v.setLoadStatus();v.showCodeMessage(app.error.ExceptionHandler.handleException(data as Throwable),app.error.ExceptionHandler.errorCode,com.zenbemex.sakura.base.bean.LoadStatus.OPERATE)} }
            // Kind 26 sets no load status and hands the data straight to onStop3.
            26 -> { val p=target as presenter2.DetailPresenter; val v=p.rootView as app.listener3.PlayerEventListener?; if(v!=null){v.onStop3(data as jsonpath.ResponseData)} }
            // Kind 27 ignores data: every emitted value shows the same short toast and then
            // dismisses the dialog.
            27 -> { (target as ha.PromoRuleDialog).let { com.blankj.utilcode.util.ToastUtils.showShort("已保存到相册!"); it.dismiss() } }
            // Kind 28 has no rootView check. It reports the error through the dialog's activity
            // with OPERATE, so a missing view cannot suppress it.
            28 -> { (target as app.ui2.CourseExchangeDialog).let { it.activity.showCodeMessage(app.error.ExceptionHandler.handleException(data as Throwable),app.error.ExceptionHandler.errorCode,com.zenbemex.sakura.base.bean.LoadStatus.OPERATE) } }
            else -> { val p=target as app.exam.ui.ExamModulePresenter; val r=data as jsonpath.ResponseData; when(r.rtCode){"0000"->{val list=r.outListSafe;val a=p.secondListener as com.zenbemex.sakura.ui.exam.adapter.ExamModuleChooseAdapter?;if(a==null){p.secondListener = com.zenbemex.sakura.ui.exam.adapter.ExamModuleChooseAdapter(list).also{it.setOnItemClickListener(sakura.ui.click.RecyclerClickHandler(p))};(p.firstListener as androidx.recyclerview.widget.RecyclerView?)?.layoutManager=androidx.recyclerview.widget.LinearLayoutManager(p.context);(p.firstListener as androidx.recyclerview.widget.RecyclerView?)?.addItemDecoration(com.zenbemex.sakura.view.LinearItemDecoration(app.util.dpToPx(16)));(p.firstListener as androidx.recyclerview.widget.RecyclerView?)?.adapter = p.secondListener as com.zenbemex.sakura.ui.exam.adapter.ExamModuleChooseAdapter?}else{a.setList(list)}}"0003"->app.view2.AppUtils.showLoginExpired(p.context, false, null, 3)else->com.blankj.utilcode.util.ToastUtils.showShort(r.rtNote)} }
        }
    }
}
