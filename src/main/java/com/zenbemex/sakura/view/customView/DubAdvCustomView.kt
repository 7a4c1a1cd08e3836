/*
 * Runs an ad carousel. setFocusList turns a list of maps into padded image pages with one
 * indicator dot per page, then sets up a ViewPager adapter and a page listener. It then starts a
 * Handler that advances the pager every 5000 ms. The page listener keeps currentPosition and the
 * dot highlight in step with the shown page. Attaching to a window restarts the timer when pages
 * exist, and detaching removes every pending message.
 */
package com.zenbemex.sakura.view.customView

import app.util.dpToPx
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.index.adapter.GuangGaoPagerAdapter
import app.text.StringUtils
import p3.c_2
import app.contract2.ClickHandler
import app.view2.ImageLoader

/**
 * @Description: 广告轮播
 */
class DubAdvCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var focusList: List<*>? = null
    /**
     * Survives setFocusList calls and picks the starting page of a new list.
     */
    private var currentPosition: Int = 0
    /**
     * The same list is cleared and refilled on each non-empty setFocusList and handed to the
     * adapter.
     */
    private var pageViews: ArrayList<View>? = null
    /**
     * Assigned only inside setFocusList, so setImageBackground must not run before a non-empty
     * list has been set.
     */
    private lateinit var pointArr: Array<ImageView?>

    init {
        inflate(context, R.layout.view_adv_dub_custom, this)
    }

    private var autoScrollEnabled: Boolean = true

    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    @SuppressLint("HandlerLeak")
    private val autoScrollHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_AUTO_SCROLL) {
                // 只有当pageViews不为空时才切换页面
                pageViews?.let { views ->
                    currentPosition = findViewCached<AdvCustomViewPager>(R.id.vp_adv)!!
                        .currentItem + 1 // 切换到下一个项目
                    //如果pageViews的size大于2，则不需要重置位置;
                    if (views.size > 2) {
                        // With more than two pages the next index goes to the pager unreduced;
                        // with one or two it wraps, e.g. two pages at item 1 give (1 + 1) % 2 = 0.
                        findViewCached<AdvCustomViewPager>(R.id.vp_adv)!!.setCurrentItem(
                            currentPosition, true
                        )
                    } else {
                        if (views.size != 0)
                            //否则按数量取余重置位置
                            findViewCached<AdvCustomViewPager>(R.id.vp_adv)!!.setCurrentItem(
                                currentPosition % views.size, true
                            )
                    }
                }
                // The loop re-posts itself while autoScrollEnabled is true, so clearing that flag
                // stops it after the next tick.
                if (autoScrollEnabled) {
                    // 5秒后再次发送消息
                    sendEmptyMessageDelayed(MSG_AUTO_SCROLL, 5000L)
                }
            }
        }
    }

    /**
     * 绘制指示图片
     */
    private fun setImageBackground(selectItems: Int) {
        for (i in pointArr.indices) {
            if (i == selectItems) {
                if (pointArr[i] != null) {
                    pointArr[i]!!.setBackgroundResource(R.drawable.icon_point_on)
                }
            } else {
                if (pointArr[i] != null) {
                    pointArr[i]!!.setBackgroundResource(R.drawable.icon_point_off)
                }
            }
        }
    }

    // focusList每项为Map，读取AdDesc、AdIden、AdPath
    fun setFocusList(focusList: List<*>?) {
        this.focusList = focusList
        //判空
        if (focusList == null || focusList.isEmpty()) return
        //设置自动滚动
        autoScrollEnabled = false


        //----------------------------初始化小点点----------------------------
        //清空
        findViewCached<LinearLayout>(R.id.ll_point)?.removeAllViews()

        //判空
        if (pageViews == null) {
            pageViews = ArrayList()
        } else {
            pageViews!!.clear()
        }
        for (i in focusList.indices) {
            if (context == null) return
            val iv = ImageView(context)
            iv.scaleType = ImageView.ScaleType.FIT_XY
            iv.scaleType = ImageView.ScaleType.FIT_XY
            val map = focusList[i] as Map<*, *>
            var AdDesc = map["AdDesc"]?.toString() ?: ""
            // AdIden becomes the ClickHandler target and AdPath the image path joined onto the CDN
            // base; a missing key becomes an empty string.
            var AdLinkValue = map["AdIden"]?.toString() ?: ""
            var AdLinkType = map["AdPath"]?.toString() ?: ""
            iv.setOnClickListener(
                ClickHandler(
                    AdLinkValue,
                )
            )
            ////加载图片
            val imgUrl = StringUtils.joinUrl("https://cdn.example", AdLinkType)
            if (context != null && imgUrl != null) {
                val options = RequestOptions.bitmapTransform(RoundedCorners(10))
                ImageLoader.load(context, imgUrl, R.drawable.icon_def_img)
                    .i(R.drawable.icon_def_img)
                    .c()
                    .a0(c_2.b())
                    .apply(options)
                    .into(iv)
            }
            //植入线性布局
            val liParent = LinearLayout(context)
            // The page is a LinearLayout wrapper with 14 dp padding on all sides, not the
            // ImageView itself.
            val dpToPx = 14.dpToPx()
            liParent.setPadding(dpToPx, dpToPx, dpToPx, dpToPx)
            liParent.addView(iv)
            // The wrapper has just given the image default layout params, which are then widened
            // to fill it.
            val lp1 = iv.layoutParams
            lp1.width = LayoutParams.MATCH_PARENT
            lp1.height = LayoutParams.MATCH_PARENT
            iv.layoutParams = lp1
            pageViews?.add(liParent)
        }
        //----------------------------添加指示图片----------------------------
        //将小圆点的数量定义为图片数量（广告）
        pointArr = arrayOfNulls(pageViews!!.size)
        for (i in pageViews!!.indices) {
            val point = ImageView(context)
            // These 6 x 6 params are replaced by the 15 x 15 params passed to addView below, so
            // each dot ends up 15 px square with 10 px on each side.
            point.layoutParams = ViewGroup.LayoutParams(6, 6)
            pointArr[i] = point
            //默认选中第一项
            if (i == 0) {
                pointArr[i]?.setBackgroundResource(R.drawable.icon_point_on)
            } else {
                pointArr[i]?.setBackgroundResource(R.drawable.icon_point_off)
            }
            // 该点的布局参数
            val params = ViewGroup.LayoutParams(15, 15)
            val margin = LinearLayout.LayoutParams(params)
            // 设置两个点之间的左右间距
            margin.leftMargin = 10
            margin.rightMargin = 10
            //添加小点
            findViewCached<LinearLayout>(R.id.ll_point)!!.addView(point, margin)
        }
        //----------------------------绘制ViewPager适配----------------------------
        val mAdvAdapter = GuangGaoPagerAdapter(pageViews!!)
        findViewCached<AdvCustomViewPager>(R.id.vp_adv)!!.adapter = mAdvAdapter
        // A new list starts at the old index modulo its size: old index 4 with 3 new pages opens
        // page 1.
        findViewCached<AdvCustomViewPager>(R.id.vp_adv)!!.currentItem =
            currentPosition % pageViews!!.size
        // Removing the previous listener keeps repeated setFocusList calls from stacking listeners
        // on the pager.
        pageChangeListener?.let {
            findViewCached<AdvCustomViewPager>(R.id.vp_adv)!!.removeOnPageChangeListener(it)
        }
        pageChangeListener = object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Positions are reduced by the page count, e.g. position 7 with 3 pages stores and
                // highlights 1.
                currentPosition = position % pageViews!!.size
                setImageBackground(position % pageViews!!.size)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }
        findViewCached<AdvCustomViewPager>(R.id.vp_adv)!!.addOnPageChangeListener(pageChangeListener!!)

        // 设置自动滚动
        autoScrollEnabled = true
        // Clearing queued messages first leaves a single pending tick, so repeated calls don't
        // speed up scrolling.
        autoScrollHandler.removeCallbacksAndMessages(null) // 移除之前的滚动任务
        autoScrollHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, 5000L)
    }

    /**
     * 缓存查找到的子View
     */
    private val viewCache = mutableMapOf<Int, View?>()
    fun <T : View> findViewCached(id: Int): T? {
        val cache = viewCache
        // getOrPut treats a stored null as absent, so a missing id is searched again; the cast to
        // T is unchecked.
        return cache.getOrPut(id) { findViewById(id) } as T?
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the timer that onDetachedFromWindow cancelled.
        if (autoScrollEnabled && !pageViews.isNullOrEmpty()) {
            autoScrollHandler.removeCallbacksAndMessages(null)
            autoScrollHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, 5000L)
        }
    }

    override fun onDetachedFromWindow() {
        // Dropping all messages stops the auto-scroll loop while the view is detached.
        autoScrollHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    companion object {
        const val MSG_AUTO_SCROLL = 0
    }
}
