/*
 * Builds a poster popup from caller-supplied text, an avatar and a background path, and shows a QR
 * code image whose address comes from a string resource. The constructor stores every value before
 * calling init(), because reading a lateinit property before it is assigned throws. initViews
 * fills the views through a BaseViewHolder, and bindData posts a delayed runnable. showCenter can
 * dim the parent window; the DismissHandler attached in bindListeners resets that dimming and
 * disposes timerDisposable.
 */
package app.ui.popup

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.login.popup.BasePopupWindow
import app.runnable.HideControlsRunnable
import app.text.StringUtils
import app.view2.AppUtils
import app.view2.ImageLoader
import com.blankj.utilcode.util.k_2
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.CircleImageView
import io.reactivex.disposables.Disposable

class SharePosterPopup : BasePopupWindow {

    /**
     * DismissHandler reads and disposes this when the popup closes. Null means there is nothing to
     * cancel.
     */
    var timerDisposable: Disposable? = null
    lateinit var bgPath: String
    lateinit var currDateStr: String
    var avatar: Drawable? = null
    lateinit var userName: String
    lateinit var studyTime: String
    lateinit var answerCount: String
    lateinit var correctRate: String
    var viewHolder: BaseViewHolder? = null

    constructor(context: Context,
               bgPath: String,
               currDateStr: String,
               avatar: Drawable?,
               userName: String,
               studyTime: String,
               answerCount: String,
               correctRate: String) : super(context) {
        this.bgPath = bgPath
        this.currDateStr = currDateStr
        this.avatar = avatar
        this.userName = userName
        this.studyTime = studyTime
        this.answerCount = answerCount
        this.correctRate = correctRate
        init()
    }

    override fun getLayoutId(): Int = R.layout.popup_share_poster

    override fun initViews(view: View?) {
        // A null view keeps the earlier holder, which is then refilled. With neither a view nor a
        // holder, every setter below is skipped.
        viewHolder = if (view != null) BaseViewHolder(view) else viewHolder
        viewHolder?.getViewOrNull<CircleImageView>(R.id.iv_head_pic)?.setImageDrawable(avatar)
        viewHolder?.setText(R.id.rtv_time, currDateStr)
        viewHolder?.setText(R.id.tv_user_name, userName)
        viewHolder?.setText(R.id.tv_study_time, studyTime)
        viewHolder?.setText(R.id.tv_answer_count, answerCount)
        viewHolder?.setText(R.id.tv_correct_rate, correctRate)
        // Study report QR code
        val qrCodeUrl = context.getString(R.string.study_report_qr_code_url_ref)
        val qrCodeImageView = viewHolder?.getViewOrNull<ImageView>(R.id.iv_qr_code)
        if (context != null && qrCodeImageView != null && qrCodeUrl != null) {
            ImageLoader.loadWithPlaceholder(context, qrCodeUrl, R.mipmap.load_placeholder).i(R.mipmap.load_placeholder).M(qrCodeImageView)
        }
        // The background address is a fixed base joined with bgPath, so bgPath is expected to be a
        // relative path.
        val fullPosterUrl = StringUtils.joinUrl("https://media.study.example", bgPath)
        val posterImageView = viewHolder?.getViewOrNull<ImageView>(R.id.iv_bg)
        if (context != null && posterImageView != null && fullPosterUrl != null) {
            com.bumptech.glide.a_2.f(context).k(fullPosterUrl).M(posterImageView)
        }
    }

    override fun bindData() {
        // HideControlsRunnable receives this popup and runs 600 ms after data binding.
        k_2.a_5.postDelayed(HideControlsRunnable(this), 600L)
    }

    override fun bindListeners() {
        setOnDismissListener(DismissHandler(this))
    }

    override fun adjustSize() {
        // Turning clipping off lets the popup window extend past the screen bounds.
        isClippingEnabled = false
        animationStyle = R.style.share_poster_popup_anim_ref
    }

    override fun showCenter(view: View?, dismiss: Boolean) {
        showAtLocation(view, 17, 0, 0)
        // The parent is dimmed to 0.2 opacity only when dismiss is true. DismissHandler sets it
        // back to 1.0 on every close.
        if (dismiss) {
            AppUtils.setWindowAlpha(context, 0.2f)
        }
    }

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }
}
