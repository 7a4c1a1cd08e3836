package app.course.dialog

import android.content.DialogInterface
import com.zenbemex.sakura.ui.course.activity.DownLoadingActivity

/** "继续" of the mobile-data warning on the download queue: closes it and starts every task. */
class ContinueDownloadListener(private val activity: DownLoadingActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.startAll()
    }
}
