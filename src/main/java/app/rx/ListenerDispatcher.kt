package app.rx

import android.content.Intent
import android.view.View
import app.util.getTypedValue
import app.view2.checkLogin
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.clipboard.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.component.action.PopActionClickListener
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.txIM.fragment.ConversationListFragment
import com.zenbemex.sakura.ui.index.fragment.HomeFragment
import com.zenbemex.sakura.ui.index.model.UserOperateItemBean
import com.zenbemex.sakura.ui.grammar.activity.GrammarDetailActivity
import com.zenbemex.sakura.ui.orzCourse.activity.CourseVideoListActivity
import com.zenbemex.sakura.ui.orzCourse.activity.CourseVideoPlayActivity
import com.zenbemex.sakura.ui.question.activity.QuestionOutlineActivity
import com.zenbemex.sakura.ui.user.activity.MyWrongWordDetailActivity
import com.zenbemex.sakura.ui.user.fragment.MyOrdersFragment
import com.zenbemex.sakura.ui.user.fragment.MyWrongWordLogListFragment
import com.zenbemex.sakura.view.customView.CustomQuestionParaphraseView
import com.zenbemex.sakura.ui.garveFen.activity.GarveFenManagerActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import app.api.RetrofitManager
import app.util.buildSignedBody
import callback.handler.ContentConsumer
import callback.handler.LogErrorConsumer
import jsonpath.ResponseData

/**
 * Item clicks of several lists. Each constructor fixes kind, and onItemClick casts target by it.
 */
class ListenerDispatcher private constructor(private val kind: Int, private val target: Any) : OnItemClickListener,
    PopActionClickListener, OnItemChildClickListener {

    constructor(fragment: HomeFragment) : this(0, fragment)

    /** The pin / unpin action of the conversation list's long-press menu. */
    constructor(fragment: ConversationListFragment) : this(1, fragment)

    /**
     * Kind 1: flips the pressed conversation between pinned and not pinned; the IM reorders the
     * list (pinned on top), which the fragment's conversation list reloads.
     */
    override fun onActionClick(index: Int, data: Any?) {
        val info = data as ConversationInfo
        V2TIMManager.getConversationManager().pinConversation(info.conversationId, !info.isTop, null)
    }

    constructor(view: CustomQuestionParaphraseView) : this(2, view)

    constructor(activity: CourseVideoListActivity) : this(3, activity)

    constructor(fragment: MyOrdersFragment) : this(20, fragment)

    constructor(fragment: MyWrongWordLogListFragment) : this(21, fragment)

    constructor(activity: GarveFenManagerActivity) : this(23, activity)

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
            // A wrong word: in select mode the tap flips its isSelect flag, otherwise its detail
            // opens (logId and the row's position, which the delete event reports back).
            21 -> {
                val fragment = target as MyWrongWordLogListFragment
                val wordAdapter = fragment.adapter ?: return
                if (position !in wordAdapter.data.indices) return
                val item = wordAdapter.data[position]
                if (wordAdapter.selectMode) {
                    item["isSelect"] = !getTypedValue(item, "isSelect", false)
                    wordAdapter.notifyItemChanged(position)
                } else {
                    val context = fragment.context ?: return
                    context.startActivity(
                        Intent(context, MyWrongWordDetailActivity::class.java)
                            .putExtra("logId", getTypedValue<Number>(item, "logId", 0).toInt())
                            .putExtra("position", position)
                    )
                }
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (kind) {
            // An order's copy button copies its order number.
            20 -> {
                val item = adapter.data.getOrNull(position) as? Map<*, *> ?: return
                val orderNo = getTypedValue(item, "orderNo", "")
                if (orderNo.isNotEmpty()) {
                    ClipboardUtils.copyText(orderNo)
                    ToastUtils.f("订单编号已复制!")
                }
            }
            // An offline pack's download button: while another pack is downloading, or once this
            // one is up to date, nothing starts. Otherwise the row is remembered and the pack's
            // download paths are asked for (off-line/resource); the reply goes to the activity's
            // onDownloadPathResult, which starts the json and zip downloads.
            23 -> {
                val activity = target as GarveFenManagerActivity
                val item = adapter.data.getOrNull(position) as? Map<*, *> ?: return
                if (activity.isDownloading) {
                    ToastUtils.f("离线资源正在下载中，请稍后!")
                    return
                }
                if (getTypedValue(item, "isUpdate", false)) {
                    return
                }
                if (!activity.checkLogin()) return
                activity.selectedPosition = position
                activity.selectedResourceId = getTypedValue<Number>(item, "resourceId", -1).toInt()
                val data = ResponseData(null)
                data.put("resourceId", activity.selectedResourceId)
                data.put("terminalIden", activity.terminalIden)
                val presenter = activity.repository
                presenter.checkViewAttached()
                presenter.rootView?.showLoading("请求中...", LoadStatus.OPERATE)
                presenter.addDisposable(
                    RetrofitManager.service.garveFen(buildSignedBody(data))
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe(ContentConsumer(presenter, 2), LogErrorConsumer(presenter, 2))
                )
            }
        }
    }
}
