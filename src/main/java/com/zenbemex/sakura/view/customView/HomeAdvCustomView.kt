/*
 * Shows a swipeable home-page banner fed by a DataRequestPresenter that reports back through the
 * AdvDataListener callbacks. loadAdvData builds the request, and setAdvData passes the list from a
 * successful response to setFocusList. setFocusList turns each non-empty map into a rounded image
 * page with a click listener and installs a GuangGaoPagerAdapter on the ViewPager. When there is
 * more than one entry, it also builds indicator dots and a page listener that keeps the selected
 * dot in step with the pager. A Handler advances the pager every 3000 ms while isAutoScrolling is
 * true, and stopAutoScroll ends that loop, drops the handler and detaches the presenter.
 */
package com.zenbemex.sakura.view.customView

import advertising.AdvDataListener
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.c_2
import com.blankj.utilcode.util.g_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.index.adapter.GuangGaoPagerAdapter
import app.view2.ImageLoader
import app.view2.ViewUtils
import jsonpath.ResponseData
import app.ui.listener.AdClickListener
import app.request.DataRequestPresenter
import app.util.dpToPx
import app.util.getTypedValue

class HomeAdvCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? =null,
    defStyle: Int = 0
):FrameLayout (context, attrs, defStyle),AdvDataListener {//首页广告

    /**
     * Built on first access through mPresenter, which happens in init where it is attached to this
     * view as its listener.
     */
    private val presenterLazy: Lazy<DataRequestPresenter> = lazy {
        DataRequestPresenter()
    }

    private val mPresenter get() = presenterLazy.value


    private var indicatorLayout: LinearLayout? = null
    private var viewPager: AdvCustomViewPager? = null
    /**
     * One LinearLayout wrapper per non-empty map; the same list is cleared and refilled on each
     * later setFocusList call.
     */
    private var pageViews: ArrayList<View>? = null // 存储页面视图

    /**
     * Same length as pageViews and only built when there are several pages, so setImageBackground
     * does nothing before that.
     */
    private var indicatorDots: Array<ImageView?>? = null // 指示点

    /**
     * Written by the handler (current item + 1) and by onPageSelected (position modulo page
     * count), and read to restore the item after a new list is set.
     */
    private var currentPosition = 0 // 当前页面位置

    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    companion object{
        const val DEFAULT_INDEX = 0
    }

    /**
     * The handler checks this on every tick, so setting it false ends the loop even while a
     * message is still pending.
     */
    var isAutoScrolling = true // 是否自动滚动

    /**
     * Each message moves the pager on and re-posts itself 3000 ms later, so one
     * sendEmptyMessageDelayed starts a chain that runs until messages are removed or
     * isAutoScrolling is false. Handler() with no argument binds to the looper of the thread that
     * builds the view.
     */
    var autoScrollHandler: Handler? = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            // Before setFocusList has created pageViews, the tick returns without re-posting, so
            // the chain stops.
            if (viewPager == null || pageViews == null) return
            if (!isAutoScrolling) return
            // The current item is not wrapped here; for example, item 2 becomes 3.
            currentPosition = viewPager!!.currentItem + 1

            if (pageViews!!.size > 1) {
                // 多于一个页面，循环滚动
                viewPager?.setCurrentItem(currentPosition, true)
            } else {
                // 只有一个页面，不循环
                viewPager?.setCurrentItem(currentPosition % pageViews!!.size, true)
            }
            sendEmptyMessageDelayed(0, 3000)
        }
    }

    var focusList: List<Map<String, Any>>? = null

    /**
     * The inflated layout must contain indicator_layout and guide_viewPager; both are looked up
     * once here.
     */
    init {
        mPresenter.attachView(this)
        LayoutInflater.from(context).inflate(R.layout.layout_focus, this)
        indicatorLayout = findViewById(R.id.indicator_layout)
        viewPager = findViewById(R.id.guide_viewPager)

    }

    /**
     * A var named focusList already generates a JVM setter with this signature, so this function
     * needs another JVM name to avoid the clash.
     */
    @JvmName("showFocusList")
    fun setFocusList(list: List<Map<String, Any>>?) {
        this.focusList = list
        // A null or empty list only hides the view; existing pages, dots and any running scroll
        // chain are left as they were.
        if (list.isNullOrEmpty()) {
            ViewUtils.setVisible(this, false)
        } else {
            ViewUtils.setVisible(this, true)
            // Clearing old pages and dots keeps repeated calls from stacking them up.
            if (pageViews == null) {
                pageViews = ArrayList()
            } else {
                pageViews!!.clear()
                indicatorLayout?.removeAllViews()
                indicatorLayout?.visibility = View.VISIBLE // Ensure indicators are visible
            }

            for (i in focusList!!.indices) {
                // Empty maps yield no page, so pageViews can be shorter than focusList: 3 maps
                // with one empty give 2 pages and 2 dots.
                if (focusList!![i].isEmpty()) {
                    continue
                }

                val imageView = RoundImageView(context)
                imageView.setRadius(10)
                imageView.setBorderWidth(0)
                imageView.setPressAlpha(1)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                // Missing keys fall back to ""; iden and type go to the click listener, and path
                // is appended to the image base address.
                val sort = focusList!![i].getTypedValue("iden","")
                val img = focusList!![i].getTypedValue("path","")
                val type = focusList!![i].getTypedValue("type","")
                ImageLoader.load(context, "https://static.example" + img,R.mipmap.img_load_rectangle_bg).
                i(R.mipmap.img_load_rectangle_bg).
                M(imageView)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.setOnClickListener(AdClickListener(this,sort,type))
                // Adding the image without params lets LinearLayout give it
                // LinearLayout.LayoutParams, which the cast below depends on.
                val linearLayout = LinearLayout(context)
                linearLayout.addView(imageView)

                // Ensure ImageView fills the LinearLayout
                val imageViewParams = imageView.layoutParams as LinearLayout.LayoutParams
                imageViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                imageViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                imageView.layoutParams = imageViewParams

                pageViews!!.add(linearLayout)
            }

            // With one entry or no usable page, the scroll chain is stopped, a static adapter is
            // set and the dots are hidden while keeping their space.
            if (focusList!!.size == 1 || pageViews!!.isEmpty()) {
                autoScrollHandler?.removeCallbacksAndMessages(null)
                val guideAdapter = GuangGaoPagerAdapter(pageViews!!)
                viewPager!!.adapter = guideAdapter
                indicatorLayout!!.visibility = View.INVISIBLE
            } else {
                // Initialize indicators
                indicatorDots = arrayOfNulls(pageViews!!.size)
                // Each dot is 8 dp square with 4 dp on each side, so dots are spaced 16 dp apart.
                val indicatorSize = 8.dpToPx()
                val margin = 4.dpToPx()

                for (i in pageViews!!.indices) {
                    val indicator = ImageView(context)
                    indicator.layoutParams = ViewGroup.LayoutParams(indicatorSize, indicatorSize)
                    indicatorDots!![i] = indicator
                    if (i == DEFAULT_INDEX) {
                        indicatorDots!![i]?.setBackgroundResource(R.drawable.selector_s_csretangle02) // Selected state
                    } else {
                        indicatorDots!![i]?.setBackgroundResource(R.drawable.selector_2c7bf3) // Unselected state
                    }
                    val lp = ViewGroup.LayoutParams(indicatorSize, indicatorSize)
                    val layoutParams = LinearLayout.LayoutParams(lp).apply {
                        leftMargin = margin
                        rightMargin = margin
                    }
                    indicatorLayout!!.addView(indicator, layoutParams)

                }


                val guideAdapter = GuangGaoPagerAdapter(pageViews!!)
                viewPager?.adapter = guideAdapter
                // Keeps the earlier position within the new page count: currentPosition 5 with 3
                // pages gives item 2.
                viewPager?.currentItem = currentPosition % pageViews!!.size
                // Removing the previous listener stops listeners from piling up across repeated
                // setFocusList calls.
                pageChangeListener?.let { viewPager?.removeOnPageChangeListener(it) }
                pageChangeListener = object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {
                        // The modulo keeps the index inside the dots array.
                        currentPosition = position % pageViews!!.size
                        setImageBackground(position % pageViews!!.size)
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                }
                viewPager?.addOnPageChangeListener(pageChangeListener!!)

                isAutoScrolling = true
                // Pending ticks are removed before posting one new one, so only a single chain
                // runs.
                autoScrollHandler?.removeCallbacksAndMessages(null)
                autoScrollHandler?.sendEmptyMessageDelayed(0, 3000)
            }
        }
    }


    /**
     * Gives the dot at selectItem the selected drawable and every other dot the unselected one.
     */
    private fun setImageBackground(selectItem: Int) {
        if (indicatorDots != null) {
            for (i in indicatorDots!!.indices) {
                if (i == selectItem) {
                    indicatorDots?.get(i)?.setBackgroundResource(R.drawable.selector_s_csretangle02)
                } else {
                    indicatorDots?.get(i)?.setBackgroundResource(R.drawable.selector_2c7bf3)
                }
            }
        }
    }

    /**
     * 停止自动滚动并解绑 presenter
     */
    fun stopAutoScroll() {
        isAutoScrolling = false
        mPresenter.detachView()
        // Once the handler is null, the ?. calls in setFocusList do nothing, so auto scrolling
        // cannot start again on this instance.
        if(autoScrollHandler !=null){
            autoScrollHandler?.removeCallbacksAndMessages(null)
            autoScrollHandler = null
        }
    }

    /**
     * 请求首页广告数据
     */
    fun loadAdvData(){
        // Platform and type are fixed at 0, and the token is added only when a non-empty one is
        // stored.
        val request = ResponseData(null)
        request.put("platform", 0)
        request.put("type", 0)
        request.put("version", c_2.b())
        // Reads "userToken" from the MMKV store "userLoginInfoFile", defaulting to "".
        val token: String = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        if (token.isNotEmpty()) {
            request.put("token", token)
        }
        mPresenter.fetchData(request)
    }

    override fun setAdvData(data: ResponseData) {
        // Only return code "0000" updates the banner; any other code leaves the current pages
        // untouched.
        when(data.getRtCode()){
            "0000" ->{
                setFocusList(data.getOutListSafe())
            }
        }
    }

    override fun showCodeMessage(errorMsg: String, errorCode: Int, type: LoadStatus) {
        // Only the message text is used; the error code and status are ignored.
        g_2.a(errorMsg)
    }

    /**
     * This status callback and setLoadStatus below do nothing in this view.
     */
    override fun showStatusMessage(data: String?, type: LoadStatus) {

    }

    override fun setLoadStatus(type: LoadStatus) {

    }
}
