/*
 * Shows the signed-in user's profile (nickname, signature, sex, member number, avatar) and lets
 * the user edit each field. Text edits go through showEditDialog, then submitUserInfo, which sends
 * a signed request via the presenter, and the reply comes back in onUserInfoUpdated. Avatar
 * changes go through showAvatarPicker: a popup either sends the chosen path directly or opens the
 * image picker, whose result is uploaded from onActivityResult, and a headPortrait reply is
 * handled in onItemReport. Each successful reply writes the new value to UserSessionStore, posts a
 * SettingEvent, shows a toast and refreshes the row on screen. A reply code of "0003" calls
 * showLoginExpired instead.
 */
package com.zenbemex.sakura.ui.user.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.api.RetrofitManager
import app.dispatch.ResultDispatcher as UpdateHeadPortraitConsumer
import app.dispatch.PresenterCallback2 as UpdateHeadPortraitErrorConsumer
import app.dispatch.PresenterCallback as UpdateUserInfoConsumer
import app.dispatch.ResultDispatcher2 as UpdateUserInfoErrorConsumer
import app.event.RecordPresenter
import app.event2.SettingEvent
import app.exam.ui.ExamModulePresenter
import app.gallery.GalleryLauncher
import launcher.ActivityLauncher
import app.login.FileTransferClient
import app.login.UserSessionStore
import app.login.popup.PortraitPopup
import app.rx.SchedulerUtils
import app.tasks.DelayedTaskRunnable
import app.text.StringUtils
import app.util.buildSignedBody
import app.view2.ViewUtils
import app.view2.openImagePicker
import app.view2.showLoginExpired
import app.clipboard.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.k_2
import com.bumptech.glide.Glide
import com.lzy.imagepicker.bean.ImageItem
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.view.customView.CircleImageView
import com.zenbemex.sakura.view.customView.CustomSettingItemView
import jsonpath.ResponseData
import org.greenrobot.eventbus.EventBus
import user.callbacks.OptionOneClickListener
import user.callbacks.OptionZeroClickListener
import user.callbacks.UploadAvatarCallback
import ui.dialog2.CommentDialog
import view.callback.ItemReviewListener

class UserInformationCenterActivity : BaseWhiteStatusActivity(), ItemReviewListener, View.OnClickListener {
    /**
     * Created lazily, but the init block reads it right away, so it exists from construction
     * onward.
     */
    val presenter by lazy { RecordPresenter() }

    /**
     * The activity attaches itself as the presenter's view while it is being constructed.
     * onDestroy detaches it again.
     */
    init {
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_information_center
    }

    /**
     * Fills each row from the cached user info, using an empty string when nickname or signature
     * is null.
     */
    override fun initView() {
        val userInfo = UserSessionStore.getUserInfo()
        val nickName = findViewById<CustomSettingItemView>(R.id.item_user_nickName)
        nickName.setSmallStr(userInfo.nickName ?: "")
        val signature = findViewById<CustomSettingItemView>(R.id.item_user_signature)
        signature.setSmallStr(userInfo.signature ?: "")
        val sex = findViewById<CustomSettingItemView>(R.id.item_user_sex)
        // A sex value of 0 shows "女". Any other value, including 1, shows "男".
        sex.setSmallStr(if (userInfo.sex == 0) "女"  else  "男"  )
        var tvUid = findViewById<TextView>(R.id.tv_uid)
        tvUid.text = userInfo.memberNo.toString()
        // The avatar is loaded only when a portrait path is stored. The path is resolved against
        // the media host first.
        if (!TextUtils.isEmpty(userInfo.headPortrait)) {
            val iv_user_pic = findViewById<CircleImageView>(R.id.iv_user_pic)
            val headPath =
                StringUtils.resolveUrl("https://media.example", userInfo.headPortrait)
            if (iv_user_pic != null && headPath != null) {
                Glide.with(this)
                    .load(
                        headPath
                    )
                    .into(iv_user_pic)
            }
            val iv = findViewById<CircleImageView>(R.id.iv_user_pic)
            ViewUtils.setVisible(iv, true)
        }
        // Every clickable row is routed to this activity's onClick.
        findViewById<LinearLayout>(R.id.ll_change_head_pic).setOnClickListener(this)
        nickName.setOnClickListener(this)
        sex.setOnClickListener(this)
        signature.setOnClickListener(this)
        findViewById<CircleImageView>(R.id.iv_user_pic).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_uid).setOnClickListener(this)

    }
    /**
     * Handles only the picker result started with request code 200 (see onCancel in
     * showAvatarPicker) together with result code 1004. Any other result is ignored.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1004 && data != null && requestCode == 200) {
            val mImageItems =
                data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>?
            if (null != mImageItems && mImageItems.isNotEmpty()) {
                // Only the first selected image is uploaded. The loading dialog stays up until a
                // load-status callback hides it.
                val selectPath = mImageItems[0].b
                toggleLoadingDialog(true, "正在上传中~",false)

                FileTransferClient.uploadFile(selectPath, UploadAvatarCallback(this))
            }
        }
    }

    /**
     * Hides the loading dialog for every status type.
     */
    override fun setLoadStatus(type: LoadStatus) {
        toggleLoadingDialog(false)
    }

    /**
     * Shows the loading dialog with the message, whatever the type is.
     */
    override fun showStatusMessage(message: String?, type: LoadStatus) {
        toggleLoadingDialog(true, message)
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    /**
     * Relies on editType and editValue, which submitUserInfo set, to decide which field the reply
     * confirms.
     */
    override fun onUserInfoUpdated(data: ResponseData) {
        val code = data.rtCode
        if (code == "0000") {
            // If editType matches none of the three constants, a success reply changes nothing.
            when (editType) {
                EDIT_NICKNAME -> {
                    UserSessionStore.putValue(KEY_NICK_NAME, editValue)
                    EventBus.getDefault().post(SettingEvent(3))
                    ToastUtils.f("昵称设置成功!")
                    findViewById<CustomSettingItemView>(R.id.item_user_nickName).setSmallStr(editValue)
                }
                EDIT_SIGNATURE -> {
                    UserSessionStore.putValue(KEY_SIGNATURE, editValue)
                    EventBus.getDefault().post(SettingEvent(5))
                    ToastUtils.f("签名设置成功!")
                    findViewById<CustomSettingItemView>(R.id.item_user_signature).setSmallStr(editValue)
                }
                // The sex row shows "女" when editValue parses to 0 and "男" otherwise. For example,
                // "0" gives "女" and "1" gives "男".
                EDIT_SEX -> {
                    UserSessionStore.putValue(KEY_SEX, editValue)
                    EventBus.getDefault().post(SettingEvent(4))
                    ToastUtils.f("性别设置成功!")
                    findViewById<CustomSettingItemView>(R.id.item_user_sex)
                        .setSmallStr(if (editValue?.toInt() == 0) "女" else "男")
                }
            }
        } else if (code == "0003") {
            //跳登陆页
            showLoginExpired()
        } else {
            // For any code other than "0000" or "0003", the server's note is shown as a toast.
            ToastUtils.f(data.getRtNote())
        }
    }

    /**
     * Votes are handled the same way as reports.
     */
    override fun onItemVote(data: ResponseData) {
        onItemReport(data)
    }
    /**
     * On success, loads the returned avatar, shows the image view and caches the new path, in that
     * order.
     */
    override fun onItemReport(data: ResponseData) {
        val code = data.rtCode
        if (code == "0000") {
            // If the reply has no headPortrait field, the default is an empty string.
            val headPortrait = data.getOutFieldAs("headPortrait", "")
            val headPath = StringUtils.resolveUrl("https://media.example", headPortrait)
            val iv = findViewById<CircleImageView>(R.id.iv_user_pic)
            if (iv != null && headPath != null) {
                Glide.with(this)
                    .load(
                        headPath
                    )
                    .into(iv)
            }
            ViewUtils.setVisible(findViewById<CircleImageView>(R.id.iv_user_pic), true)
            UserSessionStore.putValue(
                KEY_HEAD_PORTRAIT,
                headPortrait
            )
            EventBus.getDefault().post(SettingEvent(2))
            ToastUtils.f("头像设置成功!")
        } else if (code == "0003") {
            //跳登陆页
            showLoginExpired()
        } else {
            ToastUtils.f(data.getRtNote())
        }
    }
    /**
     * The parameter carries the nickname, the signature or the sex value, depending on type.
     */
    fun submitUserInfo(mNickName: String?, type: Int) {
        // These values are stored before the request so that onUserInfoUpdated can read them when
        // the reply arrives. A later call overwrites them.
        editValue = mNickName
        editType = type
        val data = ResponseData()
        // The token comes from the "userLoginInfoFile" MMKV store. If none is saved, it falls back
        // to an empty string.
        data.put("token", MMKV.mmkvWithID("userLoginInfoFile").getString("userToken", ""))
        // For an unknown type, the request carries only the token.
        when (type) {
            EDIT_NICKNAME -> data.put("nickName", mNickName)
            EDIT_SIGNATURE -> data.put("signature", mNickName)
            EDIT_SEX -> data.put("sex", mNickName)
        }
        // The loading message and subscription go through the presenter, so they follow its
        // attached view. The disposable is registered with it.
        presenter.checkViewAttached()
        presenter.rootView?.showStatusMessage("请求中...")
        val disposable = RetrofitManager.service.updateMemberInfo(buildSignedBody(data))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(UpdateUserInfoConsumer(presenter), UpdateUserInfoErrorConsumer(presenter))
        presenter.addSubscription(disposable)
    }
    /**
     * Holds the EDIT_* constant of the most recent submission.
     */
    var editType:Int = 0
    /**
     * Holds the value sent in the most recent submission. It is written back to the session store
     * on success.
     */
    private var editValue:String?=null
    /**
     * Synchronized on the activity instance, so overlapping calls build their dialogs one at a
     * time.
     */
    @Synchronized
    fun showEditDialog(type: Int) {
        var mBuilder = CommentDialog.CommentDialogBuilder(this)
        // Nickname input is capped at 16 characters and signature input at 30. Other types get no
        // title, limit or hint.
        if (type == EDIT_NICKNAME) {
            mBuilder.setButtonTexts("设置", "昵称")
            mBuilder.setMaxLength(16)
            mBuilder.setHint("请输入用户昵称(3~16个字符)")
            // When a value is already stored, it is placed in the builder and the input view, and
            // the keyboard is opened.
            UserSessionStore.getValue(KEY_NICK_NAME, "")?.also {
                mBuilder.text = it
                mBuilder.inputView?.setText(it)
                mBuilder.inputView?.let { ViewUtils.showKeyboard(it) }
            }
        } else if (type == EDIT_SIGNATURE) {
            mBuilder.setButtonTexts("设置", "签名")
            mBuilder.setMaxLength(30)
            mBuilder.setHint("请输入用户签名~")
            UserSessionStore.getValue(KEY_SIGNATURE, "")?.also {
                mBuilder.text = it
                mBuilder.inputView?.setText(it)
                mBuilder.inputView?.let { ViewUtils.showKeyboard(it) }
            }
        }

        // Submitting closes the dialog before the request is sent. The type captured here selects
        // the field.
        mBuilder.listener = object : CommentDialog.OnCommentListener {
            override fun onComment(dialog: CommentDialog, content: String) {
                dialog.dismiss()
                submitUserInfo(content, type)
            }
        }
        // The submit button starts disabled, with the label "确定".
        var dialog = mBuilder.apply { submitText = "确定"; submitEnabled = false }.create()
        if (dialog != null) {
            dialog.show()
            // Runs a runnable holding the builder 200 ms after the dialog is shown.
            k_2.a_5.postDelayed(DelayedTaskRunnable(mBuilder), 200L)

        }
    }
    companion object {
        fun start(context: Context?) {
            // A null context makes this a no-op.
            if (context == null) return
            ActivityLauncher.launch(context, UserInformationCenterActivity::class.java)
        }

        /**
         * These three values are shared by showEditDialog, submitUserInfo and onUserInfoUpdated.
         */
        const val EDIT_NICKNAME = 1
        const val EDIT_SIGNATURE = 2
        const val EDIT_SEX = 3
        /**
         * Session-store keys, also used as the names of the matching request fields.
         */
        const val KEY_HEAD_PORTRAIT = "headPortrait"
        const val KEY_NICK_NAME = "nickName"
        const val KEY_SIGNATURE = "signature"
        const val KEY_SEX = "sex"
    }
    fun showAvatarPicker() {
        val picturePopup = PortraitPopup(this@UserInformationCenterActivity, object : PortraitPopup.Listener {
            // The selected path is sent directly as headPortrait. No upload is done first.
            override fun onAvatarSelected(selectPath: String) {
                val data = ResponseData()
                data.put("token", MMKV.mmkvWithID("userLoginInfoFile").getString("userToken", ""))
                data.put("headPortrait", selectPath)
                presenter.checkViewAttached()
                presenter.rootView?.showStatusMessage("请求替换头像...")
                val disposable = RetrofitManager.service.rimupdateMemberHead(buildSignedBody(data))
                    .compose(SchedulerUtils.ioToMain())
                    .subscribe(UpdateHeadPortraitConsumer(presenter), UpdateHeadPortraitErrorConsumer(presenter))
                presenter.addSubscription(disposable)

            }

            // Cancelling the popup opens the image picker with request code 200. onActivityResult
            // handles the result.
            override fun onCancel() {
                this@UserInformationCenterActivity.openImagePicker(
                    200
                )
            }

        })
        // The popup is centered on the change-avatar row.
        picturePopup.showCenter(findViewById<LinearLayout>(R.id.ll_change_head_pic))
    }

    override fun onClick(v: View?) {
            when (v?.id) {
                R.id.item_user_nickName -> //昵称
                    showEditDialog(EDIT_NICKNAME)
                R.id.ll_change_head_pic ->
                    showAvatarPicker()
                // Opens a two-option popup, "男" and "女", with a listener for each option.
                R.id.item_user_sex -> {
                    ExamModulePresenter(this, "男", "女",
                        OptionOneClickListener(this),
                        OptionZeroClickListener(this)
                    ).showCenter(findViewById<CustomSettingItemView>(R.id.item_user_sex))
                }

                R.id.item_user_signature -> //签名
                    showEditDialog(EDIT_SIGNATURE)
                // Copies the displayed member number. If it is empty, nothing happens.
                R.id.ll_uid -> {
                    val tvUid = findViewById<TextView>(R.id.tv_uid)
                    val id = tvUid.text.toString()
                    if (id.isNotEmpty()) {
                        ClipboardUtils.copyText(id)
                        ToastUtils.g("用户id($id)已复制!")
                    }
                }
                // With a stored avatar, tapping opens it in the gallery viewer. Without one, it
                // opens the avatar picker.
                R.id.iv_user_pic -> {
                    val headPortrait = UserSessionStore.getValue<String>(KEY_HEAD_PORTRAIT, "")
                    if (headPortrait.length > 0) {
                        GalleryLauncher.openGallery(
                            this, StringUtils.resolveUrl(
                                "https://media.example",
                                headPortrait
                            ), view = v
                        )
                    } else {
                        showAvatarPicker()
                    }
                }
            }

    }
    /**
     * Detaching here balances the attach in init.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * Shows only the message. The code and type are not used.
     */
    override fun showCodeMessage(msg: String, code: Int, type: LoadStatus) {
        ToastUtils.f(msg)
    }

}
