/*
 * Builds a composite avatar from an inflated layout holding a circular head image, its sizing
 * frame, a pendant overlay and a level badge. On construction it reads optional XML sizes and a
 * border width, resizes the head image, its frame and the badge, and styles the head image's
 * border. loadImages then fills the head and badge from URLs, clearing any of them whose URL is
 * null or empty, and always clears the pendant. Callers attach badge taps through
 * setLevelImgClickListener after construction.
 */
package com.zenbemex.sakura.view.customView

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zenbemex.sakura.R
import androidx.core.content.ContextCompat.getColor
import app.view2.loadImage as load
import app.view2.setOnClickAction as setClickListener
import app.util.dpToPx

/**
 * 带头像框、等级角标的复合头像自定义控件。
 *
 * 该控件继承自 `FrameLayout`，内部聚合了圆形底图 (`ivHeadPic`)、头像挂件 (`ivPortraitPendant`)
 * 和等级标签 (`ivLevel`)。支持通过 XML 属性配置头像大小、等级角标大小和头像边框宽度。
 *
 * @param context 运行上下文环境
 * @param attrs 携带自定义属性的 AttributeSet，可配置头像大小、等级角标大小等参数
 * @param defStyleAttr 应用于当前 view 的默认主题样式属性
 */
class PortraitPendantImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** 圆形头像图片显示视图 */
    var ivHeadPic: CircleImageView?
        private set

    /** 头像挂件图片显示视图 */
    var ivPortraitPendant: ImageView?
        private set

    /** 等级标签图片显示视图 */
    var ivLevel: ImageView?
        private set

    /** 圆形头像底图边框宽度，默认为 1dp */
    private var borderWidth: Int = dpToPx(1)

    init {
        // Inflating into this makes the layout's children part of this FrameLayout, so the lookups
        // below can find them; each lookup yields null if its id is absent, hence the nullable
        // fields.
        LayoutInflater.from(context).inflate(R.layout.view_head_pendant_level, this)
        ivHeadPic = findViewById(R.id.iv_head_pic)
        ivPortraitPendant = findViewById(R.id.iv_portrait_pendant)
        ivLevel = findViewById(R.id.iv_level)
        val flHeadPic = findViewById<FrameLayout>(R.id.fl_head_pic)
        if (null != attrs) {
            // Without attrs every size keeps the layout's own values and borderWidth keeps its 1dp
            // default.
            val ta = context.obtainStyledAttributes(attrs, R.styleable.PortraitPendantImageView)
            val headPicSize = ta.getDimensionPixelSize(R.styleable.PortraitPendantImageView_headPicSize, dpToPx(40))
            val levelPicSize = ta.getDimensionPixelSize(R.styleable.PortraitPendantImageView_levelPicSize, dpToPx(14))
            borderWidth = ta.getDimensionPixelSize(R.styleable.PortraitPendantImageView_headPicBorderWidth, dpToPx(1))
            // The typed array is recycled once all three values are read, before any view is
            // touched.
            ta.recycle()
            ivHeadPic?.run {
                val lp = this.layoutParams
                // Assigning the params back is what makes the view lay out again at the new size;
                // a view with no params yet is left unsized.
                lp?.let {
                    it.width = headPicSize
                    it.height = headPicSize
                    this.layoutParams = it
                }
            }
            // The frame gets the same square size as the head image, for example 40dp for both by
            // default, so the two stay aligned.
            flHeadPic?.run {
                val lp = this.layoutParams
                lp?.let {
                    it.width = headPicSize
                    it.height = headPicSize
                    this.layoutParams = it
                }
            }
            ivLevel?.run {
                val lp = this.layoutParams
                lp?.let {
                    it.width = levelPicSize
                    it.height = levelPicSize
                    this.layoutParams = it
                }
            }
        }
        ivHeadPic?.run {
            // Inside run the bare name is resolved against the head image first, so the qualified
            // this is needed to read this control's own value.
            borderWidth = this@PortraitPendantImageView.borderWidth
        }
        ivHeadPic?.run {
            borderColor = getColor(context, R.color.decoration)
        }
    }

    /**
     * 加载头像、等级标签图片，并清空头像挂件图片。
     *
     * @param headPic 头像图片 URL 地址
     * @param levelPic 等级标签图片 URL 地址
     * @param portraitPendantPic 头像挂件图片 URL 地址（暂未使用）
     */
    fun loadImages(headPic: String?, levelPic: String?, portraitPendantPic: String?) {
        // Null and empty strings both clear the image, so a reused view never keeps an earlier
        // avatar.
        if (TextUtils.isEmpty(headPic)) {
            ivHeadPic?.run {
                this.setImageDrawable(null)
            }
        } else {
            context?.let {
                val iv = ivHeadPic
                // Checking both values again lets the compiler treat them as non-null for the
                // request.
                if (iv != null && headPic != null) {
                    val requestHeadPic = load(it, headPic, R.mipmap.video_default_head_pic).i(R.mipmap.video_default_head_pic)
                    requestHeadPic.into(iv)
                }
            }
        }
        if (TextUtils.isEmpty(levelPic)) {
            ivLevel?.run {
                this.setImageDrawable(null)
            }
        } else {
            context?.let {
                val iv = ivLevel
                if (iv != null && levelPic != null) {
                    // Unlike the head image, the badge is loaded with no placeholder.
                    val requestLevelPic = Glide.with(it).load(levelPic)
                    requestLevelPic.into(iv)
                }
            }
        }
        // 头像挂件暂不加载，始终清空
        val pendantPic: String? = null
        // pendantPic is always null here, so this branch always runs.
        if (TextUtils.isEmpty(pendantPic)) {
            ivPortraitPendant?.run {
                this.setImageDrawable(null)
            }
        } else {
            context
        }
    }

    /**
     * 设置用户等级角标（ivLevel）的点击监听事件。
     *
     * @param click 等级标签被点击的回调函数
     */
    fun setLevelImgClickListener(click: () -> Unit) {
        // If the badge view was not found, the callback is never registered.
        ivLevel?.run {
            this.setClickListener {
                click()
            }
        }
    }
}
