// Stand-in for BaseRecyclerViewAdapterHelper's click listener types under the names the recovery
// gave them in package listener.
package listener

import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener

typealias ItemClickCallback = OnItemClickListener
typealias ItemChildClickCallback = OnItemChildClickListener
typealias ItemLongClickCallback = OnItemLongClickListener
