/*
 * Routes one RxJava Consumer callback to one of nine handlers, chosen by the constructor used,
 * with the same kind and target scheme as ResultDispatcher. Kinds 1, 2, 4 and 8 cast the value to
 * Throwable and turn it into a message through ExceptionHandler. Kind 0 expects a ResponseData,
 * kind 5 a Long and kind 7 a String path, while kinds 3 and 6 ignore the value. accept builds the
 * matching handler on every call and casts target back to the type its kind implies.
 */
package app.event

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.countdown.SecondTicker
import app.error.ExceptionHandler
import app.login.AppPaths
import app.login.popup.LoginPopupWindow
import ha.PromoRuleDialog
import app.ui.popup.SharePosterPopup
import app.view2.setVisible
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.course.activity.CourseDetailVideoListActivity
import com.zenbemex.sakura.ui.index.fragment.JapaneseSyllablesFragment
import com.zenbemex.sakura.ui.user.activity.StudyReportShareActivity
import com.zenbemex.sakura.view.customView.RTextView
import g3.k_2
import jsonpath.ResponseData
import io.reactivex.functions.Consumer
import presenter2.DetailPresenter
import presenter2.ListPresenter

@Suppress("UNCHECKED_CAST")
@SuppressLint("CheckResult")
class ViewUpdateDispatcher : Consumer<Any> {
    // 回调类型，决定 accept 中走哪个处理分支
    val kind: Int
    /**
     * Holds the constructor argument, whose type is fixed by kind.
     */
    val target: Any

    /**
     * The kind numbers here must stay in step with the branches in accept.
     */
    constructor(activity: CourseDetailVideoListActivity) {
        kind = 4
        target = activity
    }

    constructor(fragment: JapaneseSyllablesFragment) {
        kind = 6
        target = fragment
    }

    constructor(popup: LoginPopupWindow) {
        kind = 8
        target = popup
    }

    constructor(dialog: PromoRuleDialog) {
        kind = 3
        target = dialog
    }

    constructor(popup: SharePosterPopup) {
        kind = 7
        target = popup
    }

    constructor(ticker: SecondTicker) {
        kind = 5
        target = ticker
    }

    constructor(presenter: ShareImagePresenter) {
        kind = 0
        target = presenter
    }

    constructor(presenter: ListPresenter) {
        kind = 1
        target = presenter
    }

    constructor(presenter: DetailPresenter) {
        kind = 2
        target = presenter
    }

    /***
     * 处理分享图片（0）
     */
    private fun getNote(obj: ShareImagePresenter): Consumer<Any> {
        // Applies LoadStatus.LAYOUT, then hands the response to the view's onNoteShown. Nothing
        // happens without a rootView.
        return Consumer<Any> { t ->
            obj.rootView?.apply {
                setLoadStatus(LoadStatus.LAYOUT)
                onNoteShown(t as ResponseData)
            }
        }
    }

    /***
     * 处理课程列表（1）
     */
    private fun getNote(obj: ListPresenter): Consumer<Any> {
        return Consumer<Any> { t ->
            obj.rootView?.apply {
                setLoadStatus(LoadStatus.LAYOUT)
                // The two-argument showCodeMessage is used here, with no status argument. The
                // error code is read after handleException has run.
                showCodeMessage(ExceptionHandler.handleException(t as Throwable), ExceptionHandler.errorCode)
            }
        }
    }

    /***
     * 处理课程详情（2）
     */
    private fun getNote(obj: DetailPresenter): Consumer<Any> {
        return Consumer<Any> { t ->
            obj.rootView?.apply {
                setLoadStatus()
                showCodeMessage(ExceptionHandler.handleException(t as Throwable), ExceptionHandler.errorCode)
            }
        }
    }

    /***
     * 处理规则弹窗（3）
     */
    private fun updatePoster(obj: PromoRuleDialog): Consumer<Any> {
        // Ignores the emitted value. Glide loads the promo code file into iv_race only when the
        // context, the view and the path are all non-null. The bottom bar is then hidden, the root
        // background is set to the parsed ARGB colour, and the image and riv_left views are shown.
        return Consumer<Any> {
            val context = obj.context
            val promoPath = AppPaths.sharePromoCodeFile
            val imageView = obj.holder?.getViewOrNull<ImageView>(R.id.iv_race)
            if (context != null && imageView != null && promoPath != null) {
                Glide.with(context).load(promoPath)
                    .y(true).g(k_2.b).into(imageView)
            }
            val flRoot = obj.holder?.getViewOrNull<FrameLayout>(R.id.fl_root)
            val llBottom = obj.holder?.getViewOrNull<LinearLayout>(R.id.ll_bottom)
            val ivBgm = obj.holder?.getViewOrNull<ImageView>(R.id.iv_race)
            val rivLeft: TextView? = obj.holder?.getViewOrNull<RTextView>(R.id.riv_left)
            llBottom?.setVisible(false)
            flRoot?.setBackgroundColor(Color.parseColor("#E6000000"))
            ivBgm?.setVisible(true)
            rivLeft?.setVisible(true)

            // Both animations are set to 800 ms, whatever duration their resources define. Each
            // one starts only if its view was found.
            AnimationUtils.loadAnimation(
                obj.context,
                R.anim.push_left_in
            ).apply {
                duration = 800
                ivBgm?.startAnimation(this)
            }
            AnimationUtils.loadAnimation(
                obj.context,
                R.anim.push_bottom_in
            ).apply {
                duration = 800
                rivLeft?.startAnimation(this)
            }
        }
    }

    /***
     * 处理课程详情条目（4）
     */
    private fun getNote(obj: CourseDetailVideoListActivity): Consumer<Any> {
        return Consumer<Any> { t ->
            obj.handleStatus(false, ExceptionHandler.handleException(t as Throwable), LoadStatus.LAYOUT, ExceptionHandler.errorCode)
        }
    }

    /**
     * 处理计时（5）
     */
    private fun getItemTvTime(obj: SecondTicker): Consumer<Any> {
        // as binds tighter than +, so this computes elapsed + (t as Long). With elapsed 30 and t
        // 5, resetValue becomes 35. A value that is not a Long throws.
        return Consumer<Any> { t->
            obj.resetValue = obj.elapsed + t as Long
        }
    }

    /**
     * 处理五十音表（6）
     */
    private fun syllabler(obj: JapaneseSyllablesFragment): Consumer<Any> {
        return Consumer<Any> {
            // Only when needsReload is false does this call statusView's d and finishRefresh.
            // Otherwise the callback does nothing.
            if (!obj.needsReload) {
                obj.statusView?.d()
                obj.finishRefresh()
            }
        }
    }

    /**
     * 处理分享弹窗（7）
     */
    private fun shared(obj: SharePosterPopup): Consumer<Any> {
        // The emitted String goes to StudyReportShareActivity as the sharePath extra, together
        // with the popup's bgPath. The activity starts only with a non-null context, but the popup
        // is dismissed in every case.
        return Consumer<Any> { t->
            val sharePath = t as String
            val ctx = obj.context
            val bg = obj.bgPath
            if (ctx != null){
                val intent = Intent(ctx, StudyReportShareActivity::class.java)
                intent.putExtra("sharePath",sharePath)
                intent.putExtra("bgPath",bg)
                ctx.startActivity(intent)
            }
            obj.dismiss()
        }
    }

    /**
     * 处理登录弹窗(8)
     */
    private fun getMessage(obj: LoginPopupWindow): Consumer<Any> {
        // Shows the handled exception text as a toast, hides the loading view and dismisses the
        // popup.
        return Consumer<Any> { t ->
            ToastUtils.f(ExceptionHandler.handleException(t as Throwable))
            obj.toggleLoading(false)
            obj.dismiss()
        }
    }

    /**
     * The else branch catches kind 8, the only value the constructors set that has no explicit
     * branch.
     */
    override fun accept(t: Any) {
        when (kind) {
            0 -> getNote(target as ShareImagePresenter).accept(t)
            1 -> getNote(target as ListPresenter).accept(t)
            2 -> getNote(target as DetailPresenter).accept(t)
            3 -> updatePoster(target as PromoRuleDialog).accept(t)
            4 -> getNote(target as CourseDetailVideoListActivity).accept(t)
            5 -> getItemTvTime(target as SecondTicker).accept(t)
            6 -> syllabler(target as JapaneseSyllablesFragment).accept(t)
            7 -> shared(target as SharePosterPopup).accept(t)
            else -> getMessage(target as LoginPopupWindow).accept(t)
        }
    }
}
