/*
 * Routes the callbacks of sixteen screens, dialogs and popups through one listener class, where a
 * private `kind` code fixed by the overload used records which object `target` holds. Each public
 * constructor takes one screen type and pairs it with its own code from 0 to 15. Every callback
 * casts `target` back to the type its kind implies. The player, refresh, tab and conversation
 * callbacks each serve one kind. Item and item-child clicks share one `when` on `kind`, which
 * reads the clicked row from that screen's adapter and then opens a screen, changes a selection or
 * shows a dialog.
 */
package app.contract2

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.ui.interfaces.OnItemClickListener
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MediaPlayerActivity
import com.zenbemex.sakura.base.bean.GroupMemberModel
import com.zenbemex.sakura.ui.classInfo.activity.ClaimStudentIdentityActivity
import com.zenbemex.sakura.ui.course.activity.CourseDetailVideoListActivity
import com.zenbemex.sakura.ui.course.model.Video
import com.zenbemex.sakura.ui.exam.activity.CourseUnitLevelListActivity
import com.zenbemex.sakura.ui.exam.activity.CourseUnitQuestionMainActivity
import com.zenbemex.sakura.ui.exam.activity.ExamMainActivity
import com.zenbemex.sakura.ui.exam.activity.ListenBookStudyActivity
import com.zenbemex.sakura.ui.exam.activity.ListenBookUnitsActivity
import com.zenbemex.sakura.ui.exam.fragment.ExamBaseFragment
import com.zenbemex.sakura.ui.grammar.activity.GrammarDetailListActivity
import com.zenbemex.sakura.ui.grammar.activity.GrammarTotalActivity
import com.zenbemex.sakura.ui.pay.fragment.SuperVipMemberFragment
import com.zenbemex.sakura.ui.question.activity.QuestionLevelThemeListActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupConversationActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupMemberSelectActivity
import com.zenbemex.sakura.ui.txIM.activity.UserConversationActivity
import com.zenbemex.sakura.ui.txIM.fragment.ConversationListFragment
import com.zenbemex.sakura.ui.user.activity.MyWrongQuestionDetailActivity
import com.zenbemex.sakura.ui.user.fragment.MyWrongQuestionLogListFragment
import com.zenbemex.sakura.ui.vocabulary.activity.BreakThroughLevelListActivity
import app.util.getTypedValue
import app.callback2.StringResources
import app.login.SizeHolder
import app.listener2.DialogClickListener
import app.course.dialog.CancelClickListener as DismissListener
import app.popup.VoicePlayTypePopup
import app.vocabulary.NoOpAction as NoOpAction3
import app.vocabulary.StartCashierAction
import app.adapterlistener.ActionListener
import app.adapterlistener.DateSelectListener
import app.refreshlayout.RefreshEvent
import app.refreshlistener.RefreshCallback
import tabs.TabLayoutMediator
import exam.handlers.EmptyAction4
import exam.handlers.ListenBookRefreshAction
import question.NoOpAction
import question.ThemeListPayAction
import toast.dialog.DialogToastHelper
import ui.dialog2.CommonDialog
import ui.dialog2.GroupMessageDialog
import java.util.Locale
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Shared listener; [kind] selects which screen [target] belongs to.
 */
class AdapterItemListener private constructor(
    val kind: Int,
    val target: Any,
) : IMediaPlayer.OnPreparedListener, DateSelectListener, RefreshCallback,
    TabLayoutMediator.TabConfigurationStrategy, ActionListener, OnItemClickListener {
    /**
     * Each overload fixes `kind`, and the callbacks rely on it. A callback that runs for a
     * different kind fails its cast of `target`, so an instance must only be registered where its
     * screen's callback is expected.
     */
    constructor(activity: MediaPlayerActivity) : this(0, activity)
    constructor(activity: ClaimStudentIdentityActivity) : this(1, activity)
    constructor(activity: CourseDetailVideoListActivity) : this(2, activity)
    constructor(activity: CourseUnitLevelListActivity) : this(3, activity)
    constructor(activity: ListenBookUnitsActivity) : this(4, activity)
    constructor(fragment: ExamBaseFragment) : this(5, fragment)
    constructor(activity: GrammarTotalActivity) : this(6, activity)
    constructor(titles: List<String>) : this(7, titles)
    constructor(popup: VoicePlayTypePopup) : this(8, popup)
    constructor(fragment: SuperVipMemberFragment) : this(9, fragment)
    constructor(activity: QuestionLevelThemeListActivity) : this(10, activity)
    constructor(activity: GroupMemberSelectActivity) : this(11, activity)
    constructor(fragment: ConversationListFragment) : this(12, fragment)
    constructor(fragment: MyWrongQuestionLogListFragment) : this(13, fragment)
    constructor(activity: BreakThroughLevelListActivity) : this(14, activity)
    constructor(dialog: GroupMessageDialog.Builder) : this(15, dialog)

    /**
     * Kind 0. Once the player is prepared, it attaches the activity's surface and starts playback.
     */
    override fun onPrepared(mediaPlayer: IMediaPlayer?) {
        val activity = target as MediaPlayerActivity
        activity.mediaPlayer?.setDisplay(activity.surfaceHolder)
        activity.startPlayback()
        // The handler is created only on the first prepare, so a later prepare on the same
        // activity does not post a second progress loop. The first `ProgressUpdater` runs one
        // second after playback starts.
        if (activity.handler == null) {
            // The no-argument `Handler` binds to the looper of the thread that calls `onPrepared`.
            val handler = Handler()
            activity.handler = handler
            handler.postDelayed(ProgressUpdater(activity), 1000L)
        }
    }

    /**
     * Kind 5. A refresh gesture moves the exam pager forward one page instead of reloading data.
     */
    override fun onRefresh(refreshEvent: RefreshEvent) {
        val fragment = target as ExamBaseFragment
        if (fragment.activity is ExamMainActivity) {
            val examActivity = fragment.activity as ExamMainActivity
            val index = fragment.currItemIndex
            // A `currItemIndex` of -1 means no page advance happens, but the refresh is still
            // finished below.
            if (index != -1) {
                val currItemNext = index + 1
                val viewPager = examActivity.findViewById<ViewPager>(R.id.vp)
                // `ViewPager.setCurrentItem` clamps to its page count, so on the last page this
                // leaves the pager where it is.
                viewPager?.setCurrentItem(currItemNext)
                // For example, with index 2 the pager goes to page 3. That page's fragment is
                // scrolled to its top only when `fragments` has more than three entries, and only
                // if it is an `ExamBaseFragment`.
                if (currItemNext < examActivity.fragments.size) {
                    val nextFragment = examActivity.fragments[currItemNext]
                    if (nextFragment is ExamBaseFragment) {
                        nextFragment.scrollToPositionSafely(0)
                    }
                }
            }
        }
        (refreshEvent as SmartRefreshLayout).i(true)
    }

    /**
     * Kind 7. It sets each tab's text from the title list passed to the constructor, by the tab's
     * position.
     */
    override fun configureTab(yBTabLayout: XTabLayout.f_2, i: Int) {
        val titles = target as List<*>
        // This cast fails if the element at that position is not a `CharSequence`. An index past
        // the list's end throws.
        yBTabLayout.b = titles[i] as CharSequence
        yBTabLayout.c()
    }

    /**
     * Item clicks run the same kind branches as item-child clicks: each instance is registered
     * for only one of the two, by the screen its constructor names.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) =
        onItemChildClick(adapter, view, position)

    /**
     * `i` is the adapter position of the clicked row. Each branch reads its row from its own
     * screen's adapter, not from the `adapter` parameter. Kinds with no branch of their own fall
     * to `else`, which assumes the dialog builder of kind 15.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        when (kind) {
            1 -> {
                val activity = target as ClaimStudentIdentityActivity
                // Ignore clicks within 800 ms of the previous one
                val currentTimeMillis = System.currentTimeMillis()
                // `SizeHolder.size` holds the last click time shared by kinds 1 and 14, and it is
                // updated even for ignored clicks. For example, a click at 10 000 ms stores 10
                // 000. A click at 10 500 is ignored (500 < 800) but stores 10 500, so a click at
                // 11 200 (700 after it) is ignored too.
                val clickAllowed = currentTimeMillis - SizeHolder.size >= 800L
                SizeHolder.size = currentTimeMillis
                if (clickAllowed) {
                    val studentAdapter = activity.studentListAdapter
                    if (studentAdapter != null) {
                        // A null row entry does nothing. An `i` outside the data list throws.
                        val map = studentAdapter.data[i]
                        if (map != null) {
                            val itemView = View.inflate(activity, R.layout.dialog_claim_student_info, null)
                            itemView.findViewById<TextView>(R.id.tv_student_name).text =
                                "姓名：${getTypedValue(map, "studentName", "")}(${if ((getTypedValue(map, "studentSex", 0) as Number).toInt() == 0) "女" else "男"})"
                            itemView.findViewById<TextView>(R.id.tv_student_id).text =
                                "学号：${getTypedValue(map, "studentNo", "--")}"
                            val studentId: String = getTypedValue(map, "studentId", "")
                            // `studentId` defaults to "" and is given to the confirm listener.
                            // Only confirming in the dialog acts on it, and cancelling just closes
                            // the dialog.
                            val confirmListener = DialogClickListener(activity, studentId)
                            val dialog = CommonDialog.Builder(activity)
                            dialog.setTitle("")
                            dialog.setMessage("错误认领帐号将无法修改，请确定此学员身份是本人无误后认领。")
                            dialog.customView = itemView
                            dialog.cancelText = "取消"
                            dialog.cancelListener = DismissListener
                            dialog.confirmText = "确定并认领"
                            dialog.confirmListener = confirmListener
                            dialog.create().show()
                        }
                    }
                }
            }
            2 -> {
                val activity = target as CourseDetailVideoListActivity
                // A missing adapter or data list gives a null video, and the click is ignored.
                val video = activity.adapter?.data?.get(i) as Video?
                if (video != null) {
                    // A video whose state is exactly "FINISH" opens its downloaded location. Any
                    // other state, including null, starts playback.
                    if ("FINISH" == video.state) {
                        activity.openDownloadedDir(video)
                    } else {
                        activity.playVideo(video)
                    }
                }
            }
            3 -> {
                val activity = target as CourseUnitLevelListActivity
                val adapterLevel = activity.levelAdapter
                if (adapterLevel != null) {
                    val map = adapterLevel.data[i]
                    if (map != null) {
                        // Missing `id` or `name` fields are passed on as empty strings. The course
                        // and book ids come from the activity, not the row.
                        val levelId: String = getTypedValue(map, "id", "")
                        val name: String = getTypedValue(map, "name", "")
                        val intent = Intent(activity, CourseUnitQuestionMainActivity::class.java)
                        intent.putExtra("courseId", activity.courseId)
                        intent.putExtra("bookId", activity.bookId)
                        intent.putExtra("levelId", levelId)
                        intent.putExtra("name", name)
                        activity.startActivity(intent)
                    }
                }
            }
            4 -> {
                val activity = target as ListenBookUnitsActivity
                val unitAdapter = activity.adapter
                if (unitAdapter != null) {
                    val map = unitAdapter.data[i]
                    if (map != null) {
                        val courseId: String = getTypedValue(map, "courseId", "")
                        val courseName: String = getTypedValue(map, "courseName", "")
                        val unitId: String = getTypedValue(map, "unitId", "")
                        // A missing `gratisIden` defaults to "1" before `resolveGratis` turns it
                        // into an int.
                        val gratisIden: String = getTypedValue(map, "gratisIden", "1")
                        val unlocked = activity.adapter!!.resolveGratis(gratisIden)
                        // Results 0 and 1 open the study screen, 2 shows the locked-unit dialog,
                        // and any other value leaves the click with no effect.
                        if (unlocked == 0 || unlocked == 1) {
                            val intent = Intent(activity, ListenBookStudyActivity::class.java)
                            intent.putExtra("courseId", courseId)
                            intent.putExtra("courseName", courseName)
                            intent.putExtra("bookId", activity.bookId)
                            intent.putExtra("unitId", unitId)
                            activity.startActivity(intent)
                        } else if (unlocked == 2) {
                            // The second argument is a string passed along with the resource id.
                            // The resulting format string gets the activity's `bookName` below.
                            val format = StringResources.getString(
                                R.string.format_lock_course_unit,
                                "MyApplication.context.resources.getString(string)"
                            )
                            // The left button runs `EmptyAction4` and the right one runs
                            // `ListenBookRefreshAction` for this activity. The tag names the
                            // dialog in the fragment manager.
                            DialogToastHelper.showDoubleToastDialogWithActions(
                                activity.supportFragmentManager,
                                "lockCourseUnitDialog",
                                "温馨提示",
                                String.format(Locale.CHINESE, format, activity.bookName),
                                "取消",
                                "解锁",
                                true,
                                EmptyAction4,
                                ListenBookRefreshAction(activity)
                            )
                        }
                    }
                }
            }
            6 -> {
                val activity = target as GrammarTotalActivity
                val grammarAdapter = activity.adapter
                if (grammarAdapter != null) {
                    val map = grammarAdapter.data[i]
                    if (map != null) {
                        val typeId: String = getTypedValue(map, "typeId", "")
                        // The `lexiconId` comes from the activity, while `typeId` and `typeName`
                        // come from the clicked row and default to "".
                        val lexiconId = activity.lexiconId
                        val typeName: String = getTypedValue(map, "typeName", "")
                        val intent = Intent(activity, GrammarDetailListActivity::class.java)
                        intent.putExtra("lexiconId", lexiconId)
                        intent.putExtra("typeId", typeId)
                        intent.putExtra("typeName", typeName)
                        activity.startActivity(intent)
                    }
                }
            }
            8 -> {
                val popup = target as VoicePlayTypePopup
                val playTypeAdapter = popup.adapter
                // With a null adapter the current index counts as 0, so clicking position 0 does
                // nothing. Re-clicking the selected row also does nothing and leaves the popup
                // open.
                if ((playTypeAdapter?.selectedIndex ?: 0) != i) {
                    if (playTypeAdapter != null && playTypeAdapter.selectedIndex != i) {
                        playTypeAdapter.selectedIndex = i
                        // The adapter redraws before the popup's callback gets the new index and
                        // the popup closes.
                        playTypeAdapter.notifyDataSetChanged()
                    }
                    popup.callback?.onClick(i)
                    popup.dismiss()
                }
            }
            9 -> {
                val fragment = target as SuperVipMemberFragment
                // selectPackage runs before selectedPosition is updated. With a null adapter,
                // position 0 counts as already selected and is skipped.
                if ((fragment.packageAdapter?.selectedPosition ?: 0) != i) {
                    fragment.selectPackage(i)
                }
                // The adapter is read again after `selectPackage`, so the highlight updates even
                // when `selectPackage` ran, as long as an adapter exists.
                val packageAdapter = fragment.packageAdapter
                if (packageAdapter != null && packageAdapter.selectedPosition != i) {
                    packageAdapter.selectedPosition = i
                    packageAdapter.notifyDataSetChanged()
                }
            }
            // The theme rows of the question-bank level list: their break-through button.
            10 -> onThemeItemClick(adapter, view, i)

            11 -> {
                val activity = target as GroupMemberSelectActivity
                // The row must be a `GroupMemberModel`. The destructuring takes its first and
                // third components as nickname and user id. It throws if the activity has no
                // adapter.
                val (nickName, _, userId) = activity.adapter!!.data[i] as GroupMemberModel
                val intent = Intent()
                intent.putExtra("user_namecard_select", nickName)
                intent.putExtra("user_id_select", userId)
                // The result code 3 and the two extra keys are what the caller of this screen
                // receives. The activity then closes.
                activity.setResult(3, intent)
                activity.finish()
            }
            13 -> {
                val fragment = target as MyWrongQuestionLogListFragment
                val logAdapter = fragment.rcvAdapter
                // In select mode a click only flips the row's `isSelect` flag, which is treated as
                // false when missing. Out-of-range positions are ignored here but not in the
                // branch below.
                if (logAdapter != null && logAdapter.selectMode) {
                    if (i >= 0 && i < logAdapter.data.size) {
                        logAdapter.data[i]["isSelect"] = !getTypedValue(logAdapter.data[i], "isSelect", false)
                        logAdapter.notifyItemChanged(i)
                    }
                } else if (logAdapter != null) {
                    val item = logAdapter.data[i]
                    val logId = item?.get("logId")
                    if (logId != null) {
                        val context = fragment.context
                        // The id is parsed from its string form, so the detail screen gets an
                        // `Int` extra. A row without `logId` opens nothing, and so does a detached
                        // fragment with no context.
                        val parsedLogId = logId.toString().toInt()
                        if (context != null) {
                            val intent = Intent(context, MyWrongQuestionDetailActivity::class.java)
                            intent.putExtra("logId", parsedLogId)
                            intent.putExtra("position", i)
                            context.startActivity(intent)
                        }
                    }
                }
            }
            14 -> {
                val activity = target as BreakThroughLevelListActivity
                // Ignore clicks within 800 ms of the previous one
                val currentTimeMillis = System.currentTimeMillis()
                val clickAllowed = currentTimeMillis - SizeHolder.size >= 800L
                SizeHolder.size = currentTimeMillis
                if (clickAllowed) {
                    val listAdapter = activity.levelsAdapter
                    if (listAdapter != null) {
                        val map = listAdapter.data[i]
                        // A row can be opened if it is the first row, or if `passIden` or
                        // `ongoing` is 0. Both default to 1, so a later row missing both fields is
                        // never opened.
                        if (i == 0 || (getTypedValue(map, "passIden", 1) as Number).toInt() == 0 ||
                            (getTypedValue(map, "ongoing", 1) as Number).toInt() == 0
                        ) {
                            // Three cases follow. An unlocked activity opens the level. Otherwise
                            // a `qoe` of 0 allows a trial that also stamps `lastLoadTime` and
                            // shows a toast chosen by `showType`. Any other `qoe` shows the unlock
                            // dialog.
                            if (activity.unlocked) {
                                activity.openLevel(getTypedValue(map, "levelId", ""))
                            } else if (activity.qoe == 0) {
                                activity.lastLoadTime = System.currentTimeMillis()
                                activity.openLevel(getTypedValue(map, "levelId", ""))
                                if (activity.showType == 0) {
                                    ToastUtils.f("正在体验词库闯关")
                                } else {
                                    ToastUtils.f("正在体验题库闯关")
                                }
                            } else {
                                val level = if (activity.showType == 0) "闯关词库" else "闯关题库"
                                val format = StringResources.getString(
                                    R.string.trial_over_format_ref,
                                    "MyApplication.context.resources.getString(string)"
                                )
                                // The format gets three arguments: the label chosen by `showType`,
                                // the activity's `levelLabel`, and the same label again.
                                val formatted = String.format(
                                    Locale.CHINESE,
                                    format,
                                    level, activity.levelLabel, level
                                )
                                // Confirming runs `StartCashierAction` for this activity, and
                                // cancelling runs `NoOpAction3`.
                                DialogToastHelper.showDoubleToastDialogWithActions(
                                    activity.supportFragmentManager,
                                    "lockThroughQuestionDialog",
                                    "温馨提示",
                                    formatted,
                                    "取消",
                                    "解锁",
                                    true,
                                    NoOpAction3,
                                    StartCashierAction(activity)
                                )
                            }
                        }
                    }
                }
            }
            else -> {
                // groupId stays null (passed as "") when the adapter or the entry is missing, and becomes "-2"
                // when the entry has no id. onSelect receives the position in every case.
                var groupId: String? = null
                val dialog = target as GroupMessageDialog.Builder
                val groupAdapter = dialog.adapter
                if (groupAdapter != null) {
                    val map = groupAdapter.data[i]
                    if (map != null) {
                        // The row is cast to an untyped map here because the adapter's row type is
                        // not assumed.
                        groupId = getTypedValue(map as Map<*, *>?, "id", "-2")
                    }
                }
                // `helper` may be null, in which case the selection is dropped without effect.
                dialog.helper?.onSelect(groupId ?: "", i)
            }
        }
    }

    /**
     * Kind 10. It follows the same three cases as kind 14 but has no click debounce and no row
     * eligibility check, so every non-null theme row leads somewhere.
     */
    fun onThemeItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val activity = target as QuestionLevelThemeListActivity
        val adapterTheme = activity.adapter
        if (adapterTheme != null) {
            val map = adapterTheme.data[position]
            if (map != null) {
                // `blockId` and `blockName` default to "" and are passed to `openBreakThrough` in
                // both the unlocked and the trial case.
                val blockId: String = getTypedValue(map, "blockId", "")
                val blockName: String = getTypedValue(map, "blockName", "")
                if (activity.isUnlocked) {
                    activity.openBreakThrough(blockId, blockName)
                } else if (activity.qoeValue == 0) {
                    // The trial case stamps `lastLoadTime` before opening, the same as kind 14. An
                    // unlocked activity does not stamp it.
                    activity.lastLoadTime = System.currentTimeMillis()
                    activity.openBreakThrough(blockId, blockName)
                    ToastUtils.f("正在体验题库闯关")
                } else {
                    val template = StringResources.getString(
                        R.string.trial_over_format_ref,
                        "MyApplication.context.resources.getString(string)"
                    )
                    // This fills the same format resource as kind 14, with the fixed label on both
                    // sides of the activity's `lexiconName`.
                    val format = String.format(
                        Locale.CHINESE,
                        template,
                        "闯关题库", activity.lexiconName, "闯关题库"
                    )
                    DialogToastHelper.showDoubleToastDialogWithActions(
                        activity.supportFragmentManager,
                        "lockThroughQuestionDialog",
                        "温馨提示",
                        format,
                        "取消",
                        "解锁",
                        true,
                        NoOpAction,
                        ThemeListPayAction(activity)
                    )
                }
            }
        }
    }

    /**
     * Kind 12. This is the conversation-list callback and is separate from the adapter item click
     * above, with different parameters.
     */
    override fun onItemClick(v: View?, position: Int, info: ConversationInfo) {
        val fragment = target as ConversationListFragment
        // Group conversations become type 2 and all others type 1. Only the group screen also gets
        // the `conversationId`, while the one-to-one screen gets just the id and title.
        val conversationType = if (info.isGroup) 2 else 1
        if (conversationType == 1) {
            UserConversationActivity.start(fragment.context, info.id, info.title)
        } else {
            GroupConversationActivity.start(fragment.context, info.id, info.title, info.conversationId)
        }
    }
}
