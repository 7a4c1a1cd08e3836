/*
 * Routes clicks from fourteen different screens, dialogs and views through one
 * View.OnClickListener class. Each public constructor accepts one target type and fixes a matching
 * kind, and the private primary constructor stops callers from pairing a kind with another target,
 * so the cast in each onClick branch matches what was stored. onClick switches on kind and runs
 * that target's action, such as dismissing a popup, starting an activity, toggling a bottom sheet
 * or sending a course exchange request. Kinds 2 and 4 share the SizeHolder.lastClickTime
 * timestamp, so a click handled by one throttles the other.
 */
package ha

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.api.ApiServiceHolder
import app.dialog.ClassInfoPopup
import app.dispatch.ResultDispatcher
import app.login.SizeHolder
import app.login.popup.VoiceRecordPopup
import app.ui.listener3.ReportModuleListener
import app.ui.popup.StudyReportPopup
import app.ui2.ActionConsumer
import app.ui2.CourseExchangeDialog
import app.util.createRequestBody
import app.view2.ViewUtils
import app.rx.LifecycleTransformer
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.classInfo.activity.ClaimStudentIdentityActivity
import com.zenbemex.sakura.ui.grammar.fragment.GrammarDetailFragment
import com.zenbemex.sakura.ui.question.activity.QuestionOutlineActivity
import com.zenbemex.sakura.ui.user.activity.StudyReportActivity
import com.zenbemex.sakura.ui.user.fragment.BaseStudyReportFragment
import com.zenbemex.sakura.ui.vocabulary.activity.VocabularyBreakThroughActivity
import com.zenbemex.sakura.view.customView.java.PageLoadingView
import com.zenbemex.sakura.view.dialog.PromotionTipsDialog
import com.xiao.nicevideoplayer.NiceVideoPlayer
import com.xiao.nicevideoplayer.TxVideoPlayerController
import jsonpath.ResponseData
import qc.RxActions
import toast.dialog.DialogToastHelper
import ui.dialog2.CommonDialog
import ui.dialog2.ExitTipsDialog

/** Shared click listener; [kind] selects which target type is handled. */
class ClickDispatcher private constructor(val kind: Int, val target: Any) : View.OnClickListener {

    constructor(popup: PromoRuleDialog) : this(0, popup)

    constructor(popup: ClassInfoPopup) : this(1, popup)

    constructor(dialog: CourseExchangeDialog) : this(2, dialog)

    constructor(fragment: GrammarDetailFragment) : this(3, fragment)

    constructor(activity: QuestionOutlineActivity) : this(4, activity)

    constructor(activity: StudyReportActivity) : this(5, activity)

    constructor(fragment: BaseStudyReportFragment) : this(6, fragment)

    constructor(activity: VocabularyBreakThroughActivity) : this(7, activity)

    constructor(loadingView: PageLoadingView) : this(8, loadingView)

    constructor(dialog: CommonDialog) : this(9, dialog)

    constructor(dialog: ExitTipsDialog) : this(10, dialog)

    constructor(dialog: PromotionTipsDialog) : this(11, dialog)

    constructor(popup: VoiceRecordPopup) : this(12, popup)

    constructor(controller: TxVideoPlayerController) : this(13, controller)

    /**
     * The else branch covers kind 13, the only remaining value any constructor sets.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val popup = target as PromoRuleDialog
                popup.dismiss()
            }
            1 -> {
                val popup = target as ClassInfoPopup
                // Dismissal happens first; if the popup then has no context, no activity starts,
                // otherwise classData is passed as JSON in the "dataJson" extra.
                popup.dismiss()
                val context = popup.context
                val dataJson: String = popup.classData.toJson()
                if (context != null) {
                    val intent = Intent(context, ClaimStudentIdentityActivity::class.java)
                    intent.putExtra("dataJson", dataJson)
                    context.startActivity(intent)
                }
            }
            2 -> {
                val dialog = target as CourseExchangeDialog
                // Ignore clicks within 800 ms of the previous one
                val now = System.currentTimeMillis()
                // Example: a last click at 1000 ms and a new one at 1500 ms differ by 500, under
                // 800, so the new click is ignored.
                val allowed = now - SizeHolder.lastClickTime >= 800L
                // The timestamp is saved even for ignored clicks, so steady taps less than 800 ms
                // apart are all ignored until a pause of at least 800 ms.
                SizeHolder.lastClickTime = now
                if (allowed) {
                    dialog.activity.showLoading("\u5151\u6362\u4e2d...", LoadStatus.OPERATE)
                    val service = ApiServiceHolder.service
                    val params = ResponseData(null)
                    params.put("courseId", dialog.courseId)
                    // The token comes from the "userLoginInfoFile" MMKV store, falling back to an
                    // empty string when none is stored, and is sent with courseId in the request
                    // body.
                    val token: String = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
                    params.put("token", token)
                    // The request is bound through LifecycleTransformer; ActionConsumer(dialog)
                    // receives results and ResultDispatcher(dialog) receives errors, with
                    // RxActions.EMPTY_ACTION and EMPTY_CONSUMER in the completion and subscription
                    // slots.
                    service.convertCourse(createRequestBody(params))
                        .compose(LifecycleTransformer())
                        .subscribe(
                            ActionConsumer(dialog),
                            ResultDispatcher(dialog),
                            RxActions.EMPTY_ACTION,
                            RxActions.EMPTY_CONSUMER
                        )
                }
            }
            3 -> {
                val fragment = target as GrammarDetailFragment
                // With no videoPath only a toast appears; the clicked view and the cover stay
                // visible.
                if (TextUtils.isEmpty(fragment.videoPath)) {
                    ToastUtils.f("\u5f88\u62b1\u6b49\uff0c\u6ca1\u627e\u5230\u8d44\u6e90!")
                } else {
                    val url = "https://media.example" + fragment.videoPath
                    val playerId = R.id.nice_video_player
                    // Each step looks the player up again through fragment.view; all player setup
                    // is skipped when that lookup finds nothing.
                    if (fragment.view?.findViewById<View>(playerId) as NiceVideoPlayer? != null) {
                        (fragment.view?.findViewById<View>(playerId) as NiceVideoPlayer).setPlayerType(111)
                        val player = fragment.view?.findViewById<View>(playerId) as NiceVideoPlayer
                        player.l = url
                        player.m = null
                        // A new controller with the video_cover image is built on every such
                        // click, four of its views are hidden, and it is attached before q() is
                        // called on the player.
                        val controller = TxVideoPlayerController(fragment.context)
                        controller.setImage(R.mipmap.video_cover)
                        controller.H.visibility = View.GONE
                        controller.a0.visibility = View.GONE
                        controller.s.visibility = View.GONE
                        controller.t.visibility = View.GONE
                        (fragment.view?.findViewById<View>(playerId) as NiceVideoPlayer).setController(controller)
                        (fragment.view?.findViewById<View>(playerId) as NiceVideoPlayer).q()
                    }
                    // The clicked view and the iv_bg_cover image are hidden whether or not a
                    // player was found.
                    view.visibility = View.GONE
                    val cover = fragment.view?.findViewById<View>(R.id.iv_bg_cover) as ImageView?
                    if (cover != null) {
                        ViewUtils.setVisible(cover, false)
                    }
                }
            }
            4 -> {
                val activity = target as QuestionOutlineActivity
                // Ignore clicks within 800 ms of the previous one
                val now = System.currentTimeMillis()
                val allowed = now - SizeHolder.lastClickTime >= 800L
                SizeHolder.lastClickTime = now
                if (allowed) {
                    val supportFragmentManager = activity.supportFragmentManager
                    // The rule dialog is shown in the activity's fragment manager under the tag
                    // "levelRule".
                    DialogToastHelper.showRuleDialog(
                        supportFragmentManager, "levelRule", "\u95ef\u5173\u8bf4\u660e",
                        "\u6211\u77e5\u9053\u4e86", true
                    )
                }
            }
            5 -> {
                val activity = target as StudyReportActivity
                val vp = R.id.vp
                // Both branches end in refreshCustomFragment; the pager is moved to page index 2
                // first only when it is on another page.
                if ((activity.findViewById<View>(vp) as ViewPager).currentItem == 2) {
                    activity.refreshCustomFragment()
                } else {
                    (activity.findViewById<View>(vp) as ViewPager).currentItem = 2
                    activity.refreshCustomFragment()
                }
            }
            6 -> {
                val fragment = target as BaseStudyReportFragment
                // Nothing happens unless the fragment has a context, currentLexicon is set and its
                // "models" entry is a List.
                if (fragment.context != null) {
                    val data = fragment.currentLexicon
                    if (data != null) {
                        val models = data["models"]
                        if (models is List<*>) {
                            val popup = fragment.modulePopup
                            // The popup is created once and kept on the fragment, so later clicks
                            // reuse it.
                            if (popup == null) {
                                val context = fragment.context!!
                                @Suppress("UNCHECKED_CAST")
                                val list = models as ArrayList<Map<String, Any>>
                                fragment.modulePopup = StudyReportPopup(context, list, ReportModuleListener(fragment))
                            } else {
                                @Suppress("UNCHECKED_CAST")
                                val list = models as ArrayList<Map<String, Any>>
                                // != compares with equals, so the module list is replaced and the
                                // adapter refreshed only when the new list differs in content from
                                // the one the popup holds.
                                if (list != popup.moduleList) {
                                    popup.moduleList = list
                                    popup.adapter?.notifyDataSetChanged()
                                }
                            }
                            val shown = fragment.modulePopup
                            // A popup that is already showing is dismissed first, so every click
                            // ends with it shown under the clicked view and its listener told
                            // true.
                            if (shown != null && shown.isShowing) {
                                fragment.modulePopup?.dismiss()
                            }
                            val current = fragment.modulePopup
                            if (current != null) {
                                current.showAsDropDown(view)
                                current.listener?.onCheckedChanged(true)
                            }
                        }
                    }
                }
            }
            7 -> {
                val activity = target as VocabularyBreakThroughActivity
                // Toggles only between collapsed and expanded, with iv_slider selected while
                // expanded; in any other sheet state, such as dragging or settling, the click does
                // nothing.
                if (activity.behavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    activity.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    (activity.findViewById<View>(R.id.iv_slider) as ImageView).isSelected = true
                } else if (activity.behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    activity.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    (activity.findViewById<View>(R.id.iv_slider) as ImageView).isSelected = false
                }
            }
            8 -> {
                val loadingView = target as PageLoadingView
                // Without a reloadListener the click is ignored; with one, the reload is requested
                // before the loading state is shown.
                val listener = loadingView.reloadListener
                if (listener != null) {
                    listener.onReload()
                    loadingView.showLoading()
                }
            }
            9 -> {
                val dialog = target as CommonDialog
                dialog.dismiss()
            }
            10 -> {
                val dialog = target as ExitTipsDialog
                dialog.dismiss()
                // onContinue runs after dismissal and only when it is set.
                dialog.onContinue?.invoke()
            }
            11 -> {
                val dialog = target as PromotionTipsDialog
                dialog.dismiss()
            }
            12 -> {
                val popup = target as VoiceRecordPopup
                popup.dismiss()
            }
            else -> {
                val controller = target as TxVideoPlayerController
                // Requires the clicked view to be a TextView; its current text is passed to s
                // together with 1.5f.
                controller.s(1.5f, (view as TextView).text.toString())
            }
        }
    }
}
