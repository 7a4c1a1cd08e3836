/*
 * Routes values emitted to an RxJava Consumer into calls on one presenter's view. Each instance is
 * bound to a single presenter by one of the public constructors, which fixes an integer kind;
 * accept switches on that kind, casts target back to the matching presenter type and reads its
 * rootView as a particular listener interface. Throwable branches turn the error into text with
 * ExceptionHandler.handleException and pass it with ExceptionHandler.errorCode to showCodeMessage,
 * while ResponseData branches hand the response to a single view callback. Because the primary
 * constructor is private, kind and target always come from the same secondary constructor and so
 * always agree.
 */
package app.dispatch

import app.presenter.CoursePresenter as ChatPresenter2
import app.ui.callback.ResultListener
import com.zenbemex.sakura.base.bean.LoadStatus
import app.presenter2.DataRequestPresenter
import app.presenter2.QuaternaryPresenter
import app.presenter2.TertiaryPresenter
import app.view.EditView
import app.view.ItemListView
import app.view.ListChangeView
import app.error.ExceptionHandler
import app.event.SyllablesPresenter as FeedbackFragment
import app.event.ShareImagePresenter as FeedbackListFragment
import app.event.RecordPresenter
import app.event.ReplyPresenter
import view.callback.ItemActionListener
import view.callback.ItemEditListener
import view.callback.ItemHintListener
import view.callback.ItemNoteListener
import view.callback.ItemPlayListener
import view.callback.ItemReviewListener
import app.contract.PaperLifecycleListener
import app.contract.PaperLoadListener
import app.contract.PaperVisibilityListener
import presenter.ListPresenter
import exam.callbacks.GrammarGradeView
import app.listener3.PlayerEventListener
import app.presenter3.ExamSubmitPresenter as OrderFragment
import app.presenter3.ReviewPresenter
import app.callback5.ErrorListener
import app.callback5.ListDataListener
import app.callback5.StateListener
import app.callback5.TextListener
import app.request2.RequestPresenter
import app.request2.ServicePresenter
import app.callback3.ActionListener
import app.callback3.LoadListener
import jsonpath.JsonUtils
import jsonpath.ResponseData
import app.provider.FourthServiceHolder
import app.provider.SecondServiceHolder
import filecallback.FileNameView
import filecallback.FileTransferView
import app.shop.ShopDetailFragment
import app.shop.ShopFragment
import app.dispatch.PagePresenter as SearchFragment
import app.callback4.SessionListener
import app.callback4.TransferListener
import app.presenter4.ArticlePresenter
import app.presenter4.BannerPresenter
import app.presenter4.SearchPresenter
import app.presenter4.SettingsPresenter
import app.presenter4.UserPresenter
import app.download.callback.TaskDoneListener
import app.download.callback.TaskErrorListener
import app.download.callback.TaskEventListener
import app.download.callback.TaskRemoveListener
import app.download.callback.TaskWaitListener
import io.reactivex.functions.Consumer

/** Result and error callback shared by many presenters; [kind] tells which presenter [target] is. */
class ResultDispatcher2 private constructor(
    val kind: Int,
    val target: Any,
) : Consumer<Any> {
  /**
   * The branch for kind decides whether obj must be a Throwable or a ResponseData; a value of the
   * other type fails the as cast with ClassCastException before the view is touched.
   */
  override fun accept(obj: Any) {
    // Kinds 0 to 28 have explicit branches; 29 is the only other value the constructors produce
    // and it lands in else.
    when (kind) {
      0 -> {
        val f = obj as Throwable
        // Casting rootView to a nullable type yields null when the presenter has no view, and the
        // elvis then leaves accept without showing anything; a non-null view of another type still
        // throws ClassCastException.
        val b = (target as HomePresenter).run {
          rootView as PaperLoadListener?
        } ?: return
        b.setLoadStatus()
        // Kotlin evaluates arguments left to right, so handleException has already run on f when
        // ExceptionHandler.errorCode is read for the second argument.
        b.showCodeMessage(ExceptionHandler.handleException(f), ExceptionHandler.errorCode)
      }

      1 -> {
        val f = obj as Throwable
        // Fully qualified because the unqualified ListPresenter in this file resolves to the
        // imported presenter.ListPresenter, which kind 10 uses.
        val b = (target as app.dispatch.ListPresenter).run {
          rootView as PaperLifecycleListener?
        } ?: return
        b.setLoadStatus()
        b.showCodeMessage(ExceptionHandler.handleException(f), ExceptionHandler.errorCode)
      }

      2 -> {
        val f = obj as Throwable
        val b = (target as SearchFragment).run {
          rootView as PaperVisibilityListener?
        } ?: return
        b.setLoadStatus()
        b.showCodeMessage(ExceptionHandler.handleException(f), ExceptionHandler.errorCode)
      }

      3 -> {
        val f = obj as Throwable
        val b = (target as ShopFragment).run {
          rootView as SessionListener?
        } ?: return
        b.setLoadStatus()
        b.showCodeMessage(ExceptionHandler.handleException(f), ExceptionHandler.errorCode)
      }

      4 -> {
        val f = obj as Throwable
        val b = (target as ShopDetailFragment).run {
          rootView as TransferListener?
        } ?: return
        // The same LAYOUT value goes to setLoadStatus and showCodeMessage, so the reset and the
        // error message refer to one status; branches 5 and 8 follow the same pattern.
        val b0 = LoadStatus.LAYOUT
        b.setLoadStatus(b0)
        b.showCodeMessage(ExceptionHandler.handleException(f), ExceptionHandler.errorCode, b0)
      }

      5 -> {
        val f = obj as Throwable
        val b = (target as ChatPresenter2).run {
          rootView as ResultListener?
        } ?: return
        val b0 = LoadStatus.LAYOUT
        b.setLoadStatus(b0)
        b.showCodeMessage(ExceptionHandler.handleException(f), ExceptionHandler.errorCode, b0)
      }

      6 -> {
        // Unlike the branches around it, this one expects a ResponseData and gives it to onCancel
        // after the status reset.
        val f = obj as ResponseData
        val b = (target as app.presenter3.ChapterPresenter).run {
          rootView as ErrorListener?
        } ?: return
        val b0 = LoadStatus.LAYOUT
        b.setLoadStatus(b0)
        b.onCancel(f)
      }

      7 -> {
        val f = obj as ResponseData
        val b = (target as ReviewPresenter).run {
          rootView as TextListener?
        } ?: return
        val b0 = LoadStatus.LAYOUT
        b.setLoadStatus(b0)
        b.onSuccess(f)
      }

      8 -> {
        val f = obj as Throwable
        val b = (target as app.presenter3.ProfilePresenter).run {
          rootView as ListDataListener?
        } ?: return
        val b0 = LoadStatus.LAYOUT
        b.setLoadStatus(b0)
        b.showCodeMessage(ExceptionHandler.handleException(f), ExceptionHandler.errorCode, b0)
      }

      9 -> {
        val f = obj as Throwable
        val b = (target as OrderFragment).run {
          rootView as StateListener?
        } ?: return
        // Here the error is not shown directly but wrapped in a new ResponseData that is passed to
        // onResume2.
        b.setLoadStatus()
        b.onResume2(ResponseData(null).apply {
          rtCode = "0001"
          // The apply block runs before onResume2 is called, so an exception thrown inside it
          // propagates out of accept and onResume2 never receives the response; with getIndex()
          // returning 0 the path built below is "rs[0].ctl.rtnote".
          val b0 = ExceptionHandler.handleException(f)
          // The message is written into map at rs[getIndex()].ctl.rtnote; any nonzero result
          // from setByPath counts as failure.
          if (JsonUtils.setByPath(map, "rs[" + getIndex() + "].ctl.rtnote", b0) != 0) {
            throw Exception("\u64cd\u4f5c\u5931\u8d25")
          }
        })
      }

      10 -> {
        val f = obj as ResponseData
        // Resolves to the imported presenter.ListPresenter, a different type from the
        // app.dispatch.ListPresenter of kind 1.
        val b = (target as ListPresenter).run {
          rootView as GrammarGradeView?
        } ?: return
        val b0 = LoadStatus.LAYOUT
        b.setLoadStatus(b0)
        b.onFailed(f)
      }

      11 -> {
        val f = obj as ResponseData
        val b = (target as SecondServiceHolder).run {
          rootView as FileNameView?
        } ?: return
        // Branches 11 to 17 all reset the status with no argument and then forward the unchanged
        // response to one view method each.
        b.setLoadStatus()
        b.showFileInfo(f)
      }

      12 -> {
        val f = obj as ResponseData
        val b = (target as FourthServiceHolder).run {
          rootView as FileTransferView?
        } ?: return
        b.setLoadStatus()
        b.onPaused(f)
      }

      13 -> {
        val f = obj as ResponseData
        val b = (target as ServicePresenter).run {
          rootView as LoadListener?
        } ?: return
        b.setLoadStatus()
        b.onError(f)
      }

      14 -> {
        val f = obj as ResponseData
        val b = (target as RequestPresenter).run {
          rootView as ActionListener?
        } ?: return
        b.setLoadStatus()
        b.onComplete(f)
      }

      15 -> {
        val f = obj as ResponseData
        val b = (target as DataRequestPresenter).run {
          rootView as ItemListView?
        } ?: return
        b.setLoadStatus()
        b.showItem(f)
      }

      16 -> {
        val f = obj as ResponseData
        val b = (target as TertiaryPresenter).run {
          rootView as EditView?
        } ?: return
        b.setLoadStatus()
        b.onAdded(f)
      }

      17 -> {
        val f = obj as ResponseData
        val b = (target as QuaternaryPresenter).run {
          rootView as ListChangeView?
        } ?: return
        b.setLoadStatus()
        b.onUpdated(f)
      }

      18 -> {
        val f = obj as ResponseData
        val b = (target as BannerPresenter).run {
          rootView as TaskWaitListener?
        } ?: return
        // Branch 18 resets with LAYOUT before onTaskWaiting, while 19 and 20 below call
        // setLoadStatus with no argument.
        val b0 = LoadStatus.LAYOUT
        b.setLoadStatus(b0)
        b.onTaskWaiting(f)
      }

      19 -> {
        val f = obj as ResponseData
        val b = (target as ArticlePresenter).run {
          rootView as TaskEventListener?
        } ?: return
        b.setLoadStatus()
        b.onTaskCanceled(f)
      }

      20 -> {
        val f = obj as ResponseData
        val b = (target as SearchPresenter).run {
          rootView as TaskDoneListener?
        } ?: return
        b.setLoadStatus()
        b.onTaskDone(f)
      }

      21 -> {
        // The group member's profile: the only caller subscribes this as the result consumer
        // (errors go to ResultDispatcher).
        val f = obj as ResponseData
        val b = (target as UserPresenter).run {
          rootView as TaskRemoveListener?
        } ?: return
        // LAYOUT is passed inline because no later call in this branch needs the value again.
        b.setLoadStatus(LoadStatus.LAYOUT)
        b.onTaskRemoved(f)
      }

      22 -> {
        val f = obj as Throwable
        val b = (target as SettingsPresenter).run {
          rootView as TaskErrorListener?
        } ?: return
        b.setLoadStatus()
        b.showCodeMessage(ExceptionHandler.handleException(f), ExceptionHandler.errorCode)
      }

      23 -> {
        val f = obj as Throwable
        val b = (target as app.event.DetailPresenter).run {
          rootView as ItemActionListener?
        } ?: return
        b.setLoadStatus()
        b.showCodeMessage(ExceptionHandler.handleException(f), ExceptionHandler.errorCode)
      }

      24 -> {
        val f = obj as Throwable
        val b = (target as ReplyPresenter).run {
          rootView as ItemPlayListener?
        } ?: return
        // Branches 24 and 28 use OPERATE rather than LAYOUT for both the reset and the message.
        val b0 = LoadStatus.OPERATE
        b.setLoadStatus(b0)
        b.showCodeMessage(ExceptionHandler.handleException(f), ExceptionHandler.errorCode, b0)
      }

      25 -> {
        val f = obj as Throwable
        val b = (target as app.event.ProfilePresenter).run {
          rootView as ItemEditListener?
        } ?: return
        b.setLoadStatus()
        b.showCodeMessage(ExceptionHandler.handleException(f), ExceptionHandler.errorCode)
      }

      26 -> {
        val f = obj as Throwable
        val b = (target as RecordPresenter).run {
          rootView as ItemReviewListener?
        } ?: return
        b.setLoadStatus()
        b.showCodeMessage(ExceptionHandler.handleException(f), ExceptionHandler.errorCode)
      }

      27 -> {
        val f = obj as Throwable
        val b = (target as FeedbackFragment).run {
          rootView as ItemHintListener?
        } ?: return
        // setLoadStatus gets no argument here, while showCodeMessage receives OPERATE directly.
        b.setLoadStatus()
        b.showCodeMessage(ExceptionHandler.handleException(f), ExceptionHandler.errorCode, LoadStatus.OPERATE)
      }

      28 -> {
        val f = obj as Throwable
        val b = (target as FeedbackListFragment).run {
          rootView as ItemNoteListener?
        } ?: return
        val b0 = LoadStatus.OPERATE
        b.setLoadStatus(b0)
        b.showCodeMessage(ExceptionHandler.handleException(f), ExceptionHandler.errorCode, b0)
      }

      else -> {
        // Only kind 29 reaches this branch; it does not reset the load status and only calls
        // onFinish with the response.
        val f = obj as ResponseData
        // presenter2.DetailPresenter is a different type from the app.event.DetailPresenter of
        // kind 23; the package prefix keeps them apart.
        val b = (target as presenter2.DetailPresenter).run {
          rootView as PlayerEventListener?
        } ?: return
        b.onFinish(f)
      }
    }
  }

  /**
   * Overload resolution picks the constructor from the argument's static type, and each one fixes
   * the kind that accept switches on; a new presenter needs both a constructor with an unused
   * number and a matching branch.
   */
  public constructor(b: HomePresenter) : this(0, b)

  public constructor(b: app.dispatch.ListPresenter) : this(1, b)

  /**
   * SearchFragment is the import alias for app.dispatch.PagePresenter, so this overload takes a
   * PagePresenter.
   */
  public constructor(b: SearchFragment) : this(2, b)

  public constructor(b: ShopFragment) : this(3, b)

  public constructor(b: ShopDetailFragment) : this(4, b)

  /**
   * ChatPresenter2 is the import alias for app.presenter.CoursePresenter.
   */
  public constructor(b: ChatPresenter2) : this(5, b)

  public constructor(b: app.presenter3.ChapterPresenter) : this(6, b)

  public constructor(b: ReviewPresenter) : this(7, b)

  public constructor(b: app.presenter3.ProfilePresenter) : this(8, b)

  /**
   * OrderFragment is the import alias for app.presenter3.ExamSubmitPresenter, whose errors are
   * delivered as a built ResponseData rather than a message.
   */
  public constructor(b: OrderFragment) : this(9, b)

  /**
   * Takes presenter.ListPresenter through the import; passing an app.dispatch.ListPresenter
   * selects the kind 1 overload instead.
   */
  public constructor(b: ListPresenter) : this(10, b)

  public constructor(b: SecondServiceHolder) : this(11, b)

  public constructor(b: FourthServiceHolder) : this(12, b)

  public constructor(b: ServicePresenter) : this(13, b)

  public constructor(b: RequestPresenter) : this(14, b)

  public constructor(b: DataRequestPresenter) : this(15, b)

  public constructor(b: TertiaryPresenter) : this(16, b)

  public constructor(b: QuaternaryPresenter) : this(17, b)

  public constructor(b: BannerPresenter) : this(18, b)

  public constructor(b: ArticlePresenter) : this(19, b)

  public constructor(b: SearchPresenter) : this(20, b)

  public constructor(b: UserPresenter) : this(21, b)

  public constructor(b: SettingsPresenter) : this(22, b)

  public constructor(b: app.event.DetailPresenter) : this(23, b)

  public constructor(b: ReplyPresenter) : this(24, b)

  public constructor(b: app.event.ProfilePresenter) : this(25, b)

  public constructor(b: RecordPresenter) : this(26, b)

  /**
   * FeedbackFragment is the import alias for app.event.SyllablesPresenter.
   */
  public constructor(b: FeedbackFragment) : this(27, b)

  /**
   * FeedbackListFragment is the import alias for app.event.ShareImagePresenter.
   */
  public constructor(b: FeedbackListFragment) : this(28, b)

  /**
   * Kind 29 has no branch of its own in accept; any other kind added without a branch would also
   * fall into else and fail its cast to presenter2.DetailPresenter.
   */
  public constructor(b: presenter2.DetailPresenter) : this(29, b)
}
