package com.zenbemex.sakura.base.bean

/**
 * The result of an Alipay authorisation, read from the map the Alipay SDK returns: resultStatus
 * ("9000" on success), memo, and result, a query string whose result_code ("200" on success)
 * and auth_code are picked out. With [removeBrackets] the quotes the SDK may put
 * round a value are taken off.
 */
class AuthResult(rawResult: Map<String, String>?, removeBrackets: Boolean) {
    var resultStatus: String? = null
        private set
    var result: String? = null
        private set
    var memo: String? = null
        private set
    var resultCode: String? = null
        private set
    var authCode: String? = null
        private set

    init {
        if (rawResult != null) {
            resultStatus = rawResult["resultStatus"]
            result = rawResult["result"]
            memo = rawResult["memo"]
            result?.split("&")?.forEach { pair ->
                val key = pair.substringBefore("=")
                val value = pair.substringAfter("=", "").let { if (removeBrackets) unquote(it) else it }
                when (key) {
                    "result_code" -> resultCode = value
                    "auth_code" -> authCode = value
                }
            }
        }
    }

    private fun unquote(value: String): String =
        value.removePrefix("\"").removeSuffix("\"")

    override fun toString(): String =
        "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
