/*
 * Asks the user to continue or exit. The constructor fills in the content and both button labels,
 * then gives each button a click listener built with this dialog: ha.ClickDispatcher for continue
 * and app.ui.click.ClickDispatcher for exit. onContinue and onExit are set by callers; this class
 * never invokes them itself. onStart gives the window a transparent background and a width of two
 * thirds of the screen plus 20 px.
 */
package ui.dialog2

import app.ui.click.ClickDispatcher as ExitClickListener
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import ha.ClickDispatcher
import com.zenbemex.sakura.R
import tools.ScreenUtils

class ExitTipsDialog(
    context: Context,
    @JvmField var cancelable: Boolean,
    @JvmField var content: String?,
    @JvmField var continueText: String?,
    @JvmField var exitText: String?
) :
    Dialog(context) {
    var onContinue: (() -> Unit)? = null
    var onExit: (() -> Unit)? = null

    init {
        setContentView(R.layout.dialog_exit_tips)
        // The flag covers both the back key and taps outside the window.
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
        // Null or empty content hides tv_content; empty button texts keep the layout's labels.
        if (!content.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_content)?.text = content
            findViewById<TextView>(R.id.tv_content)!!.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_content)!!.visibility = View.GONE
        }
        if (!continueText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_continue)!!.text = continueText
        }
        if (!exitText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_exit)!!.text = exitText
        }
        findViewById<TextView>(R.id.tv_continue)!!.setOnClickListener(ClickDispatcher(this))
        findViewById<TextView>(R.id.tv_exit)!!.setOnClickListener(ExitClickListener(this))
    }

    override fun onStart() {
        if (window != null) {
            window?.setBackgroundDrawable(ColorDrawable(0))
            // On a 1080 px screen this gives 720 + 20 = 740 px.
            val width: Int = (ScreenUtils.getScreenWidth() * 2 / 3) + (10 * 2)
            window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        super.onStart()
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
