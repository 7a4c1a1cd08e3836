package ha

import android.graphics.Bitmap
import app.login.AppPaths
import kc.EmitterSource
import kc.TaskEmitter
import z2.BitmapLoader

/** Emits whether the saved share image can be read back. */
object ReportImageCheck : EmitterSource<Boolean> {

    override fun subscribe(emitter: TaskEmitter<Boolean>) {
        // True only when the file at sharePromoCodeFile loads and re-encodes to PNG bytes. Exactly one
        // value is emitted before completion.
        val readable = BitmapLoader.toBytes(
            BitmapLoader.getBitmap(AppPaths.sharePromoCodeFile),
            Bitmap.CompressFormat.PNG,
            100,
            true
        ) != null
        emitter.onNext(readable)
        emitter.onComplete()
    }
}
