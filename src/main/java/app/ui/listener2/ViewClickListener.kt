/*
 * Serves as one click listener for three targets, chosen by the constructor used: a downloaded
 * course item, an IM message holder, or a bottom sheet paired with a paraphrase view. Each
 * constructor records a kind code with the target and its data, and onClick casts both back by
 * that code.
 */
package app.ui.listener2

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.course.activity.FinishDownloadActivity
import com.zenbemex.sakura.ui.course.adapter.MyDownloadCourseAdapter
import com.zenbemex.sakura.ui.course.model.DirInfo
import com.zenbemex.sakura.ui.txIM.viewHolder.BaseTIMMessageHolder
import com.zenbemex.sakura.view.customView.CustomQuestionParaphraseView

/**
 * @description View点击监听类
 */
class ViewClickListener private constructor(
    private val kind: Int,
    private val target: Any,
    private val data: Any
) : View.OnClickListener {

    constructor(adapter: MyDownloadCourseAdapter, dirInfo: DirInfo) : this(KIND_MY_DOWNLOAD_COURSE_ADAPTER, adapter, dirInfo)

    constructor(holder: BaseTIMMessageHolder, message: TUIMessageBean) : this(KIND_BASE_TIM_MESSAGE_HOLDER, holder, message)

    constructor(behavior: BottomSheetBehavior<*>, paraphraseView: CustomQuestionParaphraseView) : this(KIND_CUSTOM_QUESTION_PARAPHRASE_VIEW, behavior, paraphraseView)

    override fun onClick(view: View) {
        when (kind) {
            KIND_MY_DOWNLOAD_COURSE_ADAPTER -> {
                target as MyDownloadCourseAdapter
                data as DirInfo
                // Outside edit mode a click opens FinishDownloadActivity with the DirInfo as the
                // "dirInfo" extra, and nothing happens without a context. In edit mode it flips
                // the item's selection and redraws the whole list.
                if (!target.editMode) {
                    val context = target.context
                    context?.let {
                        context.startActivity(
                            Intent(context, FinishDownloadActivity::class.java).apply {
                                putExtra("dirInfo", data)
                            }
                        )
                    }
                } else {
                    data.isSelect = !data.isSelect
                    target.notifyDataSetChanged()
                }
            }

            KIND_BASE_TIM_MESSAGE_HOLDER -> {
                target as BaseTIMMessageHolder
                data as TUIMessageBean
                // Message clicks are handed to the holder together with the clicked view.
                target.onMessageClick(view, data)
            }

            else -> {
                target as BottomSheetBehavior<*>
                data as CustomQuestionParaphraseView
                // Only the collapsed and expanded states toggle, and the slider icon's selected
                // flag follows the new state. In any other state, such as dragging or settling,
                // the click is ignored.
                when (target.state) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        target.state = BottomSheetBehavior.STATE_EXPANDED
                        data.findViewById<ImageView>(R.id.iv_slider).isSelected = true
                    }

                    BottomSheetBehavior.STATE_EXPANDED -> {
                        target.state = BottomSheetBehavior.STATE_COLLAPSED
                        data.findViewById<ImageView>(R.id.iv_slider).isSelected = false
                    }
                }
            }
        }
    }

    companion object {

        const val KIND_MY_DOWNLOAD_COURSE_ADAPTER = 0

        const val KIND_BASE_TIM_MESSAGE_HOLDER = 1

        const val KIND_CUSTOM_QUESTION_PARAPHRASE_VIEW = 2
    }
}
