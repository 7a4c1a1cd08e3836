// Stand-in for the Kotlin Android Extensions accessors of layout
// frag_sakura_coin_use_list (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the fragment's view.
package kotlinx.android.synthetic.main.frag_sakura_coin_use_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenbemex.sakura.R

val Fragment.rcv: RecyclerView
    get() = requireView().findViewById(R.id.rcv)

val Fragment.refreshLayout: SmartRefreshLayout
    get() = requireView().findViewById(R.id.refreshLayout)
