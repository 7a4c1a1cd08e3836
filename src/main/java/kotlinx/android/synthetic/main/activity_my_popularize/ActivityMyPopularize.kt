// Stand-in for the Kotlin Android Extensions accessors of layout
// activity_my_popularize (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_my_popularize

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenbemex.sakura.R

val Activity.rcv: RecyclerView
    get() = findViewById(R.id.rcv)

val Activity.refreshLayout: SmartRefreshLayout
    get() = findViewById(R.id.refreshLayout)

val Activity.tv_income_count: TextView
    get() = findViewById(R.id.tv_income_count)
