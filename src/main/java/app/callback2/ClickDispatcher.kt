/*
 * Routes callbacks from many screens through one listener class. Each secondary constructor stores
 * its owner in target and tags it with a fixed kind number. Each interface method casts target
 * back to the owner type it serves. Only onItemChildClick and onItemClick branch on kind, and each
 * has an else branch that takes the leftover owner; the other callbacks assume a single owner
 * type. Several click paths share the timestamp in SizeHolder.size to drop repeated taps within
 * 800 ms, so a tap on one screen can suppress a quick tap on another. Handlers read row data from
 * the owner's adapter, then start activities or services, show dialogs or update selection state.
 */
package app.callback2

import android.app.PendingIntent
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.NotificationCompat
import androidx.datastore.preferences.core.Preferences
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import callback.TimeChangeCallback
import clipboard.ClipboardHelper
import app.listener2.DialogClickListener as ExchangeConfirmListener
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.o_2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.navigation.NavigationBarView
import com.tencent.qcloud.tuikit.tuichat.util.DataStoreUtil
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MediaPlayerActivity
import com.zenbemex.sakura.ui.course.activity.CourseDetailVideoListActivity
import com.zenbemex.sakura.ui.course.model.Video
import com.zenbemex.sakura.ui.course.service.DownloaderService
import com.zenbemex.sakura.ui.exam.activity.CourseUnitLevelListActivity
import com.zenbemex.sakura.ui.exam.activity.CourseUnitListActivity
import com.zenbemex.sakura.ui.exam.activity.ExamQuestionBankActivity
import com.zenbemex.sakura.ui.exam.fragment.ExamBaseFragment
import com.zenbemex.sakura.ui.index.fragment.JapaneseSyllablesFragment
import com.zenbemex.sakura.ui.setting.service.ApkDownloadService
import com.zenbemex.sakura.ui.txIM.activity.GroupManageActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupManagerSettingActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupMemberInfoDetailActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupMembersBatchAddActivity
import com.zenbemex.sakura.ui.user.activity.MySakuraCoinDetailActivity
import com.zenbemex.sakura.ui.user.fragment.MyWrongQuestionLogListFragment
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.customView.TimePickerCustomView
import com.zenbemex.sakura.view.dialog.SingleShowToastDialog
import app.login.SizeHolder
import app.login.AdRouter as TextHelper
import dialog.DialogUtils
import app.gallery.GalleryLauncher
import listener.ItemChildClickCallback
import listener.ItemClickCallback
import listener.ItemLongClickCallback
import picker.DateSelectHandler
import app.exam.ui.ActionDialog
import app.ui.popup.StudyReportPopup
import toast.dialog.DialogToastHelper
import tv.danmaku.ijk.media.player.IMediaPlayer
import exam.handlers.CoinDeductAction
import exam.handlers.CourseUnitRefreshAction
import exam.handlers.EmptyAction
import exam.handlers.EmptyAction2
import app.util.getTypedValue
import wheel.TimeWheelData
import wronglog.DeleteLogConfirmListener
import java.text.ParseException
import java.util.Locale

/**
 * Shared listener whose behaviour depends on [kind], which selects the owner held in [target].
 */
class ClickDispatcher private constructor(
    val kind: Int,
    val target: Any
) : ActivityResultCallback<Any?>, NavigationBarView.OnItemSelectedListener, TimeChangeCallback,
    IMediaPlayer.OnErrorListener, ItemChildClickCallback, ItemClickCallback,
    o_2.b_2<NotificationCompat.Builder>, ItemLongClickCallback {

    /**
     * Kind numbers run from 0 to 16 in the order of these constructors. A callback method only
     * works when the instance was built with the matching owner type. For example, calling
     * onItemLongClick on an instance built from a NavController fails the cast to
     * MyWrongQuestionLogListFragment.
     */
    constructor(targetFunction: Function1<Any?, Unit>) : this(0, targetFunction)

    constructor(navController: NavController) : this(1, navController)

    constructor(preferencesKey: Preferences.Key<*>) : this(2, preferencesKey)

    /**
     * Used only by onError, which casts target to MediaPlayerActivity without checking kind.
     */
    constructor(context: MediaPlayerActivity) : this(3, context)

    constructor(targetActivity: CourseDetailVideoListActivity) : this(4, targetActivity)

    constructor(courseUnitlistActivity: CourseUnitListActivity) : this(5, courseUnitlistActivity)

    constructor(examQuestionBankActivity: ExamQuestionBankActivity) : this(6, examQuestionBankActivity)

    constructor(fragment: ExamBaseFragment) : this(7, fragment)

    constructor(dialog: ActionDialog) : this(8, dialog)

    constructor(japaneseSyllablesFragment: JapaneseSyllablesFragment) : this(9, japaneseSyllablesFragment)

    /**
     * Used by accept, which expects target to be an ApkDownloadService.
     */
    constructor(apkDownloadService: ApkDownloadService) : this(10, apkDownloadService)

    constructor(context: GroupManageActivity) : this(11, context)

    constructor(groupMembersBatchAddActivity: GroupMembersBatchAddActivity) : this(12, groupMembersBatchAddActivity)

    constructor(mySakuraCoinDetailActivity: MySakuraCoinDetailActivity) : this(13, mySakuraCoinDetailActivity)

    constructor(myWrongQuestionLogListFragment: MyWrongQuestionLogListFragment) : this(14, myWrongQuestionLogListFragment)

    constructor(studyReportPopup: StudyReportPopup) : this(15, studyReportPopup)

    constructor(timePickerCustomView: TimePickerCustomView) : this(16, timePickerCustomView)

    /**
     * Stores the builder on the service first, then configures it: the launcher icon, the title
     * and text shown during the update, no sound, and a determinate progress bar with a maximum of
     * 100 starting at 0.
     */
    override fun accept(value: NotificationCompat.Builder) {
        (this.target as ApkDownloadService).apply {
            notificationBuilder = value
            value.setSmallIcon(R.mipmap.ic_launcher)
            notificationBuilder?.setContentTitle("更新下载提示")
            notificationBuilder?.setContentText("樱花斩应用更新中...")
            notificationBuilder?.setSound(null)
            notificationBuilder?.setProgress(100, 0, false)
            // The null check guards the property read back from the service; the builder stored
            // two lines earlier is not null.
            if (notificationBuilder != null) {
                // Tapping the notification sends an Intent with action "cancel" back to this same
                // service through a service PendingIntent with request code 0. Any cancel handling
                // therefore lives in the service's own start handling.
                val cancelIntent=Intent(this, ApkDownloadService::class.java)
                cancelIntent.action = "cancel"
                val pendingIntent = PendingIntent.getService(this, 0,cancelIntent, 0)
                notificationBuilder!!.setContentIntent(pendingIntent)
            }

        }
    }

    /**
     * Passes the key held in target and value, cast to Preferences, to DataStoreUtil.a and returns
     * its result. A null value or any other type fails the non-null cast and throws before the
     * call.
     */
    fun apply(value: Any?): Any? {
        return DataStoreUtil.a(this.target as Preferences.Key<*>, value as Preferences)
    }

    /**
     * Reads the wheel's current text and parses it with TimeWheelData.dateFormat, then hands the
     * parsed date to selectedListener.
     */
    override fun onTimeChanged() {
        (this.target as TimePickerCustomView).apply {
            try {
                val time = TimeWheelData.dateFormat.parse(wheelTime.currentValue())
                (selectedListener as DateSelectHandler?)?.onDateSelected(time)
            } catch (e: ParseException) {
                // A text that does not match the format only prints a stack trace, so the caller
                // sees no selection for that change.
                e.printStackTrace()
            }
        }
    }

    /**
     * Forwards the activity result unchanged to the stored function. The unchecked cast is not
     * verified at runtime, so target must have been built through the Function1 constructor.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(result: Any?) {
        (this.target as Function1<Any?, Unit>).invoke(result)
    }

    /**
     * An error code of -38 is ignored. Any other code shows a failure toast and clears the loading
     * state.
     */
    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        (this.target as MediaPlayerActivity).apply {
            when (what) {
                -38 -> { }
                else -> {
                    ToastUtils.f("播放视频失败~")
                    setLoading(false)
                }
            }
        }
        // Always returns false, whichever branch ran.
        return false
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Kind 4 is the video list and kind 7 the exam question view. Every other kind falls to
        // the else branch, which assumes a MySakuraCoinDetailActivity (kind 13).
        when (this.kind) {
            4 -> {
                (this.target as CourseDetailVideoListActivity).apply {
                    // The row at position is cast to Video. A null row skips every view id.
                    val changeLocal = this.adapter?.a_5?.get(position) as Video?
                    if (changeLocal != null) {
                        when (view.id) {
                            // Tapping the player area plays the row's video, whatever its download
                            // state.
                            R.id.rl_vl_player -> {
                                playVideo(changeLocal)
                            }
                            R.id.tv_vl_download_mark -> {
                                // The download mark walks a state cycle. INIT goes to WAIT and
                                // starts the service, WAIT or DOWNLOADING goes to PAUSE, PAUSE
                                // resumes through startDownload, and any other state opens the
                                // downloaded folder.
                                when {
                                    "INIT" == changeLocal.state -> {
                                        // When NetworkUtils.c() returns false, a confirmation
                                        // dialog is shown instead, and the state stays INIT until
                                        // the user decides.
                                        if (NetworkUtils.c()) {
                                            // The course name and the new WAIT state are set on
                                            // the Video before it is put into the Intent, so the
                                            // service receives the updated values.
                                            changeLocal.course = courseName
                                            changeLocal.state = "WAIT"
                                            val intent = Intent(this, DownloaderService::class.java)
                                            intent.putExtra("video", changeLocal)
                                            intent.action = "INIT"
                                            try {
                                                this.startService(intent)
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                // A failed startService still leaves the row in
                                                // WAIT, and the list is redrawn below either way.
                                                com.blankj.utilcode.util.g_2.a("后台服务启动失败!")
                                            }
                                            this.adapter?.notifyDataSetChanged()
                                        } else {
                                            showVideoDialog("提示",
                                                "不在WIFI环境下载会消耗你的流量，是否继续？","取消", "继续", changeLocal)
                                        }
                                    }
                                    "WAIT" == changeLocal.state ||
                                            "DOWNLOADING" == changeLocal.state -> {
                                        // The state is set to PAUSE locally before the service is
                                        // told, so the row shows paused even if the service cannot
                                        // be started.
                                        changeLocal.state = "PAUSE"
                                        val intent = Intent(this, DownloaderService::class.java)
                                        intent.putExtra("video", changeLocal)
                                        intent.action = "PAUSE"
                                        try {
                                            this.startService(intent)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            com.blankj.utilcode.util.g_2.a("后台服务启动失败!")
                                        }
                                        this.adapter?.notifyDataSetChanged()
                                    }
                                    "PAUSE" == changeLocal.state -> {
                                        if (NetworkUtils.c()) {
                                            // Resuming from PAUSE goes through the activity's
                                            // startDownload rather than building an Intent here.
                                            this.startDownload(changeLocal)
                                        } else {
                                            showVideoDialog("提示",
                                                "不在WIFI环境下载会消耗你的流量，是否继续？", "取消", "继续", changeLocal)
                                        }
                                    }
                                    else -> {
                                        // Reached for any state other than INIT, WAIT, DOWNLOADING
                                        // or PAUSE, including a null state.
                                        this.openDownloadedDir(changeLocal)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            7 -> {
                (this.target as ExamBaseFragment).apply {
                    if (view.id == R.id.tv_eq_question) {
                        // Ignore taps that come within 800 ms of the previous one
                        val DISMISS=System.currentTimeMillis()
                        // For example, with a last tap stored at 10,000 ms and a new tap at 10,500
                        // ms, the difference of 500 is below 800 and the tap is dropped.
                        val PARTIAL_EXPANDED = if (DISMISS - SizeHolder.size >= 800L) {
                            true
                        } else {
                            false
                        }
                        // The timestamp is updated even for a dropped tap. Steady taps every 500
                        // ms therefore never pass, because each one resets the window.
                        SizeHolder.size = DISMISS

                        if (PARTIAL_EXPANDED) {
                            val questionAdapter = this.adapter
                            if (questionAdapter != null) {
                                val changeLocal = (questionAdapter.a_5?.get(position) as Map<String, Any?>?)
                                if (changeLocal != null) {
                                    // Only rows with a non-null "path" open the gallery. The value
                                    // is turned into text with toString, with an empty second
                                    // argument, and the tapped view is passed as the source.
                                    val questionImg = changeLocal["path"]
                                    if (questionImg != null) {
                                        GalleryLauncher.openGallery(
                                            requireContext(),
                                            questionImg.toString(),
                                            "",
                                            view,
                                            false
                                        )
                                    }
                                }
                            }
                        }
                    } else if (view.id == R.id.tv_eq_code) {
                        // The question code is taken from the tapped view's own text, which
                        // requires that view to be an RTextView.
                        val DISMISS=(view as RTextView).text.toString()
                        // Empty text is neither copied nor announced.
                        if ((DISMISS.length) > 0) {
                            ClipboardHelper.copy(DISMISS)
                            ToastUtils.g("题目编号(${DISMISS})已复制!")
                        }
                    }
                }
            }
            else -> {
                (this.target as MySakuraCoinDetailActivity).apply {
                    val DISMISS=System.currentTimeMillis()
                    // Shares the same 800 ms window and SizeHolder.size timestamp as the question
                    // image tap above.
                    val DEFAULT_VALUE = if (DISMISS - SizeHolder.size >= 800L) {
                        true
                    } else {
                        false
                    }
                    SizeHolder.size = DISMISS

                    if (DEFAULT_VALUE) {
                        val changeLocal = (this.exchangeAdapter?.a_5?.get(position) as Map<String, Any?>?)
                        if (changeLocal != null) {
                            // A row without "exchangeEntrance" is treated as "-1".
                            val exchangeEntrance = getTypedValue(
                                changeLocal,
                                "exchangeEntrance",
                                "-1"
                            )
                            // Only "-1" and "0" do anything; any other entrance value ignores the
                            // tap.
                            when (exchangeEntrance) {
                                "-1" -> {
                                    var fm = this.supportFragmentManager
                                    val itemDesc = getTypedValue(changeLocal, "itemDesc", "")
                                    if (fm != null) {
                                        val prev =
                                            fm.findFragmentByTag("exchangeEntrance")
                                        // Any earlier dialog under the same tag is removed before
                                        // the new one is shown, so repeated taps do not stack
                                        // dialogs.
                                        if (prev != null && prev is SingleShowToastDialog) {
                                            fm.beginTransaction()
                                                .remove(prev)
                                                .commit()
                                        }
                                        val dialog = SingleShowToastDialog.newInstance(
                                            true,
                                            "",
                                            itemDesc,
                                            "我知道了"
                                        )
                                        // With no confirm action, the dialog's button only closes
                                        // it.
                                        dialog.onConfirm = null
                                        dialog.show(fm!!, "exchangeEntrance")
                                    }
                                }
                                "0" -> {
                                    // The coin count and item name default to "0" and an empty
                                    // string and are placed into the confirmation text.
                                    val sakuraCoinCount = getTypedValue(
                                        changeLocal,
                                        "sakuraCoinCount",
                                        "0"
                                    )
                                    val itemName = getTypedValue(changeLocal, "itemName", "")
                                    // The exchange itself happens only when the user confirms,
                                    // through ExchangeConfirmListener, which receives the activity
                                    // and the row map.
                                    DialogUtils.showConfirmDialog(
                                        this,
                                        "是否消耗${sakuraCoinCount}樱花币兑换'${itemName}'",
                                        "取消",
                                        "兑换",
                                        ExchangeConfirmListener(this, changeLocal)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Handles kinds 5, 6, 8, 9, 11 and 12. Every other kind falls to the else branch, which
        // assumes a StudyReportPopup (kind 15).
        when (this.kind) {
            5 -> {
                (this.target as CourseUnitListActivity).apply {
                    val courseAdapter = this.adapter
                    if (courseAdapter != null) {
                        // Unlike the other branches, this indexes a_5 directly, with no null-safe
                        // call.
                        val changeLocal = (courseAdapter.a_5[position] as Map<String, Any?>?)
                        if (changeLocal != null) {
                            val courseId = getTypedValue(changeLocal, "courseId", "")
                            val gratisIden = getTypedValue(
                                changeLocal,
                                "gratisIden",
                                "1"
                            )
                            // resolveGratisState results 0 and 1 open the unit level list, and 2 shows
                            // the unlock dialog. Any other result does nothing. A missing
                            // "gratisIden" is passed as "1".
                            when (this.adapter!!.resolveGratisState(gratisIden)) {
                                0, 1 -> {
                                    val secondIntent = Intent(
                                        this,
                                        CourseUnitLevelListActivity::class.java
                                    )
                                    secondIntent.putExtra("courseId", courseId)
                                    // The activity's bookId travels with the courseId, so the
                                    // level list opens within the same book.
                                    secondIntent.putExtra("bookId", this.bookId)
                                    startActivity(secondIntent)
                                }
                                2 -> {
                                    // The lock message is built from a string resource filled with
                                    // the localized name for bookId.
                                    val format = String.format(
                                        Locale.CHINESE,
                                        TextHelper.stringRes(R.string.format_lock_course_unit),
                                        TextHelper.localizedName(this.bookId)
                                    )
                                    DialogToastHelper.showDoubleToastDialogWithActions(
                                        this.supportFragmentManager,
                                        "lockCourseUnitDialog",
                                        "温馨提示",
                                        format,
                                        "取消",
                                        "解锁",
                                        true,
                                        EmptyAction,
                                        CourseUnitRefreshAction(this)
                                    )
                                }
                            }
                        }
                    }
                }
            }
            6 -> {
                (this.target as ExamQuestionBankActivity).apply {
                    val paperAdapter = this.adapter
                    if (paperAdapter != null) {
                        val changeLocal = (paperAdapter.a_5?.get(position) as Map<String, Any?>?)
                        if (changeLocal != null) {
                            val paperId = getTypedValue(changeLocal, "paperId", "")
                            val paperName = getTypedValue(
                                changeLocal,
                                "paperName",
                                ""
                            )
                            // These two fields are cast directly, so each must be an Int or
                            // absent. Any other stored type throws here.
                            val sakuraCoinCount =
                                (changeLocal["sakuraCoinCount"] as Int?)
                            val gratisIden =
                                (changeLocal["gratisIden"] as Int?)
                            // A missing "unlock" counts as 1, which keeps the paper locked unless
                            // the other checks open it.
                            val access =
                                getTypedValue(changeLocal, "unlock", 1).toInt()
                            // The paper opens when both fields are absent, when gratisIden is 0 or
                            // when unlock is 0. For example, gratisIden 1 with unlock 0 opens it,
                            // while gratisIden 1 with unlock 1 shows the lock dialog.
                            when {
                                sakuraCoinCount == null && gratisIden == null -> {
                                    showPaperDialog(paperId, paperName)
                                }
                                gratisIden == 0 -> {
                                    showPaperDialog(paperId, paperName)
                                }
                                access == 0 -> {
                                    showPaperDialog(paperId, paperName)
                                }
                                else -> {
                                    // The lock text names the paper type (paperType 0 picks the
                                    // first label, anything else the second), then the paper name
                                    // and the coin count.
                                    val format = String.format(
                                        Locale.CHINESE, TextHelper.stringRes(R.string.format_lock_paper),
                                        if (paperType == 0) {
                                            "真题"
                                        } else {
                                            "模拟题"
                                        }, paperName, getTypedValue(changeLocal, "sakuraCoinCount", 0)
                                    )
                                    // The same coin count shown in the text is passed to
                                    // CoinDeductAction, which runs only when the user chooses to
                                    // unlock.
                                    val coinCount = getTypedValue(changeLocal, "sakuraCoinCount", 0).toInt()
                                    DialogToastHelper.showDoubleToastDialogWithActions(
                                        supportFragmentManager,
                                        "lockPaperDialog",
                                        "温馨提示",
                                        format,
                                        "取消",
                                        "解锁",
                                        true,
                                        EmptyAction2,
                                        CoinDeductAction(this, paperId, paperName, coinCount)
                                    )
                                }
                            }
                        }
                    }
                }
            }
            8 -> {
                (this.target as ActionDialog).apply {
                    val baseAdapter = this.answerAdapter
                    val map = baseAdapter?.a_5?.get(position) as MutableMap<String, Any?>?
                    val kind: Int = if (baseAdapter != null && map != null
                        && getTypedValue(map, "type", 0).toInt() == 1) {
                        // A row whose "type" is 1 produces kind 1 here. This local kind shadows
                        // the class's kind only inside this branch.
                        1
                    } else {
                        0
                    }
                    if (kind == 1) {
                        // Rows of type 1 return before the debounce, so they neither close the
                        // dialog nor move the shared timestamp.
                        return
                    }
                    val timeStamp = System.currentTimeMillis()
                    val b = timeStamp - SizeHolder.size >= 800L
                    SizeHolder.size = timeStamp
                    if (b) {
                        // The dialog is dismissed before the listener hears the position, so the
                        // listener runs after the dialog has started closing.
                        dismiss()
                        this.itemClickListener?.onClick(position)
                    }
                }
            }
            9 -> {
                (this.target as JapaneseSyllablesFragment).apply {
                    // The alternate voice flag is cleared and the position recorded before
                    // playback is toggled. togglePlayVoice therefore sees this row as the current
                    // one with the default voice.
                    this.useAltVoice = false
                    this.playingPosition = position
                    togglePlayVoice(position)
                }
            }
            11 -> {
                (this.target as GroupManageActivity).apply {
                    val indexs = this.adapter?.a_5?.get(position) as Map<String, Any?>?
                    if (indexs != null) {
                        // A missing "type" counts as 0 and opens the member detail. Types 1 and 2
                        // open the manager settings, and other values do nothing.
                        val type = getTypedValue(indexs, "type", 0).toInt()
                        when (type) {
                            0 -> {
                                startActivity(
                                    Intent(
                                        this,
                                        GroupMemberInfoDetailActivity::class.java
                                    )
                                        .also {
                                            it.putExtra("groupId", this.groupId)
                                            it.putExtra("logId", getTypedValue(indexs, "logId", ""))
                                            // imId is sent as an explicit null String, so the
                                            // extra exists but holds no value.
                                            it.putExtra("imId", null as String?)
                                            it.putExtra("isNeedChat", true)
                                            it.putExtra(
                                                "myGroupIdentity",
                                                this.groupIdentity
                                            )
                                        })
                            }
                            1 -> {
                                startActivity(Intent(this, GroupManagerSettingActivity::class.java)
                                    .also {
                                        it.putExtra("groupId", this.groupId)
                                        // A row type of 1 opens the settings screen with type 0,
                                        // and a row type of 2 opens it with type 1.
                                        it.putExtra("type", 0)
                                    })
                            }
                            2 -> {
                                startActivity(Intent(this, GroupManagerSettingActivity::class.java)
                                    .also {
                                        it.putExtra("groupId", this.groupId)
                                        it.putExtra("type", 1)
                                    }
                                )
                            }
                        }
                    }
                }
            }
            12 -> {
                (this.target as GroupMembersBatchAddActivity).apply {
                    (this.memberAdapter)?.apply {
                        // The row's "id" is the key in selectedList. A checked row is removed, and
                        // an unchecked row is stored with the id as an Int and its "type", which
                        // defaults to -1.
                        val itemData = this.a_5[position]
                        val pos = getTypedValue(itemData, "id", "")
                        if(getTypedValue(itemData, "isCheck", false)){
                            this.selectedList.remove(pos)
                        }else{
                            // pos.toInt() throws when the id is not numeric text.
                            this.selectedList[pos] = mapOf("id" to pos.toInt(), "type" to getTypedValue(itemData, "type", -1))
                        }
                        // Only the isCheck flag and the row redraw depend on editMode.
                        // selectedList has already changed above.
                        if (this.editMode) {
                            val size = this.a_5.size
                            if (position < size) {
                                val isSelected = getTypedValue(this.a_5[position], "isCheck", false)
                                // The row map is flipped in place to the opposite of its stored
                                // isCheck value, and only that row is redrawn.
                                val option = this.a_5[position] as MutableMap<String, Any>
                                option["isCheck"] = !isSelected
                                notifyItemChanged(position)
                            }
                        }
                    }
                    // The bottom button is enabled only while selectedList holds at least one
                    // entry. With no adapter, the comparison is false and the button is disabled.
                    val isEnabled = memberAdapter?.selectedList?.isEmpty() == false
                    findViewById<RelativeLayout>(R.id.rl_btn).isEnabled = isEnabled
                }
            }
            else -> {
                (this.target as StudyReportPopup).apply {
                    // The listener receives the tapped row and its position before the popup
                    // closes.
                    listener?.onItemChanged(this.adapter!!.a_5[position] as Map<String, Any>, position)
                    this.dismiss()
                }
            }
        }
    }

    override fun onItemLongClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ): Boolean {
        (this.target as MyWrongQuestionLogListFragment).apply {
            // A delete prompt appears only outside select mode. When rcvAdapter is null, the
            // comparison fails and nothing is shown.
            if (this.rcvAdapter?.selectMode == false) {
                val context = this.context
                // No dialog is shown while the fragment has no context.
                if (context != null) {
                    // The record is deleted only if the user confirms, through
                    // DeleteLogConfirmListener with this fragment and the pressed position.
                    DialogUtils.showConfirmDialog(context, "是否删除该记录?", "取消", "确定",
                        DeleteLogConfirmListener(this, position)
                    )
                }
            }
        }
        // Always reports the long press as handled, even when no dialog was shown.
        return true
    }

    /**
     * Lets NavigationUI move the stored NavController to the destination matching the selected
     * menu item, and returns its result as the selection outcome.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return NavigationUI.onNavDestinationSelected(item, this.target as NavController)
    }
}
