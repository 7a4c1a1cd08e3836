/*
 * Turns a raw response body into ResponseData. Text beginning with "{" is logged and wrapped as
 * is; any other text is Base64-decoded, AES-decrypted with the key from AesUtil.encryptKey,
 * logged, and then wrapped.
 */
package app.api

import android.util.Base64
import com.blankj.utilcode.util.g_2
import app.login.AesUtil
import jsonpath.ResponseData
import retrofit2.Converter
import te.e0_2
import app.text.StringUtils
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Plain JSON responses pass through; anything else is a Base64 AES payload that is decrypted first.
 * A payload that does not decrypt fails the call.
 */
class ResponseDecryptConverter<T> : Converter<e0_2, ResponseData> {

    override fun convert(value: e0_2): ResponseData {
        val resultStr: String = value.e()
        // Only a leading "{" counts as plain JSON, so a JSON array or a body that starts with
        // whitespace goes through decryption.
        if (resultStr.startsWith("{")) {
            g_2.d(StringUtils.format("", resultStr))
            return ResponseData(resultStr)
        } else {
            var decrypted: String? = null
            try {
                val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
                // AES accepts only 16, 24 or 32 key bytes, so cipher.init throws if these UTF-8
                // bytes number anything else. ECB takes no IV, which is why init gets only the
                // key.
                val keyspec = AesUtil.encryptKey.toByteArray(Charsets.UTF_8)
                val skeySpec = SecretKeySpec(keyspec, "AES")
                cipher.init(Cipher.DECRYPT_MODE, skeySpec)
                // NO_WRAP expects the Base64 text as a single line; malformed input throws here
                // and lands in the catch below.
                val cp = cipher.doFinal(Base64.decode(resultStr, Base64.NO_WRAP))
                decrypted = String(cp, Charset.forName("UTF-8"))
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }

            g_2.d(StringUtils.format("", decrypted))
            return ResponseData(decrypted)
        }
    }
}
