// Stand-in for the Kotlin Android Extensions accessors of layout
// activity_vip_member_center (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_vip_member_center

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.CircleImageView

/**
 * These lookups run on every read; iv_back is also declared for
 * activity_invite_teacher_income_record with the same id, so either import finds the same view.
 */
val Activity.iv_back: ImageView
    get() = findViewById(R.id.iv_back)

/**
 * CircleImageView is the app's own view class, and the view under iv_user_pic must be one for the
 * cast to succeed.
 */
val Activity.iv_user_pic: CircleImageView
    get() = findViewById(R.id.iv_user_pic)

val Activity.ll_submit: LinearLayout
    get() = findViewById(R.id.ll_submit)

val Activity.ll_user_info: LinearLayout
    get() = findViewById(R.id.ll_user_info)

val Activity.rcv_package: RecyclerView
    get() = findViewById(R.id.rcv_package)

val Activity.rcv_privilege: RecyclerView
    get() = findViewById(R.id.rcv_privilege)

val Activity.tv_discount: TextView
    get() = findViewById(R.id.tv_discount)

val Activity.tv_service_agreement: TextView
    get() = findViewById(R.id.tv_service_agreement)

val Activity.tv_user_name: TextView
    get() = findViewById(R.id.tv_user_name)

val Activity.tv_vip_price: TextView
    get() = findViewById(R.id.tv_vip_price)

val Activity.tv_vip_state: TextView
    get() = findViewById(R.id.tv_vip_state)

/**
 * v_bg is typed as plain View, so callers get only View members unless they cast it further.
 */
val Activity.v_bg: View
    get() = findViewById(R.id.v_bg)
