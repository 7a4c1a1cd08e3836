// Stand-in for the app's backend: its data. The catalogue comes from the plain data file shipped
// beside the server (data.json); accounts, tokens, SMS codes and each member's records are kept in
// memory while the server runs.
package backend

import com.tencent.imsdk.v2.LocalStore
import java.io.File
import java.util.UUID

/** One account and what the server keeps for it. */
class Member(val memberId: String, val memberNo: Int, var phone: String, var password: String) {
    var nickName = ""
        set(value) { field = value; im() }
    var sex = 0
    var headPortrait = ""
        set(value) { field = value; im() }
    var signature = ""
    var vipIden = -1
    var vipExpireTime = 0L
    var balance = 0L
    var bindWx = 1
    var bindQq = 1
    val thirdIds = mutableSetOf<String>()

    /** Records by kind (answer logs, coin logs, orders, ...), newest last. */
    val records = HashMap<String, MutableList<MutableMap<String, Any?>>>()

    fun records(kind: String): MutableList<MutableMap<String, Any?>> = records.getOrPut(kind) { mutableListOf() }

    val isVip: Boolean get() = vipIden != -1 && vipExpireTime > System.currentTimeMillis()

    /** Tells the IM service the member's nickname and avatar, as the app's server does whenever either changes. */
    private fun im() = LocalStore.setUserProfile("u$memberId", nickName, if (headPortrait.isEmpty()) "" else "https://media.example$headPortrait")
}

class SmsCode(val code: String, val sentAt: Long)

class Store(dataFile: File) {
    /** The catalogue as read from the data file. */
    val data: Map<*, *> = Json.parse(dataFile.readText()) as Map<*, *>

    /** Folder of media files (images, videos, zips) served by GET. */
    val mediaDir = File(dataFile.absoluteFile.parentFile, "media")

    /** Files uploaded by the app (avatars, voice samples), by their path. */
    val uploads = HashMap<String, ByteArray>()

    /** Course comments of all members, oldest first. */
    val comments = mutableListOf<MutableMap<String, Any?>>()

    /** Alliance-teacher applications waiting for review. */
    val teacherApplications = mutableListOf<MutableMap<String, Any?>>()

    val members = LinkedHashMap<String, Member>()
    val tokens = HashMap<String, String>()
    val smsCodes = HashMap<String, SmsCode>()
    private var nextId = 10001
    private var nextSerial = 1L

    init {
        for (m in table("members")) {
            val member = addMember(text(m["phone"]), text(m["password"]))
            member.nickName = text(m["nickName"]).ifEmpty { member.nickName }
            member.sex = number(m["sex"])?.toInt() ?: 0
            member.balance = number(m["balance"])?.toLong() ?: 0
            val vipDays = number(m["vipDays"])?.toLong() ?: 0
            if (vipDays > 0) {
                member.vipIden = number(m["vipIden"])?.toInt() ?: 0
                member.vipExpireTime = System.currentTimeMillis() + vipDays * DAY
            }
        }
    }

    /** Rows of a catalogue table, e.g. "courses". */
    @Suppress("UNCHECKED_CAST")
    fun table(name: String): List<Map<String, Any?>> = (data[name] as? List<Map<String, Any?>>) ?: emptyList()

    fun row(table: String, id: String, key: String = "id"): Map<String, Any?>? = table(table).firstOrNull { text(it[key]) == id }

    fun setting(name: String): Any? = (data["settings"] as? Map<*, *>)?.get(name)

    fun addMember(phone: String, password: String): Member {
        val id = nextId++
        val member = Member(id.toString(), id, phone, password)
        member.nickName = "学员" + phone.takeLast(4)
        val now = System.currentTimeMillis()
        for (c in table("newMemberCoupons")) {
            member.records("coupons").add(mutableMapOf("discountPrice" to c["discountPrice"], "conditionPrice" to c["conditionPrice"],
                "beginTime" to now, "expiryTime" to now + (number(c["days"])?.toLong() ?: 30) * DAY))
        }
        members[member.memberId] = member
        return member
    }

    fun memberByPhone(phone: String): Member? = members.values.firstOrNull { it.phone == phone && phone.isNotEmpty() }

    /** The member a call's token belongs to, or null for a missing or unknown token. */
    fun memberOf(call: Call): Member? = tokens[call.token]?.let { members[it] }

    fun newToken(member: Member): String {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = member.memberId
        return token
    }

    /** A fresh serial number for records (log ids, order numbers). */
    fun serial(): Long = nextSerial++

    companion object {
        const val DAY = 24L * 3600 * 1000
    }
}
