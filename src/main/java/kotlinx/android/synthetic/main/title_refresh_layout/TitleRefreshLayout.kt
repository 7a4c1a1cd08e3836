// Stand-in for the Kotlin Android Extensions accessors of layout
// title_refresh_layout (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.title_refresh_layout

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenbemex.sakura.R

val Activity.rcv: RecyclerView
    get() = findViewById(R.id.rcv)

val Activity.refreshLayout: SmartRefreshLayout
    get() = findViewById(R.id.refreshLayout)

val Activity.tv_title: TextView
    get() = findViewById(R.id.tv_title)
