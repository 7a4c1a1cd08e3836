package app.rx

import android.content.Intent
import android.view.View
import app.util.getTypedValue
import app.view2.checkLogin
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.tencent.qcloud.tuicore.component.action.PopActionClickListener
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.ui.view.ConversationLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.txIM.fragment.ConversationListFragment
import com.zenbemex.sakura.ui.index.fragment.HomeFragment
import com.zenbemex.sakura.ui.index.model.UserOperateItemBean
import com.zenbemex.sakura.ui.grammar.activity.GrammarDetailActivity
import com.zenbemex.sakura.ui.exam.activity.CourseUnitQuestionMainActivity
import com.zenbemex.sakura.ui.exam.adapter.CourseUnitAnswerOptionAdapter
import com.zenbemex.sakura.ui.orzCourse.activity.CourseVideoListActivity
import com.zenbemex.sakura.ui.vocabulary.activity.VocabularyBreakThroughActivity
import com.zenbemex.sakura.ui.vocabulary.adapter.VocabularyAnswerOptionAdapter
import com.zenbemex.sakura.ui.orzCourse.activity.CourseVideoPlayActivity
import com.zenbemex.sakura.ui.question.activity.QuestionOutlineActivity
import com.zenbemex.sakura.view.customView.CustomQuestionParaphraseView

/**
 * Item clicks of several lists. Each constructor fixes kind, and onItemClick casts target by it.
 */
class ListenerDispatcher private constructor(private val kind: Int, private val target: Any) : OnItemClickListener,
    PopActionClickListener {

    constructor(fragment: HomeFragment) : this(0, fragment)

    /** The pin / unpin action of the conversation list's long-press menu. */
    constructor(fragment: ConversationListFragment) : this(1, fragment)

    /**
     * Kind 1: flips the pressed conversation between pinned and not pinned and redraws the list.
     * (The IM stand-in keeps no pinned state, so this lasts until the list is loaded again.)
     */
    override fun onActionClick(index: Int, data: Any?) {
        val fragment = target as ConversationListFragment
        val info = data as ConversationInfo
        info.isTop = !info.isTop
        fragment.view?.findViewById<ConversationLayout>(R.id.conversation_layout)
            ?.conversationList?.adapter?.notifyDataSetChanged()
    }

    constructor(view: CustomQuestionParaphraseView) : this(2, view)

    constructor(activity: CourseVideoListActivity) : this(3, activity)

    constructor(activity: CourseUnitQuestionMainActivity) : this(4, activity)

    constructor(activity: VocabularyBreakThroughActivity) : this(5, activity)

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (kind) {
            // A study tile of the home page opens the topic outline of its lexicon, for members
            // who are logged in.
            0 -> {
                val context = (target as HomeFragment).context ?: return
                val item = adapter.data[position] as UserOperateItemBean
                if (context.checkLogin()) {
                    context.startActivity(Intent(context, QuestionOutlineActivity::class.java).putExtra("id", item.id))
                }
            }
            // A grammar row under an answered question opens that grammar's detail page, when the
            // row names one.
            2 -> {
                val item = adapter.data[position] as Map<*, *>
                val grammarId = getTypedValue(item, "grammarId", "")
                if (grammarId.isNotEmpty()) {
                    GrammarDetailActivity.launch(
                        (target as CustomQuestionParaphraseView).context,
                        getTypedValue(item, "lexiconId", ""),
                        getTypedValue(item, "typeId", ""),
                        grammarId
                    )
                }
            }
            // A video of a course plays in the video screen. Its position is kept, so the row's
            // learning progress is refreshed when the list shows again.
            3 -> {
                val activity = target as CourseVideoListActivity
                val item = adapter.data[position] as Map<*, *>
                activity.pendingPosition = position
                activity.startActivity(
                    Intent(activity, CourseVideoPlayActivity::class.java)
                        .putExtra("videoId", getTypedValue(item, "videoId", ""))
                        .putExtra("videoName", getTypedValue(item, "videoName", ""))
                        .putExtra("videoPath", getTypedValue(item, "videoPath", ""))
                )
            }
            // An answer option of a textbook-unit question is picked (frozen once the answer is
            // shown), and submitting becomes possible.
            4 -> {
                (adapter as CourseUnitAnswerOptionAdapter).selectPosition(position)
                (target as CourseUnitQuestionMainActivity).updateSubmitEnabled(true)
            }
            // An answer option of a vocabulary question is picked until the answer is submitted.
            5 -> {
                val options = adapter as VocabularyAnswerOptionAdapter
                if (!options.submitted && options.selectedPosition != position) {
                    options.selectedPosition = position
                    options.notifyDataSetChanged()
                }
                (target as VocabularyBreakThroughActivity).updateSubmitButton(true)
            }
        }
    }
}
