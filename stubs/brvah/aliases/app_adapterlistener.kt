// Stand-in for BaseRecyclerViewAdapterHelper's item and item-child click listeners under the names
// the recovery gave them in package app.adapterlistener (as in app.picker / app.adapter, DateSelectListener
// is the item click listener).
package app.adapterlistener

import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener

typealias DateSelectListener = OnItemClickListener
typealias ActionListener = OnItemChildClickListener
