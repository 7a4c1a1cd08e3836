/*
 * Decodes share_study_report.png from the temp directory and saves it again as a PNG at quality
 * 100. The emitter gets true only when saveBitmap returned non-null.
 */
package user.callbacks

import android.graphics.Bitmap
import app.file.BitmapLoader
import app.login.AppPaths

object SaveReportImageAction : kc.g_2<Boolean> {
    override fun a(emitter: kc.f_2<Boolean>) {
        val src = BitmapLoader.decodeFile(AppPaths.tempDir + "share_study_report.png")
        val result = BitmapLoader.saveBitmap(src, Bitmap.CompressFormat.PNG, 100, true)
        (emitter as uc.b_2.a_2<Boolean>).c(result != null)
        emitter.a()
    }
}
