/*
 * Declares an adapter over map rows with layout id 0, a protected constructor, and a convert that
 * binds nothing.
 */
package com.zenbemex.sakura.ui.question.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 考级主题详情
 */

class QuestionLevelThemeDetailAdapter protected constructor() :
    BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(0) {

    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {

    }
}
