/*
 * Relays countdown events to a CountdownDialog. a keeps the Disposable on the dialog so that
 * detaching can stop it, and onComplete dismisses the dialog before running onFinish.
 */
package ui.dialog2

import com.blankj.utilcode.util.g_2
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView
import kc.j_2
import io.reactivex.disposables.Disposable

class CountdownObserver(val dialog: CountdownDialog) : j_2<Any> {
    override fun a(d: Disposable) {
        dialog.disposable = d
    }

    override fun b(t: Any) {
        // The value must be a Number. With countdownSeconds 10 and a value of 3, rtv_time reads 7.
        val i: Long = (t as Number).toLong()
        dialog.findViewById<RTextView>(R.id.rtv_time)?.text =
            (dialog.countdownSeconds - i).toString()
    }

    override fun onError(e: Throwable) {
        g_2.d("onError:${e.toString()}")
    }

    override fun onComplete() {
        g_2.d("onComplete")
        dialog.dismiss()
        dialog.onFinish?.invoke()
    }
}
