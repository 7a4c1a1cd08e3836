/*
 * Serves as the shared base for chat screens built on the TUIKit ChatView. A subclass hands its
 * ChatView to applyChatViewStyle, which stores it in chatView and restyles the message list; the
 * lifecycle overrides then save the draft, toggle presenter visibility and stop audio through that
 * same field. showMessageMenu builds a list of id and label maps from the message type and age,
 * shows it in a GroupMessageDialog, and passes each choice to MessageMenuListener. The listener
 * maps each id to an IM SDK call (delete or revoke), a reply preview in the input layout, the
 * report screen, or a permission-gated save of file, image or video content.
 */
package com.zenbemex.sakura.ui.txIM.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.a_2
import com.blankj.utilcode.util.g_2
import com.blankj.utilcode.util.h
import com.blankj.utilcode.util.o_2
import com.blankj.utilcode.util.r_2
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuikit.tuichat.bean.message.FileMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.VideoMessageBean
import com.tencent.qcloud.tuikit.tuichat.component.AudioPlayer
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageAdapter
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.DownloadInfo
import com.zenbemex.sakura.base.service.ResourceDownloadService
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.user.activity.BaseContentReportActivity
import ui.dialog2.GroupMessageDialog
import app.chat.listener.FileDownloadCallback
import app.chat.listener.VideoDownloadCallback
import im.ImManager
import app.ui.OnStringIntListener
import app.login.PermissionHelper
import app.view2.AppUtils
import java.io.File
import java.util.Date
import z2.j_2
import z2.p_2
import z2.u_2
import z2.z_2

abstract class BaseConversationActivity : BaseWhiteStatusActivity() {

    @JvmField
    var conversationId: String? = null
    @JvmField
    var conversationTitle: String? = null
    /**
     * Stays null until applyChatViewStyle runs; every use in this class goes through ?. so
     * lifecycle callbacks and menu actions before that point do nothing.
     */
    @JvmField
    var chatView: ChatView? = null

    /**
     * 配置会话窗口样式
     */
    fun applyChatViewStyle(chat: ChatView) {
        // Stored first, so the lifecycle overrides and MessageMenuListener can reach this same
        // view later.
        this.chatView = chat
        chat.titleBar?.visibility = View.GONE
        this.chatView?.inputLayout?.disableVideoRecordAction(true)

        // With no message layout, styling stops here, but chatView stays assigned and the title
        // bar stays hidden.
        val messageLayout = this.chatView?.messageLayout ?: return

        messageLayout.setAvatarSize(intArrayOf(44, 44))
        messageLayout.setAvatarRadius(50)
        messageLayout.setRightChatContentFontColor(MyApplication.getAppContext().resources.getColor(R.color.white))
        messageLayout.setLeftChatContentFontColor(MyApplication.getAppContext().resources.getColor(R.color.white))
        // getDrawable may return null; an empty ColorDrawable is used instead, so the setter
        // always receives a non-null drawable.
        messageLayout.setLeftBubble(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.chat_left_msg_bg) ?: ColorDrawable())
        messageLayout.setRightBubble(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.chat_msg_pink_bg) ?: ColorDrawable())
        messageLayout.setChatTimeBubble(null)
        messageLayout.setChatTimeFontColor(MyApplication.getAppContext().resources.getColor(R.color.TextSecondary))
        messageLayout.setTipsMessageFontColor(MyApplication.getAppContext().resources.getColor(R.color.TextSecondary))
        // The background colour is resolved through AppUtils with this activity as context, while
        // the other colours use the application context.
        messageLayout.setBackgroundColor(AppUtils.getColor(this, R.color.appBackground))
        messageLayout.setChatContextFontSize(15)
        messageLayout.setNameFontSize(13)
        messageLayout.setChatTimeFontSize(11)
        messageLayout.setTipsMessageFontSize(11)
        messageLayout.setNameFontColor(MyApplication.getAppContext().resources.getColor(R.color.TextSecondary))
    }

    /**
     * 显示消息菜单
     */
    fun showMessageMenu(message: TUIMessageBean, isReport: Boolean) {
        // In the normal menu, types 3, 5 and 6 get 'save file' (id 5) instead of 'copy' (id 0);
        // every other type gets copy and no save. For example, msgType 1 gives ids 0, 1, 6, 7, 2,
        // and report mode gives only ids 1 and 2.
        val msgType = message.msgType
        // Each entry pairs an "id", which MessageMenuListener.onSelect switches on, with a
        // "content" label; entries are added in a fixed order.
        val messageMenu = ArrayList<Map<String, Any>>()

        if (isReport) {
            messageMenu.add(mapOf("id" to "1", "content" to "删除消息"))
            messageMenu.add(mapOf("id" to "2", "content" to "举报"))
        } else {
            if (msgType != 6 && msgType != 3 && msgType != 5) {
                messageMenu.add(mapOf("id" to "0", "content" to "复制消息"))
            }

            messageMenu.add(mapOf("id" to "1", "content" to "删除消息"))
            if (msgType == 3 || msgType == 5 || msgType == 6) {
                messageMenu.add(mapOf("id" to "5", "content" to "保存文件"))
            }
            messageMenu.add(mapOf("id" to "6", "content" to "引用消息"))
            messageMenu.add(mapOf("id" to "7", "content" to "回复消息"))
            messageMenu.add(mapOf("id" to "2", "content" to "举报"))
        }

        // 发送 30 秒内的自己的消息可以撤回
        val messageTime = message.messageTime
        // messageTime is compared in seconds, so the current milliseconds are divided by 1000. For
        // example, a message sent at 1000 s, with now at 1025000 ms, gives 25 < 30, so revoke (id
        // 3) is appended last. This check applies in both report and normal mode.
        if ((Date().time / 1000 - messageTime) < 30 && message.isSelf) {
            messageMenu.add(mapOf("id" to "3", "content" to "撤回"))
        }

        val builder = GroupMessageDialog.Builder(this)
        builder.dataList = messageMenu
        // The listener needs the created dialog so it can dismiss it, which is why helper is
        // assigned only after create().
        val dialog = builder.create()

        // Only type 1 supplies text; every other type passes an empty string, which the copy
        // branch treats as a non-text message.
        val text = if (message.msgType == 1) {
            message.v2TIMMessage.textElem.text
        } else {
            ""
        }

        builder.helper = MessageMenuListener(text, message, this, dialog)

        // Showing a dialog on a finishing or destroyed activity would fail, so the menu is not
        // shown in that state.
        if (!isDestroyed && !isFinishing) {
            dialog.show()
            // The width of 400 is set in pixels after show(); any exception here is only printed,
            // and the dialog stays shown with its default attributes.
            try {
                val window = dialog.window
                val lp = window?.attributes
                lp?.width = 400
                dialog.window?.attributes = lp
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The value of ImManager.instance is discarded; only the access itself matters. The two string
     * keys are then passed to h.a with 520 and 521.
     */
    override fun initView() {
        ImManager.instance
        h.a("sakura_tuikit_common_msg", 520)
        h.a("sakura_tuikit_call_msg", 521)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen saves the input draft, marks the chat as hidden for the presenter and
        // stops audio; onResume restores only the visibility flag.
        chatView?.inputLayout?.setDraft()
        chatView?.presenter?.setChatFragmentShow(false)
        AudioPlayer.getInstance().stopPlay()
    }

    override fun onResume() {
        super.onResume()
        chatView?.presenter?.setChatFragmentShow(true)
    }

    override fun onStop() {
        super.onStop()
        // Acts only when this activity is finishing, not merely going to the background, and a_2.d
        // returns false for IndexActivity. As the log line notes, this covers a chat reached from
        // a push, so closing it still leads to the home activity.
        if (isFinishing &&
            !a_2.d(IndexActivity::class.java)
        ) {
            g_2.d("推送的消息，初始化应用首页")
            // 前台时优先使用栈顶 Activity，否则使用 Application
            val context: Context = if (!r_2.g.f) {
                a_2.b() ?: o_2.a()
            } else {
                o_2.a()
            }
            val intent = Intent()
            intent.component = ComponentName(context.packageName, IndexActivity::class.java.name)
            // The explicit component is resolved first; if no activity matches, the code only logs
            // and starts nothing.
            if (o_2.a().packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size <= 0) {
                Log.e("ActivityUtils", "intent is unavailable")
            } else {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // or Android throws.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }
    }

    /**
     * Carries everything one menu invocation needs. onSelect receives the chosen entry's id as
     * item and ignores state.
     */
    class MessageMenuListener(
        private val text: String,
        private val message: TUIMessageBean,
        private val activity: BaseConversationActivity,
        private val dialog: GroupMessageDialog
    ) : OnStringIntListener {

        override fun onSelect(item: String, state: Int) {
            when (item) {
                "0" -> {
                    g_2.d("复制的文本:$text")
                    // An empty string here comes from showMessageMenu for every type other than 1.
                    if (text.isEmpty()) {
                        ToastUtils.f("不是文本消息，无法复制!")
                    } else {
                        j_2.a(text)
                        ToastUtils.f("已复制消息")
                    }
                }
                "1" -> {
                    // Deletion goes through the IM SDK first. The row is removed from the adapter
                    // only in onSuccess; an error leaves the list unchanged.
                    V2TIMManager.getMessageManager().deleteMessages(listOf(message.v2TIMMessage), object : V2TIMCallback {
                        override fun onError(code: Int, desc: String?) {}
                        override fun onSuccess() {
                            val adapter = activity.chatView?.messageLayout?.adapter
                            if (adapter is MessageAdapter) {
                                val position = adapter.getMessagePosition(message)
                                adapter.removeItem(position)
                            }
                        }
                    })
                }
                "2" -> {
                    activity.startActivity(Intent(activity, BaseContentReportActivity::class.java))
                }
                "5" -> {
                    val permissions = y2.a_2.a("STORAGE")
                    // Saving continues only if the permission request reports success; on denial
                    // nothing is saved and no message is passed to ToastUtils.f.
                    PermissionHelper.requestPermissions("申请储存空间权限，用于存放下载的文件!", permissions) { isSuccess ->
                        if (isSuccess) {
                            when (message) {
                                is FileMessageBean -> {
                                    // For the sender's own file, the existing dataPath is only
                                    // passed to ToastUtils.f, and nothing is saved.
                                    if (message.isSelf) {
                                        ToastUtils.f("文件路径:${message.dataPath}")
                                    } else {
                                        val path = message.dataPath
                                        val fileName = File(message.fileName).name
                                        // 1. 拆分文件名和后缀（核心：用 . 分割，取最后一部分作为后缀）
                                        // 示例：fileName = "aa.bb.cc.txt" → fileBaseName = "aa.bb.cc", extension = "txt"
                                        val extension = fileName.substringAfterLast(".", "") // 后缀（无后缀返回空）
                                        val fileBaseName = fileName.substringBeforeLast(".", fileName) // 文件名（去掉最后一个 . 部分）

                                        // Only status 6 uses dataPath as the source. Any other
                                        // status passes the split name parts to
                                        // FileDownloadCallback through getUrl.
                                        if (message.downloadStatus == 6) {
                                            val fileDir = u_2.b()
                                            val targetDir = File(fileDir, "sakura")
                                            p_2.e(targetDir)
                                            val targetFile = File(targetDir, fileName)
                                            val targetPath = targetFile.absolutePath
                                            // Guards the joined path: the canonical target must
                                            // lie strictly under targetDir plus a separator. For
                                            // example, a name of ".." resolves to the parent
                                            // directory and is rejected.
                                            if (!targetFile.canonicalPath.startsWith(targetDir.canonicalPath + File.separator)) {
                                                ToastUtils.f("文件保存失败!")
                                            } else if (p_2.b(path, targetPath)) {
                                                ToastUtils.f("已保存到：$targetPath")
                                                p_2.p(targetPath)
                                            } else {
                                                ToastUtils.f("文件保存失败!")
                                            }
                                        } else {
                                            message.getUrl(FileDownloadCallback(message, fileBaseName, extension, activity))
                                        }
                                    }
                                }
                                is ImageMessageBean -> {
                                    val path = message.dataPath
                                    // A millisecond timestamp gives each save a new name of the
                                    // form sakura<millis>.jpg.
                                    val baseName = "sakura${System.currentTimeMillis()}"
                                    val fileName = "$baseName.jpg"

                                    // When dataPath is set, the image is saved from that path.
                                    // Otherwise the first entry of imageBeanList is handed to
                                    // ResourceDownloadService.
                                    if (!path.isNullOrEmpty()) {
                                        val imageDir = u_2.d()
                                        val targetDir = File(imageDir, "sakura")
                                        p_2.e(targetDir)
                                        val targetPath = File(targetDir, fileName).absolutePath

                                        var resultPath = path
                                        // A non-empty origin image path takes precedence over
                                        // dataPath as the source.
                                        val originImagePath = TUIChatUtils.getOriginImagePath(message)
                                        if (!originImagePath.isNullOrEmpty()) {
                                            resultPath = originImagePath
                                        }
                                        g_2.d("path:$resultPath")
                                        if (p_2.b(resultPath, targetPath)) {
                                            ToastUtils.f("已保存到：$targetPath")
                                            p_2.p(targetPath)
                                        } else {
                                            ToastUtils.f("文件保存失败!")
                                        }
                                    } else {
                                        val imageList = message.imageBeanList
                                        if (imageList.isNotEmpty()) {
                                            val img = imageList[0]
                                            // Nothing happens if the list is empty or the first
                                            // image has no url.
                                            img.url?.let {
                                                val downloadInfo = DownloadInfo(
                                                    "paper",
                                                    img.uuid,
                                                    baseName,
                                                    "jpg",
                                                    it,
                                                    ""
                                                )
                                                // The download is requested by an Intent with action
                                                // "download" and the DownloadInfo extra, which is
                                                // then passed to z_2.a.
                                                val task = Intent(activity, ResourceDownloadService::class.java)
                                                task.action = "download"
                                                task.putExtra("downloadInfo", downloadInfo)
                                                z_2.a(task)
                                            }
                                        }
                                    }
                                }
                                is VideoMessageBean -> {
                                    // Uses the same two-way split as images: save from videoPath
                                    // when it is set, otherwise call getVideoUrl with
                                    // VideoDownloadCallback, the timestamp base name and "mp4".
                                    val path = message.videoPath
                                    val fileName = "sakura${System.currentTimeMillis()}"
                                    if (!path.isNullOrEmpty()) {
                                        val realName = "$fileName.mp4"
                                        val videoDir = u_2.c()
                                        val targetDir = File(videoDir, "sakura")
                                        p_2.e(targetDir)
                                        val dstPath = File(targetDir, realName).absolutePath
                                        g_2.d("path:$path")
                                        if (p_2.b(path, dstPath)) {
                                            ToastUtils.f("已保存到：$dstPath")
                                            p_2.p(dstPath)
                                        } else {
                                            ToastUtils.f("文件保存失败!")
                                        }
                                    } else {
                                        message.getVideoUrl(VideoDownloadCallback(message, fileName, "mp4", activity))
                                    }
                                }
                            }
                        }
                    }
                }
                "6" -> {
                    val bean = ChatMessageBuilder.buildReplyPreviewBean(message)
                    // Clearing messageRootID is the only difference between id 6 (quote) and id 7
                    // (reply).
                    bean.messageRootID = null
                    activity.chatView?.inputLayout?.showReplyPreview(bean)
                }
                "7" -> {
                    val bean = ChatMessageBuilder.buildReplyPreviewBean(message)
                    activity.chatView?.inputLayout?.showReplyPreview(bean)
                }
                "3" -> {
                    // A null callback means success or failure of the revoke is not observed here.
                    V2TIMManager.getMessageManager().revokeMessage(message.v2TIMMessage, null)
                }
            }
            // Runs after every branch, including ids that no menu entry produces, so the dialog
            // closes for any choice.
            dialog.dismiss()
        }
    }
}
