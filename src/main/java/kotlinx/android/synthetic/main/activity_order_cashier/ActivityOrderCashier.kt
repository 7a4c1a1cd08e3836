// Stand-in for the Kotlin Android Extensions accessors of layout
// activity_order_cashier (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_order_cashier

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView

/**
 * Each getter calls findViewById again on every read and keeps nothing, so code that touches a
 * view several times can hold it in a local.
 */
val Activity.edt_promo_code: EditText
    get() = findViewById(R.id.edt_promo_code)

/**
 * The receiver is any Activity, so these ids are looked up in the view hierarchy that the activity
 * currently shows.
 */
val Activity.iv_icon: ImageView
    get() = findViewById(R.id.iv_icon)

val Activity.ll_ali_pay: LinearLayout
    get() = findViewById(R.id.ll_ali_pay)

val Activity.ll_goods_list: LinearLayout
    get() = findViewById(R.id.ll_goods_list)

val Activity.ll_huawei_pay: LinearLayout
    get() = findViewById(R.id.ll_huawei_pay)

val Activity.ll_normal_pay: LinearLayout
    get() = findViewById(R.id.ll_normal_pay)

val Activity.ll_other_pay: LinearLayout
    get() = findViewById(R.id.ll_other_pay)

val Activity.ll_vip_propaganda: LinearLayout
    get() = findViewById(R.id.ll_vip_propaganda)

val Activity.ll_wechat_pay: LinearLayout
    get() = findViewById(R.id.ll_wechat_pay)

/**
 * rl_btn is declared with the same id in several other synthetic packages; the import decides
 * which property applies, and every one of them reads R.id.rl_btn.
 */
val Activity.rl_btn: RelativeLayout
    get() = findViewById(R.id.rl_btn)

/**
 * RTextView is the app's own view class, and the view under rtv_confirm must be one, because the
 * declared type sets the cast of findViewById's result.
 */
val Activity.rtv_confirm: RTextView
    get() = findViewById(R.id.rtv_confirm)

val Activity.rtv_promo_code_pass: RTextView
    get() = findViewById(R.id.rtv_promo_code_pass)

val Activity.tv_favorable_price: TextView
    get() = findViewById(R.id.tv_favorable_price)

val Activity.tv_give_course: TextView
    get() = findViewById(R.id.tv_give_course)

val Activity.tv_goods_desc: TextView
    get() = findViewById(R.id.tv_goods_desc)

val Activity.tv_goods_name: TextView
    get() = findViewById(R.id.tv_goods_name)

val Activity.tv_order_price: TextView
    get() = findViewById(R.id.tv_order_price)

val Activity.tv_pay_btn: TextView
    get() = findViewById(R.id.tv_pay_btn)

val Activity.tv_price: TextView
    get() = findViewById(R.id.tv_price)

val Activity.tv_promo_code_price: TextView
    get() = findViewById(R.id.tv_promo_code_price)

val Activity.vip_view: LinearLayout
    get() = findViewById(R.id.vip_view)
