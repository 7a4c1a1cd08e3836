/*
 * Formats msg with params and throws the result as an IllegalArgumentException.
 */
package com.zenbemex.sakura.utils.okhttp.utils

object Exceptions {
  fun illegalArgument(msg: String?, vararg params: Any?) {
    throw IllegalArgumentException(String.format(msg!!, *params))
  }
}
