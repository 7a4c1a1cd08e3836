// Stand-in for the app's backend: chat groups (the server side of the IM groups). My groups, a
// group's detail and members, editing it, nicknames in the group, admins, ownership transfer,
// inviting (which creates a new group when none is given), removing, leaving and dismissing.
// Identities: 0 owner, 1 admin, 2 member.
package backend

import com.tencent.imsdk.v2.LocalStore

class Groups(private val store: Store) {
    /** Groups, each with its members (logId, memberId, nickName in the group, groupIdentity, noSpeak). */
    private val groups = mutableListOf<MutableMap<String, Any?>>()

    init {
        for (g in store.table("groups")) {
            val group = LinkedHashMap<String, Any?>(g)
            group["members"] = ((g["members"] as? List<*>) ?: emptyList<Any?>()).mapNotNull { row ->
                val r = row as Map<*, *>
                store.memberByPhone(text(r["phone"]))?.let { newMember(it, number(r["groupIdentity"])?.toInt() ?: 2) }
            }.toMutableList()
            groups.add(group)
            im(group)
        }
    }

    fun register(routes: MutableMap<String, Handler>) {
        routes["group/myGroups"] = { call ->
            store.withMember(call) { m ->
                ok(list = groups.mapNotNull { g -> mine(g, m)?.let { summary(g) + ("groupIdentity" to it["groupIdentity"]) } })
            }
        }
        routes["group/selectGroupDetail"] = { call -> inGroup(call) { g, me -> ok(detail(g, me), memberList(g)) } }
        routes["group/updateGroup"] = ::update
        routes["group/updateGroupMemberNick"] = ::nick
        routes["group/destroyGroup"] = { call ->
            inGroup(call) { g, me ->
                if (identity(me) != 0) fail("只有群主可以解散群") else { groups.remove(g); members(g).clear(); im(g); ok(note = "群已解散") }
            }
        }
        routes["group/quitGroup"] = { call ->
            inGroup(call) { g, me ->
                if (identity(me) == 0) fail("群主请先转让群主再退出") else { members(g).remove(me); im(g); ok(note = "已退出群聊") }
            }
        }
        routes["group/changeOwner"] = { call ->
            inGroup(call) { g, me ->
                val target = byLog(g, call.str("logId"))
                when {
                    identity(me) != 0 -> fail("只有群主可以转让群")
                    target == null || target === me -> fail("成员不存在")
                    else -> { target["groupIdentity"] = 0; me["groupIdentity"] = 2; ok(note = "转让成功") }
                }
            }
        }
        routes["group/managerSetting"] = { call ->
            inGroup(call) { g, me ->
                val target = byLog(g, call.str("logId"))
                when {
                    identity(me) != 0 -> fail("只有群主可以设置管理员")
                    target == null || target === me -> fail("成员不存在")
                    else -> { target["groupIdentity"] = if (call.int("iden") == 1) 1 else 2; ok(note = "设置成功") }
                }
            }
        }
        routes["group/selectGroupMembers"] = { call -> inGroup(call) { g, _ -> ok(list = memberList(g)) } }
        routes["group/selectGroupMemberDetail"] = { call ->
            inGroup(call) { g, me ->
                val target = byLog(g, call.str("logId")) ?: members(g).firstOrNull { "u" + text(it["memberId"]) == call.str("imId") }
                target?.let { ok(memberView(it) + mapOf("selfVisit" to flag(it === me), "editIden" to flag(it === me || identity(me) < identity(it)))) }
                    ?: fail("成员不存在")
            }
        }
        routes["group/memberRequests"] = { call ->
            store.withMember(call) { m ->
                val g = group(call.str("groupId"))
                ok(list = store.members.values.filter { it !== m && (g == null || members(g).none { e -> text(e["memberId"]) == it.memberId }) }
                    .map {
                        mapOf("type" to 0, "id" to it.memberId, "memberId" to it.memberId, "imId" to "u" + it.memberId,
                            "name" to it.nickName, "nickName" to it.nickName, "head" to it.headPortrait, "headPortrait" to it.headPortrait)
                    })
            }
        }
        routes["group/groupAddMembers"] = ::addMembers
        routes["group/removeGroupMember"] = { call ->
            inGroup(call) { g, me ->
                val id = call.str("memberId").ifEmpty { call.str("imId") }.removePrefix("u")
                val target = byLog(g, call.str("logId")) ?: members(g).firstOrNull { text(it["memberId"]) == id }
                when {
                    target == null || target === me -> fail("成员不存在")
                    identity(me) >= identity(target) -> fail("您无权限移除该成员")
                    else -> { members(g).remove(target); im(g); ok(note = "已移出群聊") }
                }
            }
        }
    }

    /** Tells the IM service the group's name and members (by IM id), as the app's server does on each change. */
    private fun im(g: Map<String, Any?>) =
        LocalStore.setGroup(text(g["groupId"]), text(g["groupName"]), members(g).map { "u" + text(it["memberId"]) })

    private fun group(groupId: String) = groups.firstOrNull { text(it["groupId"]) == groupId }

    @Suppress("UNCHECKED_CAST")
    private fun members(g: Map<String, Any?>) = g["members"] as MutableList<MutableMap<String, Any?>>

    private fun mine(g: Map<String, Any?>, m: Member) = members(g).firstOrNull { text(it["memberId"]) == m.memberId }

    private fun byLog(g: Map<String, Any?>, logId: String) = members(g).firstOrNull { text(it["logId"]) == logId }

    /** The app's yes/no flags: 0 yes, 1 no. */
    private fun flag(yes: Boolean) = if (yes) 0 else 1

    private fun identity(e: Map<String, Any?>) = number(e["groupIdentity"])?.toInt() ?: 2

    private fun newMember(m: Member, identity: Int) = mutableMapOf<String, Any?>(
        "logId" to store.serial().toString(), "memberId" to m.memberId, "nickName" to "", "groupIdentity" to identity, "noSpeak" to 0,
    )

    /** Runs [block] with the call's group and the calling member's entry in it. */
    private fun inGroup(call: Call, block: (MutableMap<String, Any?>, MutableMap<String, Any?>) -> Reply): Reply = store.withMember(call) { m ->
        val g = group(call.str("groupId")) ?: return@withMember fail("群不存在或已解散")
        val me = mine(g, m) ?: return@withMember fail("您不在该群中")
        block(g, me)
    }

    private fun summary(g: Map<String, Any?>) = linkedMapOf(
        "groupId" to g["groupId"], "groupName" to g["groupName"], "headPortrait" to text(g["headPortrait"]),
        "groupType" to text(g["groupType"]), "memberCount" to members(g).size,
    )

    private fun detail(g: Map<String, Any?>, me: Map<String, Any?>) = summary(g) + mapOf(
        "groupDesc" to text(g["groupDesc"]), "groupNotice" to text(g["groupNotice"]),
        "groupIdentity" to identity(me), "logId" to me["logId"], "groupMemberNick" to text(me["nickName"]),
    )

    private fun memberView(e: Map<String, Any?>): Map<String, Any?> {
        val m = store.members[text(e["memberId"])]
        return linkedMapOf(
            "logId" to e["logId"], "imId" to "u" + text(e["memberId"]), "memberNo" to m?.memberNo,
            "name" to m?.nickName, "nickName" to text(e["nickName"]).ifEmpty { m?.nickName ?: "" },
            "head" to (m?.headPortrait ?: ""), "groupIdentity" to identity(e), "noSpeak" to e["noSpeak"],
        )
    }

    private fun memberList(g: Map<String, Any?>) = members(g).sortedBy { identity(it) }.map { memberView(it) }

    /** Owner and admins edit groupName, groupDesc, groupNotice or headPortrait. */
    private fun update(call: Call): Reply = inGroup(call) { g, me ->
        if (identity(me) > 1) return@inGroup fail("您无权限修改群资料")
        for (key in listOf("groupName", "groupDesc", "groupNotice", "headPortrait")) if (call.pojo.containsKey(key)) g[key] = call.str(key)
        im(g)
        ok(detail(g, me), note = "修改成功")
    }

    /** One's own nickname in the group, or a lower member's when owner or admin. */
    private fun nick(call: Call): Reply = inGroup(call) { g, me ->
        val target = byLog(g, call.str("logId")) ?: members(g).firstOrNull { "u" + text(it["memberId"]) == call.str("imId") } ?: me
        if (target !== me && identity(me) >= identity(target)) return@inGroup fail("您无权限修改该成员昵称")
        target["nickName"] = call.str("nickName").trim().take(16)
        ok(note = "修改成功")
    }

    /** Adds the listed members (memberIds, ids or imIds) to `groupId`, or creates a new group with them when no groupId is given. */
    private fun addMembers(call: Call): Reply = store.withMember(call) { m ->
        val ids = call.list.map { text((it as? Map<*, *>)?.let { e -> e["memberId"] ?: e["id"] ?: e["imId"] } ?: it).removePrefix("u") }
        val adding = ids.mapNotNull { store.members[it] }.filter { it !== m }
        if (adding.isEmpty()) return@withMember fail("请选择要添加的成员")
        val g = if (call.has("groupId")) group(call.str("groupId")) ?: return@withMember fail("群不存在或已解散") else {
            val created = linkedMapOf<String, Any?>(
                "groupId" to "g" + store.serial(), "groupName" to call.str("groupName").ifEmpty { m.nickName + "的群聊" },
                "groupDesc" to "", "groupNotice" to "", "headPortrait" to "", "groupType" to "2", "members" to mutableListOf(newMember(m, 0)),
            )
            groups.add(created)
            created
        }
        if (mine(g, m) == null) return@withMember fail("您不在该群中")
        adding.filter { a -> members(g).none { text(it["memberId"]) == a.memberId } }.forEach { members(g).add(newMember(it, 2)) }
        im(g)
        ok(summary(g), note = "添加成功")
    }
}
