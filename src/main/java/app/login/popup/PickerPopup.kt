/*
 * Lets the user pick one string from a PickerView. The caller sets the list with setItems and gets
 * the choice through listener. The text is tracked in selected, which is updated by the picker's
 * select callback and by setItems. On OK the popup dismisses and then reports that text with the
 * picker's selectedIndex. Because title and loop are constructor properties, they are already set
 * when the init block runs init() and initViews reads them.
 */
package app.login.popup

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.ui.OnStringIntListener
import app.ui.popup.DismissHandler
import com.tencent.qcloud.tuikit.tuichat.R as TuiChatR
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.PickerView
import ui.dialog.ClickHandler

/**
 * Reusable picker popup for simple string selections.
 */
class PickerPopup(
    context: Context,
    var title: String? = null,
    val loop: Boolean = false
) : BasePopupWindow(context),
    View.OnClickListener {

    var tvTitle: TextView? = null
    var tvOk: TextView? = null
    var pickerView: PickerView? = null

    var listener: OnStringIntListener? = null
    /**
     * Stays empty until setItems is given a valid index or the user scrolls; OK then reports an
     * empty string.
     */
    var selected: String = ""

    override fun getLayoutId(): Int {
        return R.layout.popup_picker
    }

    override fun initViews(view: View?) {
        val tvCancel = view?.findViewById<TextView>(R.id.tv_cancel)
        tvTitle = view?.findViewById<View>(TuiChatR.id.tv_title) as TextView?
        tvOk = view?.findViewById<View>(R.id.btn_ok) as TextView?
        view?.findViewById<TextView>(R.id.ll_title)
        pickerView = view?.findViewById<View>(R.id.pv) as PickerView?
        pickerView?.setCanScroll(true)
        // Whether scrolling wraps from the last item to the first follows the loop constructor
        // argument, which defaults to false.
        pickerView?.setCanScrollLoop(loop)
        pickerView?.setCanShowAnim(true)

        pickerView?.setOnSelectListener2(object : PickerView.OnSelectIndexListener {
            override fun onSelect(view: View?, text: String?, position: Int) {
                // A null text from the picker is stored as an empty string, so selected is never
                // null.
                selected = text ?: ""
            }
        })

        // Leaves the layout's own title text when title is null or empty.
        if (!TextUtils.isEmpty(title)) {
            tvTitle?.text = title
        }

        // Cancel goes through ClickHandler, while OK is wired separately in bindListeners to this
        // class's onClick.
        tvCancel?.setOnClickListener(ClickHandler(this))
    }

    override fun bindData() = Unit

    override fun bindListeners() {
        tvOk?.setOnClickListener(this)
        setOnDismissListener(DismissHandler(this))
    }

    override fun adjustSize() = Unit

    /**
     * selectIndex must not be negative, or items[selectIndex] throws. An index at or past the end
     * only loads the list, leaving selected and the picker position unchanged; for example, 3
     * items with index 3 skips both.
     */
    fun setItems(items: List<String>, selectIndex: Int) {
        pickerView?.setDataList(items as MutableList<String>)
        if (selectIndex < items.size) {
            selected = items[selectIndex]
            pickerView?.setSelected(selectIndex)
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_ok) {
            pickerView?.let {
                // Dismisses before calling the listener. If pickerView was never found, the click
                // does nothing and the popup stays open.
                dismiss()
                listener?.onSelect(selected, it.selectedIndex)
            }
        }
    }

    init {
        init()
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
