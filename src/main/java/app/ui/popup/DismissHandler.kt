/*
 * Restores full window opacity when one of three popup types closes, and releases what that popup
 * holds. Each constructor stores one popup and a matching type1 tag. onDismiss branches on that
 * tag, so the field it dereferences with !! is always the one that constructor set.
 */
package app.ui.popup

import android.widget.PopupWindow
import app.login.popup.PickerPopup
import app.login.popup.SimplePopupWindow
import app.view2.AppUtils

class DismissHandler : PopupWindow.OnDismissListener {

    private var type1: Int
    private var sharePosterPopup: SharePosterPopup? = null
    private var simplePopupWindow: SimplePopupWindow? = null
    private var pickerPopup: PickerPopup? = null

    constructor(sharePosterPopup: SharePosterPopup) {
        this.type1 = 0
        this.sharePosterPopup = sharePosterPopup
    }

    constructor(pickerPopup: PickerPopup) {
        this.type1 = 1
        this.pickerPopup = pickerPopup
    }

    constructor(simplePopupWindow: SimplePopupWindow) {
        this.type1 = 2
        this.simplePopupWindow = simplePopupWindow
    }

    override fun onDismiss() {
        when (type1) {
            0 -> {
                val sharePosterPopup = sharePosterPopup
                AppUtils.setWindowAlpha(sharePosterPopup!!.context, 1.0f)
                // The poster's timer is disposed only if it exists and is still active.
                sharePosterPopup.timerDisposable?.let {
                    if (!it.isDisposed) {
                        sharePosterPopup.timerDisposable?.dispose()
                    }
                }
            }
            1 -> {
                val pickerPopup = pickerPopup
                val code = PickerPopup.DEFAULT_CODE
                AppUtils.setWindowAlpha(pickerPopup!!.context, 1.0f)
                // The picker popup also releases its pickerView, when present.
                pickerPopup.pickerView?.release()
            }
            else -> {
                val simplePopupWindow = simplePopupWindow
                val defaultFlag = SimplePopupWindow.defaultFlag
                AppUtils.setWindowAlpha(simplePopupWindow!!.context, 1.0f)
            }
        }
    }
}
