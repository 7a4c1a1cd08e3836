/*
 * Shows a VIP promotion card whose height follows the screen width. It shows yearly prices for two
 * memberships, read from the default MMKV store, and an optional expiry line. setVipValidityPeriod
 * takes the user's state: a positive timestamp fills the expiry text and calls setVipSelected,
 * which shows that text and draws a border, while zero hides both. Child views are looked up once
 * through findViewCached and then reused.
 */
package com.zenbemex.sakura.view.customView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.rc_relativeLayout.RCRelativeLayout
import java.util.Locale
import app.login.PayChannelHelper
import app.login.UserSessionStore
import z2.DateFormatter
import z2.ScreenUtils
import app.view2.AppUtils
import app.view2.ViewUtils

class CustomVipIntroduceView(context: Context, attributeSet: AttributeSet?) :
    RCRelativeLayout(context, attributeSet) {

    /**
     * Only successful lookups are stored, so an id that is not found is searched again on each
     * call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Starts false to match the zero stroke width set in init; setVipSelected compares against it
     * to skip repeated updates.
     */
    private var vipSelected = false

    init {
        inflate(context, R.layout.xauto_view_vip_introduce, this)
        //设置固定高度
        //正常屏幕下比值为：(屏幕宽度-屏幕内边距)*比例=高度
        val height =
            ((ScreenUtils.screenWidth() - AppUtils.rToPx(context, R.dimen.screen_inset_32_ref)) * 0.2388f).toInt()
        // For example, a 1080 px screen with a 96 px inset gives (1080 - 96) * 0.2388 = 234.98,
        // truncated to 234 px.
        ViewUtils.setHeight(findViewCached(R.id.ll_parent) as LinearLayout, height)
        (findViewCached(R.id.rcl_parent) as RCRelativeLayout).setStrokeWidth(0)
        // Passing 0 leaves the view unselected and decides the card's visibility from the pay
        // channel state; since vipSelected is already false, the setVipSelected call inside
        // changes nothing.
        setVipValidityPeriod(
           0L
        )
        updatePriceTexts()
    }

    fun setVipSelected(selected: Boolean) {
        if (vipSelected == selected) return
        vipSelected = selected
        if (selected) {
            ViewUtils.setVisible(findViewCached(R.id.tv_vip_valid_period) as TextView, true)
            (findViewCached(R.id.rcl_parent) as RCRelativeLayout).setStrokeWidth(
                AppUtils.rToPx(context, R.dimen.view_widget_rc_stroke_width_2)
            )
        } else {
            ViewUtils.setVisible(findViewCached(R.id.tv_vip_valid_period) as TextView, false)
            (findViewCached(R.id.rcl_parent) as RCRelativeLayout).setStrokeWidth(0)
        }
    }

    fun updatePriceTexts() {
        //设置VIP价格
        val superVipPrice = MMKV.defaultMMKV().decodeInt("superVipAndroid", 0)
        (findViewCached(R.id.tv_super_vip_price) as TextView).text = String.format(
            Locale.CHINESE,
            "超级会员现仅需\n%d元/年",
            superVipPrice
        )
        //设置题库VIP价格
        val questionVipPrice = MMKV.defaultMMKV().decodeInt("questionVipAndroid", 0)
        (findViewCached(R.id.tv_question_library_vip_price) as TextView).text = String.format(
            Locale.CHINESE,
            "题库会员现仅需\n%d元/年",
            questionVipPrice
        )
    }

    fun setVipValidityPeriod(timeStamp: Long?) {
        timeStamp ?: return
        if (timeStamp > 0) {
            // vipIden 0 picks the super membership label, 1 the question-bank label, and any other
            // value, including the default -1, the generic label.
            val vipIden = UserSessionStore.getValue<Int>("vipIden", -1)
            val vipStr = when (vipIden) {
                0 -> "超级会员"
                1 -> "题库会员"
                else -> "会员"
            }
            (findViewCached(R.id.tv_vip_valid_period) as TextView).text = String.format(
                Locale.CHINESE,
                "您已是${vipStr}，到期时间：%s",
                DateFormatter.convertToStr(timeStamp, "yyyy/MM/dd")
            )
        }
        setVipSelected(timeStamp > 0)
        // The whole card is shown only when the channel state for "vip" is 0.
        ViewUtils.setVisible(
            findViewCached(R.id.ll_parent) as LinearLayout,
            PayChannelHelper.getChannelState(null, "vip") == 0
        )
    }

    /**
     * 缓存查找到的子View
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

}
