// Stand-in for the app's backend: the wire protocol. A request is a form body with `json` =
// Base64(AES/ECB/PKCS7(envelope JSON, key)) and `sign` = UPPER(MD5_hex(envelope JSON + "&key=" + key));
// the envelope is {"id":"0","rs":[{"data":{"in":{"pojo":{..},"list":[..]}},"page":{..}}]}.
// A reply is plain JSON {"id":"0","rs":[{"ctl":{"rtcode","rtnote"},"data":{"out":{"pojo","list"}},"page":{..}}]}.
package backend

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** JSON in and out; whole numbers read as Long, so they are written back without a fraction. */
object Json {
    private val gson = GsonBuilder()
        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
        .disableHtmlEscaping()
        .create()

    fun parse(text: String): Any? = gson.fromJson(text, Any::class.java)

    fun write(value: Any?): String = gson.toJson(value)
}

/** The shared key (system property `server.key`) and the app's AES and sign rules. */
object Crypto {
    fun key(): String = System.getProperty("server.key")
        ?: throw IllegalStateException("system property server.key is not set (16 ASCII characters, the AES-128 key the app's Check.getKey() returns)")

    fun decrypt(base64: String, key: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        return String(cipher.doFinal(Base64.getDecoder().decode(base64)), Charsets.UTF_8)
    }

    fun encrypt(json: String, key: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.toByteArray(Charsets.UTF_8)))
    }

    /** The app's sign: upper-case MD5 hex of the plain envelope JSON followed by "&key=" and the key. */
    fun sign(json: String, key: String): String =
        MessageDigest.getInstance("MD5").digest("$json&key=$key".toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }.uppercase()

    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}

/** Reads an x-www-form-urlencoded body into its fields. */
fun parseForm(body: String): Map<String, String> =
    body.split('&').filter { it.isNotEmpty() }.associate { pair ->
        val i = pair.indexOf('=')
        val name = if (i < 0) pair else pair.substring(0, i)
        val value = if (i < 0) "" else pair.substring(i + 1)
        URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

/** One decoded request: the path it was posted to and the envelope's pojo, list and page. */
class Call(val path: String, envelope: Map<*, *>) {
    private val rs = ((envelope["rs"] as? List<*>)?.firstOrNull() as? Map<*, *>) ?: emptyMap<String, Any?>()
    private val input = ((rs["data"] as? Map<*, *>)?.get("in") as? Map<*, *>) ?: emptyMap<String, Any?>()
    val pojo: Map<*, *> = input["pojo"] as? Map<*, *> ?: emptyMap<String, Any?>()
    val list: List<*> = input["list"] as? List<*> ?: emptyList<Any?>()
    private val page: Map<*, *> = rs["page"] as? Map<*, *> ?: emptyMap<String, Any?>()

    /** The pojo value as text ("" when absent); whole numbers without a fraction. */
    fun str(key: String): String = text(pojo[key])

    fun int(key: String, default: Int = 0): Int = number(pojo[key])?.toInt() ?: default

    fun long(key: String, default: Long = 0): Long = number(pojo[key])?.toLong() ?: default

    fun has(key: String): Boolean = str(key).isNotEmpty()

    val token: String get() = str("token")

    /** Requested page (1-based) and rows per page, from `page` or, in the speaking module's requests, the pojo. */
    val pageNo: Int get() = (number(page["pageno"]) ?: number(pojo["pageno"]))?.toInt()?.coerceAtLeast(1) ?: 1
    val pageRows: Int get() = (number(page["pagerows"]) ?: number(pojo["pagerows"]))?.toInt()?.takeIf { it > 0 } ?: 20
}

fun text(v: Any?): String = when (v) {
    null -> ""
    is Double -> if (v == Math.floor(v) && !v.isInfinite()) v.toLong().toString() else v.toString()
    else -> v.toString()
}

fun number(v: Any?): Number? = when (v) {
    is Number -> v
    is String -> v.trim().toLongOrNull() ?: v.trim().toDoubleOrNull()
    is Boolean -> if (v) 1 else 0
    else -> null
}

/** A reply envelope; `page` carries pageno/pagerows/pagenoall/rowsall for paged lists. */
class Reply(
    val code: String,
    val note: String,
    val pojo: Map<String, Any?>? = null,
    val list: List<Any?>? = null,
    val page: Map<String, Any?>? = null,
) {
    fun toJson(): String {
        val out = LinkedHashMap<String, Any?>()
        if (pojo != null) out["pojo"] = pojo
        if (list != null) out["list"] = list
        val rs = LinkedHashMap<String, Any?>()
        rs["ctl"] = mapOf("rtcode" to code, "rtnote" to note)
        rs["data"] = mapOf("out" to out)
        if (page != null) rs["page"] = page
        return Json.write(mapOf("id" to "0", "rs" to listOf(rs)))
    }
}

fun ok(pojo: Map<String, Any?>? = null, list: List<Any?>? = null, note: String = "成功") = Reply("0000", note, pojo, list)

fun fail(note: String) = Reply("0001", note)

fun expired() = Reply("0003", "登录已过期，请重新登录")

/** `0004`: the contextual answer (SMS code still valid, VIP needed, ...). */
fun notice(note: String, pojo: Map<String, Any?>? = null) = Reply("0004", note, pojo)

/** One page of [items], as asked by the call's page fields. */
fun paged(call: Call, items: List<Any?>, pojo: Map<String, Any?>? = null): Reply {
    val rows = call.pageRows
    val from = ((call.pageNo - 1) * rows).coerceAtMost(items.size)
    val to = (from + rows).coerceAtMost(items.size)
    val page = linkedMapOf<String, Any?>(
        "pageno" to call.pageNo, "pagerows" to rows,
        "pagenoall" to (items.size + rows - 1) / rows, "rowsall" to items.size,
    )
    return Reply("0000", "成功", pojo, items.subList(from, to), page)
}
