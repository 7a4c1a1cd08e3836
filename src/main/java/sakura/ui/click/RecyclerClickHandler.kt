/*
 * Routes RecyclerView item clicks, child clicks, one long-click, a popup input confirmation and a
 * refresh callback from many screens to actions specific to each screen. Each public constructor
 * fixes a numeric handlerMode for one target type. onItemClick and onItemChildClick switch on that
 * mode and cast target back to the matching type, while the other callbacks each assume one fixed
 * target type. Row data is read as maps through getTypedValue, with a default for each key, and
 * passed on as Intent extras or presenter calls. Three branches share the static
 * ClickThrottle.lastClickTime, so a click on one screen can suppress a click on another within 800
 * ms.
 */
package sakura.ui.click

import android.content.Context
import android.content.Intent
import android.view.View
import app.api.ApiServiceHolder
import app.gallery.GalleryLauncher
import clipboard.ClipboardUtils as ClipboardHelper
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.qcloud.tuicore.component.popupcard.PopupInputCard
import com.tencent.qcloud.tuikit.tuigroup.ui.view.GroupInfoLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.course.activity.CourseIntroduceActivity
import com.zenbemex.sakura.ui.course.activity.DownLoadingActivity
import com.zenbemex.sakura.ui.exam.adapter.ExamModuleChooseAdapter
import com.zenbemex.sakura.ui.exam.fragment.CourseBookListenFragment
import com.zenbemex.sakura.ui.grammar.activity.GrammarGradeListActivity
import com.zenbemex.sakura.ui.grammar.activity.GrammarTotalActivity
import com.zenbemex.sakura.ui.index.fragment.CourseFragment
import com.zenbemex.sakura.ui.orzCourse.activity.CourseListActivity
import com.zenbemex.sakura.ui.pay.fragment.QuestionLibraryVipFragment
import com.zenbemex.sakura.ui.question.activity.QuestionLevelThemeListActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupConversationActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupDetailAndSettingActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupMemberInfoDetailActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupMembersBatchAddActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupMembersRemoveListActivity
import com.zenbemex.sakura.ui.txIM.activity.MyGroupListActivity
import com.zenbemex.sakura.ui.user.activity.RewardCenterActivity
import com.zenbemex.sakura.view.customView.RTextView
import app.dispatch.ResultDispatcher2 as RewardErrorConsumer
import app.dispatch.PresenterCallback as RewardReceivedConsumer
import view.callback.ItemPlayListener as RewardCenterView
import app.course.dialog.CancelClickListener
import ui.dialog2.CommonDialog
import app.listener2.DialogClickListener as DeleteDownloadListener
import app.exam.ui.ExamModulePresenter
import app.listeners.MmkvValueDispatcher
import refresh.RefreshCallback
import refreshlayout.RefreshEvent
import jsonpath.ResponseData as RequestParams
import rx.RxActions
import select.ActionListener
import select.DateSelectListener
import select.GroupMemberSelectListener
import app.rx.ThreadSwitcher
import app.login.SizeHolder as ClickThrottle
import app.ui.OnIntClickListener
import app.util.buildSignedBody
import app.util.getTypedValue

/**
 * Shared listener for adapter clicks, load-more, popup input and auth UI callbacks;
 * the constructor used selects the screen that handles them.
 */
class RecyclerClickHandler private constructor(
    @JvmField val handlerMode: Int,
    @JvmField val target: Any,
) : PopupInputCard.OnClickListener,
    GroupMemberSelectListener,
    ActionListener,
    DateSelectListener,
    RefreshCallback {

    /**
     * Modes are assigned per target type, and no constructor uses mode 6. A handler built for one
     * type is only meant for the callbacks whose branch casts to that type. For example, a handler
     * for CourseFragment (mode 5) reaches its code only through onItemClick.
     */
    constructor(target: GroupInfoLayout) : this(0, target)
    constructor(target: DownLoadingActivity) : this(1, target)
    constructor(target: CourseBookListenFragment) : this(2, target)
    constructor(target: GrammarGradeListActivity) : this(4, target)
    constructor(target: CourseFragment) : this(5, target)
    constructor(target: CourseListActivity) : this(7, target)
    constructor(target: QuestionLibraryVipFragment) : this(8, target)
    constructor(target: QuestionLevelThemeListActivity) : this(9, target)
    constructor(target: GroupDetailAndSettingActivity) : this(10, target)
    constructor(target: MyGroupListActivity) : this(11, target)
    constructor(target: RewardCenterActivity) : this(12, target)
    constructor(target: ExamModulePresenter) : this(3, target)

    /**
     * Dispatches an item click by handlerMode. Every branch reads its row from the target's own
     * adapter or list rather than from the adapter argument, so position must index that list.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (handlerMode) {
            3 -> {
                val presenter = target as ExamModulePresenter
                // Ignores clicks that follow the previous one within 800 ms.
                val currentTimeMillis = System.currentTimeMillis()
                // The timestamp is updated even when a click is rejected, so rapid tapping keeps
                // being blocked. With clicks at 0, 500 and 1000 ms, the first passes if older
                // clicks are far enough back, the second fails (500 < 800), and the third also
                // fails because it is measured from 500.
                val canClick = currentTimeMillis - ClickThrottle.lastClickTime >= 800L
                ClickThrottle.lastClickTime = currentTimeMillis
                if (canClick) {
                    // The presenter is dismissed first, and then the chosen exam type goes to its
                    // OnIntClickListener.
                    presenter.dismiss()
                    val listener = presenter.itemClickListener as OnIntClickListener
                    val moduleAdapter = presenter.secondListener as ExamModuleChooseAdapter?
                    listener.onClick(
                        if (moduleAdapter != null && position <= moduleAdapter.data.size)
                            getTypedValue(moduleAdapter.data[position] as Map<*, *>?, "examType", 0)
                        else 0
                    )
                }
            }

            4 -> {
                val activity = target as GrammarGradeListActivity
                val gradeAdapter = activity.adapter
                if (gradeAdapter != null) {
                    // A null adapter or a null row ends the click silently. The lexicon id and
                    // name default to empty strings and are handed to GrammarTotalActivity as
                    // extras.
                    val map = gradeAdapter.data[position] as Map<*, *>?
                    if (map != null) {
                        val lexiconId = getTypedValue(map, "lexiconId", "")
                        val lexiconName = getTypedValue(map, "lexiconName", "")
                        val intent = Intent(activity, GrammarTotalActivity::class.java)
                        intent.putExtra("lexiconId", lexiconId)
                        intent.putExtra("lexiconName", lexiconName)
                        activity.startActivity(intent)
                    }
                }
            }

            5 -> {
                val fragment = target as CourseFragment
                val courseAdapter = fragment.adapter
                if (courseAdapter != null) {
                    val map = courseAdapter.data[position] as Map<*, *>?
                    if (map != null) {
                        // Opens the course introduction with the row's courseId, which is an empty
                        // string when absent, and false as the third argument.
                        CourseIntroduceActivity.start(fragment.context, getTypedValue(map, "courseId", ""), false)
                    }
                }
            }

            8 -> {
                val fragment = target as QuestionLibraryVipFragment
                val priceAdapter = fragment.priceAdapter
                // With no price adapter, the selected position counts as 0, so selectPrice runs
                // for any tap other than position 0. Tapping the row that is already selected does
                // nothing.
                if ((priceAdapter?.selectedPosition ?: 0) != position) {
                    fragment.selectPrice(position)
                }
                // priceAdapter is read again after selectPrice. The selection is stored and the
                // list redrawn only if that adapter still shows a different position.
                val currentAdapter = fragment.priceAdapter
                if (currentAdapter != null && currentAdapter.selectedPosition != position) {
                    currentAdapter.selectedPosition = position
                    currentAdapter.notifyDataSetChanged()
                }
            }

            10 -> {
                val activity = target as GroupDetailAndSettingActivity
                val menuAdapter = activity.memberAdapter
                if (menuAdapter != null) {
                    val map = menuAdapter.data[position] as Map<*, *>?
                    if (map != null) {
                        // The row's type picks the action: 0 opens the member detail, 1 opens
                        // batch add, and 2 opens the removal list. Any other value, including a
                        // missing key (which defaults to 0), behaves as listed, so unknown
                        // non-zero types do nothing.
                        when (getTypedValue(map, "type", 0)) {
                            0 -> {
                                val groupId = activity.groupId
                                val logId = getTypedValue(map, "logId", "")
                                val myGroupIdentity = activity.groupIdentity
                                val intent = Intent(activity, GroupMemberInfoDetailActivity::class.java)
                                intent.putExtra("groupId", groupId)
                                intent.putExtra("logId", logId)
                                // imId is sent as an explicit null String, so the detail screen
                                // receives the key with no value.
                                intent.putExtra("imId", null as String?)
                                intent.putExtra("isNeedChat", true)
                                intent.putExtra("myGroupIdentity", myGroupIdentity)
                                activity.startActivity(intent)
                            }

                            1 -> {
                                val groupId = activity.groupId
                                val intent = Intent(activity, GroupMembersBatchAddActivity::class.java)
                                intent.putExtra("groupId", groupId)
                                intent.putExtra("isNewGroup", false)
                                activity.startActivity(intent)
                            }

                            2 -> {
                                val groupId = activity.groupId
                                // Identity 0 marks the group leader.
                                val isGroupLeader = activity.groupIdentity == 0
                                val intent = Intent(activity, GroupMembersRemoveListActivity::class.java)
                                intent.putExtra("groupId", groupId)
                                intent.putExtra("isGroupLeader", isGroupLeader)
                                activity.startActivity(intent)
                            }
                        }
                    }
                }
            }

            else -> {
                // Every mode other than 3, 4, 5, 8 and 10 reaches this branch and treats target as
                // MyGroupListActivity. The row's group name becomes the conversation title.
                val activity = target as MyGroupListActivity
                val groupAdapter = activity.adapter
                if (groupAdapter != null) {
                    val map = groupAdapter.data[position] as Map<*, *>?
                    if (map != null) {
                        val groupId = getTypedValue(map, "groupId", "")
                        val groupName = getTypedValue(map, "groupName", "")
                        val intent = Intent(activity, GroupConversationActivity::class.java)
                        intent.putExtra("groupId", groupId)
                        intent.putExtra("title", groupName)
                        activity.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Handles long-clicks for the download list. It indexes the activity's videoList and ignores
     * positions beyond its size.
     */
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        val activity = target as DownLoadingActivity
        if (position < activity.videoList.size) {
            val video = activity.videoList[position]
            val builder = CommonDialog.Builder(activity)
            builder.setTitle("\u63d0\u793a")
            builder.setMessage("\u662f\u5426\u5220\u9664\u8be5\u4e0b\u8f7d\u4efb\u52a1\uff1f")
            // The delete listener receives both the activity and the chosen video, so confirming
            // acts on that specific row. The cancel listener is a single shared object.
            val deleteListener = DeleteDownloadListener(activity, video)
            builder.confirmText = "\u5220\u9664"
            builder.confirmListener = deleteListener
            val cancelListener = CancelClickListener
            builder.cancelText = "\u53d6\u6d88"
            builder.cancelListener = cancelListener
            builder.create().show()
        }
        // Returns false whether or not the dialog was shown.
        return false
    }

    /**
     * Receives the text confirmed in a PopupInputCard and forwards it, together with the
     * GroupInfoLayout target, to GroupInfoLayout.a.
     */
    override fun onClick(text: String) {
        val activity = target as GroupInfoLayout
        GroupInfoLayout.a(activity, text)
    }

    /**
     * Increments page before reloading so that loadThemeList requests the next page. Each refresh
     * event advances exactly one page.
     */
    override fun onRefresh(event: RefreshEvent) {
        val activity = target as QuestionLevelThemeListActivity
        activity.page++
        activity.loadThemeList()
    }

    /**
     * Dispatches child-view clicks by handlerMode. In mode 2 the clicked view id, not the row,
     * decides the action.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (handlerMode) {
            2 -> {
                val fragment = target as CourseBookListenFragment
                if (view.id == R.id.iv_content) {
                    val currentTimeMillis = System.currentTimeMillis()
                    val canClick = currentTimeMillis - ClickThrottle.lastClickTime >= 800L
                    ClickThrottle.lastClickTime = currentTimeMillis
                    if (canClick) {
                        val items = fragment.adapter?.data
                        // A missing adapter, a missing row or a row without a path ends the click
                        // with no action. The path value is converted with toString before the
                        // gallery opens without animation.
                        val map = items?.get(position) as Map<*, *>?
                        val path = map?.get("path")
                        if (path != null) {
                            val context = fragment.requireContext()
                            GalleryLauncher.openGallery(context, path.toString(), view = view, enableAnimation = false)
                        }
                    }
                } else if (view.id == R.id.rtv_question_id) {
                    // The question id is taken from the tapped RTextView's visible text. Empty
                    // text is neither copied nor announced.
                    val text = (view as RTextView).text.toString()
                    if (text.isNotEmpty()) {
                        ClipboardHelper.copy(text)
                        ToastUtils.g("\u9898\u76ee\u7f16\u53f7(" + text + ")\u5df2\u590d\u5236!")
                    }
                }
            }

            7 -> {
                val activity = target as CourseListActivity
                // Only the position is passed on. CourseListActivity resolves the row itself.
                activity.openCourseVideos(position)
            }

            else -> {
                // Every mode other than 2 and 7 falls through to here and treats target as
                // RewardCenterActivity. It uses the same shared 800 ms throttle as the other
                // branches.
                val activity = target as RewardCenterActivity
                val currentTimeMillis = System.currentTimeMillis()
                val canClick = currentTimeMillis - ClickThrottle.lastClickTime >= 800L
                ClickThrottle.lastClickTime = currentTimeMillis
                if (canClick) {
                    val items = activity.adapter?.data
                    val map = items?.get(position) as Map<*, *>?
                    if (map != null) {
                        val logId = getTypedValue(map, "logId", "")
                        if (logId != null) {
                            // Records the tapped row in selectedIndex before the award request is
                            // sent.
                            activity.selectedIndex = position
                            val params = RequestParams(null)
                            // Fills params through MmkvValueDispatcher, which receives the params
                            // object and the key token. Then logId is added, so both values are
                            // present before the body is signed.
                            MmkvValueDispatcher.putString(
                                "userLoginInfoFile", "userToken", "",
                                "mmkvWithID(USER_LOGIN_FI\u2026g(UserInfo.KEY_TOKEN, \"\")", params,
                                "token"
                            )
                            params.put("logId", logId)
                            val presenter = activity.getPresenter()
                            // The attachment check and the loading view come before the request is
                            // built. The loading call is skipped when rootView is null.
                            presenter.checkViewAttached()
                            (presenter.rootView as RewardCenterView?)
                                ?.showLoading("\u9886\u53d6\u4e2d...", LoadStatus.OPERATE)
                            // Creates the lazily initialized model.
                            presenter.model
                            // Signing happens after every parameter has been put, so any value
                            // added later would be left out of the signed body.
                            val requestBody = buildSignedBody(params)
                            // getAward runs through ThreadSwitcher.ioToMain. Success and error are
                            // handed to consumers that wrap the presenter, and the completion and
                            // subscription callbacks are the empty RxActions.
                            val disposable = ThreadSwitcher.ioToMain(
                                ApiServiceHolder.service.getAward(requestBody),
                                "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
                            ).subscribe(
                                RewardReceivedConsumer(presenter),
                                RewardErrorConsumer(presenter),
                                RxActions.EMPTY_ACTION,
                                RxActions.EMPTY_CONSUMER
                            )
                            // The disposable is handed to the presenter so it is tracked with the
                            // presenter's other subscriptions.
                            presenter.addSubscription(disposable)
                        }
                    }
                }
            }
        }
    }
}
