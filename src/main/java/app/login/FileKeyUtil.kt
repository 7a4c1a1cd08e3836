package app.login

import java.io.File
import java.io.FileInputStream
import java.io.UnsupportedEncodingException
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

object FileKeyUtil {
    val HEX_DIGITS = arrayOf(
        "0", "1", "2", "3", "4", "5",
        "6", "7", "8", "9", "a", "b",
        "c", "d", "e", "f")

    fun md5Hex(input: String): String {
        var bs: ByteArray? = null
        try {
            bs = MessageDigest.getInstance("MD5").digest(input.toByteArray(Charset.forName("UTF-8")))

        } catch (e: NoSuchAlgorithmException) {

            throw RuntimeException("Huh, MD5 should be supported?", e)
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("Huh, UTF-8 should be supported?", e)
        }

        val hex = StringBuilder(bs!!.size * 2)
        for (b in bs) {
            val v = b.toInt() and 0xFF
            if (v < 0x10) hex.append("0")
            hex.append(Integer.toHexString(v))
        }

        return hex.toString()
    }

    /** The key a file path or URL is stored under: the MD5 hex of the text. */
    fun getKey(path: String): String = md5Hex(path)

    fun bytesToHex(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (i in bytes.indices) {
            var bt: Int = bytes[i].toInt()
            if (bt < 0) {
                bt += 256
            }
            val top: Int = bt / 16
            val bottom: Int = bt % 16
            sb.append(HEX_DIGITS[top] + HEX_DIGITS[bottom])
        }
        return sb.toString()
    }

    /**
     * 计算字节数组的 MD5 十六进制字符串。
     *
     * @param bs 输入字节数组
     * @return 对应的 MD5 哈希字符串
     */
    fun md5HexShifted(bs: ByteArray): String {
        try {
            // 1. 获取 MD5 消息摘要算法实例
            val md = MessageDigest.getInstance("MD5")

            // 2. 使用该算法处理输入字节数组，并返回摘要字节（通常是 128 位，16 字节）
            val rawDigest = md.digest(bs)

            // 3. 待转换的摘要字节
            val digestBytes = rawDigest

            // 4. 构建结果字符串的 StringBuilder，每个字节转换为两个十六进制字符
            val stringBuilder = StringBuilder()

            for (i in digestBytes.indices) {
                // 读取当前字节并转换为 Long
                val byteValue = digestBytes[i].toLong()

                // 每个字节需要两个十六进制字符来表示（每个半字节 nibble）
                val chars = CharArray(2)

                for (j in chars.indices) {
                    /*
                     * 从高位到低位依次提取每半字节（nibble）的值：
                     *  - NIBBLE_SHIFTS[j + 14] 提供偏移量（此处为 4 和 0）
                     *  - 先右移 n 位，将目标 nibble 移到最低 4 位
                     *  - 再与 0xF（二进制 1111）进行位与操作，保留低 4 位
                     */
                    val value = ((byteValue shr HexTables.NIBBLE_SHIFTS[j + 14]) and 0xF).toInt()

                    // 将提取的 value（0 到 15）转换为对应的十六进制字符
                    chars[j] = HexTables.HEX_CHARS[value]
                }

                // 把该字节对应的两个十六进制字符加入输出结果
                stringBuilder.append(String(chars))
            }

            // 5. 返回完整拼接好的 MD5 十六进制字符串
            return stringBuilder.toString()
        } catch (e: Exception) {
            // 捕获所有异常并包装成 RuntimeException 抛出
            throw RuntimeException(e.message, e)
        }
    }

    /**
     * 签名函数
     *
     * @param params   参数字符串，如 user_id=abc&device_id=xyz
     * @param signKey  你的 sign key
     * @return 签名结果（大写 MD5）
     */
    fun signParams(params: String?, signKey: String): String {
        var signStr: String = params + "&key=" + signKey

        try {
            val md: MessageDigest = MessageDigest.getInstance("MD5")
            md.update(signStr.toByteArray(Charset.forName("UTF-8")))
            val bs: ByteArray = md.digest()
            signStr = bytesToHex(bs)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return signStr.uppercase(Locale.getDefault())
    }

    /**
     * 计算输入字符串的 MD5 十六进制散列，如果输入为空或去掉首尾空白/控制字符后为空则返回 null。
     *
     * @param input 待处理的字符串（可为 null）
     * @return 如果输入为空或仅包含空白/控制字符，则返回 null；否则返回 MD5 散列的十六进制表示
     */
    fun md5OfNonBlank(input: String?): String? {
        // 1. 判断输入是否为 null 或者去掉首尾 <= ' ' 的字符后为空
        return if (input != null && input.trim { it <= ' ' }.isNotEmpty()) {
            try {
                // 2. 将输入字符串按照 UTF-8 编码转成字节数组
                //    Charset.forName("UTF-8") 用于指定字符编码为 UTF-8
                val bytes = input.toByteArray(Charset.forName("UTF-8"))

                // 3. 调用 md5HexShifted 方法，计算 MD5 哈希并返回十六进制字符串
                md5HexShifted(bytes)
            } catch (e: UnsupportedEncodingException) {
                // 4. 捕获极少见的编码异常（“UTF-8” 编码几乎总是可用）
                //    将捕获的异常转换为 RuntimeException 抛出
                throw RuntimeException(e.message, e)
            }
        } else {
            // 5. 输入为空或仅包含空白/控制字符时，直接返回 null
            null
        }
    }


    object HexTables {
        val HEX_CHARS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
        val NIBBLE_SHIFTS = intArrayOf(60, 56, 52, 48, 44, 40, 36, 32, 28, 24, 20, 16, 12, 8, 4, 0)
    }


    @Throws(Exception::class)
    fun md5OfFile(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        val fileInputStream = FileInputStream(file)
        val channel = fileInputStream.channel
        try {
            val buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length())
            digest.update(buffer)
            val md5Bytes = digest.digest()
            val hexString = StringBuilder(md5Bytes.size * 2)
            for (b in md5Bytes) {
                hexString.append(HEX_DIGITS[(b.toInt() shr 4) and 0x0f])
                hexString.append(HEX_DIGITS[b.toInt() and 0x0f])
            }
            return hexString.toString()
        } finally {
            fileInputStream.close()
            channel.close()
        }
    }

}

/** The MD5 hex of this text, as kept for the welcome picture. */
fun String.getMd5(): String = FileKeyUtil.md5Hex(this)
