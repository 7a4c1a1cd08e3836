// Stand-in for OkHttp's RealConnection (obfuscated we.c_2), as the app's pool-eviction code reads
// it: n the calls using it, k no new exchanges, e its socket.
package we

import okhttp3.Call
import okhttp3.Connection
import java.net.Socket

class c_2(val connection: Connection) {
    /** The calls now using this connection. */
    @JvmField
    val n: MutableList<Call> = ArrayList()

    /** noNewExchanges; once set, the app closes the socket, so the real pool drops it. */
    @JvmField
    var k = false

    /** The socket. */
    @JvmField
    val e: Socket = connection.socket()
}
