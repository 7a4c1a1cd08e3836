/*
 * Turns a caught Throwable into a numeric error category and a message, both kept in the
 * singleton's shared mutable fields. handleException prints the stack trace, classifies the
 * exception, writes both fields and returns errorMessage, so the code for that same call must be
 * read from errorCode straight afterwards.
 */
package app.error

import com.blankj.utilcode.util.g_2
import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import org.json.JSONException

object ExceptionHandler {
    /**
     * 未知错误
     */
    private const val UNKNOWN = 1002

    /**
     * 解析错误
     */
    private const val PARSE_ERROR = 1003

    /**
     * 网络错误
     */
    private const val NETWORK_ERROR = 1004

    /**
     * Starts as UNKNOWN and is overwritten by each handleException call, never reset in between.
     */
    @JvmField
    var errorCode = UNKNOWN

    @JvmField
    var errorMessage: String = ""

    @JvmStatic
    fun handleException(e: Throwable): String {
        e.printStackTrace()

        // The first matching branch wins, and only the fallback leaves a non-empty message, so a
        // SocketTimeoutException yields code 1004 and returns an empty string.
        when (e) {
            is SocketTimeoutException -> {
                g_2.a("ExceptionHandle", "" + e.message)
                setErrorMessage("")
                errorCode = NETWORK_ERROR
            }
            is ConnectException -> {
                g_2.a("ExceptionHandle", "" + e.message)
                setErrorMessage("")
                errorCode = NETWORK_ERROR
            }
            is JsonParseException,
            is JSONException,
            is ParseException -> {
                g_2.a("ExceptionHandle", "" + e.message)
                setErrorMessage("")
                errorCode = PARSE_ERROR
            }
            is UnknownHostException -> {
                g_2.a("ExceptionHandle", "" + e.message)
                setErrorMessage("")
                errorCode = NETWORK_ERROR
            }
            is IllegalArgumentException -> {
                setErrorMessage("")
                errorCode = PARSE_ERROR
            }
            else -> {
                // If logging fails in the fallback, the failure is caught and the log call is
                // repeated with an empty text.
                try {
                    g_2.a("ExceptionHandle", "" + e.message)
                } catch (e: Exception) {
                    g_2.a("ExceptionHandle", "")
                }
                setErrorMessage("未知错误，可能抛锚了吧~")
                errorCode = UNKNOWN
            }
        }

        return errorMessage
    }

    @JvmStatic
    fun setErrorMessage(errorMsg: String) {
        errorMessage = errorMsg
    }
}
