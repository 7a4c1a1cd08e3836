package app.course.dialog

import android.content.DialogInterface
import com.zenbemex.sakura.ui.course.activity.DownLoadingActivity

/** "取消" of the mobile-data warning on the download queue: closes it, nothing starts. */
class CancelDownloadListener(@Suppress("unused") private val activity: DownLoadingActivity) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
