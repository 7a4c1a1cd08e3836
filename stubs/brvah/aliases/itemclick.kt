// Stand-in for BaseRecyclerViewAdapterHelper's click listener types under the names the recovery
// gave them in package itemclick.
package itemclick

import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener

typealias ItemClickCallback = OnItemClickListener
typealias ItemChildClickCallback = OnItemChildClickListener
