/*
 * Encrypts strings with AES and exposes the key used; the key comes from Check.getKey() once, on
 * first use, and is then shared by encryptKey and encrypt.
 */
package app.login

import android.util.Base64
import cheung.aescheck.Check
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AesUtil {

    /**
     * 密文密钥
     */
    private val encryptKeyLazy by lazy { Check.getKey() }

    /** The key, for the response decryptor. */
    val encryptKey: String
        get() = encryptKeyLazy

    /**
     * Uses AES/ECB/PKCS7Padding and returns the ciphertext as Base64 without line breaks, or ""
     * when any step throws.
     */
    @JvmStatic
    fun encrypt(str: String?): String {

        var encoded: ByteArray? = null

        try {
            // The key string's UTF-8 bytes are the raw AES key, so their length must be a valid
            // AES key size or init throws.
            val key = encryptKeyLazy.toByteArray(Charsets.UTF_8)
            val aesECBEncode = Cipher.getInstance("AES/ECB/PKCS7Padding")
            aesECBEncode.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"))
            encoded = aesECBEncode.doFinal(str?.toByteArray(Charset.forName("UTF-8")))
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        return String(Base64.encode(encoded, Base64.NO_WRAP), Charsets.UTF_8).replace(Regex(""), "")
    }
}
