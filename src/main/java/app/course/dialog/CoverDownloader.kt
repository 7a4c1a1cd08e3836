/*
 * Fetches a course cover once and caches it as a JPEG named after the course. download() opens the
 * stream on the calling thread and blocks until decoding ends.
 */
package app.course.dialog

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.zenbemex.sakura.ui.course.activity.CourseDetailVideoListActivity
import app.text.StringUtils
import app.login.AppPaths
import storage.BitmapLoader
import storage.FileUtils
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL

/**
 * des: 下载课程封面并保存到本地,本地已存在时不再下载
 */
class CoverDownloader(private val activity:CourseDetailVideoListActivity) {

    fun download(){
        var bitmap: Bitmap?  = null
        // The address is a fixed base joined with the activity's coverPath.
        val url: String= StringUtils.join("https://media.app.example", activity.coverPath)
        val path = AppPaths.pictureDir + activity.courseName + ".jpg"
        // The check uses a path built from the course name, so courses sharing a name share one
        // file, and an existing file is never fetched again.
        if (!FileUtils.isFileExists(path)){
            // A malformed URL or an I/O error is only logged, and bitmap stays null when the save
            // call below runs.
            try {
                val inputStream = URL(url).openStream()
                bitmap = BitmapFactory.decodeStream(inputStream)
                inputStream.close()
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            BitmapLoader.save(bitmap, path, Bitmap.CompressFormat.JPEG, 100, false)
        }
    }

}
