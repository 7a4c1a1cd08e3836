/*
 * On a playback error from the media helper, shows a centered toast saying playback failed.
 */
package exam.listener

import com.blankj.utilcode.util.ToastUtils

import app.login.MediaPlayerHelper
import app.util.showCenteredToast

/**
 * 播放出错回调，提示失败。
 */
class ListenPlayErrorListener : MediaPlayerHelper.ErrorCallback {
    override fun onError() {
        // Creates a new ToastUtils instance for each error.
        ToastUtils().showCenteredToast("播放失败!")
    }
}
