/*
 * Builds a settings row from XML attributes: a main title, an optional small title, an optional
 * tips label, and an arrow tag. The setters update those parts later and hide the small title and
 * tips when they are empty. Child views are looked up once and kept in viewCache.
 */
package com.zenbemex.sakura.view.customView

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.view2.visible
import com.zenbemex.sakura.R

/**
 * There is only the two-argument constructor, so code that builds this row must pass attrs, though
 * null is allowed.
 */
class CustomSettingItemView constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    val viewCache = mutableMapOf<Int, View>()

    init {
        inflate(getContext(), R.layout.item_setting_list, this);
        if (attrs != null) {
            // Read by index: 0 main title, 1 small title, 2 show tag (default true), 3 tips.
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSettingItemView);
            val mainTitleStr = typeArray.getString(0)
            val smallTitle = typeArray.getString(1)
            val tipsStr = typeArray.getString(3)
            val showTag = typeArray.getBoolean(2,true)
            typeArray.recycle();
            (findCachedView(R.id.tv_main_title) as TextView).text = mainTitleStr ?: ""
            // An empty small title or tips value keeps whatever visibility the layout gives the
            // view.
            if (!TextUtils.isEmpty(smallTitle)) {
                (findCachedView(R.id.tv_small_title) as TextView).text = smallTitle
                (findCachedView(R.id.tv_small_title) as TextView).visible = true
            }
            if (!TextUtils.isEmpty(tipsStr)) {
                (findCachedView(R.id.tv_tips) as RTextView).text = tipsStr
                (findCachedView(R.id.tv_tips) as RTextView).visible = true
            }
            (findCachedView(R.id.iv_tag) as ImageView).visible = showTag
        }
    }

    fun getMainTitleTV(): TextView {
        return findCachedView(R.id.tv_main_title) as TextView
    }

    fun getSmallTitleTV(): TextView {
        return findCachedView(R.id.tv_small_title) as TextView

    }

    fun getTipsTV(): RTextView {
        return findCachedView(R.id.tv_tips) as RTextView
    }

    fun setContentStr(mainTitle: String?) {
        (findCachedView(R.id.tv_main_title) as TextView).text = mainTitle ?: ""
    }
    fun setItemTagShow(show:Boolean){
        (findCachedView(R.id.iv_tag) as ImageView?)?.visible = show
    }

    /**
     * Empty or null text clears the label and hides it.
     */
    fun setSmallStr(mainTitle: String?) {
        (findCachedView(R.id.tv_small_title) as TextView).text = mainTitle ?: ""
        (findCachedView(R.id.tv_small_title) as TextView).visible = !TextUtils.isEmpty(mainTitle)
    }

    fun setTipStr(tipStr: String?) {
        (findCachedView(R.id.tv_tips) as RTextView).text = tipStr ?: ""
        (findCachedView(R.id.tv_tips) as RTextView).visible = !TextUtils.isEmpty(tipStr)
    }

    fun findCachedView(id: Int): View? {
        // Only non-null results are cached.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

}
