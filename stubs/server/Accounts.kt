// Stand-in for the app's backend: accounts. SMS codes (issued per phone and printed to the log, as
// the SMS gateway would send them), register, login by SMS code or password, token check, password
// reset and change, phone binding, profile and avatar, account cancellation, and the
// alliance-teacher application.
package backend

import java.util.Random

/** The member fields the app saves after login or a token check (UserSessionStore.saveUserInfo). */
fun Store.memberPojo(m: Member, token: String): Map<String, Any?> {
    val level = level(m)
    val privileges = m.records("privileges").map { HashMap(it) }.toMutableList<Any?>()
    if (m.isVip) {
        for (business in 0..4) privileges.add(mapOf("businessIden" to business, "businessRange" to 0, "expireTime" to m.vipExpireTime))
    }
    return linkedMapOf(
        "userToken" to token,
        "memberId" to m.memberId,
        "memberNo" to m.memberNo,
        "phone" to m.phone,
        "nickName" to m.nickName,
        "sex" to m.sex,
        "existsPwd" to if (m.password.isEmpty()) 1 else 0,
        "headPortrait" to m.headPortrait,
        "signature" to m.signature,
        "vipIden" to if (m.isVip) m.vipIden else -1,
        "vipExpireTime" to if (m.isVip) m.vipExpireTime else 0L,
        "balance" to m.balance,
        "awardCount" to m.records("awards").count { text(it["status"]) == "0" },
        "bindWx" to m.bindWx,
        "bindQq" to m.bindQq,
        "levelIcon" to text(level["icon"]),
        "levelName" to text(level["name"]),
        "allianceTeacher" to "",
        "imId" to "u" + m.memberId,
        "memberSign" to Crypto.md5("im:" + m.memberId),
        "privileges" to privileges,
    )
}

/** The member's level from the number of questions answered (table "levels", by minQuestions). */
fun Store.level(m: Member): Map<String, Any?> {
    val answered = m.records("answers").size
    return table("levels").lastOrNull { (number(it["minQuestions"])?.toInt() ?: 0) <= answered }
        ?: emptyMap()
}

/** Runs [block] for the call's member, or answers `0003` when the token is missing or unknown. */
fun Store.withMember(call: Call, block: (Member) -> Reply): Reply {
    val member = memberOf(call) ?: return expired()
    return block(member)
}

private val SMS_RANDOM = Random()

/** Issues a 6-digit code for [phone] and "sends" it by printing it; a code sent under a minute ago answers `0004`. */
fun Store.sendCode(phone: String): Reply {
    if (!Accounts.PHONE.matches(phone)) return fail("请输入正确的手机号码")
    val now = System.currentTimeMillis()
    val last = smsCodes[phone]
    if (last != null && now - last.sentAt < Accounts.COUNTDOWN * 1000) {
        return notice("验证码已发送，请稍后再试", mapOf("countDown" to Accounts.COUNTDOWN - (now - last.sentAt) / 1000))
    }
    val code = "%06d".format(SMS_RANDOM.nextInt(1_000_000))
    smsCodes[phone] = SmsCode(code, now)
    BackendServer.log("SMS to $phone: 您的验证码是 $code，5分钟内有效")
    return ok(mapOf("countDown" to Accounts.COUNTDOWN), note = "验证码已发送")
}

/** True when [code] is the unexpired code last sent to [phone]; the code is used up. */
fun Store.takeCode(phone: String, code: String): Boolean {
    val sms = smsCodes[phone] ?: return false
    if (sms.code != code || System.currentTimeMillis() - sms.sentAt > Accounts.CODE_LIFETIME) return false
    smsCodes.remove(phone)
    return true
}

class Accounts(private val store: Store) {
    fun register(routes: MutableMap<String, Handler>) {
        routes["member/v2/loginRegisterSmsSend"] = ::loginRegisterSms
        routes["member/forgotPwdSmsSend"] = { call -> forRegistered(call.str("phone")) { store.sendCode(it.phone) } }
        routes["member/bindPhoneSmsSend"] = ::bindPhoneSms
        routes["member/cancelMemberSmsSend"] = { call ->
            store.withMember(call) { m -> if (m.phone.isEmpty()) fail("当前账号未绑定手机号") else store.sendCode(m.phone) }
        }
        routes["member/v2/login"] = ::login
        routes["member/v2/register"] = ::registerMember
        routes["member/checkToken"] = { call -> store.withMember(call) { ok(store.memberPojo(it, call.token)) } }
        routes["member/forgotPwd"] = ::resetPassword
        routes["member/updatePwd"] = ::changePassword
        routes["member/bindPhone"] = ::bindPhone
        routes["member/updateMemberInfo"] = ::updateProfile
        routes["member/rim/getVipHeadPortrait"] = { call -> store.withMember(call) { ok(list = store.table("vipHeadPortraits")) } }
        routes["member/rim/updateMemberHead"] = ::setVipHead
        routes["member/beforeCancelMember"] = ::beforeCancel
        routes["member/cancelMember"] = ::cancel
        routes["member/recallCancelMember"] = ::recallCancel
        // The carrier's one-tap gateway that would turn a phoneToken into a number can't be reached.
        for (path in listOf("member/v2/quickLogin", "member/v2/quickAuth", "member/bindQuickAuth")) {
            routes[path] = { fail("本机号码一键登录不可用，请使用验证码登录") }
        }
        routes["teacher/teacherAddSmsSend"] = { call -> store.sendCode(call.str("phone")) }
        routes["teacher/teacherAdd"] = ::teacherApply
    }

    /** An alliance-teacher application (phone checked by SMS `code`, name, city and the uploaded voice sample), kept for review. */
    private fun teacherApply(call: Call): Reply {
        val phone = call.str("phone")
        return when {
            call.str("teacherName").isBlank() || call.str("city").isBlank() -> fail("请填写姓名和所在城市")
            call.str("voicePath").isEmpty() -> fail("请上传语音样本")
            !store.takeCode(phone, call.str("code")) -> fail("验证码错误或已过期")
            else -> {
                store.teacherApplications.add(mutableMapOf("phone" to phone, "teacherName" to call.str("teacherName"),
                    "city" to call.str("city"), "voicePath" to call.str("voicePath"), "status" to 0, "createTime" to System.currentTimeMillis()))
                ok(note = "申请已提交，请等待审核")
            }
        }
    }

    /** `type` 0 = register (the phone must be new), 1 = login (the phone must be registered). */
    private fun loginRegisterSms(call: Call): Reply {
        val phone = call.str("phone")
        return if (call.int("type") == 0) {
            if (store.memberByPhone(phone) != null) fail("该手机号已注册，请直接登录") else store.sendCode(phone)
        } else {
            forRegistered(phone) { store.sendCode(phone) }
        }
    }

    private fun bindPhoneSms(call: Call): Reply = store.withMember(call) { m ->
        val owner = store.memberByPhone(call.str("phone"))
        if (owner != null && owner !== m) fail("该手机号已绑定其他账号") else store.sendCode(call.str("phone"))
    }

    private fun forRegistered(phone: String, block: (Member) -> Reply): Reply {
        val member = store.memberByPhone(phone) ?: return fail("该手机号尚未注册")
        return block(member)
    }

    /** Login by `phone` + `smsCode`, or by `phone` + `password`, or by a third-party identity (`platform` + `authStr`). */
    private fun login(call: Call): Reply {
        if (call.has("authStr")) {
            val known = store.members.values.firstOrNull { thirdId(call) in it.thirdIds }
                ?: return notice("请继续绑定手机号!")
            return ok(store.memberPojo(known, store.newToken(known)), note = "登录成功")
        }
        val phone = call.str("phone")
        val member = store.memberByPhone(phone) ?: return fail("该手机号尚未注册")
        if (call.has("smsCode")) {
            if (!store.takeCode(phone, call.str("smsCode"))) return fail("验证码错误或已过期")
        } else if (member.password.isEmpty() || member.password != call.str("password")) {
            return fail("账号或密码错误")
        }
        return ok(store.memberPojo(member, store.newToken(member)), note = "登录成功")
    }

    private fun registerMember(call: Call): Reply {
        val phone = call.str("phone")
        val password = call.str("password")
        if (!PHONE.matches(phone)) return fail("请输入正确的手机号码")
        if (store.memberByPhone(phone) != null) return fail("该手机号已注册，请直接登录")
        if (password.length !in 6..16) return fail("密码长度为6~16位")
        if (!store.takeCode(phone, call.str("smsCode"))) return fail("验证码错误或已过期")
        val member = store.addMember(phone, password)
        return ok(store.memberPojo(member, store.newToken(member)), note = "注册成功")
    }

    private fun resetPassword(call: Call): Reply = forRegistered(call.str("phone")) { m ->
        val password = call.str("password")
        when {
            password.length !in 6..16 -> fail("密码长度为6~16位")
            !store.takeCode(m.phone, call.str("code")) -> fail("验证码错误或已过期")
            else -> {
                m.password = password
                ok(note = "密码重置成功")
            }
        }
    }

    /** Sets a first password, or changes it when `oldPwd` matches the current one. */
    private fun changePassword(call: Call): Reply = store.withMember(call) { m ->
        val password = call.str("password")
        when {
            password.length !in 6..16 -> fail("密码长度为6~16位")
            m.password.isNotEmpty() && m.password != call.str("oldPwd") -> fail("原密码错误")
            else -> {
                m.password = password
                ok(note = "密码设置成功")
            }
        }
    }

    /**
     * With a token: binds `phone` (checked by `code`) to the member. After a third-party login
     * (the pojo carries `platform` and `authStr`): binds that identity to the account of `phone`
     * (created with `password` when new, checked by `smsCode`) and logs it in.
     */
    private fun bindPhone(call: Call): Reply {
        val phone = call.str("phone")
        if (!call.has("authStr")) {
            return store.withMember(call) { m ->
                val owner = store.memberByPhone(phone)
                when {
                    !PHONE.matches(phone) -> fail("请输入正确的手机号码")
                    owner != null && owner !== m -> fail("该手机号已绑定其他账号")
                    !store.takeCode(phone, call.str("code")) -> fail("验证码错误或已过期")
                    else -> {
                        m.phone = phone
                        ok(mapOf("phone" to phone), note = "绑定成功")
                    }
                }
            }
        }
        if (!store.takeCode(phone, call.str("smsCode"))) return fail("验证码错误或已过期")
        val member = store.memberByPhone(phone) ?: store.addMember(phone, call.str("password"))
        val platform = call.int("platform")
        member.thirdIds.add(thirdId(call))
        if (platform == 0) member.bindWx = 0
        if (platform == 1) member.bindQq = 0
        return ok(store.memberPojo(member, store.newToken(member)), note = "绑定成功")
    }

    /** The platform's user behind `platform` + `authStr` (its union id, else its open/user id). */
    private fun thirdId(call: Call): String {
        val auth = (Json.parse(call.str("authStr")) as? Map<*, *>) ?: emptyMap<String, Any?>()
        return call.str("platform") + ":" + text(auth["unionid"] ?: auth["unionId"] ?: auth["openid"] ?: auth["userID"])
    }

    /**
     * Updates whichever of nickName, signature, sex and headPortrait the call carries; with
     * `platform` + `authStr` it binds that third-party user to the member instead (replacing the
     * platform's earlier one).
     */
    private fun updateProfile(call: Call): Reply = store.withMember(call) { m ->
        if (call.has("authStr")) {
            val id = thirdId(call)
            if (store.members.values.any { it !== m && id in it.thirdIds }) return@withMember fail("该账号已绑定其他用户")
            m.thirdIds.removeIf { it.startsWith(call.str("platform") + ":") }
            m.thirdIds.add(id)
            if (call.int("platform") == 0) m.bindWx = 0
            if (call.int("platform") == 1) m.bindQq = 0
            return@withMember ok(note = "绑定成功")
        }
        if (call.pojo.containsKey("nickName")) {
            val nick = call.str("nickName").trim()
            if (nick.length !in 1..16) return@withMember fail("昵称长度为1~16个字符")
            m.nickName = nick
        }
        if (call.pojo.containsKey("signature")) m.signature = call.str("signature").take(30)
        if (call.pojo.containsKey("sex")) m.sex = if (call.int("sex") == 0) 0 else 1
        if (call.pojo.containsKey("headPortrait")) m.headPortrait = call.str("headPortrait")
        ok(mapOf("nickName" to m.nickName, "signature" to m.signature, "sex" to m.sex, "headPortrait" to m.headPortrait), note = "修改成功")
    }

    /** A member-only avatar from the vipHeadPortraits list. */
    private fun setVipHead(call: Call): Reply = store.withMember(call) { m ->
        val path = call.str("headPortrait")
        when {
            store.table("vipHeadPortraits").none { text(it["path"]) == path } -> fail("头像不存在")
            !m.isVip -> fail("开通会员即可使用会员专属头像")
            else -> {
                m.headPortrait = path
                ok(mapOf("headPortrait" to path), note = "头像设置成功")
            }
        }
    }

    /** A pending cancellation answers its logId and createTime; none answers the notice to read before cancelling (`cancelText`). */
    private fun beforeCancel(call: Call): Reply = store.withMember(call) { m ->
        ok(m.records("cancel").lastOrNull() ?: mapOf("cancelText" to store.setting("cancelNotice")))
    }

    /** Files a cancellation request, verified by the SMS `code` sent to the member's phone or by `pwd`. */
    private fun cancel(call: Call): Reply = store.withMember(call) { m ->
        val verified = if (call.has("code")) store.takeCode(m.phone, call.str("code")) else m.password.isNotEmpty() && m.password == call.str("pwd")
        when {
            !verified -> fail(if (call.has("code")) "验证码错误或已过期" else "密码错误")
            m.records("cancel").isNotEmpty() -> fail("已提交过注销申请")
            else -> {
                val request = mutableMapOf<String, Any?>("logId" to store.serial().toString(), "createTime" to System.currentTimeMillis())
                m.records("cancel").add(request)
                ok(request, note = "注销申请已提交")
            }
        }
    }

    private fun recallCancel(call: Call): Reply = store.withMember(call) { m ->
        if (m.records("cancel").removeIf { text(it["logId"]) == call.str("logId") }) ok(note = "已撤销注销申请") else fail("没有该注销申请")
    }

    companion object {
        val PHONE = Regex("1\\d{10}")
        const val COUNTDOWN = 60L
        const val CODE_LIFETIME = 5 * 60 * 1000L
    }
}
