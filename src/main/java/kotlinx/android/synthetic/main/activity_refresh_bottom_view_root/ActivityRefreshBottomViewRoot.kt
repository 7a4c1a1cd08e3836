// Stand-in for the Kotlin Android Extensions accessors of layout
// activity_refresh_bottom_view_root (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_refresh_bottom_view_root

import android.app.Activity
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.TitleBackView

val Activity.rcv: RecyclerView
    get() = findViewById(R.id.rcv)

val Activity.refreshLayout: SmartRefreshLayout
    get() = findViewById(R.id.refreshLayout)

val Activity.rl_btn: RelativeLayout
    get() = findViewById(R.id.rl_btn)

val Activity.title_view: TitleBackView
    get() = findViewById(R.id.title_view)
