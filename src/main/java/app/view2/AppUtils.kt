/*
 * Collects Android helpers as Context and Activity extensions, then repeats them in the AppUtils
 * object as @JvmStatic methods that take the context first. Resource lookups fall back to fixed
 * sizes when they throw. Login helpers read a token from MMKV and open LoginActivity with the
 * caller's requestCode. Window helpers act only on an Activity, and many object methods are
 * aliases of one extension.
 */
package app.view2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.res.ResourcesCompat
import app.contract2.GlideImageLoader
import app.picker.PickerConfig
import screen.ScreenUtils
import app.util.buildSignedBody
import app.util.dpToPx
import app.util.getV
import com.blankj.utilcode.util.ToastUtils
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.view.CropImageView
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.ui.login.activity.LoginActivity
import jsonpath.ResponseData
import okhttp3.FormBody
import ui.dialog2.CommonDialog

/**
 * 获取颜色
 */
fun Context.getColor(@ColorRes id: Int): Int {
    // Passing null as the theme means the color is read without theme attributes, and
    // ResourcesCompat also covers API levels before Context.getColor existed.
    return ResourcesCompat.getColor(resources,id,null)
}

/**
 * 获取dimen值
 * getDimension为获取精准尺寸
 */
fun Context.getDimension2(@DimenRes id: Int): Float {
    // Any exception, such as Resources.NotFoundException for an unknown id, yields a raw 15
    // pixels, and unlike the pixel-size variant this fallback is not converted from dp.
    return try {
        resources.getDimension(id)
    } catch (e: Exception) {
        15.0f
    }
}

/**
 * 获取dimen值
 * 获取尺寸近似值
 */
fun Context.getDimensionPixelSize2(@DimenRes id: Int): Int {
    // getDimensionPixelSize rounds to whole pixels, giving at least 1 for a nonzero dimension; a
    // failed lookup returns 10 dp passed through dpToPx instead.
    return try {
        resources.getDimensionPixelSize(id)
    } catch (e: Exception){
        dpToPx(10)
    }
}

/**
 * 登陆校验
 */
fun Context.checkLogin(showToast: Boolean = true,requestCode: Int? = -1): Boolean {
    //判断是否已经登陆
    with(MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")){
        // Inside with, this is the stored token, which defaults to an empty string when the key is
        // absent, and both empty and null count as logged out.
        if (TextUtils.isEmpty(this)) {
            //未登陆
            if (showToast){
                ToastUtils.f("请先登录!")
            }
            // this@checkLogin is needed because plain this here is the token string, not the
            // Context.
            LoginActivity.start(this@checkLogin,requestCode)
            return false
        }
    }
    return true
}

/**
 * 登陆超时提示
 */
fun Context.showLoginExpired(showToast: Boolean = true,requestCode: Int? = -1){
    if (showToast) {
        //未登陆
        ToastUtils.f("登录已过期，请重新登录!")
    }
    // Unlike checkLogin, no token is read: the login screen always opens, and the toast only
    // appears when showToast is true.
    LoginActivity.start(this,requestCode)
}

/**
 * 设置窗口透明度
 */
fun Context.setWindowAlpha(alpha:Float){
    // Only an Activity owns a window, so for any other Context the call does nothing.
    if (this is Activity){
        val lp = window.attributes
        lp.alpha = alpha
        // The attributes object is changed in place and then assigned back, since the window
        // applies LayoutParams changes through setAttributes.
        window.attributes = lp
    }
}

/**
 * 沉浸状态栏
 */
fun Activity.setTranslucentStatus(on: Boolean) {
    val win = window
    val winParams = win.attributes
    val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
    if (on) {
        // OR sets the translucent-status bit and AND with its inverse clears it, leaving every
        // other window flag as it was.
        winParams.flags = winParams.flags or bits
    } else {
        winParams.flags = winParams.flags and bits.inv()
    }
    win.attributes = winParams
}

/**
 * 通用dialog
 * @param message         字符串 提示内容
 * @param cancelText      字符串 取消按钮显示内容
 * @param confirmText     字符串 确定按钮显示内容
 * @param confirmListener 事件监听 确定按钮按下后回调
 * @param cancelable      布尔值 点击dialog区域外是否允许返回
 */
fun Context.showDialog(message: String?, cancelText: String?, confirmText: String?,
               confirmListener: DialogInterface.OnClickListener, cancelable:Boolean = true,customView : View? = null) {
    // The title is always null and the cancel button only dismisses, while the confirm button runs
    // the caller's confirmListener.
    val builder = CommonDialog.Builder(this)
            .setTitle(null)
            .setMessage(message)
            .setCancelable(cancelable)
            .setCustomView(customView)
            .setCancelText(cancelText, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            .setConfirmListener(confirmText, confirmListener)
    builder.create().show()
}

/**
 * 打开图片选择
 */
fun Activity.openImagePicker(requestCode: Int){
    // These settings go into the PickerConfig instance from getInstance(): one image, camera
    // shown, a circular crop over a square focus area sized by ScreenUtils, and output saved at
    // 500 by 500.
    with(PickerConfig.getInstance()){
        imageLoader = GlideImageLoader()
        isMultiMode = false
        isShowCamera = true
        isSaveRectangle = true
        isCrop = true
        style = CropImageView.Style.CIRCLE
        val focusSize = ScreenUtils.getDefaultSize()
        focusWidth = focusSize
        focusHeight = focusSize
        outPutX = 500
        outPutY = 500
        selectLimit = 1 //最大可选数量
    }
    PickerConfig.getInstance().selectLimit = 1
    val intent = Intent(this@openImagePicker, ImageGridActivity::class.java)
    // Any result comes back through this Activity's onActivityResult with requestCode.
    startActivityForResult(intent,requestCode)
}

/**
 * The same helpers for callers that pass the context as the first argument
 * (AppUtils.showLoginExpired(ctx), AppUtils.getColor(ctx, id), ...).
 */
object AppUtils {

    /** Tells the user the login has expired and opens the login screen. */
    @JvmStatic
    @JvmOverloads
    fun showLoginExpired(context: Context?, showToast: Boolean = true, requestCode: Int? = -1, clearType: Int = 0) {
        // A null context is ignored, so nothing is shown or started.
        context?.showLoginExpired(showToast, requestCode)
    }

    /** A reply with the login-expired code: the same as showLoginExpired. */
    @JvmStatic
    fun handleResultCode(context: Context, showToast: Boolean, requestCode: Int?, clearType: Int) =
        showLoginExpired(context, showToast, requestCode, clearType)

    @JvmStatic
    fun showLogin(context: Context) = showLoginExpired(context)

    /** True when a login token is stored; otherwise opens the login screen and returns false. */
    @JvmStatic
    @JvmOverloads
    fun checkLogin(context: Context, showToast: Boolean = true, requestCode: Int? = -1): Boolean =
        context.checkLogin(showToast, requestCode)

    /** Re-checks the login once a page has loaded: the same as checkLogin. */
    @JvmStatic
    fun updatePageState(context: Context, showToast: Boolean, requestCode: Int?): Boolean =
        checkLogin(context, showToast, requestCode)

    @JvmStatic
    fun getColor(context: Context, @ColorRes id: Int): Int = context.getColor(id)

    /**
     * getDimension and getDimension2 both return the float from the getDimension2 extension,
     * including its 15-pixel fallback.
     */
    @JvmStatic
    fun getDimension(context: Context, @DimenRes id: Int): Float = context.getDimension2(id)

    @JvmStatic
    fun getDimension2(context: Context, @DimenRes id: Int): Float = context.getDimension2(id)

    /**
     * This method and the next five all return the rounded pixels from getDimensionPixelSize2,
     * with its 10 dp fallback.
     */
    @JvmStatic
    fun getDimensionPixelSize2(context: Context, @DimenRes id: Int): Int = context.getDimensionPixelSize2(id)

    @JvmStatic
    fun getDimensionPixelSize(context: Context, @DimenRes id: Int): Int = context.getDimensionPixelSize2(id)

    @JvmStatic
    fun getDimensionPixel(context: Context, @DimenRes id: Int): Int = context.getDimensionPixelSize2(id)

    @JvmStatic
    fun getDimenPx(context: Context, @DimenRes id: Int): Int = context.getDimensionPixelSize2(id)

    @JvmStatic
    fun getDimen(context: Context, @DimenRes id: Int): Int = context.getDimensionPixelSize2(id)

    @JvmStatic
    fun rToPx(context: Context, @DimenRes id: Int): Int = context.getDimensionPixelSize2(id)

    /**
     * dp2px and dp2pxOf both forward to dpToPx unchanged.
     */
    @JvmStatic
    fun dp2px(dp: Number): Int = dpToPx(dp)

    @JvmStatic
    fun dp2pxOf(dp: Number): Int = dpToPx(dp)

    @JvmStatic
    fun setWindowAlpha(context: Context, alpha: Float) = context.setWindowAlpha(alpha)

    /**
     * setBackgroundAlpha does the same as setWindowAlpha and changes the alpha of the whole
     * Activity window.
     */
    @JvmStatic
    fun setBackgroundAlpha(context: Context, alpha: Float) = context.setWindowAlpha(alpha)

    @JvmStatic
    fun setTranslucentStatus(activity: Activity, on: Boolean) = activity.setTranslucentStatus(on)

    /** Shows the message as a short toast; the first argument only says who asks. */
    @JvmStatic
    fun showToast(context: Any?, message: String?) = ToastUtils.f(message)

    @JvmStatic
    fun openImagePicker(activity: Activity, requestCode: Int) = activity.openImagePicker(requestCode)

    /** The form body of a request, built as every request is. */
    @JvmStatic
    fun toRequestBody(data: ResponseData): FormBody = buildSignedBody(data)

    @JvmStatic
    fun <T> getMapValue(map: Map<*, *>, key: String, default: T): T = map.getV(key, default)

    @JvmStatic
    fun getApp(): Application = MyApplication.getMyApplication()

    @JvmStatic
    fun getAppVersionName(): String {
        // Reads versionName from this app's own package with no flags and returns an empty string
        // when versionName is null.
        val app = getApp()
        return app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
    }

    /** A dialog with a title and two buttons; the listener gets the positive button. */
    @JvmStatic
    fun showDialog(
        context: Context, title: String?, negativeButtonCaption: String?, positiveButtonCaption: String?,
        listener: DialogInterface.OnClickListener
    ) {
        // Properties are set directly on the builder instead of through chained setters; no
        // message is set, and the negative button only dismisses.
        CommonDialog.Builder(context).apply {
            setTitle(title)
            cancelText = negativeButtonCaption
            cancelListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            confirmText = positiveButtonCaption
            confirmListener = listener
        }.create().show()
    }
}
