// Stand-in for the Kotlin Android Extensions accessors of layout
// activity_study_report_share (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_study_report_share

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.zenbemex.sakura.R

val Activity.iv_bg: ImageView
    get() = findViewById(R.id.iv_bg)

val Activity.iv_close: ImageView
    get() = findViewById(R.id.iv_close)

val Activity.iv_pic: ImageView
    get() = findViewById(R.id.iv_pic)

val Activity.rcl_parent: RelativeLayout
    get() = findViewById(R.id.rcl_parent)

val Activity.rcv: RecyclerView
    get() = findViewById(R.id.rcv)
