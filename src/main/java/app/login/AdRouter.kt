/*
 * Groups small stateless helpers: routing an ad link to a screen by its type code, zero-padded
 * time formatting, resource lookups and opening an app market page. Every resource helper reads
 * from MyApplication.getAppContext(), so they only work once that context exists. route is the one
 * caller of openMarket, and formatTimeMillis feeds formatTime, which builds both parts with
 * twoDigits.
 */
package app.login

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import app.util.ColorUtils
import app.util2.MarketIntentUtil
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.Html5Activity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.ui.course.activity.CourseIntroduceActivity
import com.zenbemex.sakura.ui.pay.activity.VipMemberCenterActivity2
import com.zenbemex.sakura.ui.user.activity.TeacherAuthenticationActivity
import launcher.ActivityLauncher
import app.text.StringUtils
import app.text.StringUtils as HtmlTemplate

object AdRouter {
    /**
     * A null context or an adType other than "0" to "4" does nothing; types "3" and "4" also do
     * nothing when link is empty.
     */
    fun route(context: Context?, link: String, adType: String) {
        if (context == null) return
        when (adType) {
            "0" -> VipMemberCenterActivity2.start(context, 0)
            "1" -> CourseIntroduceActivity.start(context, link, false)
            "2" -> ActivityLauncher.start(context, TeacherAuthenticationActivity::class.java)
            "3" -> if (link.isNotEmpty()) Html5Activity.start(
                context,
                link,
                ""
            )
            "4" -> if (link.isNotEmpty()) openMarket(
                context,
                link
            )
        }
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 gives "07" and 12 gives "12"; negatives are not
     * padded, so -3 stays "-3".
     */
    fun twoDigits(number: Int): String {
        val tmpCnt: String
        if (number in 0..9) {
            val tmp = StringBuilder()
            tmp.append("0").append(number)
            tmpCnt = tmp.toString()
        } else {
            tmpCnt = number.toString()
        }
        return tmpCnt
    }

    fun stringRes(@StringRes string: Int): String {
        return MyApplication.getAppContext().resources.getString(string)
    }

    fun colorRes(@ColorRes color: Int): Int {
        return ColorUtils.getColor(color)
    }

    fun dimenPx(@DimenRes dimen: Int): Int {
        return MyApplication.getAppContext().resources.getDimensionPixelSize(dimen)
    }

    fun localizedName(status: String?): String {
        return when (status) {
            stringRes(R.string.app_book_en1) -> ""
            stringRes(R.string.app_book_en2) -> ""
            stringRes(R.string.app_book_en_s2) -> ""
            stringRes(R.string.app_book_en_s3) -> ""
            stringRes(R.string.app_book_en_s4) -> ""
            stringRes(R.string.app_book_zh1) -> ""
            stringRes(R.string.app_book_zh2) -> ""
            stringRes(R.string.app_book_zh3) -> ""
            else -> ""
        }
    }

    /**
     * A null context throws inside the try, so it lands in the same catch as a missing market app
     * and ToastUtils.f is passed the no-market message.
     */
    fun openMarket(context: Context?, pageName: String) {
        try {
            val intent = MarketIntentUtil.getMarketIntent(pageName)
            intent.action = "android.intent.action.VIEW"
            context!!.startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.f("您的手机没有安装Android应用市场")
        }
    }

    /**
     * The first part is whole minutes and the second the leftover seconds: 125 gives "02" and
     * "05", joined with ":" as "02:05" when unit is false; 6000 gives "100" minutes.
     */
    fun formatTime(seconds: Int, unit: Boolean): String {
        val hour = twoDigits(seconds / 60)
        val minu = twoDigits(seconds % 60)
        return if (unit) StringUtils.concat(hour, "", minu, "") else HtmlTemplate.concat(
            hour,
            ":",
            minu
        )
    }

    /**
     * Milliseconds are truncated to whole seconds first, so 125999 gives 125 and then "02:05".
     */
    fun formatTimeMillis(milliSeconds: Long, unit: Boolean): String {
        return formatTime((milliSeconds / 1000).toInt(), unit)
    }
}
