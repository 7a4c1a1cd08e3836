/*
 * Shows a message, an OK button and a countdown. The task is posted 500 ms after the dialog is
 * first attached to a window. CountdownObserver then stores the subscription in disposable, writes
 * the remaining seconds and, on completion, dismisses the dialog and runs onFinish. Detaching from
 * the window disposes the subscription, so the countdown stops with the dialog.
 */
package ui.dialog2

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.k_2
import com.zenbemex.sakura.R
import app.task.UiTask as CountdownRunnable
import ui.dialog.ClickHandler
import ui.dialog.DismissHandler
import io.reactivex.disposables.Disposable
import tools.ScreenUtils

class CountdownDialog(
    context: Context,
    @JvmField var cancelable: Boolean,
    @JvmField var content: String?,
    @JvmField var okText: String?,
    @JvmField var countdownSeconds: Long
) :
    Dialog(context) {
    var onFinish: (() -> Unit)? = null
    /**
     * Stays true once set, so only the first attach posts the countdown task.
     */
    var attached: Boolean = false
    /**
     * Set by CountdownObserver when the subscription starts; it is null before that and after
     * detach.
     */
    var disposable: Disposable? = null

    init {
        setContentView(R.layout.dialog_countdown)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
        // Null or empty content hides the text view instead of leaving a blank gap.
        if (!content.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_content)?.text = content
            findViewById<TextView>(R.id.tv_content)!!.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_content)!!.visibility = View.GONE
        }
        // An empty okText keeps the label from the layout.
        if (!okText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_ok)!!.text = okText
        }
        findViewById<TextView>(R.id.tv_ok)!!.setOnClickListener(ClickHandler(this))
        setOnDismissListener(DismissHandler(this))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!attached) {
            attached = true
            val task = CountdownRunnable(this)
            k_2.a_5.postDelayed(task, 500L)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (disposable != null) {
            disposable?.dispose()
            disposable = null
        }
    }

    override fun onStart() {
        if (window != null) {
            // A transparent window background, so only the layout's own drawing shows.
            window?.setBackgroundDrawable(ColorDrawable(0))
            // The width is two thirds of the screen plus 20 px, so a 1080 px screen gives 720 + 20
            // = 740 px.
            val width: Int = (ScreenUtils.getScreenWidth() * 2 / 3) + (10 * 2)
            window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        super.onStart()
    }

    companion object {
        const val DEFAULT_CODE = 0
    }

}
