/*
 * Configures a OnekeyShare dialog-style share from optional arguments and shows it on the given
 * context. Null or empty strings are skipped, so those fields are left unset.
 */
package app.login

import android.content.Context
import android.text.TextUtils

import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.onekeyshare.OnekeyShareTheme

/// 分享
object ShareHelper
{
    fun showShare(
        context: Context?,
        platform: String? = null,
        notSilent: Boolean = false,
        text: String? = null,
        title: String? = null,
        url: String? = null,
        imageUrl: String? = null,
        imagePath: String? = null,
        musicUrl: String? = null,
        listener: PlatformActionListener? = null
    ) {
        // 初始化OnkeyShare实例
        val oks = OnekeyShare()
        // Receives the inverse of notSilent, so the default false passes true.
        oks.setSilent(!notSilent)

        platform?.apply {
            oks.setPlatform(platform)
        }
        // 设置主题
        oks.setTheme(OnekeyShareTheme.CLASSIC)

        // 是否以dialog（弹框）样式显示
        oks.setDialogMode(true)

        if (null != title && "" != title) {
            oks.setTitle(title)
        }

        if (null != url && "" != url) {
            // The same url is used both as the share link and as the title link.
            oks.setUrl(url)
            oks.setTitleUrl(url)
        }

        if (null != text && "" != text) {
            oks.setText(text)
        }

        if (null != musicUrl && "" != musicUrl) {
            oks.setMusicUrl(musicUrl)
        }

        if (!TextUtils.isEmpty(imagePath)) {
            oks.setImagePath(imagePath)
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            oks.setImageUrl(imageUrl)
        }

        // Site name and site URL are fixed here, whatever the caller passes.
        oks.setSite("示例站点")
        oks.setSiteUrl("https://share.example")

        // 启动分享
        oks.show(context)
    }
}
