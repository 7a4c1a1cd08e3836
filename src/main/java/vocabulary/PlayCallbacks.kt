package vocabulary

import android.view.View
import app.login.MediaPlayerHelper
import com.blankj.utilcode.util.ToastUtils

/** The word's voice finished playing: nothing changes on the question page. */
object PlayCompleteCallback : MediaPlayerHelper.CompletionCallback {
    override fun onComplete(pos: Int) {}
}

/** The word's voice could not be played: a toast says so. */
object PlayErrorCallback : MediaPlayerHelper.ErrorCallback {
    override fun onError() {
        ToastUtils().showCenteredToast("播放失败!")
    }
}

/** Clicks on the submit bar's background are swallowed so they don't reach the page below. */
object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
