// Stand-in for the Kotlin Android Extensions accessors of layout
// layout_refresh_edit_rcv (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.layout_refresh_edit_rcv

import android.app.Activity
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenbemex.sakura.R

val Activity.edt_input: EditText
    get() = findViewById(R.id.edt_input)

val Activity.rcv: RecyclerView
    get() = findViewById(R.id.rcv)

val Activity.refreshLayout: SmartRefreshLayout
    get() = findViewById(R.id.refreshLayout)

val Activity.rl_btn: RelativeLayout
    get() = findViewById(R.id.rl_btn)
