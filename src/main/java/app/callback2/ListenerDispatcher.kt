/*
 * Routes Android result callbacks, pull-to-refresh, media-player events, a value mapper and
 * adapter item clicks to one screen, popup, player or preference key chosen at construction. Each
 * constructor stores its argument in target and a fixed number in kind. Every override casts
 * target back to the type it expects, so a dispatcher only serves the callbacks that match how it
 * was built. onItemClick and onItemChildClick switch on kind, while each other override assumes a
 * single kind. Several click branches read and write the static ClickGuard.lastClickTime, so that
 * debounce state is shared by every dispatcher and every screen using it.
 */
package app.callback2

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.datastore.preferences.core.Preferences
import androidx.fragment.app.FragmentResultListener
import androidx.recyclerview.widget.RecyclerView
import app.listener2.DialogClickListener as AvatarReplaceConfirm
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tuikit.tuichat.util.DataStoreUtil
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MediaPlayerActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.base.bean.ShareInfo
import com.zenbemex.sakura.base.bean.ShareItemInfo
import com.zenbemex.sakura.ui.account.activity.InviteTeacherRecordActivity
import com.zenbemex.sakura.ui.exam.activity.ExamQuestionBankActivity
import com.zenbemex.sakura.ui.exam.activity.JLPTTypeSelectActivity
import com.zenbemex.sakura.ui.exam.activity.CourseUnitQuestionMainActivity
import com.zenbemex.sakura.ui.vocabulary.activity.VocabularyBreakThroughActivity
import com.zenbemex.sakura.ui.exam.activity.QuestionBankBreakThroughActivity
import com.zenbemex.sakura.ui.index.fragment.JapaneseSyllablesFragment
import com.zenbemex.sakura.ui.question.activity.QuestionBankBreakThroughActivity2
import com.zenbemex.sakura.ui.question.activity.QuestionOutlineActivity
import app.chat.listener.ManagerSettingTask
import app.chat.listener.RemoveMemberAction
import com.zenbemex.sakura.ui.txIM.activity.GroupManagerSettingActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupMemberInfoDetailActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupMembersBatchAddActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupMembersDetailActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupMembersRemoveListActivity
import com.zenbemex.sakura.ui.user.activity.MySakuraCoinDetailActivity
import com.zenbemex.sakura.ui.user.activity.StudyReportShareActivity
import com.zenbemex.sakura.ui.vocabulary.activity.BreakThroughLevelListActivity
import com.zenbemex.sakura.view.customView.RTextView
import app.course.dialog.CancelClickListener as DismissAction
import toast.dialog.DialogToastHelper as ConfirmDialogs
import app.util.getTypedValue
import itemclick.ItemChildClickCallback
import itemclick.ItemClickCallback
import java.util.Locale
import question.NoOpAction as OutlineDialogCancel
import question.OutlinePayAction as OutlineUnlockConfirm
import app.exam.ui.AnswerSheetPopup as OptionPickerDialog
import media.MediaPlayerManager as MediaPlayerHolder
import app.login.popup.PortraitPopup as AvatarPickerPopup
import ui.dialog2.CommonDialog
import refresh.OnRefreshCallback
import refreshui.RefreshView
import user.callbacks.SaveReportImageAction as ReportImageSource
import app.event.ResultDispatcher as ReportImageConsumer
import rxdefaults.RxDefaults
import rxfunctions.ValueMapper
import app.rx.LifecycleTransformer as ThreadTransformer
import rxsupport.ObservableCreator
import app.ui.callbacks.SyllableClickListener as SyllableVoiceTypeCallback
import tv.danmaku.ijk.media.player.IMediaPlayer
import app.login.SizeHolder as ClickGuard
import app.login.ShareHelper
import toast.dialog.DialogToastHelper
import vipentry.VipCenterConfirm
import app.popup.VoicePlayTypePopup

/**
 * 根据 kind 将各类回调分发给对应的目标对象。
 */
class ListenerDispatcher : ActivityResultCallback<Any?>, FragmentResultListener, OnRefreshCallback, IMediaPlayer.OnSeekCompleteListener, ValueMapper<Any?, Any?>, ItemChildClickCallback, ItemClickCallback, IMediaPlayer.OnErrorListener {

    /**
     * Selects which branch of onItemClick or onItemChildClick runs; fixed by the constructor and
     * never changed afterwards.
     */
    @JvmField
    val kind: Int
    /**
     * The object the callbacks act on; its runtime type must match kind, because each branch casts
     * it without checking.
     */
    @JvmField
    val target: Any

    /**
     * Kind numbers follow constructor order from 0 to 20, and the `when` branches below switch on
     * these exact numbers. Renumbering a constructor means updating its branch.
     */
    constructor(callback: Function1<Any?, Unit>) { kind = 0; target = callback }
    constructor(listener: Function2<String, Bundle, Unit>) { kind = 1; target = listener }
    constructor(key: Preferences.Key<*>) { kind = 3; target = key }
    constructor(c: MediaPlayerActivity) { kind = 4; target = c }
    constructor(c: InviteTeacherRecordActivity) { kind = 5; target = c }
    constructor(c: JLPTTypeSelectActivity) { kind = 6; target = c }
    constructor(activity: QuestionBankBreakThroughActivity) { kind = 7; target = activity }
    constructor(dialog: OptionPickerDialog) { kind = 8; target = dialog }
    constructor(fragment: JapaneseSyllablesFragment) { kind = 9; target = fragment }
    constructor(activity: QuestionBankBreakThroughActivity2) { kind = 10; target = activity }
    constructor(activity: QuestionOutlineActivity) { kind = 11; target = activity }
    constructor(activity: GroupMembersDetailActivity) { kind = 12; target = activity }
    constructor(activity: MySakuraCoinDetailActivity) { kind = 13; target = activity }
    constructor(activity: StudyReportShareActivity) { kind = 14; target = activity }
    constructor(holder: MediaPlayerHolder) { kind = 15; target = holder }
    constructor(popup: AvatarPickerPopup) { kind = 16; target = popup }
    constructor(activity: CourseUnitQuestionMainActivity) { kind = 17; target = activity }
    constructor(activity: VocabularyBreakThroughActivity) { kind = 18; target = activity }
    constructor(activity: GroupManagerSettingActivity) { kind = 19; target = activity }
    constructor(activity: GroupMembersRemoveListActivity) { kind = 20; target = activity }

    /**
     * Expects a dispatcher built from InviteTeacherRecordActivity (kind 5); each refresh calls
     * loadBalance with LoadStatus.REFRESH.
     */
    override fun onRefresh(layout: RefreshView) {
        val d = target as InviteTeacherRecordActivity
        d.loadBalance(LoadStatus.REFRESH)
    }

    /**
     * Any kind without its own branch, which in practice is 16, falls to the else branch and is
     * cast to AvatarPickerPopup.
     */
    override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (kind) {
            6 -> {
                val c = target as JLPTTypeSelectActivity
                val currentTimeMillis = System.currentTimeMillis()
                // Clicks less than 800 ms after the previous one are dropped, and the timestamp is
                // stored even for a dropped click. With clicks at 0, 500 and 1100 ms, only the
                // first runs, because 1100 − 500 = 600 is still under 800.
                val isNotFastClick = currentTimeMillis - ClickGuard.lastClickTime >= 800L
                ClickGuard.lastClickTime = currentTimeMillis
                if (!isNotFastClick) return
                val adapter = c.adapter ?: return
                val dataList = adapter.data ?: return
                // A null row ends the click quietly.
                val typeMap = dataList[position] as Map<*, *>? ?: return
                // A row without "id" counts as "1"; ids other than "1" to "4" start nothing.
                val json = getTypedValue(typeMap, "id", "1")
                when (json) {
                    "1" -> {
                        val lexiconId = c.level.toString()
                        val intent = Intent(c, BreakThroughLevelListActivity::class.java)
                        intent.putExtra("lexiconId", lexiconId)
                        // Ids "1" and "4" open the same level list with the level as lexiconId and
                        // differ only in showType: 1 here and 0 below.
                        intent.putExtra("showType", 1)
                        c.startActivity(intent)
                    }
                    "2" -> {
                        val id = c.level.toString()
                        // Ids "2" and "3" open the same question bank with the level as id; only
                        // the type extra differs, 0 here and 1 for "3".
                        c.startActivity(Intent(c, ExamQuestionBankActivity::class.java).putExtra("id", id).putExtra("type", 0))
                    }
                    "3" -> {
                        val id = c.level.toString()
                        c.startActivity(Intent(c, ExamQuestionBankActivity::class.java).putExtra("id", id).putExtra("type", 1))
                    }
                    "4" -> {
                        val lexiconId = c.level.toString()
                        val intent =
                            Intent(c, BreakThroughLevelListActivity::class.java)
                        intent.putExtra("lexiconId", lexiconId)
                        intent.putExtra("showType", 0)
                        c.startActivity(intent)
                    }
                }
            }

            7 -> {
                val c = target as QuestionBankBreakThroughActivity
                val adapter = c.adapter
                // In review mode taps change nothing, so the stored choice and the submit state
                // stay as they are.
                if (adapter != null && !adapter.reviewMode) {
                    adapter.selectedPosition = position
                    c.setSubmitEnabled(true)
                }
            }

            8 -> {
                val c = target as OptionPickerDialog
                val adapter = c.recordAdapter
                val dataList = adapter?.data
                val typeMap = dataList?.get(position) as Map<*, *>?
                val diagnosable = typeMap != null && getTypedValue<Number>(typeMap, "type", 0).toInt() == 1
                if (diagnosable) return
                val currentTimeMillis = System.currentTimeMillis()
                val isNotFastClick = currentTimeMillis - ClickGuard.lastClickTime >= 800L
                ClickGuard.lastClickTime = currentTimeMillis
                if (!isNotFastClick) return
                // The dialog is dismissed before the position is forwarded, so it closes even when
                // no itemClickListener is set.
                c.dismiss()
                val clickListener = c.itemClickListener ?: return
                clickListener.onClick(position)
            }

            17 -> {
                // A picked option of a course-unit question: highlighted, and submit enabled.
                val c = target as CourseUnitQuestionMainActivity
                c.answerAdapter?.selectPosition(position)
                c.updateSubmitEnabled(true)
            }

            18 -> {
                // A picked option of a vocabulary question: highlighted, and submit enabled.
                val c = target as VocabularyBreakThroughActivity
                c.answerAdapter?.selectPosition(position)
                c.updateSubmitButton(true)
            }

            10 -> {
                val c = target as QuestionBankBreakThroughActivity2
                val adapter = c.optionAdapter
                if (adapter != null && !adapter.reviewMode) {
                    // Unlike kind 7, the submit button is found by its view id and enabled
                    // directly.
                    adapter.selectedPosition = position
                    (c.findViewById<View>(R.id.rtv_submit) as RTextView).setEnabled(true)
                }
            }

            11 -> {
                val c = target as QuestionOutlineActivity
                val currentTimeMillis = System.currentTimeMillis()
                val isNotFastClick = currentTimeMillis - ClickGuard.lastClickTime >= 800L
                ClickGuard.lastClickTime = currentTimeMillis
                if (!isNotFastClick) return
                val adapter = c.outlineAdapter ?: return
                val js = adapter.data[position] as Map<*, *>? ?: return
                val blockType = getTypedValue<Number>(js, "blockType", 0).toInt()
                val json = getTypedValue<String>(js, "typeName", "")
                // Three paths: with qoeEnabled the level list opens; otherwise a qoeValue of 0
                // opens it as a trial with a toast; any other value shows an unlock dialog
                // instead.
                if (c.qoeEnabled) {
                    c.openLevelList(blockType, json)
                } else if (c.qoeValue == 0) {
                    // lastLoadTime is stamped just before the trial opening.
                    c.lastLoadTime = System.currentTimeMillis()
                    c.openLevelList(blockType, json)
                    ToastUtils.f("正在体验题库闯关")
                } else {
                    // The format string is filled with three arguments in order: the bank name,
                    // c.levelName, and the bank name again.
                    val format = StringResources.getString(R.string.trial_over_format_ref, "MyApplication.context.resources.getString(string)")
                    val message = FormatUtil.format(
                        arrayOf<Any?>("闯关题库", c.levelName, "闯关题库"),
                        3,
                        Locale.CHINESE,
                        format,
                        "format(locale, format, *args)"
                    )
                    val supportFragmentManager = c.supportFragmentManager
                    // The dialog tag is fixed, and OutlineUnlockConfirm receives the activity so
                    // its confirm action can act on this screen.
                    ConfirmDialogs.showDoubleToastDialogWithActions(
                        supportFragmentManager,
                        "lockThroughQuestionDialog",
                        "温馨提示",
                        message,
                        "取消",
                        "解锁",
                        true,
                        OutlineDialogCancel,
                        OutlineUnlockConfirm(c)
                    )
                }

            }

            12 -> {
                val c = target as GroupMembersDetailActivity
                val adapter = c.memberAdapter ?: return
                val js = adapter.data[position] as Map<*, *>? ?: return
                // A row without "type" counts as 0 and opens the member detail; types other than
                // 0, 1 and 2 do nothing.
                val type = getTypedValue<Number>(js, "type", 0).toInt()
                when (type) {
                    0 -> {
                        val groupId = c.groupId
                        val json = getTypedValue<String>(js, "logId", "")
                        val groupIdentity = c.groupIdentity
                        val intent = Intent(c, GroupMemberInfoDetailActivity::class.java)
                        intent.putExtra("groupId", groupId)
                        intent.putExtra("logId", json)
                        // imId is sent explicitly as null, so the detail screen has only groupId
                        // and logId to identify the member.
                        intent.putExtra("imId", null as String?)
                        intent.putExtra("isNeedChat", true)
                        intent.putExtra("myGroupIdentity", groupIdentity)
                        c.startActivity(intent)
                    }

                    1 -> {
                        val groupId = c.groupId
                        val intent = Intent(c, GroupMembersBatchAddActivity::class.java)
                        intent.putExtra("groupId", groupId)
                        // isNewGroup is false because members are added to the existing group
                        // c.groupId.
                        intent.putExtra("isNewGroup", false)
                        c.startActivity(intent)
                    }

                    2 -> {
                        val groupId = c.groupId
                        // Only groupIdentity 0 makes the removal screen open as group leader; for
                        // example, 1 gives false.
                        val isGroupLeader: Boolean = c.groupIdentity == 0
                        val intent = Intent(c, GroupMembersRemoveListActivity::class.java)
                        intent.putExtra("groupId", groupId)
                        intent.putExtra("isGroupLeader", isGroupLeader)
                        c.startActivity(intent)
                    }

                }
            }

            13 -> {
                val c = target as MySakuraCoinDetailActivity
                val adapter = c.sellsAdapter
                // Tapping row 3 while row 1 is selected stores 3 and redraws the list; tapping row
                // 3 again skips the redraw.
                if (adapter != null && adapter.selectedPosition != position) {
                    adapter.selectedPosition = position
                    adapter.notifyDataSetChanged()
                }
                // Runs on every click, including a repeat click on the selected row, and passes
                // that row as a Map<String, Any>.
                c.showBuyPrice(c.sellsAdapter!!.data[position] as Map<String, Any>)
            }

            14 -> {
                val c = target as StudyReportShareActivity
                val currentTimeMillis = System.currentTimeMillis()
                val isNotFastClick = currentTimeMillis - ClickGuard.lastClickTime >= 800L
                ClickGuard.lastClickTime = currentTimeMillis
                if (!isNotFastClick) return
                val adapter = c.shareAdapter ?: return
                val shareItemInfo = adapter.data[position] as ShareItemInfo? ?: return
                // Item "9" does not share: it subscribes to the observable built from
                // ReportImageSource and composed with ThreadTransformer, delivers results to
                // ReportImageConsumer(c), and uses the RxDefaults handlers for errors, completion
                // and subscription.
                if (shareItemInfo.id == "9") {
                    ObservableCreator(ReportImageSource).compose(ThreadTransformer())
                        .subscribe(ReportImageConsumer(c), RxDefaults.errorConsumer, RxDefaults.emptyAction, RxDefaults.emptySubscribeConsumer)
                } else {
                    val sharePath = c.sharePath
                    // Ids "1" to "5" each map to one share platform's NAME constant; any other id
                    // yields null.
                    val platform: String? = when (shareItemInfo.id) {
                        "1" -> {
                            Wechat.NAME
                        }

                        "2" -> {
                            WechatMoments.NAME
                        }

                        "3" -> {
                            QQ.NAME
                        }

                        "4" -> {
                            QZone.NAME
                        }

                        "5" -> {
                            SinaWeibo.NAME
                        }

                        else -> {
                            null
                        }
                    }
                    // An unmapped id, for example "6", ends the click without sharing.
                    if (platform == null) return
                    // Only the title and the local report image path are set; the other share
                    // fields keep the ShareInfo defaults.
                    val shareInfo = ShareInfo(
                        "我的学习报告",
                        imagePath = sharePath
                    )
                    // The third argument is false for every platform, and the text, link and image
                    // URL come from the ShareInfo built above.
                    ShareHelper.showShare(
                        c,
                        platform,
                        false,
                        shareInfo.text,
                        shareInfo.title,
                        shareInfo.link,
                        shareInfo.imageUrl,
                        shareInfo.imagePath
                    )
                }
            }

            19 -> {
                // The admin button of a member row: an admin (1) becomes a member again, anyone
                // else becomes an admin.
                val c = target as GroupManagerSettingActivity
                // getOrNull turns an out-of-range position or a non-map row into a silent return.
                val member = c.adapter?.data?.getOrNull(position) as Map<*, *>? ?: return
                val logId = getTypedValue(member, "logId", "")
                // A missing groupIdentity defaults to 2, which does not equal 1, so such a row is
                // set to 1. A row with 1 is set to 2.
                val identity = if (getTypedValue<Number>(member, "groupIdentity", 2).toInt() == 1) 2 else 1
                ManagerSettingTask(c, logId, identity).invoke()
            }

            20 -> {
                // The remove button of a member row: after a confirmation the member is kicked
                // from the IM group and removed on the server (the row goes by its logId).
                val c = target as GroupMembersRemoveListActivity
                val member = c.adapter?.data?.getOrNull(position) as Map<*, *>? ?: return
                // The confirmation names the member by nickName and falls back to a fixed label
                // when it is missing.
                val name = getTypedValue(member, "nickName", "该群员")
                DialogToastHelper.showDoubleToastDialog(
                    c.supportFragmentManager, "removeMember", "确定将“$name”移出本群吗？", "取消", "移除", null,
                    RemoveMemberAction(c, getTypedValue(member, "imId", ""), getTypedValue(member, "logId", ""))
                )
            }

            else -> {
                val c = target as AvatarPickerPopup
                val currentTimeMillis = System.currentTimeMillis()
                val isNotFastClick = currentTimeMillis - ClickGuard.lastClickTime >= 800L
                ClickGuard.lastClickTime = currentTimeMillis
                if (!isNotFastClick) return
                val adapter = c.adapter ?: return
                val dataList = adapter.data ?: return
                val js = dataList[position] as Map<*, *>? ?: return
                // The login file gives the memberId, and that id names a second MMKV instance
                // holding the member's vipIden and vipExpireTime.
                val file = MMKV.mmkvWithID("userLoginInfoFile")
                val userInfo = MMKV.mmkvWithID(file.decodeString("memberId", ""))
                // 会员身份有效且未过期才视为会员
                val isVip = if (userInfo != null) {
                    val memberVipLevel = userInfo.decodeInt("vipIden", -1)
                    val vipExpireTime = userInfo.decodeLong("vipExpireTime", 0L)
                    // With vipIden 2 and an expiry one hour ahead, this gives true. A missing
                    // vipIden (−1) or a missing expiry (0) gives false.
                    !(memberVipLevel == -1 || vipExpireTime <= System.currentTimeMillis())
                } else {
                    false
                }
                if (isVip) {
                    // Without a context no dialog is shown, and the click has no visible effect.
                    val fragmentActivity = c.context
                    // AvatarReplaceConfirm receives the popup and the tapped row, so the
                    // replacement acts on that avatar entry.
                    val confirmListener = AvatarReplaceConfirm(c, js)
                    if (fragmentActivity != null) {
                        val builder = CommonDialog.Builder(fragmentActivity).setTitle("").setMessage("尊贵的会员用户，您是否确定替换为该会员专属头像?")
                        builder.cancelText = "取消"
                        builder.cancelListener = DismissAction
                        builder.confirmText = "确定"
                        builder.confirmListener = confirmListener
                        builder.create().show()
                    }
                } else {
                    val fragmentActivity = c.context
                    // The non-member dialog offers the member centre; VipCenterConfirm receives
                    // the popup.
                    val confirmListener = VipCenterConfirm(c)
                    if (fragmentActivity != null) {
                        val builder = CommonDialog.Builder(fragmentActivity).setTitle("").setMessage("开通会员即可解锁全部头像，更多特权请前往会员中心查看。")
                        builder.cancelText = "取消"
                        builder.cancelListener = DismissAction
                        builder.confirmText = "会员中心"
                        builder.confirmListener = confirmListener
                        builder.create().show()
                    }
                }
            }
        }
    }

    /**
     * Outside kinds 19 and 20, the target must be the JapaneseSyllablesFragment of kind 9.
     */
    override fun onItemChildClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The admin and remove buttons of the group member rows are child views.
        if (kind == 19 || kind == 20) return onItemClick(baseAdapter, view, position)
        val c = target as JapaneseSyllablesFragment
        val currentTimeMillis = System.currentTimeMillis()
        val isNotFastClick = currentTimeMillis - ClickGuard.lastClickTime >= 800L
        ClickGuard.lastClickTime = currentTimeMillis
        // The context check comes before requireContext, which throws when the fragment is
        // detached; the debounce timestamp is still updated in that case.
        if (isNotFastClick && c.context != null) {
            val context = c.requireContext()
            // Without an adapter, the popup opens with voice mode 0 preselected.
            val currentType = c.adapter?.voiceMode ?: 0
            val callback = SyllableVoiceTypeCallback(c)
            // The popup is centred over the fragment's rcv list, and SyllableVoiceTypeCallback
            // receives the fragment to apply the chosen mode.
            VoicePlayTypePopup(context, currentType, callback).showCenter(
                c.findCachedViewById(R.id.rcv) as RecyclerView
            )
        }
    }

    /**
     * Expects the MediaPlayerHolder of kind 15, whose playErrorListener may be null.
     */
    override fun onError(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
        val listener = (target as MediaPlayerHolder).playErrorListener
        // Errors whose what code is −38 are not forwarded; all others reach onPlayError when a
        // listener is set.
        if (listener != null && what != -38) {
            listener.onPlayError()
        }
        // Always reports the error as not handled, whichever branch ran.
        return false
    }

    /**
     * Expects the MediaPlayerActivity of kind 4. After each seek, playback restarts and the
     * activity's isPlaying flag is set to true.
     */
    override fun onSeekComplete(iMediaPlayer: IMediaPlayer) {
        val activity = target as MediaPlayerActivity
        iMediaPlayer.start()
        activity.isPlaying = true
    }

    /**
     * Expects the Preferences.Key of kind 3, and the incoming value must be a Preferences instance
     * or the cast fails.
     */
    override fun apply(value: Any?): Any? {

        return DataStoreUtil.b(target as Preferences.Key<*>, value as Preferences)
    }

    /**
     * Expects the Function1 of kind 0 and passes the result through unchanged, including null.
     */
    override fun onActivityResult(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        (target as Function1<Any?, Unit>).invoke(result)
    }

    /**
     * Expects the Function2 of kind 1 and hands it both the request key and the result bundle.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        @Suppress("UNCHECKED_CAST")
        (target as Function2<String, Bundle, Unit>).invoke(requestKey, result)
    }

}
