// Stand-in for BaseRecyclerViewAdapterHelper's OnItemClickListener under the name the recovery gave
// it in package app.picker.
package app.picker

import com.chad.library.adapter.base.listener.OnItemClickListener

typealias DateSelectListener = OnItemClickListener
