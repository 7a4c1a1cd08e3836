/*
 * Writes a bitmap to a fixed PNG path on subscription and emits that path once before completing.
 */
package ha

import android.graphics.Bitmap
import app.login.AppPaths
import com.blankj.utilcode.util.g_2
import kc.EmitterSource
import kc.TaskEmitter
import z2.BitmapLoader
import z2.FileUtils

/** Saves [bitmap] as a PNG and emits the file path. */
class ShareImageSaver(val bitmap: Bitmap, val mode: Int) : EmitterSource<String> {

    override fun subscribe(emitter: TaskEmitter<String>) {
        // Mode 0 writes to AppPaths.sharePromoCodeFile; any other mode writes share_study_report.png
        // under AppPaths.pictureDir.
        when (mode) {
            0 -> {
                val path = AppPaths.sharePromoCodeFile
                // Any existing file is deleted first and the delete result logged, then the bitmap
                // is saved at quality 100; the path is emitted without checking the save's result.
                g_2.e(3, g_2.d.a(), "delete:" + FileUtils.delete(path))
                BitmapLoader.save(bitmap, path, Bitmap.CompressFormat.PNG, 100, true)
                emitter.onNext(path)
                emitter.onComplete()
            }
            else -> {
                val path = AppPaths.pictureDir + "share_study_report.png"
                g_2.e(3, g_2.d.a(), "delete:" + FileUtils.delete(path))
                BitmapLoader.save(bitmap, path, Bitmap.CompressFormat.PNG, 100, true)
                emitter.onNext(path)
                emitter.onComplete()
            }
        }
    }
}
