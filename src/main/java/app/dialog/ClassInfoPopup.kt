/*
 * Popup that shows one class record held in a ResponseData. initViews wraps the inflated view in a
 * BaseViewHolder. bindData fills the text fields and the teacher image from that holder, and
 * bindListeners wires the close view, the confirm button and a dismiss listener. Both bind methods
 * need viewHolder to be set first and do nothing while it is null.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.ui.click.ClickDispatcher
import ha.ClickDispatcher as PopupClickListener
import app.login.popup.BasePopupWindow
import app.text.StringUtils
import app.view2.ViewUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import jsonpath.ResponseData

class ClassInfoPopup(context: Context, val data: ResponseData) : BasePopupWindow(context) {
    var classData = data

    var viewHolder: BaseViewHolder? = null

    init {
        init()
    }

    /**
     * Each text field reads its key through getOutFieldAs with a fallback, so a missing key shows
     * the fallback instead, such as 0 for the student count.
     */
    override fun bindData() {
        viewHolder?.let {
            it.setText(R.id.tv_class_name, classData.getOutFieldAs("className",""))
        }
        viewHolder?.let {
            it.setText(R.id.tv_teacher_name, "教师：${classData.getOutFieldAs("teacherName","")}")
        }
        viewHolder?.let {
            it.setText(R.id.tv_graduate_time, "毕业时间：${classData.getOutFieldAs("graduationTime","")}")
        }
        viewHolder?.let {
            it.setText(R.id.tv_student_count, "学员数：${classData.getOutFieldAs("studentCount","0")}")
        }
        viewHolder?.let {
            it.setText(R.id.tv_class_time, classData.getOutFieldAs("classNo","--年--月"))
        }
        // The portrait path is resolved against a fixed base before loading; a null or empty path
        // leaves the image view untouched.
        val headPortrait = classData.getOutFieldAs("headPortrait","")
        if (!headPortrait.isNullOrEmpty()) {
            val url = context
            val givenUrl = StringUtils.resolveUrl("https://cdn.example", headPortrait)
            val image = viewHolder?.getViewOrNull<ImageView>(R.id.iv_teacher_img)

            // Glide only starts a load when the context, the image view and the resolved URL are
            // all non-null.
            if (url != null && image != null) {
                if (givenUrl != null) {
                    Glide.with(url).load(givenUrl).into(image)
                }
            }
        }
    }

    override fun bindListeners() {
        viewHolder?.let {
            val view = it.getViewOrNull<View>(R.id.view_close)
            view?.setOnClickListener(ClickDispatcher(this))
        }
        viewHolder?.let {
            val view = it.getViewOrNull<View>(R.id.btn_confirm)
            view?.setOnClickListener(PopupClickListener(this))
        }
        // The kind-0 DismissListener sets the window alpha back to 1.0 when this popup closes.
        setOnDismissListener(DismissListener(this))
    }

    override fun getLayoutId(): Int {
        return R.layout.popup_class_info
    }

    override fun initViews(view: View?) {
        if (view != null) {
            // A null view leaves viewHolder null, and every later binding step then becomes a
            // no-op.
            viewHolder = BaseViewHolder(view)
        }
        viewHolder?.let {
            val arrow = it.getViewOrNull<View>(R.id.iv_down_arrow)
            arrow?.let { localArrow ->
                ViewUtils.setVisible(localArrow,false)
            }
        }
    }


    companion object {
        const val defaultType = 0
    }
}
