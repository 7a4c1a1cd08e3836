/*
 * Updates a get-code button's label on each tick of an RxJava countdown, for six login and
 * verification screens. Each public constructor fixes a kind code that matches its host type, so
 * accept can cast the stored host to the type its branch expects and read that host's countdown
 * disposable. While the disposable exists and is live, a tick shows the seconds left, total minus
 * the tick. Once the tick reaches total minus one, the button is re-enabled and its label reset.
 * The consumer keeps no state of its own between ticks.
 */
package app.callback

import android.view.View
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.login.activity.RegisterActivity
import com.zenbemex.sakura.ui.login.fragment.PhoneLoginFragment
import com.zenbemex.sakura.ui.setting.activity.PhoneBindingActivity
import com.zenbemex.sakura.ui.setting.activity.RetrievePasswordActivity
import com.zenbemex.sakura.ui.user.activity.TeacherAuthenticationActivity
import com.zenbemex.sakura.ui.user.fragment.LogoutPhoneVerifyFragment
import com.zenbemex.sakura.view.customView.RTextView
import io.reactivex.functions.Consumer
import java.util.Locale

/**
 * 通用倒计时消费者
 */
class CountdownConsumer private constructor(
    private val kind: Int,
    private val target: Any,
    private val total: Long,
) : Consumer<Long> {

    /**
     * 注册Activity
     */
    constructor(host: RegisterActivity, total: Long) : this(0, host, total)

    /**
     * 登录Fragment
     */
    constructor(host: PhoneLoginFragment, total: Long) : this(1, host, total)

    /**
     * 绑定手机号Activity
     */
    constructor(host: PhoneBindingActivity, total: Long) : this(2, host, total)

    /**
     * 找回密码Activity
     */
    constructor(host: RetrievePasswordActivity, total: Long) : this(3, host, total)

    /**
     * 教师认证Activity
     */
    constructor(host: TeacherAuthenticationActivity, total: Long) : this(4, host, total)

    /**
     * 退出登录验证Fragment
     */
    constructor(host: LogoutPhoneVerifyFragment, total: Long) : this(5, host, total)

    /**
     * Every branch runs the same steps and differs only in host type, disposable field and button
     * id. A null disposable makes the tick do nothing, including the final reset.
     */
    override fun accept(observable: Long) {
        when (kind) {
            0 -> {
                val current = observable
                val costTime = total
                val activity = target as RegisterActivity
                // The final-tick reset below sits outside the isDisposed check, so it still runs
                // after disposal as long as the field is non-null.
                if (activity.countDownDisposable != null) {
                    if (!activity.countDownDisposable!!.isDisposed) {
                        val countDownTv = activity.findViewById<View>(R.id.rtv_get_code) as RTextView?
                        if (countDownTv != null) {
                            // With total 60, tick 0 shows 重新获取60s and tick 15 shows 重新获取45s.
                            countDownTv.text = "重新获取" + (costTime - current) + "s"
                        }
                    }
                    // Worked case with total 60: tick 59 first writes 重新获取1s above, then this
                    // block overwrites it with 获取短信 and enables the button. Any tick above 59
                    // would land here too.
                    if (current >= costTime - 1) {
                        // The view is looked up again here, so this block still works when the
                        // live-check branch above was skipped.
                        val countDownTv = activity.findViewById<View>(R.id.rtv_get_code) as RTextView?
                        if (countDownTv != null) {
                            countDownTv.isEnabled = true
                        }
                        if (countDownTv != null) {
                            countDownTv.text = "获取短信"
                        }
                    }
                }
            }

            // Same flow as kind 0, but the button is found through the fragment's view.
            // String.format with Locale.CHINA gives the same text as the concatenation in the
            // other branches.
            1 -> {
                val current = observable
                val costTime = total
                val fragment = target as PhoneLoginFragment
                if (fragment.countdownDisposable != null) {
                    if (!fragment.countdownDisposable!!.isDisposed) {
                        // fragment.view is null before onCreateView and after the view is
                        // destroyed, so the safe call skips the update for a fragment without a
                        // view.
                        val countdownTextView = fragment.view?.findViewById<View>(R.id.rtv_get_code) as RTextView?
                        countdownTextView?.text = String.format(Locale.CHINA, "重新获取%ds", costTime - current)
                    }
                    if (current >= costTime - 1) {
                        val countdownTextView = fragment.view?.findViewById<View>(R.id.rtv_get_code) as RTextView?
                        if (countdownTextView != null) {
                            countdownTextView.isEnabled = true
                            countdownTextView.text = "获取短信"
                        }
                    }
                }
            }

            // Binding screen: same flow, but the button has id rtv_get_code_b.
            2 -> {
                val current = observable
                val costTime = total
                val activity = target as PhoneBindingActivity
                if (activity.countDownDisposable != null) {
                    if (!activity.countDownDisposable!!.isDisposed) {
                        val countDownTv = activity.findViewById<View>(R.id.rtv_get_code_b) as RTextView?
                        if (countDownTv != null) {
                            countDownTv.text = "重新获取" + (costTime - current) + "s"
                        }
                    }
                    if (current >= costTime - 1) {
                        val countDownTv = activity.findViewById<View>(R.id.rtv_get_code_b) as RTextView?
                        if (countDownTv != null) {
                            countDownTv.isEnabled = true
                        }
                        if (countDownTv != null) {
                            countDownTv.text = "获取短信"
                        }
                    }
                }
            }

            3 -> {
                val current = observable
                val costTime = total
                val activity = target as RetrievePasswordActivity
                // This host exposes its countdown as mCountdownDispose, not countDownDisposable.
                if (activity.mCountdownDispose != null) {
                    if (!activity.mCountdownDispose!!.isDisposed) {
                        val countDownTv = activity.findViewById<View>(R.id.rtv_get_code) as RTextView?
                        if (countDownTv != null) {
                            countDownTv.text = "重新获取" + (costTime - current) + "s"
                        }
                    }
                    if (current >= costTime - 1) {
                        val countDownTv = activity.findViewById<View>(R.id.rtv_get_code) as RTextView?
                        if (countDownTv != null) {
                            countDownTv.isEnabled = true
                        }
                        if (countDownTv != null) {
                            countDownTv.text = "获取短信"
                        }
                    }
                }
            }

            // Teacher authentication screen: identical to kind 0 apart from the host type.
            4 -> {
                val current = observable
                val costTime = total
                val activity = target as TeacherAuthenticationActivity
                if (activity.countDownDisposable != null) {
                    if (!activity.countDownDisposable!!.isDisposed) {
                        val countDownTv = activity.findViewById<View>(R.id.rtv_get_code) as RTextView?
                        if (countDownTv != null) {
                            countDownTv.text = "重新获取" + (costTime - current) + "s"
                        }
                    }
                    if (current >= costTime - 1) {
                        val countDownTv = activity.findViewById<View>(R.id.rtv_get_code) as RTextView?
                        if (countDownTv != null) {
                            countDownTv.isEnabled = true
                        }
                        if (countDownTv != null) {
                            countDownTv.text = "获取短信"
                        }
                    }
                }
            }

            else -> {
                // Kinds 0 to 4 have their own branches, so only kind 5, passed by the
                // LogoutPhoneVerifyFragment constructor, reaches here.
                val current = observable
                val costTime = total
                val fragment = target as LogoutPhoneVerifyFragment
                if (fragment.countdownDisposable != null) {
                    if (!fragment.countdownDisposable!!.isDisposed) {
                        // The typed findViewById already yields an RTextView, and the id
                        // rtv_get_code_b matches the binding screen's.
                        val countdown = fragment.view?.findViewById<RTextView?>(R.id.rtv_get_code_b)
                        countdown?.text = "重新获取" + (costTime - current) + "s"
                    }
                    if (current >= costTime - 1) {
                        val countdown = fragment.view?.findViewById<RTextView?>(R.id.rtv_get_code_b)
                        if (countdown != null) {
                            countdown.isEnabled = true
                            countdown.text = "获取短信"
                        }
                    }
                }
            }
        }
    }
}
