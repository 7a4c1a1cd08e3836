// Stand-in for the native key library's cheung.aescheck.Check: instead of reading the key out of a
// native library, getKey() returns the system property `server.key` (16 ASCII characters, the AES-128
// key), the same setting the backend stand-in reads to decrypt and check requests.
package cheung.aescheck

object Check {
    /** The request key; fails when `server.key` is not set, as there is no built-in key. */
    @JvmStatic
    fun getKey(): String = System.getProperty("server.key")
        ?: throw IllegalStateException("system property server.key is not set: it must hold the 16-character key the backend stand-in also uses")
}
