/*
 * Builds a title bar by inflating layout_title_back into this FrameLayout. XML attributes set the
 * title, the back icon, a cleared background and the white theme. By default the back icon
 * finishes the hosting Activity. When this view is declared in XML, its first nested child
 * replaces the title text. The white flag records the current theme: setTheme restyles only when
 * the theme changes, while setWhite changes the flag alone.
 */
package com.zenbemex.sakura.view.customView

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenbemex.sakura.R
import app.view2.AppUtils
import app.view2.ViewUtils

/**
 * 自定义头部返回栏
 */
class TitleBackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * setTheme reads this flag to skip restyling when the requested theme is already applied.
     */
    private var white = false

    init {
        // The inflated layout becomes child 0, so children declared in XML land at index 1 onward,
        // which onFinishInflate relies on.
        View.inflate(context, R.layout.layout_title_back, this)
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.TitleBackView)
            // 属性下标：0 清除背景，1 返回图标，2 标题，3 白色主题
            val title = array.getString(2)
            // -1 marks that no icon attribute was given and is checked below.
            val resId = array.getResourceId(1, -1)
            white = array.getBoolean(3, false)
            val cleanBack = array.getBoolean(0, false)
            array.recycle()
            if (!TextUtils.isEmpty(title)) {
                findViewById<TextView>(R.id.tv_title).text = title
            }
            if (cleanBack) {
                findViewById<FrameLayout>(R.id.pg_ll_title)?.background = null
            }
            // The white theme also clears the background, whatever cleanBack says.
            if (white) {
                findViewById<FrameLayout>(R.id.pg_ll_title)?.background = null
                findViewById<ImageView>(R.id.iv_back)?.setImageResource(R.mipmap.back_arrow_white)
                findViewById<TextView>(R.id.tv_title)?.setTextColor(AppUtils.getColor(context,com.tencent.qcloud.tuicore.R.color.white))
            }
            // Applied after the white arrow, so a custom icon takes precedence over it.
            if (resId != -1) {
                findViewById<ImageView>(R.id.iv_back)?.setImageResource(resId)
            }
        }
        // Runs whether or not attributes were given; if the context is not an Activity, the click
        // does nothing.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { (context as? Activity)?.finish() }
    }

    /**
     * The listener goes on the rl_btn container, not on the added view; each call adds one more
     * view and replaces the previous listener.
     */
    fun addRightView(view: View, listener: OnClickListener?) {
        findViewById<RelativeLayout>(R.id.rl_btn).addView(view)
        findViewById<RelativeLayout>(R.id.rl_btn).setOnClickListener(listener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Acts only when at least one XML child exists beside the inflated layout.
        if (childCount > 1 && childCount > 0) {
            var i = 0
            val n = childCount
            while (true) {
                val childView = getChildAt(i)
                // Only the first XML child is moved, and it must be removed first because a view
                // can have just one parent.
                if (i == 1) {
                    removeView(childView)
                    findViewById<LinearLayout>(R.id.ll_include_parent)?.addView(childView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                    // The moved child takes the title's place, so the title is hidden and its
                    // container shown.
                    findViewById<TextView>(R.id.tv_title)?.let { ViewUtils.setVisible(it, false) }
                    findViewById<LinearLayout>(R.id.ll_include_parent)?.let { ViewUtils.setVisible(it, true) }
                    break
                }
                i++
                if (i >= n) {
                    break
                }
            }
        }
    }

    fun getRightView(): RelativeLayout {
        return findViewById(R.id.rl_btn)
    }

    fun getTitleView(): TextView {
        return findViewById(R.id.tv_title)
    }


    /**
     * The early returns make repeat calls no-ops; because setWhite changes only the flag, calling
     * it first can make this method skip restyling.
     */
    fun setTheme(isWhite: Boolean) {
        if (isWhite) {
            if (white) {
                return
            }
            findViewById<FrameLayout>(R.id.pg_ll_title)?.background = null
            findViewById<ImageView>(R.id.iv_back)?.setImageResource(R.mipmap.back_arrow_white)
            findViewById<TextView>(R.id.tv_title)?.setTextColor(AppUtils.getColor(context,com.tencent.qcloud.tuicore.R.color.white))
        } else {
            if (!white) {
                return
            }
            // The non-white theme gives a white background, a black arrow and dark title text.
            findViewById<FrameLayout>(R.id.pg_ll_title)?.setBackgroundColor(AppUtils.getColor(context,com.tencent.qcloud.tuicore.R.color.white))
            findViewById<ImageView>(R.id.iv_back)?.setImageResource(R.mipmap.back_arrow_black)
            findViewById<TextView>(R.id.tv_title)?.setTextColor(AppUtils.getColor(context,R.color.text_dark_ref))
        }
        white = isWhite
    }

    fun setBackClickListener(listener : ()->Unit) {
        // Acts on the same back icon that construction gave the Activity-finishing click.
        findViewById<ImageView>(R.id.iv_back)?.let { ViewUtils.setClickListener(it) { listener() } }
    }

    fun setReturnImg(imgRes : Int) {
        findViewById<ImageView>(R.id.iv_back)?.setImageResource(imgRes)
    }

    /**
     * A null title leaves the current text unchanged.
     */
    fun setTitle(title : String?) {
        title?.let{
            findViewById<TextView>(R.id.tv_title)?.text = it
        }
    }

    /**
     * This overload keeps the Spannable's styling spans.
     */
    fun setTitle(title : Spannable) {
        findViewById<TextView>(R.id.tv_title)?.text = title
    }

    /**
     * 仅记录主题状态，不更新视图
     */
    fun setWhite(isWhite: Boolean) {
        this.white = isWhite
    }


    companion object {
        const val DEFAULT_VALUE = 0
    }
}
