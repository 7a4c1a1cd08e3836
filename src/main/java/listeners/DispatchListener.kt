/*
 * One adapter object implements many unrelated callback interfaces and routes each callback to the
 * screen, dialog or helper it was built with. Each public constructor fixes a kind number that
 * matches its target's type. Callbacks shared by several targets (clickYes, onItemClick,
 * onItemChildClick) switch on kind, while the rest cast target directly. So a callback only works
 * when the listener was built with the target type that callback expects; any other target makes
 * the cast throw ClassCastException. The listener keeps no state beyond kind and target, and it
 * reads and changes the target's fields and adapters in place.
 */
package listeners

import app.util.getTypedValue
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.util.Predicate
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g_2
import com.blankj.utilcode.util.i_2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.qcloud.tuicore.component.action.PopActionClickListener
import com.tencent.qcloud.tuicore.component.popupcard.PopupInputCard
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.InputView
import com.tencent.qcloud.tuikit.tuicontact.ui.view.FriendProfileLayout
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.ui.view.ConversationLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MediaPlayerActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.course.activity.DownLoadingActivity
import com.zenbemex.sakura.ui.course.model.Video
import com.zenbemex.sakura.ui.course.service.DownloaderService
import com.zenbemex.sakura.ui.exam.activity.DetailExamMainActivity
import com.zenbemex.sakura.ui.exam.activity.ListenBookListActivity
import com.zenbemex.sakura.ui.exam.activity.ListenBookUnitsActivity
import com.zenbemex.sakura.ui.exam.activity.UeeBecExamRecordActivity
import com.zenbemex.sakura.ui.exam.fragment.ExamRecordBaseFragment
import com.zenbemex.sakura.ui.grammar.activity.GrammarDetailActivity
import com.zenbemex.sakura.ui.grammar.activity.GrammarDetailListActivity
import com.zenbemex.sakura.ui.index.fragment.CourseFragment
import com.zenbemex.sakura.ui.orzCourse.activity.CourseListActivity
import com.zenbemex.sakura.ui.pay.activity.VipMemberCenterActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupConversationActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupMemberSelectActivity
import com.zenbemex.sakura.ui.txIM.activity.MyGroupListActivity
import com.zenbemex.sakura.ui.txIM.fragment.ConversationListFragment
import com.zenbemex.sakura.ui.user.fragment.MyWrongWordLogListFragment
import com.zenbemex.sakura.view.customView.RTextView
import ui.dialog2.CommonDialog
import ha.DateRangePicker
import j4.ItemChildClickListener
import j4.ItemClickListener
import j4.ItemLongClickListener
import app.course.dialog.CancelClickListener
import app.course.dialog.DialogActionListener
import app.ui.listener2.DialogClickListener
import p6.RefreshEvent
import r6.ActionClickListener
import app.ui.popup.DateRangePopup
import tv.danmaku.ijk.media.player.IMediaPlayer
import v2.OnTimeSelectListener
import app.login.SizeHolder
import app.gallery.GalleryLauncher
import z2.ClipboardUtils
import app.view2.showDialog
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The private primary constructor is reached only through the secondary constructors below, so
 * kind always agrees with the runtime type of target.
 */
class DispatchListener private constructor(
    val kind: Int,
    val target: Any
) : Predicate<Any>, PopupInputCard.OnClickListener, IMediaPlayer.OnInfoListener, OnTimeSelectListener,
    ItemLongClickListener, ItemClickListener, InputView.OnStartActivityListener,
    ActionClickListener, PopActionClickListener, ItemChildClickListener, i_2.a_2 {

    /**
     * Kind 0 wraps a java.util.function.Predicate so it can be used where androidx Predicate<Any>
     * is expected; see test at the end.
     */
    constructor(target: java.util.function.Predicate<ClipData.Item>) : this(0, target)

    constructor(target: FriendProfileLayout) : this(1, target)

    constructor(target: MediaPlayerActivity) : this(2, target)

    constructor(target: DateRangePicker) : this(3, target)

    constructor(target: DownLoadingActivity) : this(4, target)

    constructor(target: ListenBookListActivity) : this(5, target)

    constructor(target: UeeBecExamRecordActivity) : this(6, target)

    constructor(target: ExamRecordBaseFragment) : this(7, target)

    constructor(target: GrammarDetailListActivity) : this(8, target)

    constructor(target: CourseFragment) : this(9, target)

    constructor(target: CourseListActivity) : this(11, target)

    constructor(target: VipMemberCenterActivity) : this(12, target)

    constructor(target: GroupConversationActivity) : this(13, target)

    constructor(target: MyGroupListActivity) : this(14, target)

    constructor(target: ConversationListFragment) : this(15, target)

    constructor(target: MyWrongWordLogListFragment) : this(16, target)

    constructor(target: DateRangePopup) : this(17, target)

    constructor(target: String) : this(18, target)

    /**
     * Opens the member picker for the current group and passes conversationId as groupId; the
     * result returns to the activity's onActivityResult with request code 1.
     */
    override fun onStartGroupMemberSelectActivity() {
        target as GroupConversationActivity
        val intent = Intent(target, GroupMemberSelectActivity::class.java)
        intent.putExtra("groupId", target.conversationId)
        target.startActivityForResult(intent, 1)
    }

    /**
     * Deletes the conversation given as data from the fragment's conversation_layout, ignoring
     * actionId. Nothing happens when the fragment has no view yet or the layout is not found. data
     * must be a ConversationInfo, or the cast throws.
     */
    override fun onActionClick(actionId: Int, data: Any?) {
        target as ConversationListFragment
        val con = target.view?.findViewById<ConversationLayout>(R.id.conversation_layout)
        if (null != con) {
            con.deleteConversation((data as ConversationInfo))
        }
    }

    /**
     * Drives the loading indicator from player buffering events. Every info code, handled or not,
     * returns true.
     */
    override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        target as MediaPlayerActivity

        when (what) {
            IMediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                //显示缓冲圖標
                target.setLoading(true)
            }

            IMediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                //隐藏缓冲圖標
                target.setLoading(false)
                // 如果此時是暫停狀態，還原爲暫停狀態
                if (!target.isPlaying) {
                    target.pausePlayback()
                } else {
                    // While playing with the control bar gone, playButton is also hidden so the
                    // two stay consistent once buffering ends.
                    if (target.controlBar?.visibility == View.GONE) {
                        target.playButton?.visibility = View.GONE
                    }
                }
            }

            else -> {

            }
        }
        return true
    }

    /**
     * Writes the date picked in the time picker into whichever end, start or end, the target is
     * currently editing.
     */
    override fun clickYes(durationDTO: Date) {
        when (kind) {
            3 -> {
                target as DateRangePicker
                if (target.isStartSelected) {
                    target.startCalendar.setTime(durationDTO)
                    target.updateStartDateText()
                    // For kind 3, picking a start also checks the existing end against the window
                    // from start up to start plus rangeMonths months; a rangeMonths of -1 skips
                    // the check.
                    if (target.rangeMonths != -1) {
                        val endCal = Calendar.getInstance(Locale.CHINESE)
                        endCal.time = target.startCalendar.time
                        // rangeMonths is nullable here, and null falls back to a 5-month window.
                        endCal.add(Calendar.MONTH, target.rangeMonths ?: 5)
                        val startTSmp = target.startCalendar.getTimeInMillis()
                        val maxEndTSmp = endCal.getTimeInMillis()
                        val endTSmp = target.endCalendar.getTimeInMillis()
                        // 结束日期不在可选范围内时，重置为开始日期的后一天
                        if (!(startTSmp <= endTSmp && endTSmp < maxEndTSmp)) {
                            // A fresh calendar is copied from startCalendar and moved forward one
                            // day, so startCalendar itself is not shifted.
                            target.endCalendar.setTime(Calendar.getInstance(Locale.CHINESE).run {
                                setTime(target.startCalendar.time)
                                add(Calendar.DATE, 1)
                                time
                            })
                            target.updateEndDateText()
                        }
                    }
                } else {
                    target.endCalendar.setTime(durationDTO)
                    target.updateEndDateText()
                }
            }

            else -> {
                // Every kind other than 3 is treated as a DateRangePopup, which stores the picked
                // date with no range check.
                target as DateRangePopup
                if (target.isStartSelected) {
                    target.startCalendar.setTime(durationDTO)
                    target.updateStartDateText()
                } else {
                    target.endCalendar.setTime(durationDTO)
                    target.updateEndDateText()
                }
            }
        }
    }

    /**
     * Reloads the group list in REFRESH mode on any refresh event; the event itself is not read.
     */
    override fun onRefresh(p0: RefreshEvent) {
        target as MyGroupListActivity
        target.loadGroups(LoadStatus.REFRESH)
    }

    /**
     * Long-pressing a record outside selection mode asks for confirmation to delete it, handing
     * the fragment and position to DialogClickListener. When selectMode is true, the adapter is
     * null or the fragment has no context, no dialog appears, yet the press is still consumed.
     */
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        target as MyWrongWordLogListFragment
        if (target.adapter?.selectMode == false) {
            target.context?.run {
                this.showDialog(
                    "是否删除该记录?",
                    "取消",
                    "确定",
                    DialogClickListener(target, position)
                )
            }
        }
        return true
    }

    /**
     * Kind 5 opens the units of the tapped book, kind 8 the tapped grammar entry and kind 11
     * delegates to openCourseVideos. All other kinds are treated as the VIP package list.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (kind) {
            5 -> {
                target as ListenBookListActivity
                // Items are untyped maps read through getTypedValue with "" as the fallback. If
                // the item is null, bkId and alias stay null but the units screen still opens,
                // unlike kind 8, which skips a null item.
                val item = target.adapter?.data?.get(position) as Map<*, *>?
                val bkId = item?.run { getTypedValue(this, "bookId", "") }
                val alias = item?.run { getTypedValue(this, "alias", "") }
                val intent = Intent(target, ListenBookUnitsActivity::class.java)
                intent.putExtra("bookId", bkId)
                intent.putExtra("bookName", alias)
                target.startActivity(intent)
            }

            8 -> {
                target as GrammarDetailListActivity
                val item = target.grammarAdapter?.data?.get(position) as Map<*, *>?
                if (item != null) {
                    val grammarId = getTypedValue(item, "grammarId", "")
                    val intent = Intent(target, GrammarDetailActivity::class.java)
                    intent.putExtra("lexiconId", target.lexiconId)
                    intent.putExtra("typeId", target.typeId)
                    intent.putExtra("grammarId", grammarId)
                    target.startActivity(intent)
                }
            }

            11 -> {
                target as CourseListActivity
                target.openCourseVideos(position)
            }

            else -> {
                target as VipMemberCenterActivity
                // A null adapter counts as position 0 being selected, so tapping row 0 then skips
                // selectPackage. selectPackage runs before selectedPosition changes, so the
                // adapter still holds the old selection during that call.
                if ((target.packageAdapter?.selectedPosition ?: 0) != position) {
                    target.selectPackage(position)
                }
                // The adapter is redrawn only when the selection actually moves, so tapping the
                // already selected package causes no redraw.
                target.packageAdapter?.run {
                    if (selectedPosition != position) {
                        selectedPosition = position
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (kind) {
            4 -> {
                target as DownLoadingActivity
                // Only the download-state label reacts, and only when the position is inside the
                // adapter's current data.
                if (view.id == R.id.tvDowningState) {
                    if ((target.adapter?.data?.isNotEmpty() ?: false) && position < target.adapter!!.data.size) {
                        val item: Video = target.adapter!!.data[position]
                        // WAIT and DOWNLOADING are paused through DownloaderService. PAUSE resumes
                        // at once when NetworkUtils.c() returns true; otherwise it asks for
                        // confirmation first. Any other state is ignored.
                        when {
                            (item.state == "WAIT"
                                    || item.state == "DOWNLOADING") -> {
                                val intent = Intent(target, DownloaderService::class.java).apply {
                                    action = "PAUSE"
                                    // state is set before putExtra, so the Video placed in the
                                    // intent already carries PAUSE, and the list shows PAUSE even
                                    // if starting the service throws.
                                    item.state = "PAUSE"
                                    putExtra("video", item)
                                }
                                try {
                                    target.startService(intent)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    g_2.a("后台服务启动失败!")
                                }
                                // The refresh runs whether or not startService succeeded, because
                                // it follows the try/catch.
                                target.adapter?.notifyDataSetChanged()
                            }

                            item.state == "PAUSE" -> {
                                if (NetworkUtils.c()) {
                                    target.resumeTask(item, position)
                                } else {
                                    val builder = CommonDialog.Builder(target)
                                    builder.setTitle("提示")
                                    builder.setMessage("不在WIFI环境下载会消耗你的流量，是否继续？")
                                    // Confirming hands the item and its position to
                                    // DialogActionListener, which receives the same arguments that
                                    // resumeTask takes above.
                                    val continueListener = DialogActionListener(target, item, position)
                                    builder.confirmText = "继续"
                                    builder.confirmListener = continueListener
                                    val cancelListener = CancelClickListener
                                    builder.cancelText = "取消"
                                    builder.cancelListener = cancelListener
                                    builder.create().show()
                                }
                            }

                            else -> {

                            }
                        }
                    }
                }
            }

            // Opens the detail of the tapped exam record, with "" as the fallback for the text
            // fields and 9 for a missing examType.
            6 -> {
                target as UeeBecExamRecordActivity
                val item = target.adapter?.data?.get(position) as Map<*, *>?
                if (item != null) {
                    val logId = getTypedValue(item, "logId", "")
                    val examType = getTypedValue(item, "examType", 9)
                    val titleStr = getTypedValue(item, "paperName", "")
                    val intent = Intent(target, DetailExamMainActivity::class.java)
                    intent.putExtra("logId", logId)
                    intent.putExtra("examType", examType)
                    intent.putExtra("titleStr", titleStr)
                    target.startActivity(intent)
                }
            }

            7 -> {
                target as ExamRecordBaseFragment
                if (view.id == R.id.imgPic) {
                    // 800ms 内的重复点击不处理
                    val currentTimeMillis = System.currentTimeMillis()
                    // SizeHolder.size holds the last tap time and is overwritten on every tap,
                    // rejected ones included, so steady tapping faster than every 800 ms keeps
                    // being dropped. Example: with a last tap at 0 ms, a tap at 500 ms is dropped
                    // (500 < 800) and a tap at 1400 ms is handled (1400 - 500 = 900).
                    val notFastClick = currentTimeMillis - SizeHolder.size >= 800L
                    SizeHolder.size = currentTimeMillis
                    if (notFastClick) {
                        val item = target.adapter?.data?.get(position) as Map<*, *>?
                        val path = item?.get("path")
                        // A row without a path entry opens nothing.
                        if (path != null) {
                            val context = target.requireContext()
                            GalleryLauncher.openGallery(
                                context,
                                path.toString(),
                                view = view,
                                enableAnimation = false
                            )
                        }
                    }
                } else if (view.id == R.id.tvNum) {
                    // The tapped tvNum view must be an RTextView. Its text is copied only when it
                    // is non-empty.
                    val numMsg = (view as RTextView).text.toString()
                    if (numMsg.length > 0) {
                        ClipboardUtils.copyText(numMsg)
                        ToastUtils.g("题目编号($numMsg)已复制!")
                    }
                }
            }

            else -> {
                // Remaining kinds are treated as CourseFragment; only taps on vpv_tv_price react,
                // opening the VIP member center.
                target as CourseFragment
                if (view.id == R.id.vpv_tv_price) {
                    VipMemberCenterActivity.launch(target.context)
                }
            }
        }
    }

    /**
     * Hands the entered content, together with the wrapped layout, to FriendProfileLayout.a.
     */
    override fun onClick(content: String) {
        FriendProfileLayout.a(target as FriendProfileLayout, content)
    }

    /**
     * Adapts the wrapped java.util.function.Predicate to androidx Predicate<Any>. p0 must be a
     * ClipData.Item, or the cast throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun test(p0: Any): Boolean {
        return (target as java.util.function.Predicate<ClipData.Item>).test(p0 as ClipData.Item)
    }
}
