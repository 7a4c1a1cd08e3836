package app.test

import app.api.ApiServiceHolder
import app.util.buildSignedBody
import com.tencent.imsdk.v2.V2TIMManager
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupConversationActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupDetailAndSettingActivity
import com.zenbemex.sakura.ui.txIM.activity.MyGroupListActivity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowDialog
import jsonpath.ResponseData
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Steps of the group tests: groups made on the backend by other members, and the way to "my groups". */
object GroupSteps {
    /** The member with this phone (made when new) and their memberId. */
    fun member(phone: String): String = TestBackend.server.store.let { store ->
        synchronized(store) { (store.memberByPhone(phone) ?: store.addMember(phone, "123456")).memberId }
    }

    /** Signs a request as the member with this phone, the way their own device would. */
    fun call(phone: String, request: (ResponseData) -> Unit, send: (okhttp3.RequestBody) -> io.reactivex.Observable<ResponseData>): ResponseData {
        member(phone)
        val login = ApiServiceHolder.service.loginV2(buildSignedBody(ResponseData(null).apply { put("phone", phone); put("password", "123456") })).blockingFirst()
        val data = ResponseData(null).apply { put("token", login.getOutPojo("userToken", "")) }
        request(data)
        return send(buildSignedBody(data)).blockingFirst()
    }

    /** [owner] creates a group named [name] with the members of these phones; returns its groupId. */
    fun newGroup(name: String, owner: String, vararg members: String): String {
        val ids = members.map { mapOf("memberId" to member(it)) }
        val reply = call(owner, { it.put("groupName", name); it.setInList(ids) }) { ApiServiceHolder.service.groupAddMembers(it) }
        check(reply.rtCode == "0000") { reply.rtNote }
        return reply.getOutPojo("groupId", "")
    }

    /** The member of [phone] takes [nickName] on the backend and, on their own device, says [text] in the group. */
    fun say(phone: String, nickName: String, groupId: String, text: String) {
        call(phone, { it.put("nickName", nickName) }) { ApiServiceHolder.service.updateMemberInfo(it) }
        val me = V2TIMManager.getInstance().loginUser
        V2TIMManager.getInstance().login("u" + member(phone), "sig", null)
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage(text), null, groupId, null, null)
        V2TIMManager.getInstance().login(me, "sig", null)
    }

    /** "My groups", opened from the "more" menu of the Mine tab's messages page. */
    fun myGroups(index: IndexActivity): MyGroupListActivity {
        ImSteps.messagesPage(index)
        MineSteps.click(index.mineBaseFragment.requireView(), R.id.iv_more)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        MineSteps.click(popup, R.id.rtv_my_group)
        return MineSteps.next(index, MyGroupListActivity::class.java)
    }

    /** From the main screen: my groups, the group's row (the only one), its chat. */
    fun openChat(index: IndexActivity): GroupConversationActivity = openChat(myGroups(index))

    fun openChat(groups: MyGroupListActivity): GroupConversationActivity {
        val rows = groups.findViewById<RecyclerView>(R.id.rcv)
        TestBackend.waitFor { rows.childCount == 1 }
        rows.getChildAt(0).performClick()
        return MineSteps.next(groups, GroupConversationActivity::class.java)
    }

    /** The phones of the group's members, as the backend keeps them. */
    fun members(groupId: String, asPhone: String): List<String> {
        val reply = call(asPhone, { it.put("groupId", groupId) }) { ApiServiceHolder.service.selectGroupMembers(it) }
        val store = TestBackend.server.store
        return reply.outListSafe.map { m -> synchronized(store) { store.members[m["imId"].toString().removePrefix("u")]!!.phone } }
    }

    /** The group's details and settings, from the chat title's right button. */
    fun details(chat: GroupConversationActivity): GroupDetailAndSettingActivity {
        MineSteps.click(chat.findViewById(R.id.title_view), R.id.rl_btn)
        val details = MineSteps.next(chat, GroupDetailAndSettingActivity::class.java)
        TestBackend.waitFor { details.findViewById<RecyclerView>(R.id.rcv_members).childCount > 0 }
        return details
    }

    /** Types [text] into the open edit dialog and confirms it. */
    fun edit(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edt_input).setText(text)
        dialog.findViewById<View>(R.id.rtv_confirm).performClick()
    }
}
