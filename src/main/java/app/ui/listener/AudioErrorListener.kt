/*
 * On a playback error, shows a centered failure toast; the play-state icon and player are left as
 * they are.
 */
package app.ui.listener

import app.login.MediaPlayerHelper
import app.util.showCenteredToast
import com.blankj.utilcode.util.ToastUtils

class AudioErrorListener : MediaPlayerHelper.ErrorCallback {
    override fun onError() {
        val utils = ToastUtils.make()
        utils.showCenteredToast("播放失败!")
    }
}
