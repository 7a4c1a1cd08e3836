package app.run

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.test.TestBackend
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MyApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (build/run-app.sh): starts the backend stand-in, creates the Application from
 * the manifest, launches the MAIN/LAUNCHER activity (or -Dactivity=...), prints its view tree and
 * writes a PNG of its window. The app's data folder is kept in target/app-data from one start to
 * the next, as a phone keeps it. Not named *Test, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LauncherRun.KeptData::class)
class LauncherRun {
    /** The manifest's MyApplication, started on the data folder the last start left. */
    class KeptData : MyApplication() {
        override fun onCreate() {
            if (SAVED.isDirectory) SAVED.copyRecursively(dataDir, overwrite = true)
            super.onCreate()
        }
    }

    @Test
    fun run() {
        // A phone's shared storage is mounted (Robolectric's default is removed).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        println("Backend: ${TestBackend.server.url}")
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.superclass.name}")
        val launch: Intent = System.getProperty("activity")?.let { Intent().setClassName(app, it) }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        println("Launcher: ${launch.component!!.className}")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, launch).setup().visible().get()
        // Two seconds of wall time (the looper's clock stays) for the backend's replies to land.
        val end = System.currentTimeMillis() + 2000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The screen and any dialog window over it (the user agreement on a first start).
        val roots = (activity.supportFragmentManagerDialogs() + activity.window.decorView)
        roots.forEach { dump(it, 0) }
        val root = activity.window.decorView
        val out = File(System.getProperty("launcher.png", "target/launcher.png"))
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        roots.asReversed().forEach { it.draw(canvas) }
        FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${out.absolutePath} (${root.width}x${root.height})")
        // On a first start the user then accepts the agreement, so the next start goes past it.
        val agreement = (activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.findFragmentByTag("UserAgreement")
        (agreement as androidx.fragment.app.DialogFragment?)?.dialog?.findViewById<View>(R.id.tv_ok)?.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        SAVED.deleteRecursively()
        app.dataDir.copyRecursively(SAVED)
    }

    private fun Activity.supportFragmentManagerDialogs(): List<View> =
        (this as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.fragments
            ?.mapNotNull { (it as? androidx.fragment.app.DialogFragment)?.dialog?.window?.decorView }
            ?: emptyList()

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text +
            " [${v.width}x${v.height}]")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    companion object {
        /** Where the app's data folder is kept between starts. */
        val SAVED = File("target/app-data")
    }
}
