/*
 * Lists group members grouped by initial, with a header showing the letter and the member count on
 * the first row of each initial. Each bind finds the row's position and scans the data with
 * findLetterPosition to decide whether this row opens its group. The count only covers adjacent
 * rows, so members sharing letters need to sit together. Name and avatar are filled on every row,
 * and role and delete tip are always hidden.
 */
package com.zenbemex.sakura.ui.txIM.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.bean.GroupMemberModel
import app.view2.ViewUtils
import java.util.Locale
import com.tencent.qcloud.tuikit.tuichat.R as ChatR

/**
 * 群组成员列表
 */
class GroupMemberListAdapter(data : MutableList<GroupMemberModel>) : BaseQuickAdapter<GroupMemberModel, BaseViewHolder>(R.layout.item_list_custom_header, data) {

    /** Receives the tap on a member row. */
    var listener: OnItemClickListener?
        get() = f_3
        set(value) {
            f_3 = value
        }

    override fun convert(holder: BaseViewHolder, item: GroupMemberModel) {
        //当前索引
        val position: Int = getItemPosition(item)
        // 当前字母
        val currentLetter: String? = data[position].letters
        // 当前字母的首字符编码
        val prevLetter = currentLetter?.uppercase(Locale.getDefault())?.firstOrNull()?.code ?: 0
        // 检查是否是新字母
        val isNewLetter = position == findLetterPosition(prevLetter)
        //是否显示当前header
        if (isNewLetter) {
            holder.setGone(R.id.tv_header, false)
            val currentItem: String = item.letters ?: ""
            var count = 0

            //统计同一字母下的成员数量
            for (index in position until data.size) {
                if (data[index].letters.equals(currentItem)){
                    count++
                }else{
                    break
                }
            }
            holder.setText(R.id.tv_header, "${item.letters}  (${count}人)")
        } else {
            holder.setGone(R.id.tv_header, true)
        }

        //属性赋值
        holder.setText(ChatR.id.name, item.name)
        ViewUtils.loadImage(holder, context, item.headPicture, R.id.iv_user_head)

        holder.setGone(R.id.tv_role, true)
        holder.setGone(R.id.tv_delete_tip, true)
    }

    /**
     * 获取指定letter首次出现的位置索引
     * @param letterCode Unicode字符编码
     * @return 首次出现位置，不存在返回-1
     */
    fun findLetterPosition(letterCode: Int): Int {
        // Scans linearly from index 0 on every call; null letters count as code 0.
        for (index in data.indices) {
            var letters = data[index].letters ?: ""

            val indexLetter = letters.uppercase(Locale.getDefault()).firstOrNull()?.code ?: 0

            if (indexLetter == letterCode) {
                return index
            }
        }

        return -1
    }
}
