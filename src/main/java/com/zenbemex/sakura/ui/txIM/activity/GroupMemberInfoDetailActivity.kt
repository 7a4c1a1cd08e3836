/*
 * Shows one group member's profile and lets the viewer edit that member's group nickname, mute or
 * unmute them, open a private chat, or view their avatar full screen. The launch extras are read
 * into fields by initData, and initListener then sends a member-detail request built from the
 * saved login token and those ids. The response is handled in onTaskRemoved, which fills the views
 * and sets selfVisit, editIdentity, canEditNickname, noSpeakTime, nickName and headUrl. onClick
 * branches on those fields, so they keep their restrictive defaults until a successful response
 * arrives. Nickname edits come back through onTaskNotice, and mute changes go straight to the IM
 * SDK through muteMember.
 */
package com.zenbemex.sakura.ui.txIM.activity

import android.content.Context
import android.content.Intent
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.listener.MemberNicknameEditListener as NickNameEditListener
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.f_2
import com.bumptech.glide.Glide
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.view.customView.CircleImageView
import com.zenbemex.sakura.view.customView.CustomSettingItemView
import com.zenbemex.sakura.view.customView.RTextView
import app.course.dialog.CancelClickListener as DismissListener
import app.download.callback.TaskRemoveListener
import ui.dialog2.CommonDialog
import ui.dialog2.EditDialog
import app.dispatch.ResultDispatcher2
import app.dispatch.ResultDispatcher as ResultErrorDispatcher
import app.event2.GroupNickNameUpdateEvent
import app.view2.setVisible
import app.view2.showLoginExpired
import app.gallery.GalleryLauncher
import jsonpath.ResponseData
import app.text.StringUtils.resolveUrl
import app.listener2.DialogClickListener as MuteTimeConfirmListener
import app.placeholder.Placeholder as NickNameResponse
import app.api.RetrofitManager
import app.presenter4.UserPresenter
import app.util.buildSignedBody as getReqBody
import app.rx.SchedulerUtils
import app.ui.dispatch.DispatchRunnable as MuteResultRunnable
import toast.dialog.DialogToastHelper
import app.login.SizeHolder.lastClickTime

class GroupMemberInfoDetailActivity :
    BaseWhiteStatusActivity(),
    View.OnClickListener,
    TaskRemoveListener {

    /**
     * Set from the "groupId" extra in initData, and read both in the request body and in
     * muteMember, so neither may run before initData.
     */
    lateinit var groupId: String

    /**
     * Optional member id, added to the request only when non-empty and carried in the nickname
     * update event.
     */
    var logId: String? = null

    // imId 用于 IM SDK 操作
    var imId: String? = null

    private var nickName: String? = null
    private var headUrl: String? = null
    /**
     * Mute state from the last response: any value above 0 makes the mute item offer unmuting
     * instead of asking for a duration.
     */
    var noSpeakTime: Long = 0

    private var isNeedChat: Boolean = true
    /**
     * 0 means the viewer is looking at their own profile; the default of 1 treats them as someone
     * else until the response says otherwise.
     */
    private var selfVisit = 1
    /**
     * 0 grants nickname editing and mute rights over this member; the default of 1 withholds them
     * until the response arrives.
     */
    private var editIdentity = 1

    private var canEditNickname: Boolean = false

    val presenter by lazy { UserPresenter() }

    /**
     * Attaches the presenter at construction, so it is bound before any lifecycle callback and
     * stays bound until onDestroy detaches it.
     */
    init {
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_group_member_info_detail

    override fun initView() {
    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        findViewById<CustomSettingItemView>(R.id.item_member_group_name).setOnClickListener(this)
        findViewById<CustomSettingItemView>(R.id.item_forbidden_words).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_private_letter).setOnClickListener(this)
        findViewById<CircleImageView>(R.id.iv_head_pic).setOnClickListener(this)
    }

    override fun initListener() {
        presenter.run {
            // Request body: the token stored in MMKV (empty string if none is saved) and groupId,
            // plus logId and imId only when present.
            val bodyJson =
                ResponseData(null).apply {
                    this.setInPojo(
                        "token",
                        MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""),
                    )
                    this.setInPojo("groupId", groupId)
                    if (!logId.isNullOrEmpty()) this.setInPojo("logId", logId)
                    if (!imId.isNullOrEmpty()) this.setInPojo("imId", imId)
                }
            this.run {
                this.checkViewAttached()
                // Shows the loading layout before the request; the "0003" and error branches in
                // onTaskRemoved call statusView?.d() afterwards.
                this.rootView?.showStatusMessage("请求中...", LoadStatus.LAYOUT)
                var data = this.model as NickNameResponse
                val requestBody = bodyJson.getReqBody()
                // The disposable is handed to the presenter and the call runs on the io-to-main
                // schedulers; the two dispatchers receive the result and the error.
                addDisposable(
                    RetrofitManager.service
                        .selectGroupMemberDetail(requestBody)
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe(
                            ResultDispatcher2(this),
                            ResultErrorDispatcher(this),
                        ),
                )
            }
        }
    }

    /**
     * time is in minutes and 0 lifts the mute; for example, 30 becomes 1800 seconds for the SDK,
     * and 0 stays 0.
     */
    fun muteMember(time: Int) {
        V2TIMManager.getGroupManager().run {
            this.muteGroupMember(
                groupId,
                imId,
                time * 60, // 转换为秒
                object : V2TIMCallback {
                    override fun onSuccess() {
                        // Success is reported through a runnable posted to the UI thread, which
                        // gets the activity and the same minute value.
                        runOnUiThread(
                            MuteResultRunnable(this@GroupMemberInfoDetailActivity, time),
                        )
                    }

                    override fun onError(
                        code: Int,
                        msg: String?,
                    ) {
                        // The failure text reuses the 0-means-unmute rule, so lifting a mute and
                        // setting one fail with different messages.
                        if (time == 0) {
                            ToastUtils.f("解除禁言失败!")
                        } else {
                            ToastUtils.f("禁言失败!")
                        }
                    }
                },
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun initData() {
        groupId = intent.getStringExtra("groupId").orEmpty()
        logId = intent.getStringExtra("logId")
        imId = intent.getStringExtra("imId")
        intent.getIntExtra("myGroupIdentity", 2)
        isNeedChat =
            intent?.getBooleanExtra("isNeedChat", true)
                ?: true
    }

    /**
     * Handles the member-detail result: "0000" fills the screen, "0003" shows the login-expired
     * prompt, and any other code shows the server note as a toast.
     */
    override fun onTaskRemoved(result: ResponseData) {
        when (result.getRtCode()) {
            "0000" -> {
                // The response imId replaces the one from the intent and defaults to an empty
                // string, and the mute call and private chat both use it afterwards.
                imId = result.getOutFieldAs("imId", "")
                selfVisit = result.getOutFieldAs("selfVisit", 1)
                editIdentity = result.getOutFieldAs("editIden", 1)
                var myGroupIdentity: Int? = result.getOutFieldAs("groupIdentity", 2)
                // 判断是否是自己
                if (selfVisit == 0) {
                    // A member viewing themselves gets no mute item and no bottom bar, and can
                    // always edit their own nickname.
                    findViewById<CustomSettingItemView>(R.id.item_forbidden_words).setVisible(false)
                    findViewById<FrameLayout>(R.id.fl_bottom_view).setVisible(false)
                    findViewById<CustomSettingItemView>(R.id.item_member_group_name).setItemTagShow(
                        true,
                    )
                    canEditNickname = true
                } else {
                    findViewById<CustomSettingItemView>(R.id.item_forbidden_words).setVisible(true)
                    // For another member the bottom bar follows the isNeedChat extra, and nickname
                    // editing depends only on editIdentity.
                    findViewById<FrameLayout>(R.id.fl_bottom_view).setVisible(isNeedChat)
                    canEditNickname = false
                    if (editIdentity == 0) {
                        findViewById<CustomSettingItemView>(R.id.item_member_group_name)
                            .setItemTagShow(
                                true,
                            )
                        canEditNickname = true
                    } else {
                        findViewById<CustomSettingItemView>(R.id.item_member_group_name)
                            .setItemTagShow(
                                false,
                            )
                    }
                    // noSpeakTime is read only in this branch, so for one's own profile it keeps
                    // its earlier value, 0 by default.
                    noSpeakTime =
                        result.getOutFieldAs("noSpeak", 0L)
                    if (noSpeakTime > 0) {
                        findViewById<CustomSettingItemView>(R.id.item_forbidden_words)
                            .setTipStr("禁言中")
                    } else {
                        findViewById<CustomSettingItemView>(R.id.item_forbidden_words).setTipStr(null)
                    }
                }
                headUrl = result.getOutFieldAs("head", "")
                // A missing avatar shows the round placeholder; otherwise Glide loads the resolved
                // URL and falls back to the same placeholder on error.
                if (headUrl.isNullOrEmpty()) {
                    findViewById<CircleImageView>(R.id.iv_head_pic).setImageResource(
                        R.mipmap.load_placeholder_round,
                    )
                } else {
                    val url = resolveUrl("https://media.example", headUrl)
                    findViewById<CircleImageView>(R.id.iv_head_pic).apply {
                        if (this != null && url != null) {
                            Glide.with(this@GroupMemberInfoDetailActivity).load(url).placeholder(
                                R.mipmap.load_placeholder_round,
                            ).error(R.mipmap.load_placeholder_round).into(this)
                        }
                    }
                }
                val name = result.getOutFieldAs("name", "")
                findViewById<RTextView>(R.id.rtv_user_name).setText(name)
                val userId = result.getOutFieldAs("memberNo", "")
                // The ID line is hidden when memberNo is missing or empty rather than showing an
                // empty label.
                if (userId.isEmpty()) {
                    findViewById<TextView>(R.id.tv_user_id).setVisible(false)
                } else {
                    findViewById<TextView>(R.id.tv_user_id).setVisible(true)
                    findViewById<TextView>(R.id.tv_user_id).text = "ID：$userId"
                }
                // The identity badge is shown only for 0 and 1; the default 2, or any other value,
                // hides it.
                when (myGroupIdentity) {
                    0 -> { // 群主
                        findViewById<RTextView>(R.id.rtv_identity).setText("群主")
                        findViewById<RTextView>(R.id.rtv_identity).setVisible(true)
                    }

                    1 -> { // 管理员
                        findViewById<RTextView>(R.id.rtv_identity).setText("管理员")
                        findViewById<RTextView>(R.id.rtv_identity).setVisible(true)
                    }

                    else -> findViewById<RTextView>(R.id.rtv_identity).setVisible(false)
                }

                // When the response has no nickName, the display name is used, so the nickname row
                // and chat title are never left without a fallback value.
                nickName = result.getOutFieldAs("nickName", name)
                findViewById<CustomSettingItemView>(R.id.item_member_group_name).setTipStr(
                    nickName,
                )
            }

            "0003" ->
                showLoginExpired().also {
                    statusView?.d()
                }

            else -> ToastUtils.f(result.getRtNote()).also { statusView?.d() }
        }
    }

    /**
     * Handles the result of a nickname change; on "0000" it updates the row and the cached
     * nickName, then posts an event saying whether the edited member is the viewer.
     */
    override fun onTaskNotice(
        result: ResponseData,
        newNickName: String,
    ) {
        when (result.getRtCode()) {
            "0000" -> {
                findViewById<CustomSettingItemView>(R.id.item_member_group_name).setTipStr(
                    newNickName,
                )
                nickName = newNickName
                ToastUtils.f("已更新在群里的昵称!")
                GroupNickNameUpdateEvent(logId, newNickName, selfVisit == 0).post()
            }

            "0003" ->
                showLoginExpired()

            else -> ToastUtils.f(result.getRtNote())
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.item_member_group_name -> {
                if (canEditNickname) {
                    // 800ms 内的重复点击不响应
                    val currentTimeMillis = System.currentTimeMillis()
                    // Debounce on a shared timestamp that is updated even when a click is ignored:
                    // a click at 1000 ms passes, one at 1500 ms is dropped (500 < 800) and moves
                    // the mark to 1500, so steady tapping stays suppressed.
                    val isValidClick = currentTimeMillis - lastClickTime >= 800L
                    lastClickTime = currentTimeMillis
                    if (isValidClick) {
                        // The dialog opens with the nickname currently shown in the row, trimmed,
                        // as its starting text.
                        val currentTextValue =
                            findViewById<CustomSettingItemView>(R.id.item_member_group_name)
                                .getTipsTV().text
                                .toString()
                                .trim()

                        val builder =
                            EditDialog
                                .EditDialogBuilder(this)
                                .apply {
                                    setButtonTexts("修改", "在群里的昵称")
                                    maxLength = 12
                                    hint = "输入在群里的昵称"
                                    text = currentTextValue
                                    listener =
                                        NickNameEditListener(
                                            activity = this@GroupMemberInfoDetailActivity,
                                        )
                                    title = "确定"
                                    // The nickname listener built here receives the activity, and
                                    // the input is limited to 12 characters.
                                    enabled = false
                                }
                        val editNickNameDialog = builder.create()
                        editNickNameDialog?.showWithDelay(builder)
                    }
                }
            }

            R.id.item_forbidden_words -> {
                // editIdentity == 0 表示有权限操作禁言
                if (editIdentity == 0) {
                    // 800ms 内的重复点击不响应
                    val currentTimeMillis = System.currentTimeMillis()
                    val isValidClick = currentTimeMillis - lastClickTime >= 800L
                    lastClickTime = currentTimeMillis
                    if (isValidClick) {
                        // An already muted member gets a confirm dialog that calls muteMember(0)
                        // to lift the mute, and no duration prompt.
                        if (noSpeakTime > 0) {
                            DialogToastHelper.showDoubleToastDialog(
                                supportFragmentManager,
                                "gagMemberTips",
                                "要解禁“${nickName ?: "该群员"}”的禁言状态吗？",
                                "取消",
                                "解除禁言",
                                null,
                            ) { muteMember(0) }
                            return
                        }
                        val editView: View =
                            View.inflate(this, R.layout.layout_edit_topic, null)
                        val input = editView.findViewById<EditText>(R.id.etTopic)
                        input.run {
                            this.hint = "请输入禁言时长"
                            isFocusableInTouchMode = true
                            // Numeric input of at most 6 digits, so the largest duration that can
                            // be typed is 999999 minutes.
                            this.filters = arrayOf(InputFilter.LengthFilter(6))
                            inputType = InputType.TYPE_CLASS_NUMBER
                        }
                        val confirmListener = MuteTimeConfirmListener(input, this@GroupMemberInfoDetailActivity)

                        val dialog =
                            CommonDialog
                                .Builder(this)
                                .setTitle("")
                                .setMessage("禁言时长（单位：分钟）")
                                .setCustomView(editView)
                                .setCancelText("取消")
                                .setCancelListener(DismissListener)
                                .setConfirmText("确定")
                                .setConfirmListener(confirmListener)
                                .create()
                        dialog.show()
                        // Runs right after show() and receives the input field.
                        f_2.c(input)
                        return
                    }
                    return
                }
                // Reached only when editIdentity is not 0; ignored clicks by permitted users
                // return earlier without this toast.
                ToastUtils.f("您没有权限操作禁言!")
            }

            R.id.ll_private_letter -> {
                // No private chat with oneself; the chat is opened with the IM id and the cached
                // nickname as its title.
                if (selfVisit != 0) {
                    val intent =
                        Intent(
                            this,
                            com.zenbemex.sakura.ui.txIM.activity.UserConversationActivity::class.java,
                        )
                    intent.putExtra(
                        "targetUserId",
                        imId,
                    )
                    intent.putExtra("title", nickName)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }

            R.id.iv_head_pic -> {
                // Opens the resolved avatar in the gallery, passing the clicked view along;
                // nothing happens without an avatar.
                if (!headUrl.isNullOrEmpty()) {
                    val imgUrl = resolveUrl("https://media.example", headUrl)
                    GalleryLauncher.openGallery(
                        this,
                        imgUrl,
                        view = v,
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Does nothing when context is null; orOfGroupBean is passed as "groupId" and userIds as
         * "logId".
         */
        fun start(
            context: Context?,
            orOfGroupBean: String,
            userIds: String?,
            imId: String? = null,
            isChat: Boolean = true,
            myGroupIdentity: Int = 2,
        ) {
            if (context != null) {
                val intent = Intent(context, GroupMemberInfoDetailActivity::class.java)
                intent.putExtra("groupId", orOfGroupBean)
                intent.putExtra("logId", userIds)
                intent.putExtra("imId", imId)
                intent.putExtra("isNeedChat", isChat)
                intent.putExtra("myGroupIdentity", myGroupIdentity)
                context.startActivity(intent)
            }
        }
    }
}
