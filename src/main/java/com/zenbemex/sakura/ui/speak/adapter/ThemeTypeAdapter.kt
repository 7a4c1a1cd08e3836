/*
 * Lists topics as cards sized from the screen width, each showing a cover image, a topic name and
 * a count, and opening the topic when tapped. ViewHolder sets the image, label and bottom-frame
 * sizes once in initViews. onBindItem reads the row's map, turns missing values into empty
 * strings, loads the rounded image and attaches TopicClickListener with the topic id and name.
 */
package com.zenbemex.sakura.ui.speak.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import callbacks.TopicClickListener
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.adapter.BaseViewHolder
import com.zenbemex.sakura.base.adapter.RcvBaseAdapter
import app.view2.ImageLoader as ImageUtils
import j2.y_2
import l2.c_2
import s2.h
import app.view2.AppUtils
import screen.ScreenUtils

class ThemeTypeAdapter(mContext: Context, statementList: List<Map<String, Any>>) :
    RcvBaseAdapter<Map<String, Any?>>(mContext, statementList as MutableList<Map<String, Any?>>) {
    class ViewHolder(viewGroup: ViewGroup, layoutResId: Int) : BaseViewHolder(viewGroup, layoutResId) {
        lateinit var rootView: View
        lateinit var countText: TextView
        var labelView: TextView? = null
        lateinit var titleText: TextView
        var coverImage: ImageView? = null
        var bottomContainer: FrameLayout? = null
        override fun initViews(itemView: View?) {
            rootView = itemView!!
            coverImage = itemView.findViewById(R.id.topic_imageview)
            titleText = rootView.findViewById(R.id.topic_text)
            labelView = rootView.findViewById(R.id.topic_label_textView)
            countText = rootView.findViewById(R.id.topic_num)
            bottomContainer = rootView.findViewById(R.id.item_scene_frameLayout)
            // The height is the screen width minus two 15dp margins, divided by 3.11; for example,
            // a 1080px-wide screen at 3x density gives (1080 - 90) / 3.11, truncated to 318px.
            val imageHeight: Int =
                ((ScreenUtils.getScreenWidth() - 2 * MyApplication.getAppContext()!!.resources.getDimensionPixelSize(R.dimen.value_15dp)) / 3.11f).toInt()
            coverImage?.run {
                layoutParams?.let {
                    it.height = imageHeight
                    setLayoutParams(it)
                }
            }

            labelView?.run {
                layoutParams?.let {
                    // The label is a third of the screen width, which is 360px on a 1080px screen.
                    it.width = ScreenUtils.getScreenWidth() / 3
                    setLayoutParams(it)
                }
            }

            bottomContainer?.run {
                layoutParams?.let {
                    // The bottom frame is 20dp taller than the image, so 318 + 60 = 378px in the
                    // same example.
                    it.height = imageHeight + AppUtils.dp2pxOf(20f)
                    setLayoutParams(it)
                }
            }

        }
    }

    override fun onCreateItemViewHolder(viewGroup: ViewGroup, i: Int): BaseViewHolder = ViewHolder(viewGroup, R.layout.item_topic)
    override fun onBindItem(viewHolder: BaseViewHolder?, i: Int) {
        var viewHolder1: BaseViewHolder = viewHolder!!
        val str = ""
        val topic = dataList!![i]
        // toString on a missing value gives the text "null", so each of these checks replaces it
        // with an empty string afterwards.
        var tId: String? = topic["iconPath"].toString()
        if (topic["iconPath"] == null) {
            tId = str
        }
        var title = topic["topicName"].toString()
        if (topic["topicName"] == null) {
            title = str
        }
        var num: String? = topic["count"].toString()
        if (topic["count"] == null) {
            num = str
        }
        var topicId: String? = topic["topicId"].toString()
        if (topic["topicId"] == null) {
            topicId = str
        }
        val context: Context? = this.context
        val imageUrl = "https://media.demo.example" + tId
        val cornerRadius = AppUtils.dp2px(10)
        // The cast holds because onCreateItemViewHolder creates this ViewHolder for every row.
        viewHolder1 = viewHolder1 as ViewHolder
        val coverImage = viewHolder1.coverImage
        if (context != null && coverImage != null && imageUrl != null) {
            val requestOptions = h.I(y_2(cornerRadius))
            ImageUtils.load(context, imageUrl, R.drawable.live_topics_events_hot_default).m(
                R.drawable.live_topics_events_hot_default
            ).c().a0(c_2.b()).J_2(requestOptions).Q(coverImage)
        }
        viewHolder1.titleText.setText(title)
        val str2 = "次"
        // With no count the text is just the suffix, but the next line hides the view in that
        // case.
        viewHolder1.countText.text = StringBuilder().append(num).append(str2).toString()
        ScreenUtils.setVisible(viewHolder1.countText, !TextUtils.isEmpty(num))
        // The listener gets the id and title as strings, which are empty when their map entries
        // are missing.
        viewHolder1.rootView.setOnClickListener(TopicClickListener(this, topicId, title))
    }
}
