// Stand-in for the Kotlin Android Extensions accessors of layout
// activity_invite_teacher_income_record (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_invite_teacher_income_record

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.CircleImageView

val Activity.iv_back: ImageView
    get() = findViewById(R.id.iv_back)

val Activity.iv_head_pic: CircleImageView
    get() = findViewById(R.id.iv_head_pic)

val Activity.rcv: RecyclerView
    get() = findViewById(R.id.rcv)

val Activity.refreshLayout: SmartRefreshLayout
    get() = findViewById(R.id.refreshLayout)

val Activity.rl_btn: RelativeLayout
    get() = findViewById(R.id.rl_btn)

val Activity.tv_income_count: TextView
    get() = findViewById(R.id.tv_income_count)

val Activity.tv_title: TextView
    get() = findViewById(R.id.tv_title)
