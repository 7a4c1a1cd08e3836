/*
 * Forwards every checked-state change to the register screen's submit-button refresh and ignores
 * the new state itself.
 */
package app.callback

import android.widget.CompoundButton
import com.zenbemex.sakura.ui.login.activity.RegisterActivity

/**
 * 注册页勾选监听实现
 */
class RegisterCheckedListener(val activity: RegisterActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        activity.updateSubmitButton()
    }
}
