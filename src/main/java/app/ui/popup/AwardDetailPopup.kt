/*
 * Shows a full-screen, centered popup with a title, a Lottie animation and the award items in a
 * two-column grid. The constructor's init block runs the base popup setup. The overrides supply
 * the layout, stretch the window over the whole screen, look up the views and size them from the
 * screen and system-bar dimensions. They also fill the grid and attach the close, confirm and
 * dismiss handlers.
 */
package app.ui.popup

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.login.popup.BasePopupWindow
import app.contract2.ClickHandler
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.k_2
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.user.adapter.AwardReceiveDetailAdapter
import com.zenbemex.sakura.view.GridItemDecoration
import app.clicks.ViewClickDispatcher
import ha.PopupDismissHandlerFooter
import screen.ScreenUtils
import screen.StatusBarUtils
import app.util.dpToPx
import app.view2.ViewUtils

class AwardDetailPopup(
    context: Context,
    private val items: List<Map<String, Any>>,
    private val awardName: String
) : BasePopupWindow(context) {

    /** 标题 */
    private var titleView: TextView? = null

    /**
     * Public, unlike the other views. initViews makes it a square two thirds of the screen wide,
     * and bindData pauses it 200 ms after binding.
     */
    var animationView: LottieAnimationView? = null

    private var recyclerView: RecyclerView? = null

    private var closeButton: View? = null

    /** 按钮 */
    private var confirmButton: View? = null

    private var adapter: AwardReceiveDetailAdapter? = null

    /**
     * Kotlin runs property initializers and init blocks in source order. The null initializers
     * above therefore run first, and anything init() assigns to those fields is kept. Moving this
     * block above them would reset the fields to null.
     */
    init {
        init()
    }

    override fun getLayoutId(): Int {
        return R.layout.popup_award_detail
    }

    override fun adjustSize() {
        // Clipping is off and the window fills the screen, which is why initViews sizes the
        // status-bar and navigation-bar spacer views.
        setClippingEnabled(false)
        setAnimationStyle(R.style.CenterPopupAnim)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun initViews(view: View?) {
        titleView = view?.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.tv_title)
        animationView = view?.findViewById(R.id.lottie_award)
        recyclerView = view?.findViewById(R.id.rcv_awards)
        closeButton = view?.findViewById(R.id.iv_close)
        confirmButton = view?.findViewById(R.id.rtv_confirm)

        view?.findViewById<View>(R.id.v_state)?.let {
            ViewUtils.setHeight(it, StatusBarUtils.getStatusBarHeight())
        }
        // 从 Context 中逐层取出所在的 Activity
        var current: Context? = context
        var activity: Activity? = null
        // Unwraps ContextWrapper layers until an Activity is found. If the chain ends in a
        // non-wrapper context, activity stays null and the navigation-bar spacer is left alone.
        while (current is ContextWrapper) {
            if (current is Activity) {
                activity = current
                break
            }
            current = current.baseContext
        }
        if (StatusBarUtils.isNavigationBarSupported() && activity != null &&
            StatusBarUtils.isNavigationBarShown(activity)
        ) {
            val navigationView = view?.findViewById<View>(R.id.v_NavBar)
            navigationView?.let {
                ViewUtils.setHeight(it, StatusBarUtils.getNavigationBarHeight())
            }
            navigationView?.let {
                ViewUtils.setVisible(it, true)
            }
        }

        // On a 1080 px wide screen, the animation becomes 720 × 720 and the button 540 wide.
        // Integer division drops any remainder.
        val contentWidth = (ScreenUtils.getScreenWidth() * 2) / 3
        val buttonWidth = ScreenUtils.getScreenWidth() / 2
        animationView?.let {
            ViewUtils.setSize(it, contentWidth, contentWidth)
        }
        confirmButton?.let {
            ViewUtils.setWidth(it, buttonWidth)
        }
    }

    override fun bindData() {
        titleView?.text = awardName
        // The adapter, the two-column layout and the 20 dp item gap are set up only on the first
        // call. Later calls pass the items to the existing adapter, so no second decoration is
        // added.
        adapter?.let {
            it.t(items)
        } ?: run {
            adapter = AwardReceiveDetailAdapter(items as MutableList<MutableMap<String, Any?>>)
            recyclerView?.layoutManager = GridLayoutManager(context, 2)
            recyclerView?.addItemDecoration(GridItemDecoration(dpToPx(20)))
            recyclerView?.adapter = adapter
        }

        k_2.a_5.postDelayed({
            animationView?.pauseAnimation()
        }, 200L)
    }


    override fun bindListeners() {
        closeButton?.setOnClickListener(ClickHandler(this))
        confirmButton?.setOnClickListener(ViewClickDispatcher(this))
        setOnDismissListener(PopupDismissHandlerFooter(this))
    }

    /**
     * Ignores fromCenter and always centers the popup with zero offset in parent's window.
     */
    override fun showCenter(parent: View?, fromCenter: Boolean) {
        showAtLocation(parent, Gravity.CENTER, 0, 0)
    }
}
