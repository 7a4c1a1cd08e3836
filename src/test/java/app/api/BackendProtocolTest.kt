package app.api

import app.login.AesUtil
import app.test.TestBackend
import app.util.buildSignedBody
import jsonpath.ResponseData
import okhttp3.FormBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's request building (buildSignedBody: AES body and MD5 sign) and reply converter against
 * the backend stand-in, through the app's ApiService.
 */
@RunWith(RobolectricTestRunner::class)
class BackendProtocolTest {
    private val api get() = ApiServiceHolder.service

    @Before
    fun backend() {
        TestBackend.server
    }

    private fun body(vararg params: Pair<String, Any?>) =
        buildSignedBody(ResponseData(null).apply { params.forEach { put(it.first, it.second) } })

    @Test
    fun passwordLoginGivesATokenThatTheTokenCheckKnows() {
        val login = api.loginV2(body("phone" to "13800000001", "password" to "123456")).blockingFirst()
        assertEquals("0000", login.rtCode)
        val token = login.getOutPojo("userToken", "")
        assertTrue(token.isNotEmpty())
        val member = api.checkToken(body("token" to token)).blockingFirst()
        assertEquals("0000", member.rtCode)
        assertEquals("13800000001", member.getOutPojo("phone", ""))
    }

    @Test
    fun smsCodeLoginTakesOnlyTheCodeSent() {
        val phone = "13800000002"
        assertEquals("0000", api.loginRegisterSmsSend(body("phone" to phone, "type" to 1)).blockingFirst().rtCode)
        val wrong = api.loginV2(body("phone" to phone, "smsCode" to "000000x")).blockingFirst()
        assertEquals("0001", wrong.rtCode)
        val code = TestBackend.server.smsCode(phone)!!
        assertEquals("0000", api.loginV2(body("phone" to phone, "smsCode" to code)).blockingFirst().rtCode)
    }

    @Test
    fun aWrongPasswordIsRefused() {
        val reply = api.loginV2(body("phone" to "13800000001", "password" to "wrong-password")).blockingFirst()
        assertEquals("0001", reply.rtCode)
    }

    @Test
    fun anUnknownTokenIsAnExpiredLogin() {
        assertEquals("0003", api.checkToken(body("token" to "no-such-token")).blockingFirst().rtCode)
    }

    @Test
    fun aRequestWithABadSignIsRefused() {
        val json = ResponseData(null).put("token", "x").toJson()
        val forged = FormBody.Builder().add("json", AesUtil.encrypt(json)).add("sign", "0".repeat(32)).build()
        val reply = api.checkToken(forged).blockingFirst()
        assertEquals("0001", reply.rtCode)
    }
}
