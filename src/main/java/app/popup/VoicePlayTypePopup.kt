/*
 * Shows a popup that lists the voice play types from a string array resource in a vertical
 * RecyclerView, with the current playType passed to the adapter. Showing the popup centred dims
 * the host window to alpha 0.7. The DismissListener set in bindListeners brings the alpha back to
 * 1 on dismiss.
 */
package app.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contract2.AdapterItemListener
import app.login.popup.BasePopupWindow
import app.ui.OnIntClickListener
import app.view2.AppUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.index.adapter.VoicePlayTypeRcvAdapter

class VoicePlayTypePopup: BasePopupWindow {

    var playType: Int
    var callback: OnIntClickListener?
    var adapter: VoicePlayTypeRcvAdapter? = null

    var recyclerView: RecyclerView? = null

    constructor(context: Context, playType: Int, callback: OnIntClickListener?) : super(context) {
        this.playType = playType
        this.callback = callback
        // playType and callback are assigned before init() runs, and bindData reads playType when
        // it builds the adapter.
        this.init()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_popup_voice_play_type
    }

    override fun initViews(view: View?) {
        // If the view is null or lacks this id, recyclerView stays null, and the safe calls in
        // bindData then skip setting the layout manager and adapter.
        recyclerView = view?.findViewById(R.id.rcv)
    }

    override fun bindData() {
        val list = context.resources.getStringArray(R.array.voiceType).toMutableList()

        adapter = VoicePlayTypeRcvAdapter(list, playType)
        // Item events go to an AdapterItemListener built around this popup.
        adapter!!.itemListener = AdapterItemListener(this)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
    }

    override fun bindListeners() {
        animationStyle = R.style.anim_popup_center_bottom
        setOnDismissListener(DismissListener(this))
    }

    /**
     * The center flag is ignored, so the popup always opens at Gravity.CENTER with zero offsets.
     */
    override fun showCenter(view: View?, center: Boolean) {
        showAtLocation(view, Gravity.CENTER, 0,0)
        AppUtils.setWindowAlpha(context, 0.7f)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
