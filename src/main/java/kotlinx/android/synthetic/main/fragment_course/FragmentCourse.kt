// Stand-in for the Kotlin Android Extensions accessors of layout
// fragment_course (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_course

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenbemex.sakura.R

val Fragment.layoutStatusView: MultipleStatusView
    get() = requireView().findViewById(R.id.layoutStatusView)

val Fragment.rcv: RecyclerView
    get() = requireView().findViewById(R.id.rcv)

val Fragment.refreshLayout: SmartRefreshLayout
    get() = requireView().findViewById(R.id.refreshLayout)

val Fragment.tv_title: TextView
    get() = requireView().findViewById(R.id.tv_title)

val Fragment.v_state: View
    get() = requireView().findViewById(R.id.v_state)
