// Stand-in for OkHttp's connection pool as the app reaches it (x_2.s, field d = the connections).
// OkHttp 4 keeps its pool internal, so this follows the client's connections through an
// EventListener: each entry is a we.c_2 with the calls now using it.
package te

import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener

/** The name follows the package's shrunk names; the app reaches it only as x_2.s. */
class k_2 : EventListener() {

    /** The connections in use or kept alive (closed ones are dropped as new ones come). */
    @JvmField
    val d: MutableList<we.c_2> = ArrayList()

    override fun connectionAcquired(call: Call, connection: Connection) {
        synchronized(this) {
            d.removeAll { it.e.isClosed }
            val entry = d.find { it.connection === connection } ?: we.c_2(connection).also { d.add(it) }
            entry.n.add(call)
        }
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        synchronized(this) {
            d.find { it.connection === connection }?.n?.remove(call)
        }
    }
}
