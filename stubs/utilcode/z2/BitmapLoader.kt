// Stand-in for blankj utilcode's ImageUtils (repackaged in z2 under the recovered name
// BitmapLoader), under the names the app calls: save, toBytes/saveBitmap (bitmap2Bytes),
// getBitmap/decodeFile/load, viewToBitmap (view2Bitmap).
package z2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object BitmapLoader {
    /** Writes [bitmap] to [path] in [format]; recycles it after when [recycle]. False on failure. */
    @JvmStatic
    fun save(bitmap: Bitmap?, path: String?, format: Bitmap.CompressFormat, quality: Int, recycle: Boolean): Boolean {
        if (bitmap == null || bitmap.isRecycled || path.isNullOrBlank()) return false
        val file = File(path)
        file.parentFile?.mkdirs()
        val ok = try {
            FileOutputStream(file).use { bitmap.compress(format, quality, it) }
        } catch (e: Exception) {
            false
        }
        if (recycle && !bitmap.isRecycled) bitmap.recycle()
        return ok
    }

    /** save(Bitmap, File, ...): the same, to [file]. */
    @JvmStatic
    fun save(bitmap: Bitmap?, file: File, format: Bitmap.CompressFormat, quality: Int, recycle: Boolean): Boolean =
        save(bitmap, file.path, format, quality, recycle)

    /** bitmap2Bytes: the encoded bytes, or null for a null bitmap. */
    @JvmStatic
    fun toBytes(bitmap: Bitmap?, format: Bitmap.CompressFormat, quality: Int, recycle: Boolean): ByteArray? {
        if (bitmap == null || bitmap.isRecycled) return null
        val out = ByteArrayOutputStream()
        bitmap.compress(format, quality, out)
        if (recycle) bitmap.recycle()
        return out.toByteArray()
    }

    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, format: Bitmap.CompressFormat, quality: Int, recycle: Boolean): ByteArray? =
        toBytes(bitmap, format, quality, recycle)

    /** Decodes the file at [path]; null when it is missing or not an image. */
    @JvmStatic
    fun getBitmap(path: String?): Bitmap? = if (path.isNullOrBlank()) null else BitmapFactory.decodeFile(path)

    @JvmStatic
    fun decodeFile(path: String?): Bitmap? = getBitmap(path)

    @JvmStatic
    fun load(path: String?): Bitmap? = getBitmap(path)

    /** view2Bitmap: draws [view] at its laid-out size onto a new white bitmap. */
    @JvmStatic
    fun viewToBitmap(view: View?): Bitmap {
        val v = view!!
        val bitmap = Bitmap.createBitmap(maxOf(v.width, 1), maxOf(v.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        v.draw(canvas)
        return bitmap
    }
}
