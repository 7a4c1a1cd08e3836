/*
 * Turns a tapped share-item id into a ShareSDK platform name and starts the share through
 * ShareHelper, or copies the link when the id is "8". With builder.useAppLogoShare set, it draws
 * the app logo into a PNG in the temp directory, creating the file only if it is absent. It then
 * shares fixed promotional text with that image. Otherwise it passes builder.shareInfo through
 * unchanged. The builder's dialog is dismissed after a share or copy, but stays open for ids "6"
 * and "7".
 */
package com.zenbemex.sakura.view.dialog

import android.graphics.Bitmap
import android.graphics.Canvas
import app.login.AppPaths
import app.login.ShareHelper
import app.ui.OnStringIntListener
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.o_2
import com.zenbemex.sakura.R
import app.text.StringUtils
import utils.BitmapLoader
import utils.ClipboardUtils
import java.io.File

/**
 * 1. 微信好友
 * 2. 朋友圈
 * 3. QQ 好友
 * 4. QZone
 * 5.新浪微博
 */
class ShareClickHandler(val builder: ShareShowDialog.Builder) : OnStringIntListener {
    /**
     * str is the id from ShareShowDialog.Builder.shareItems and must match those strings. pos is
     * not read.
     */
    override fun onSelect(str: String, pos: Int) {
        // Any id other than "1" to "8" gives an empty platform name, which is still passed on to
        // ShareHelper.
        val to = when (str) {
            "1" -> {
                Wechat.NAME
            }
            "2" -> {
                WechatMoments.NAME
            }
            "3" -> {
                QQ.NAME
            }
            "4" -> {
                QZone.NAME
            }
            "5" -> {
                SinaWeibo.NAME
            }
            "6" -> {
                // Ids "6" and "7" return here, so no share starts and the dialog is not dismissed.
                return
            }
            "7" -> {
                return
            }
            "8" -> {
                // The link is copied and the dialog closed, and the method returns before reaching
                // either share branch.
                ClipboardUtils.copy(builder.shareInfo.link)
                ToastUtils.f("已复制到剪贴板!")
                builder.dialog?.dismiss()
                return
            }
            else -> {
                ""
            }
        }
        if (builder.useAppLogoShare) {
            val path = File(StringUtils.joinPath(AppPaths.tempDir, "sakura_app_logo.png"))
            // The PNG is rendered only when the file is missing, so later shares reuse the file
            // already on disk.
            if (!path.exists()) {//logo文件
                val drawable = ContextCompat.getDrawable(o_2.a(), R.drawable.icon_logo)
                val bitmap = if (drawable == null) {
                    null
                } else {
                    // The drawable is rendered at its intrinsic size into an ARGB_8888 bitmap,
                    // which keeps its transparency for the PNG.
                    val canvas = Canvas()
                    val created = Bitmap.createBitmap(
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    canvas.setBitmap(created)
                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    drawable.draw(canvas)
                    created
                }
                BitmapLoader.save(bitmap, path, Bitmap.CompressFormat.PNG, 100, false)
            }
            // WechatMoments gets the two promotional strings in the opposite argument order from
            // the other platforms. The image is taken from the local logo path, and no image URL
            // is passed.
            ShareHelper.showShare(
                builder.contextRef.get(),
                to,
                false,
                if (to == WechatMoments.NAME) {
                    "日语考试，高分神器！"
                } else {
                    "这个APP太赞啦！高考日语、日语能力考做题必备！应有尽有！"
                },
                if (to == WechatMoments.NAME) {
                    "这个APP太赞啦！高考日语、日语能力考做题必备！应有尽有！"
                } else {
                    "日语考试，高分神器！"
                },
                "http://a.app.qq.com/o/simple.jsp?pkgname=com.zenbemex.sakura",
                null,
                path.absolutePath,
                ""
            )
        } else {
            // Every share field comes straight from builder.shareInfo, including both the image
            // URL and the local image path.
            ShareHelper.showShare(
                builder.contextRef.get(),
                to,
                false,
                builder.shareInfo.text,
                builder.shareInfo.title,
                builder.shareInfo.link,
                builder.shareInfo.imageUrl,
                builder.shareInfo.imagePath
            )
        }
        // The dialog is dismissed after the share call returns.
        builder.dialog?.dismiss()
    }
}
