/*
 * Shows a chat group's details and settings and lets the user edit group fields, change their own
 * nickname in the group, and dissolve or leave the group. fetchGroupInfo sends a signed request
 * through the presenter, and onTaskCreated reads the reply, derives the add, remove, edit and
 * head-upload flags from groupIdentity and groupType, and fills the header, texts and a
 * five-column member grid. Edits start in showEditDialog and go either to the nickname request or
 * to updateGroupFieldValue; onTaskMessage and onTaskFailed show the results. EventBus handlers
 * either close the screen or set needRefresh, which onResume turns into a new fetch.
 */
package com.zenbemex.sakura.ui.txIM.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiServiceHolder
import app.chat.listener.ImageUploadCallback
import app.chat.listener.QuitGroupCallback
import app.listeners.MmkvValueDispatcher as MmkvHelper
import app.dispatch.ResultDispatcher
import app.dispatch.ResultDispatcher2
import app.download.callback.TaskEventListener
import ui.dialog2.EditDialog
import app.event2.GroupDestroyEvent
import app.event2.GroupLordChangeEvent
import app.event2.GroupMembersChangeEvent
import app.event2.GroupNameChangeEvent
import app.event2.GroupNickNameUpdateEvent
import app.event2.ManagerUpdateEvent
import app.gallery.GalleryLauncher
import app.listeners.MmkvValueDispatcher
import app.login.FileTransferClient
import app.login.UserSessionStore
import app.presenter3.PaperResultConsumer
import app.presenter4.ArticlePresenter
import app.presenter4.ContentSuccessConsumer
import app.presenter4.PageErrorConsumer
import app.presenter4.PageLoadConsumer
import app.rx.ThreadSwitcher
import app.rx.functions.RxActions
import app.text.StringUtils
import app.ui.PageRoute
import app.util.buildSignedBody
import app.util.getTypedValue
import app.util.notifyItemSafely
import app.util.putValue
import app.view2.AppUtils
import app.view2.ViewUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.lzy.imagepicker.bean.ImageItem
import com.tencent.imsdk.v2.V2TIMManager
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.TextShowActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.txIM.adapter.GroupDetailMemberListAdapter
import com.zenbemex.sakura.view.customView.CircleImageView
import com.zenbemex.sakura.view.customView.CustomSettingItemView
import com.zenbemex.sakura.view.customView.RTextView
import jsonpath.JsonUtils
import jsonpath.ResponseData
import listeners2.BindTextRunnable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sakura.ui.click.RecyclerClickHandler
import toast.dialog.DialogToastHelper

/**
 * Acts as the TaskEventListener that receives the server replies, and as the single click listener
 * for every view wired in bindRetryClick.
 */
@PageRoute
class GroupDetailAndSettingActivity : BaseWhiteStatusActivity(), TaskEventListener, View.OnClickListener {

    override fun initView() {

    }

    /**
     * Holds the full member list from the last detail reply. The manage screen is built from it,
     * and when there are 19 or fewer members it also holds the add and remove tiles.
     */
    private var memberList: MutableList<Map<String, Any>>? = null

    /**
     * Read from the detail reply. It is required by the nickname update, and it is the key that
     * the nickname event handler matches against member entries.
     */
    private var logId: String? = null
    /**
     * Relative image path from the server. The preview tap only opens the gallery while this is
     * non-empty.
     */
    private var headPortrait: String? = null
    /**
     * Set by the member and manager change events and cleared in onResume, so any number of events
     * cause only one refetch.
     */
    private var needRefresh = false

    /**
     * Defaults to 2 when the reply has no identity. Value 0 unlocks the manage entry and
     * dissolving, values 0 and 1 unlock most edits, and entries with value 1 are the ones sent to
     * the manage screen.
     */
    var groupIdentity: Int = 2
    /**
     * Assigned in initData. Any access before that throws, so initListener and the click paths
     * assume that initData has already run.
     */
    lateinit var groupId: String
    private var canAddMember: Boolean = false
    private var canUploadHead: Boolean = false
    private var canRemoveMember: Boolean = false
    private var canEditInfo: Boolean = false
    /**
     * Kept as a string because it is compared with "0", "1" and "2", and it is passed as a string
     * to the manage screen.
     */
    private var groupType: String = "0"

    /**
     * Declared above the init block on purpose. Property initializers and init blocks run in
     * source order, so moving this line below init would leave it null when the presenter getter
     * is called there.
     */
    private val presenterLazy = lazy { ArticlePresenter() }

    init {
        // Attaches the view as soon as the object is constructed, so the presenter has a view
        // before any request runs. onDestroy detaches it.
        presenter.attachView(this)
    }

    var memberAdapter: GroupDetailMemberListAdapter? = null
    /**
     * Routes every tappable area to onClick, which dispatches on the view id.
     */
    override fun bindRetryClick() {
        super.bindRetryClick()
        findViewById<RTextView>(R.id.rtv_all_members).setOnClickListener(this)
        findViewById<CustomSettingItemView>(R.id.item_group_name).setOnClickListener(this)
        findViewById<RTextView>(R.id.rtv_announcement).setOnClickListener(this)
        findViewById<RTextView>(R.id.rtv_tag).setOnClickListener(this)
        findViewById<RTextView>(R.id.tv_tips_introduction).setOnClickListener(this)
        findViewById<RTextView>(R.id.rtv_tips).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_group_head).setOnClickListener(this)
        findViewById<CircleImageView>(R.id.iv_group_head).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_group_announcement).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_group_introduction).setOnClickListener(this)
        findViewById<CustomSettingItemView>(R.id.item_group_manage).setOnClickListener(this)
        findViewById<CustomSettingItemView>(R.id.item_my_group_name).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_exit_group).setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_detail_and_setting
    }

    override fun initListener() {
        // initData finishes the activity when groupId is empty but still returns, so this guard
        // stops a request being sent with no group.
        if (groupId.isEmpty()) return
        fetchGroupInfo()
    }

    /**
     * Handles the group detail reply. Code 0000 fills the whole screen, 0003 shows the
     * login-expired flow, and any other code toasts rtNote. The last two also call statusView?.d()
     * instead of statusView?.a().
     */
    override fun onTaskCreated(data: ResponseData) {
        val code = data.rtCode
        if (code == "0000") {
            // The numeric field may arrive as any Number type, so it is read as Number and then
            // narrowed with toInt.
            val identity: Number = data.getOutFieldAs("groupIdentity", 2)
            groupIdentity = identity.toInt()
            logId = data.getOutFieldAs("logId", "")
            headPortrait = data.getOutFieldAs("headPortrait", "")
            if (!headPortrait.isNullOrEmpty()) {
                // buildUrl can return null, and in that case Glide is skipped and the image keeps
                // whatever it showed before.
                val buildUrl = StringUtils.buildUrl("https://media.app-cdn.example", headPortrait)
                findViewById<CircleImageView?>(R.id.iv_group_head)?.let { imageView ->
                    if (buildUrl != null) {
                        Glide.with(this)
                            .load(buildUrl)
                            .placeholder(com.tencent.qcloud.tuicore.R.drawable.core_default_group_icon_work_light)
                            .error(com.tencent.qcloud.tuicore.R.drawable.core_default_group_icon_work_light)
                            .into(imageView)
                    }
                }
            } else findViewById<CircleImageView>(R.id.iv_group_head).setImageResource(com.tencent.qcloud.tuicore.R.drawable.core_default_group_icon_work_light)
            // Identities 0 and 1 can change the head image. The small tag icon next to it uses the
            // same condition, so it appears exactly when a tap on the head row opens the picker.
            canUploadHead = groupIdentity in 0 until 2
            ViewUtils.setVisible(
                findViewById<ImageView>(R.id.iv_group_head_tag),
                groupIdentity in 0 until 2
            )

            // Falls back to the literal group-name label when the reply has no name.
            val groupName = data.getOutFieldAs("groupName", "群名称")
            findViewById<CustomSettingItemView>(R.id.item_group_name).setTipStr(groupName)

            val groupNotice = data.getOutFieldAs("groupNotice", "")
            bindGroupText(
                groupNotice!!,
                findViewById<TextView?>(R.id.tv_group_announcement),
                findViewById<RTextView?>(R.id.rtv_announcement),
                findViewById<RTextView?>(R.id.rtv_tag),
                true
            )

            val groupIntroduction = data.getOutFieldAs("groupDesc", "")
            bindGroupText(
                groupIntroduction!!,
                findViewById<TextView?>(R.id.tv_group_introduction),
                findViewById<RTextView?>(R.id.tv_tips_introduction),
                findViewById<RTextView?>(R.id.rtv_tips),
                false
            )

            // Later branches compare by string, so a missing value becomes "0" and takes the most
            // restrictive exit rule below.
            groupType = data.getOutFieldAs("groupType", "0")!!

            // Sets the permission flags per group type. In type "0", identities 0 and 1 get all
            // three. In type "1", anyone may add, but only 0 and 1 may remove or edit. In type
            // "2", only identity 0 gets any of them. Unknown types leave the previous flags
            // unchanged and show an empty type label.
            val groupTypeStr = when (groupType) {
                "0" -> {
                    canAddMember = groupIdentity in 0 until 2
                    canRemoveMember = groupIdentity in 0 until 2
                    canEditInfo = groupIdentity in 0 until 2
                    "机构沟通大群/班级固定群"
                }

                "1" -> {
                    canAddMember = true
                    canRemoveMember = groupIdentity in 0 until 2
                    canEditInfo = groupIdentity in 0 until 2
                    "教师沟通群"
                }

                "2" -> {
                    canAddMember = groupIdentity == 0
                    canRemoveMember = groupIdentity == 0
                    canEditInfo = groupIdentity == 0
                    "师生交流群"
                }

                else -> ""
            }
            findViewById<CustomSettingItemView>(R.id.item_group_type).setTipStr(groupTypeStr)

            // An empty group nickname falls back to the account nickname from the session store,
            // which matches what the nickname event handler does.
            val nickName = data.getOutFieldAs("groupMemberNick", "")!!
            findViewById<CustomSettingItemView>(R.id.item_my_group_name).setTipStr(
                if (nickName.isEmpty()) {
                    UserSessionStore.getValue("nickName", "")
                } else nickName
            )

            ViewUtils.setVisible(
                findViewById<CustomSettingItemView>(R.id.item_group_manage),
                groupIdentity == 0
            )

            // Hidden only for identity 0 in a type "0" group. onClick repeats the same check and
            // toasts that this group type cannot be dissolved.
            ViewUtils.setVisible(
                findViewById<TextView>(R.id.tv_exit_group),
                groupIdentity != 0 || groupType != "0"
            )
            // Identity 0 sees the dissolve label, and everyone else sees the label for deleting
            // the conversation and leaving. showDestroyOrQuitDialog branches on the same identity
            // test.
            findViewById<TextView>(R.id.tv_exit_group).setText(if (groupIdentity == 0) "解散群聊" else "删除会话并退出")

            val memberList: MutableList<Map<String, Any>> = data.getOutListSafe()
            this@GroupDetailAndSettingActivity.memberList = memberList
            var displayList: MutableList<Map<String, Any>> = memberList
            // Large groups show the "all members" entry and only a prefix of the grid, with no add
            // or remove tiles. For example, with 25 members, identity 1 shows 18 entries and
            // identity 2 shows 17. subList returns a view backed by memberList, not a copy.
            if (memberList.size > 19) {
                findViewById<RTextView?>(R.id.rtv_all_members)?.let { ViewUtils.setVisible(it, true) }
                displayList = memberList.subList(
                    0, if (groupIdentity in 0 until 2) 18 else 17
                )
            } else {
                findViewById<RTextView?>(R.id.rtv_all_members)?.let { ViewUtils.setVisible(it, false) }
                // At 19 or fewer, displayList is the same object as memberList, so the removal
                // tile is also added to the field. It carries no groupIdentity, so the manager
                // filter's default of 2 keeps it out. The adding tile (type 1) goes before it.
                if (canAddMember) displayList.add(hashMapOf<String, Any>("type" to 1, "name" to "添加"))
                if (canRemoveMember) {
                    displayList.add(
                        hashMapOf<String, Any>("type" to 2, "name" to "移除")
                    )
                }
            }

            // The first reply creates the adapter, layout manager and click handler. Later
            // replies, such as a refetch after onResume, only hand new data to the existing
            // adapter through t.
            if (memberAdapter == null) {
                memberAdapter = GroupDetailMemberListAdapter(displayList)
                memberAdapter!!.f_3 = RecyclerClickHandler(this)
                findViewById<RecyclerView>(R.id.rcv_members).layoutManager =
                    GridLayoutManager(this@GroupDetailAndSettingActivity, 5)
                findViewById<RecyclerView>(R.id.rcv_members).adapter = memberAdapter
            } else memberAdapter!!.t(displayList)
            statusView?.a()
        } else if (code == "0003") {
            AppUtils.showLoginExpired(this)
            statusView?.d()
        } else {
            ToastUtils.f(data.rtNote)
            statusView?.d()
        }
    }

    /**
     * Shared by the announcement and introduction sections, and by onTaskFailed after an edit.
     * Empty text hides the body, shows the tip view with the "not set" label and deselects both
     * tip and tag. onClick compares the tip text with that label to decide between editing and
     * viewing.
     */
    private fun bindGroupText(testStr: String, groupTV: TextView?, textTip: RTextView?, tag: RTextView?, needHandlerLine: Boolean) {
        if (testStr.isNotEmpty()) {
            groupTV?.text = testStr
            groupTV?.let { ViewUtils.setVisible(it, true) }
            // Posting queues the runnable on the view's main-thread queue, so it runs after this
            // method returns rather than inside it.
            groupTV?.post(
                BindTextRunnable(
                    groupTV, textTip, needHandlerLine, tag
                )
            )
        } else {
            groupTV?.let { ViewUtils.setVisible(it, false) }
            textTip?.let { ViewUtils.setVisible(it, true) }
            textTip?.setSelected(false)
            textTip?.text = "未设置"
            tag?.setSelected(false)
        }
    }

    /**
     * Only identity 0 dissolves the group, through a signed server request. Everyone else leaves
     * through the IM SDK quitGroup call, with QuitGroupCallback holding this activity.
     */
    private fun showDestroyOrQuitDialog() {
        val tips = if (groupIdentity == 0) "确定解散当前群聊？" else "确定退出当前群聊？"
        DialogToastHelper.showDoubleToastDialog(supportFragmentManager, "destroyGroup", tips, "取消", "确定", null) {
            if (groupIdentity == 0) {
                val bodyData = ResponseData(null)
                MmkvHelper.readValue(
                    "userLoginInfoFile", "userToken", "",
                    "mmkvWithID(USER_LOGIN_FI\u2026g(UserInfo.KEY_TOKEN, \"\")", bodyData, "token"
                )
                // The token is written into bodyData first, and then groupId. Both must be in
                // place before buildSignedBody builds the request body.
                bodyData.setInPojo("groupId", groupId)
                presenter.checkViewAttached()
                presenter.view?.showLoading("处理中...")
                val requestBody = buildSignedBody(bodyData)
                val disposable = ThreadSwitcher.ioToMain(
                    ApiServiceHolder.service.destroyGroup(requestBody),
                    "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
                ).subscribe(
                    ResultDispatcher2(presenter), ResultDispatcher(presenter),
                    RxActions.EMPTY_ACTION, RxActions.EMPTY_CONSUMER
                )
                // Registering the disposable with the presenter ties the request to the presenter,
                // which is detached in onDestroy.
                presenter.addSubscription(disposable)
            } else V2TIMManager.getInstance()
                .quitGroup(groupId, QuitGroupCallback(this@GroupDetailAndSettingActivity))
        }
    }

    /**
     * On success it toasts by identity, posts a GroupDestroyEvent of type 0 for this group so that
     * other screens can react, and then finishes.
     */
    override fun onTaskCanceled(data: ResponseData) {
        val code = data.rtCode
        if (code == "0000") {
            if (groupIdentity == 0) ToastUtils.f("解散群组成功!")
            else ToastUtils.f("退出群组成功!")
            GroupDestroyEvent(0, groupId).post()
            finish()
        } else if (code == "0003") AppUtils.showLoginExpired(this)
        else ToastUtils.f(data.rtNote)
    }

    /**
     * Closes this screen when any GroupDestroyEvent of type 0 names the group shown here. Other
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: GroupDestroyEvent?) {
        event ?: return
        if (event.type != 0) return
        if (groupId == event.groupId) finish()
    }

    /**
     * Handles results of group field updates. The type values 1 to 4 are the same indices that
     * updateGroupFieldValue maps to name, description, notice and head image. On success the
     * screen is updated from content, so no refetch is needed.
     */
    override fun onTaskFailed(data: ResponseData, type: Int, content: String) {
        val code = data.rtCode
        if (code == "0000") {
            when (type) {
                1 -> {
                    ToastUtils.f("群名称修改成功!")
                    findViewById<CustomSettingItemView>(R.id.item_group_name).setTipStr(content)
                    // Broadcasts the new name with type 0, so other screens showing this group can
                    // update.
                    GroupNameChangeEvent(0, content, groupId).post()
                }
                2 -> {
                    ToastUtils.f("群组简介修改成功!")
                    bindGroupText(
                        content,
                        findViewById<TextView?>(R.id.tv_group_introduction),
                        findViewById<RTextView?>(R.id.tv_tips_introduction),
                        findViewById<RTextView?>(R.id.rtv_tips),
                        false
                    )
                }
                3 -> {
                    ToastUtils.f("群公告修改成功!")
                    bindGroupText(
                        content,
                        findViewById<TextView?>(R.id.tv_group_announcement),
                        findViewById<RTextView?>(R.id.rtv_announcement),
                        findViewById<RTextView?>(R.id.rtv_tag),
                        true
                    )
                }
                4 -> {
                    ToastUtils.f("更换群头像成功!")
                    // The new head path is read from the reply, not from content. The stored
                    // headPortrait is updated only when the reply carries a non-empty value.
                    val headPortrait = data.getOutFieldAs("headPortrait", "")
                    if (!headPortrait.isNullOrEmpty()) {
                        this@GroupDetailAndSettingActivity.headPortrait = headPortrait
                        val buildUrl = StringUtils.buildUrl("https://media.app-cdn.example", headPortrait)
                        findViewById<CircleImageView?>(R.id.iv_group_head)?.let { imageView ->
                            if (buildUrl != null) {
                                Glide.with(this)
                                    .load(buildUrl)
                                    .placeholder(com.tencent.qcloud.tuicore.R.drawable.core_default_group_icon_work_light)
                                    .error(com.tencent.qcloud.tuicore.R.drawable.core_default_group_icon_work_light)
                                    .into(imageView)
                            }
                        }
                    }
                }
            }
        } else if (code == "0003") AppUtils.showLoginExpired(this)
        else ToastUtils.f(data.rtNote)
    }

    /**
     * Reads the group id from the launching intent. When it is missing, the screen shows an error
     * toast and finishes.
     */
    override fun initData() {
        groupId = intent?.getStringExtra("groupId") ?: ""
        if (groupId.isEmpty()) {
            ToastUtils.f("进入异常！")
            finish()
        }
    }

    /**
     * Shows the result of the nickname update. On success it calls the nickname event handler
     * directly with isSelf false, so the matching member tile is updated in place without posting
     * an event.
     */
    override fun onTaskMessage(data: ResponseData, content: String) {
        val code = data.rtCode
        if (code == "0000") {
            ToastUtils.f("我在本群的昵称设置成功!")
            findViewById<CustomSettingItemView>(R.id.item_my_group_name).setTipStr(content)
            handleEvent(GroupNickNameUpdateEvent(logId, content, false))
        } else if (code == "0003") AppUtils.showLoginExpired(this)
        else ToastUtils.f(data.rtNote)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 200 matches the picker opened from the head row. Only result code 1004 with
        // a non-empty item list leads to an upload, and only the first picked item is used.
        if (resultCode == 1004 && data != null && requestCode == 200) {
            val images = data.getSerializableExtra("extra_result_items") as ArrayList<*>?
            if (images.isNullOrEmpty()) return
            val path: String = (images[0] as ImageItem).b
            // The loading dialog is shown before the upload starts. Its completion is left to
            // ImageUploadCallback.
            toggleLoadingDialog(true, "正在上传中~", false)
            app.login.FileTransferClient.instance.uploadFile(
                path, ImageUploadCallback(this@GroupDetailAndSettingActivity)
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Passes the computed permissions and identity to the member list screen. groupType is
            // converted with toInt here, so this path requires a numeric type string.
            R.id.rtv_all_members -> {
                val intent = Intent(this, GroupMembersDetailActivity::class.java)
                intent.putExtra("groupId", groupId)
                intent.putExtra("isCanAddMember", canAddMember)
                intent.putExtra("isCanRemoveMember", canRemoveMember)
                intent.putExtra("groupType", groupType.toInt())
                intent.putExtra("groupIdentity", groupIdentity)
                startActivity(intent)
            }

            R.id.ll_group_head -> {
                // Users without canUploadHead get no response and no toast when they tap the head
                // row.
                if (canUploadHead) AppUtils.openImagePicker(this, 200)
            }

            R.id.iv_group_head -> if (!headPortrait.isNullOrEmpty()) GalleryLauncher.openGallery(
                this,
                StringUtils.buildUrl("https://media.app-cdn.example", headPortrait), "", v, false
            )

            R.id.ll_group_announcement -> editAnnouncement()
            R.id.item_group_name -> {
                if (canEditInfo) showEditDialog(
                    findViewById<CustomSettingItemView>(R.id.item_group_name).getTipsTV().text.toString(),
                    1
                )
                else ToastUtils.f("您无权限修改群名称!")
            }

            R.id.ll_group_introduction -> editIntroduction()
            R.id.item_my_group_name -> {
                showEditDialog(
                    findViewById<CustomSettingItemView>(R.id.item_my_group_name).getTipsTV().text.toString(),
                    0
                )
            }

            // When the tip still shows the "not set" label, the tap opens the editor, which checks
            // permission. Otherwise the full text opens in a read-only screen.
            R.id.rtv_announcement, R.id.tv_group_announcement -> {
                val testStr =
                    findViewById<RTextView>(R.id.rtv_announcement).text.toString()
                if (testStr == "未设置") {
                    editAnnouncement()
                    return
                }
                // A result of -1 skips all four padding extras. Any other value is used as the
                // same padding on every side.
                val paddingLeft = AppUtils.getDimensionPixelSize2(this, R.dimen.font_16)
                val content =
                    findViewById<TextView>(R.id.tv_group_announcement).text.toString()
                val intent = Intent(this, TextShowActivity::class.java)
                intent.putExtra("content", content)
                intent.putExtra("textSize", 15f)
                intent.putExtra("title", "查看完整公告")
                if (paddingLeft != -1) intent.putExtra("paddingLeft", paddingLeft)
                if (paddingLeft != -1) intent.putExtra("paddingTop", paddingLeft)
                if (paddingLeft != -1) intent.putExtra("paddingRight", paddingLeft)
                if (paddingLeft != -1) intent.putExtra("paddingBottom", paddingLeft)
                startActivity(intent)
            }

            R.id.tv_group_introduction, R.id.rtv_tips, R.id.tv_tips_introduction -> {
                val testStr =
                    findViewById<RTextView>(R.id.tv_tips_introduction).text.toString()
                if (testStr == "未设置") {
                    editIntroduction()
                    return
                }
                val paddingLeft = AppUtils.getDimensionPixelSize2(this, R.dimen.font_16)
                val content =
                    findViewById<TextView>(R.id.tv_group_introduction).text.toString()
                val intent = Intent(this, TextShowActivity::class.java)
                intent.putExtra("content", content)
                intent.putExtra("textSize", 15f)
                intent.putExtra("title", "查看完整简介")
                if (paddingLeft != -1) intent.putExtra("paddingLeft", paddingLeft)
                if (paddingLeft != -1) intent.putExtra("paddingTop", paddingLeft)
                if (paddingLeft != -1) intent.putExtra("paddingRight", paddingLeft)
                if (paddingLeft != -1) intent.putExtra("paddingBottom", paddingLeft)
                startActivity(intent)
            }

            R.id.item_group_manage -> {
                // Keeps only members whose groupIdentity is 1, with missing values counted as 2.
                // Before the first detail reply memberList is null, and then manageList is null
                // too.
                val manageList =
                    memberList?.filter { (getTypedValue(it, "groupIdentity", 2) as Number).toInt() == 1 }
                val manageListStr = JsonUtils.toJson(manageList)
                val intent = Intent(this, GroupManageActivity::class.java)
                intent.putExtra("groupId", groupId)
                intent.putExtra("dataListStr", manageListStr)
                intent.putExtra("groupType", groupType)
                intent.putExtra("groupIdentity", groupIdentity)
                startActivity(intent)
            }

            R.id.tv_exit_group -> {
                // The same condition that hides the exit button. The check is repeated here at tap
                // time.
                if (groupIdentity == 0 && groupType == "0") ToastUtils.f("当前群类型无法解散!")
                else showDestroyOrQuitDialog()
            }
        }
    }

    /**
     * Flag 0 is the user's own nickname, with a maximum of 12 characters. Flags 1, 2 and 3 are the
     * group name, description and notice, with maximums of 24, 100 and 300. Any other flag gets an
     * empty label and a limit of 10. Only flags 2 and 3 set the builder's enabled to true.
     */
    private fun showEditDialog(content: String?, flag: Int) {
        val editBuilder = EditDialog.EditDialogBuilder(this)
        val limit: Int
        val buttonNegative: String
        var enabled = false
        when (flag) {
            1 -> {
                buttonNegative = "群名称"
                limit = 24
            }

            2 -> {
                buttonNegative = "群组简介"
                limit = 100
                enabled = true
            }

            3 -> {
                buttonNegative = "群组公告"
                limit = 300
                enabled = true
            }

            0 -> {
                buttonNegative = "我在群的昵称"
                limit = 12
            }

            else -> {
                buttonNegative = ""
                limit = 10
            }
        }
        editBuilder.setButtonTexts("编辑", buttonNegative)
        editBuilder.setMaxLength(limit)
        editBuilder.setHint("输入$buttonNegative")
        editBuilder.setText(content)
        editBuilder.listener = object : EditDialog.OnEditListener {
            override fun onEdit(dialog: EditDialog?, newValue: String) {
                dialog?.dismiss()
                // The nickname update needs logId from the detail reply. Without it, the code
                // toasts a failure and sends no request.
                if (flag == 0) {
                    if (logId.isNullOrEmpty()) ToastUtils.f("更新失败!")
                    else {
                        val bodyData = ResponseData(null)
                        MmkvHelper.readValue(
                            "userLoginInfoFile", "userToken", "",
                            "mmkvWithID(USER_LOGIN_FI\u2026g(UserInfo.KEY_TOKEN, \"\")", bodyData, "token"
                        )
                        bodyData.setInPojo("groupId", groupId)
                        bodyData.setInPojo("logId", logId)
                        bodyData.setInPojo("nickName", newValue)
                        presenter.checkViewAttached()
                        presenter.view?.showLoading("请求中...")
                        val requestBody = buildSignedBody(bodyData)
                        val disposable = ThreadSwitcher.ioToMain(
                            ApiServiceHolder.service.updateGroupMemberNick(requestBody),
                            "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
                        ).subscribe(
                            PaperResultConsumer(presenter, newValue), PageErrorConsumer(presenter, 1),
                            RxActions.EMPTY_ACTION, RxActions.EMPTY_CONSUMER
                        )
                        presenter.addSubscription(disposable)
                    }
                } else updateGroupFieldValue(flag, newValue)
            }
        }
        editBuilder.title = "确定"
        editBuilder.enabled = enabled
        editBuilder.create()?.showWithDelay(editBuilder)
    }

    /**
     * Builds one request per call that carries the token, groupId and at most one field, chosen by
     * index. An index outside 1 to 4 sends only the token and groupId. A null value is sent as is,
     * but the success consumer receives it as an empty string.
     */
    fun updateGroupFieldValue(index: Int, value: String?) {
        val bodyData = ResponseData(null)
        MmkvHelper.readValue(
            "userLoginInfoFile", "userToken", "",
            "mmkvWithID(USER_LOGIN_FI\u2026g(UserInfo.KEY_TOKEN, \"\")", bodyData, "token"
        )
        bodyData.setInPojo("groupId", groupId)
        when (index) {
            1 -> bodyData.setInPojo("groupName", value)
            2 -> bodyData.setInPojo("groupDesc", value)
            3 -> bodyData.setInPojo("groupNotice", value)
            4 -> bodyData.setInPojo("headPortrait", value)
        }
        presenter.checkViewAttached()
        presenter.view?.showLoading("请求中...")
        val requestBody = buildSignedBody(bodyData)
        val disposable = ThreadSwitcher.ioToMain(
            ApiServiceHolder.service.updateGroup(requestBody),
            "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
        ).subscribe(
            ContentSuccessConsumer(presenter, index, value ?: ""), PageLoadConsumer(presenter, 1),
            RxActions.EMPTY_ACTION, RxActions.EMPTY_CONSUMER
        )
        presenter.addSubscription(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * Refetches at most once per resume, and only after a member or manager change event has set
     * the flag.
     */
    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            needRefresh = false
            fetchGroupInfo()
        }
    }

    /**
     * Every access goes through the lazy holder, so each caller gets the same presenter instance.
     */
    val presenter: ArticlePresenter
        get() = presenterLazy.value

    /**
     * Unlike the other requests, this one reads the token as a return value, after the helper has
     * also put groupId into bodyData. It is the only request that shows loading with
     * LoadStatus.LAYOUT.
     */
    private fun fetchGroupInfo() {
        val bodyData = ResponseData(null)
        val token = MmkvValueDispatcher.putParamAndReadString(
            bodyData, "groupId", groupId, "userLoginInfoFile", "userToken", ""
        )
        bodyData.setInPojo("token", token)
        presenter.checkViewAttached()
        presenter.view?.showLoading("加载中...", LoadStatus.LAYOUT)
        val requestBody = buildSignedBody(bodyData)
        val disposable = ThreadSwitcher.ioToMain(
            ApiServiceHolder.service.selectGroupDetail(requestBody),
            "RetrofitManager.service.\u2026chedulerUtils.ioToMain())"
        ).subscribe(
            PageLoadConsumer(presenter, 0), PageErrorConsumer(presenter, 0),
            RxActions.EMPTY_ACTION, RxActions.EMPTY_CONSUMER
        )
        presenter.addSubscription(disposable)
    }

    /**
     * Permission is checked here rather than in onClick, because the introduction body, the tip
     * tap and the "not set" path all reach this method.
     */
    private fun editIntroduction() {
        if (canEditInfo) showEditDialog(
            findViewById<TextView>(R.id.tv_group_introduction).text.toString(),
            2
        )
        else ToastUtils.f("您无权限修改群简介!")
    }

    private fun editAnnouncement() {
        if (canEditInfo) showEditDialog(
            findViewById<TextView>(R.id.tv_group_announcement).text.toString(),
            3
        )
        else ToastUtils.f("您无权限修改群公告!")
    }

    /**
     * isSelf updates the "my nickname" row, with the same session-nickname fallback used on load.
     * Separately, the first entry in the adapter's a_5 whose logId matches is renamed and redrawn.
     * Entries without a logId default to "-1" and never match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: GroupNickNameUpdateEvent?) {
        event ?: return
        val newName = event.newNickName
        val isSelf = event.isSelf
        if (isSelf) findViewById<CustomSettingItemView>(R.id.item_my_group_name).setTipStr(
            if (newName.isEmpty()) {
                UserSessionStore.getValue("nickName", "")
            } else newName
        )
        val targetUserLogId = event.logId
        if (targetUserLogId.isNullOrEmpty()) return
        val adapter = memberAdapter ?: return
        val adapterData = adapter.a_5 ?: return
        for ((selfIndex, data) in adapterData.withIndex()) {
            if (getTypedValue(data, "logId", "-1") == targetUserLogId) {
                data.putValue("nickName", newName)
                memberAdapter?.notifyItemSafely(selfIndex)
                break
            }
        }
    }

    /**
     * Closes the screen when a type 0 lord-change event names this group, just as the destroy
     * event does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: GroupLordChangeEvent?) {
        event ?: return
        if (event.type != 0) return
        val targetGId = event.groupId
        if (groupId == targetGId) finish()
    }

    /**
     * Only type 0 manager updates mark the screen stale. The refetch waits until onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: ManagerUpdateEvent?) {
        event ?: return
        if (event.type != 0) return
        needRefresh = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: GroupMembersChangeEvent?) {
        event ?: return
        needRefresh = true
    }
}
