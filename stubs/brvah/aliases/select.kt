// Stand-in for BaseRecyclerViewAdapterHelper's click listener types under the names the recovery
// gave them in package select (their only implementer handles all three kinds of click).
package select

import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener

typealias DateSelectListener = OnItemClickListener
typealias ActionListener = OnItemChildClickListener
typealias GroupMemberSelectListener = OnItemLongClickListener
