/*
 * Lists wrong-answer question records. Each HashMap's "question" text is passed through
 * HtmlBuilder into tv_title, and its "createTime" long is formatted into tv_about_time. In select
 * mode, each row's select_button mirrors the "isSelect" entry stored in that row map. Both
 * selectMode and selectAll write that entry across all rows and then redraw the whole list. Each
 * newly created holder has cl_item widened to the screen width.
 */
package com.zenbemex.sakura.ui.user.adapter

import android.view.View
import app.common.DateFormatter
import app.common.ScreenUtils
import html.HtmlBuilder
import app.util.getTypedValue
import app.view2.setVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import java.util.HashMap
import java.util.Locale

class MyWrongQuestionLogRcvAdapter(
    list: MutableList<HashMap<String, Any?>>
) : BaseQuickAdapter<HashMap<String, Any?>, BaseViewHolder>(R.layout.item_layout_question_word_key_word, list) {

    private var _selectMode: Boolean = false

    var selectMode: Boolean
        get() = _selectMode
        set(value) {
            _selectMode = value
            // Leaving select mode resets "isSelect" to false in every row, so re-entering it
            // starts with nothing selected. Entering it keeps any existing flags.
            if (_selectMode.not()){
                for (i in data){
                    i["isSelect"] = false
                }
            }
            // A full refresh is needed because every visible row must show or hide its
            // select_button.
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: HashMap<String, Any?>) {

        val selectButton = holder.getView<View>(R.id.select_button)
        selectButton.setVisible(selectMode)
        if (selectMode){
            selectButton.isSelected = getTypedValue(
                item,
                "isSelect", false,
            )
        }

        holder.setText(
            R.id.tv_title,
            HtmlBuilder().build(
                getTypedValue(
                    item,
                    "question",""
                )
            )
        ).
        setText(
            R.id.tv_about_time,
            String.format(
                Locale.CHINESE,
                "做题时间：%s",
                DateFormatter.format(
                    getTypedValue(
                        item, "createTime", 0L
                    ), "yyyy.MM.dd HH:mm"
                )
            )
        )

    }


    override fun onItemViewHolderCreated(holder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(holder, viewType)

        // 获取视图并设置宽度
        val itemLayout: View? = holder.getView<View>(R.id.cl_item)
        val screenWidth = ScreenUtils.screenWidth()
        if (itemLayout != null) {
            val layoutParams = itemLayout.layoutParams
            if (layoutParams != null) {
                layoutParams.width = screenWidth
                itemLayout.layoutParams = layoutParams
            }
        }

    }

    /**
     * selectAll does not turn selectMode on. If it is called with true while the mode is off, the
     * flags are stored but the buttons stay hidden, and the rows then appear already selected once
     * selectMode is set to true.
     */
    fun selectAll(isSelect: Boolean){
        for (i in data){
            i["isSelect"] = isSelect
        }
        notifyDataSetChanged()
    }

}
