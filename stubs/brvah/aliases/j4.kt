// Stand-in for BaseRecyclerViewAdapterHelper's item click listener types under the obfuscated
// package j4 and the names the recovery gave them.
package j4

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener

/** OnItemClickListener under its obfuscated method name `c`. */
interface b_2 : OnItemClickListener {
    fun c(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) = c(adapter, view, position)
}

typealias ItemClickListener = OnItemClickListener
typealias ItemLongClickListener = OnItemLongClickListener
typealias ItemChildClickListener = OnItemChildClickListener
