/*
 * Gives popups a fixed build sequence and shared show and click helpers. A subclass supplies a
 * layout id and the four hooks, then calls init() from its own init block. init() inflates the
 * layout into layoutView, lets the subclass find its views, applies full-width and wrap-content
 * sizing, focus, the fade animation and a transparent background, then runs adjustSize,
 * bindListeners and bindData in that order. showCenter and showAtBottom place the window and can
 * also dim the host window.
 */
package app.login.popup

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.annotation.LayoutRes
import app.view2.AppUtils
import app.view2.ViewUtils
import com.zenbemex.sakura.R

/**
 * Shared popup window lifecycle/layout/show/click helpers.
 */
abstract class BasePopupWindow(var context: Context) : PopupWindow(context) {

    /**
     * 布局资源 ID
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 初始化视图
     */
    abstract fun initViews(view: View?)

    /**
     * 绑定数据
     */
    abstract fun bindData()

    /**
     * 绑定事件监听
     */
    abstract fun bindListeners()

    /**
     * 可选：调整弹窗大小
     */
    open fun adjustSize() {}

    /**
     * This class never calls init() itself. Each subclass must call it once, after its own fields
     * are initialised, or nothing is inflated.
     */
    fun init() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, so layout params on the root view are not applied from a
        // container.
        layoutView = inflater.inflate(getLayoutId(), null)

        // Runs before setContentView and before the size defaults, so subclasses can look up views
        // as soon as layoutView exists.
        initViews(layoutView)

        setContentView(layoutView)

        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        isFocusable = true

        setAnimationStyle(R.style.popup_fade_anim_ref)
        // A colour of 0 is fully transparent. This gives the window a background without drawing
        // anything behind the layout.
        setBackgroundDrawable(ColorDrawable(0))

        // Called after the width and height defaults are set, so any size a subclass sets here
        // wins.
        adjustSize()

        bindListeners()
        bindData()
    }

    /**
     * 获取内容 View（已 inflate）
     */
    var layoutView: View? = null

    /**
     * 设置点击事件（安全处理 null）
     */
    open fun setOnViewClick(viewId: Int, onClick: (PopupWindow) -> Unit) {
        // Does nothing if the layout is not inflated yet or the id is not in it. The callback gets
        // this popup, not the clicked view.
        layoutView?.findViewById<View>(viewId)?.let { view ->
            ViewUtils.setOnClick(view) { onClick(this@BasePopupWindow) }
        }
    }

    /**
     * 居中弹出，统一处理背景透明度
     */
    open fun showCenter(parent: View?, needBgTransparent: Boolean = true) {
        showAtLocation(parent, Gravity.CENTER, 0, 0)
        if (needBgTransparent) {
            // Passes 0.7f to AppUtils.setWindowAlpha with the popup's context. Nothing in this
            // class sets the alpha back.
            AppUtils.setWindowAlpha(context, 0.7f)
        }
    }

    /**
     * 底部弹出
     */
    fun showAtBottom(parent: View?, needBgTransparent: Boolean = true) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0)
        if (needBgTransparent) {
            AppUtils.setWindowAlpha(context, 0.7f)
        }
    }
}
