/*
 * Shows a list of module maps in a RecyclerView and holds a ReportListener for check and item
 * changes. bindData creates the adapter and layout manager the first time. Later calls pass
 * moduleList to the existing adapter, so changing moduleList and binding again updates the list
 * without rebuilding it.
 */
package app.ui.popup

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback2.ClickDispatcher
import app.login.popup.BasePopupWindow
import com.zenbemex.sakura.R
import ha.DismissDispatcher
import app.view2.AppUtils
import com.zenbemex.sakura.ui.user.adapter.StudyReportModuleAdapter

class StudyReportPopup(
    context: Context,
    var moduleList: ArrayList<Map<String, Any>>?,
    var listener: ReportListener?
) : BasePopupWindow(context) {
    
    var recyclerView: RecyclerView? = null
    var adapter: StudyReportModuleAdapter? = null
    
    interface ReportListener {
        fun onCheckedChanged(isChecked: Boolean)
        fun onItemChanged(itemMap: Map<String, Any>, position: Int)
    }
    
    init {
        init()
    }
    
    override fun getLayoutId(): Int = R.layout.popup_study_report
    
    override fun initViews(view: View?) {
        recyclerView = view?.findViewById(R.id.rcv)
    }
    
    override fun bindData() {
        if (adapter == null) {
            // A null moduleList becomes a new empty list. The cast to a map type with nullable
            // values succeeds at runtime because generic type arguments are erased.
            adapter = StudyReportModuleAdapter((moduleList ?: ArrayList()) as MutableList<Map<String, Any?>>)
            adapter?.f_3 = ClickDispatcher(this)
            recyclerView?.layoutManager = LinearLayoutManager(context)
            recyclerView?.adapter = adapter
        } else {
            adapter?.t(moduleList)
        }
    }
    
    override fun bindListeners() {
    }
    
    override fun adjustSize() {
        width = AppUtils.getDimensionPixelSize2(context, R.dimen.study_report_popup_width_ref)
        animationStyle = R.style.study_report_popup_anim_ref
        // The dismiss listener is attached here because bindListeners does nothing.
        setOnDismissListener(DismissDispatcher(this))
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
