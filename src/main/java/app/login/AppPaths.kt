/*
 * Builds the app's storage locations once, when the object is first used: the init block picks a
 * base directory, and every path after it is a string built from that base. Kotlin runs property
 * initializers and the init block in source order, so paths declared below init see the chosen
 * basePath. A path moved above init would embed an uninitialised value.
 */
package app.login

import com.blankj.utilcode.util.o_2
import com.blankj.utilcode.util.s_2
import z2.DateFormatter
import z2.StoragePathUtils

/// 图片,缓存配置
object AppPaths {
    /**
     * Formatted when the object is initialised, so the date segment stays fixed for the rest of
     * the process.
     */
    val uploadDir = "/apiUpload/android/${DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd")}/"

    var basePath: String

    init {
        var sp = ""

        // 判断sdcard是否存在
        if (s_2.j()) {
            val externalCacheDir = o_2.a().externalCacheDir
            if (externalCacheDir != null) {
                //外存路径
                sp = StoragePathUtils.pathOf(externalCacheDir.parentFile)
            }
        }

        // Fallback for when s_2.j() is false or no external cache directory is available.
        if (sp.isEmpty()) {
            sp = StoragePathUtils.externalAppDataPath()
        }

        basePath = sp
    }

    var videoCacheDir = "$basePath/cache/video/"

    @JvmField
    var tempDir = "$basePath/temp/"

    /**
     * 录音目录
     */
    @JvmField
    val recordDir = "$basePath/record/"

    /**
     * 课件目录
     */
    @JvmField
    val courseDownloadDir = "$basePath/download/course/"

    /**
     * 离线资源
     */
    val garveFenDir = "$basePath/download/offline_resource/"

    @JvmField
    val offlineUnzipDir = "$basePath/download/offline_unzip_resource/"

    /**
     * 发音
     */
    val syllablesFile = "$basePath/download/syllables/syllables.json"

    /** The folder of the kana chart file. */
    val systemDictDir = "$basePath/download/syllables/"

    /** Downloaded JSON files wait here before they are copied into place. */
    val cacheJsonDir = "$basePath/cache/json/"

    @JvmField
    val pictureDir = "$basePath/picture/"

    /**
     * 欢迎图片
     */
    val welcomePicFile = "$basePath/picture/orz_welcome_pic.png"

    /**
     * APK文件
     */
    val apkFile = "$basePath/sakura.apk"

    /**
     * 二维码图片
     */
    val sharePromoCodeFile = tempDir + "share_promo_code.png"

    /**
     * 广告图片目录
     */
    var advertImageDir = "/advert/advert_img/"
}
