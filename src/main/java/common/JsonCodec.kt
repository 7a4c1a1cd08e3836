package common

import app.login.AesUtil

/** The request envelope as the server takes it: Base64 of the AES-encrypted JSON. */
object JsonCodec {
    @JvmStatic
    fun encode(json: String?): String = AesUtil.encrypt(json)
}
