// Stand-in for OkHttp's internal Util (obfuscated ue.c_2): g closes a socket quietly, handed on
// to OkHttp's own closeQuietly.
package ue

import okhttp3.internal.closeQuietly
import java.net.Socket

object c_2 {
    /** closeQuietly(socket) */
    @JvmStatic
    fun g(socket: Socket) = socket.closeQuietly()
}
