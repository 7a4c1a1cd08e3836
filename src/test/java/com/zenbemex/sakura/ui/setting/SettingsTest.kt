/*
 * Tests the non-account rows of Settings: the update offer and APK download, cache clearing, the
 * sound switch, sharing, and the agreement, rating and contact pages. Each test opens Settings via
 * openSettings, taps rows with click, and checks toasts, dialogs, started intents, the clipboard,
 * MMKV values or files on disk. Intents are read from the Robolectric shadows, where
 * nextStartedActivity and nextStartedService remove the intent they return, so later reads see the
 * following one.
 */
package com.zenbemex.sakura.ui.setting

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.login.AppPaths
import app.login.SizeHolder
import app.test.AccountSteps.click
import app.test.AccountSteps.idle
import app.test.AccountSteps.openSettings
import app.test.AccountSteps.tip
import app.test.AccountSteps.waitToast
import app.test.MineSteps.next
import app.test.TestBackend
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.Html5Activity
import com.zenbemex.sakura.ui.setting.activity.AboutUsActivity
import com.zenbemex.sakura.ui.setting.activity.BusinessCooperationActivity
import com.zenbemex.sakura.ui.setting.activity.CustomerServiceActivity
import com.zenbemex.sakura.ui.setting.activity.SettingMainActivity
import com.zenbemex.sakura.ui.setting.service.ApkDownloadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The other rows of Settings: update check, cache, sound, sharing, agreements and contact pages. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * A getter, so the current Robolectric application is fetched on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Text of the first item of the primary clip; the !! fails the test when nothing has been
     * copied.
     */
    private fun clipboard() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun checkingForUpdatesOffersTheReleaseThenDownloadsAndInstallsIt() {
        val settings = openSettings("13900000022")
        // "以后再说" closes the offer.
        click(settings.window.decorView, R.id.item_check_update)
        TestBackend.waitFor { settings.supportFragmentManager.findFragmentByTag("AppUpdateTipsDialog")?.view != null }
        (settings.supportFragmentManager.findFragmentByTag("AppUpdateTipsDialog") as DialogFragment).requireView().findViewById<View>(R.id.tv_cancel)!!.performClick()
        // The later wait for the dialog needs the cancelled one gone first, or findFragmentByTag
        // would still return the old fragment.
        TestBackend.waitFor { settings.supportFragmentManager.findFragmentByTag("AppUpdateTipsDialog") == null }
        // The same row is tapped a second time, so the shared last-click time is reset to 0 first.
        SizeHolder.lastClickTime = 0
        click(settings.window.decorView, R.id.item_check_update)
        TestBackend.waitFor { settings.supportFragmentManager.findFragmentByTag("AppUpdateTipsDialog")?.view != null }
        val dialog = (settings.supportFragmentManager.findFragmentByTag("AppUpdateTipsDialog") as DialogFragment).requireView()
        assertEquals("1. 新增口语练习\n2. 修复已知问题", dialog.findViewById<TextView>(R.id.tv_content)!!.text.toString())
        dialog.findViewById<View>(R.id.tv_ok)!!.performClick()
        val start = shadowOf(app).nextStartedService
        assertEquals(ApkDownloadService::class.java.name, start.component!!.className)
        // The service is built and started by hand from the captured intent, with flags 0 and
        // start id 1, because Robolectric only records a service start.
        Robolectric.buildService(ApkDownloadService::class.java, start).create().startCommand(0, 1)
        // The download ends by starting an ACTION_VIEW install activity, so that intent is polled
        // for.
        TestBackend.waitFor { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // The saved APK must match the stub file on disk, compared as text.
        assertEquals(File("stubs/server/media/apk/app-2.0.0.apk").readText(), File(AppPaths.apkFile).readText())
    }

    @Test
    fun clearingTheCacheEmptiesIt() {
        // 4096 bytes are written to the cache before Settings opens, so the row reads 4096 / 1024
        // = 4.00KB.
        File(app.cacheDir, "pages").apply { mkdirs() }.resolve("page.json").writeBytes(ByteArray(4096))
        val settings = openSettings("13900000023")
        assertEquals("4.00KB", tip(settings, R.id.item_clear_cache))
        assertEquals("清除缓存", settings.findViewById<View>(R.id.item_clear_cache)!!.findViewById<TextView>(R.id.tv_main_title)!!.text.toString())
        click(settings.window.decorView, R.id.item_clear_cache)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok)!!.performClick()
        waitToast("缓存清理成功")
        assertFalse(File(app.cacheDir, "pages/page.json").exists())
        click(settings.window.decorView, R.id.item_clear_cache)
        // With the cache already empty, the second tap gives a different toast.
        waitToast("您的文件夹很干净~")
    }

    @Test
    fun soundEffectsCanBeSwitchedOffAndOn() {
        val settings = openSettings("13900000023")
        val switch = settings.findViewById<SwitchCompat>(R.id.sh_sound)!!
        assertTrue((switch.parent as android.view.ViewGroup).getChildAt(0).width > 0) // the 答题音效 label beside it
        assertTrue(switch.isChecked)
        click(settings.window.decorView, R.id.ll_sound)
        waitToast("音效已关闭!")
        assertFalse(switch.isChecked)
        // The default true is the opposite of the expected value, so reading false proves false
        // was stored. The check below uses default false the same way.
        assertFalse(MMKV.defaultMMKV().decodeBool("key_play_sound", true))
        click(settings.window.decorView, R.id.ll_sound)
        assertTrue(MMKV.defaultMMKV().decodeBool("key_play_sound", false))
    }

    /** Taps the share dialog's entry [index] (0 WeChat ... 5 copy link). */
    private fun shareVia(settings: SettingMainActivity, index: Int) {
        click(settings.window.decorView, R.id.item_share_app)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)!!
        list.measure(0, 0)
        // The dialog's list is measured and laid out by hand so its rows exist as children before
        // getChildAt is called.
        list.layout(0, 0, 1000, 1000)
        list.getChildAt(index).performClick()
        idle()
    }

    @Test
    fun sharingTheAppCopiesItsLinkOrSaysTheShareFailed() {
        val settings = openSettings("13900000023")
        shareVia(settings, 5)
        waitToast("已复制到剪贴板!")
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.zenbemex.sakura", clipboard())
        // Entry 0, per the helper's doc, ends here in the share-failed toast.
        shareVia(settings, 0)
        waitToast("分享失败")
    }

    @Test
    fun agreementsRatingAndContactPagesOpenFromSettings() {
        val settings = openSettings("13900000023")
        val root = settings.window.decorView
        click(root, R.id.item_user_agreement)
        assertEquals("https://api.appvendor.example/useProtocol", next(settings, Html5Activity::class.java).intent.getStringExtra("url"))
        click(root, R.id.item_privacy_policy)
        // nextStartedActivity returns and removes the privacy page's intent, so the next check
        // sees the rating intent.
        assertEquals("《隐私政策》", shadowOf(settings).nextStartedActivity.getStringExtra("title"))
        click(root, R.id.item_app_score)
        assertEquals("market://details?id=com.zenbemex.sakura", shadowOf(settings).nextStartedActivity.data.toString())
        click(root, R.id.item_contact_service)
        // A long press on the contact button copies its id to the clipboard, which is read back
        // below.
        next(settings, CustomerServiceActivity::class.java).findViewById<View>(R.id.rtv_wechat_service)!!.performLongClick()
        waitToast("已复制到剪贴板!")
        assertEquals("app_kefu", clipboard())
        click(root, R.id.item_business_cooperation)
        next(settings, BusinessCooperationActivity::class.java).findViewById<View>(R.id.rtv_wechat_business)!!.performLongClick()
        assertEquals("app_business", clipboard())
        click(root, R.id.item_about_us)
        next(settings, AboutUsActivity::class.java).findViewById<View>(R.id.rtv_service_email)!!.performLongClick()
        assertEquals("service@app.example", clipboard())
    }
}
