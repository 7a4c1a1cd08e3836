// Stand-in for the app's backend: a small HTTP server on the JDK's com.sun.net.httpserver,
// listening on 127.0.0.1 on a free port. Every `.example` host of the app is pointed at it (system
// property `server.url`, applied in the HTTP stand-in layer), so it serves by path whatever the host:
// POSTs are decrypted, sign-checked and answered from the endpoint handlers; GETs serve media files
// and the agreement pages; uploads are kept in memory and served back by their path. No route marks
// an order paid: only test code records the payment gateway's paid notice ([paidNotice]).
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date

typealias Handler = (Call) -> Reply

/**
 * The server. [start] binds a free port and returns it, [stop] shuts it down; [url] is the value
 * for the app's `server.url` setting. Requests are handled one at a time, under the store's lock.
 */
class BackendServer(dataFile: File = defaultDataFile()) {
    val store = Store(dataFile)
    private val routes = HashMap<String, Handler>()
    private var http: HttpServer? = null

    var port = 0
        private set

    val url: String get() = "http://127.0.0.1:$port"

    private val shop = Shop(store)

    init {
        Accounts(store).register(routes)
        Home(store).register(routes)
        shop.register(routes)
        Courses(store).register(routes)
        Exams(store).register(routes)
        Practice(store).register(routes)
        Grammar(store).register(routes)
        Classes(store).register(routes)
        Groups(store).register(routes)
        Speaking(store).register(routes)
    }

    fun start(): Int {
        Crypto.key()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        port = server.address.port
        return port
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    /** The latest SMS code issued for [phone], as the SMS gateway would have delivered it. */
    fun smsCode(phone: String): String? = synchronized(store) { store.smsCodes[phone]?.code }

    /** Records the payment gateway's notice that [orderNo] is paid (tests only); false for an unknown order. */
    fun paidNotice(orderNo: String): Boolean = synchronized(store) { shop.paid(orderNo) }

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path.trimStart('/')
            val body = exchange.requestBody.readBytes()
            when {
                exchange.requestMethod == "GET" || exchange.requestMethod == "HEAD" -> serveGet(exchange, path)
                path.startsWith("apiUpload/") || path == "upload" -> storeUpload(exchange, path, body)
                routes[path] == null -> {
                    log("${exchange.requestMethod} /$path -> 404")
                    send(exchange, 404, "text/plain", "no such endpoint: /$path".toByteArray())
                }
                else -> {
                    val reply = answer(path, String(body, Charsets.UTF_8))
                    log("POST /$path -> ${reply.code} ${reply.note}")
                    send(exchange, 200, "application/json; charset=utf-8", reply.toJson().toByteArray(Charsets.UTF_8))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            send(exchange, 500, "text/plain", (e.toString()).toByteArray())
        } finally {
            exchange.close()
        }
    }

    /** Decrypts and checks a signed form, then runs the endpoint's handler. */
    private fun answer(path: String, body: String): Reply {
        val form = parseForm(body)
        val cipherText = form["json"] ?: return fail("请求缺少参数 json")
        val key = Crypto.key()
        val json = try {
            Crypto.decrypt(cipherText, key)
        } catch (e: Exception) {
            return fail("请求解密失败")
        }
        if (form["sign"] != Crypto.sign(json, key)) return fail("请求签名校验失败")
        val envelope = try {
            Json.parse(json) as Map<*, *>
        } catch (e: Exception) {
            return fail("请求数据格式错误")
        }
        return synchronized(store) { routes.getValue(path)(Call(path, envelope)) }
    }

    private fun serveGet(exchange: HttpExchange, path: String) {
        val page = (store.data["pages"] as? Map<*, *>)?.get(path)
        val upload = synchronized(store) { store.uploads[path] }
        val file = File(store.mediaDir, path).canonicalFile
        when {
            page != null -> send(exchange, 200, "text/html; charset=utf-8", text(page).toByteArray(Charsets.UTF_8))
            upload != null -> send(exchange, 200, contentType(path), upload)
            file.isFile && file.path.startsWith(store.mediaDir.canonicalPath + File.separator) ->
                send(exchange, 200, contentType(path), file.readBytes())
            else -> send(exchange, 404, "text/plain", "not found: /$path".toByteArray())
        }
        log("GET /$path -> ${exchange.responseCode}")
    }

    /**
     * Keeps an uploaded file (the raw request body) and answers its path in `out.pojo.path`. A
     * plain `upload` gets a path under today's /apiUpload/android/yyyyMMdd/ folder.
     */
    private fun storeUpload(exchange: HttpExchange, path: String, body: ByteArray) {
        val name = exchange.requestURI.query?.substringAfter("name=", "")?.takeIf { it.isNotEmpty() }
        val stored = if (path == "upload") {
            "apiUpload/android/" + SimpleDateFormat("yyyyMMdd").format(Date()) + "/" + (name ?: "${System.currentTimeMillis()}.jpg")
        } else path
        synchronized(store) { store.uploads[stored] = body }
        log("upload /$stored (${body.size} bytes)")
        send(exchange, 200, "application/json; charset=utf-8", ok(mapOf("path" to "/$stored")).toJson().toByteArray(Charsets.UTF_8))
    }

    private fun contentType(path: String) = URLConnection.guessContentTypeFromName(path) ?: "application/octet-stream"

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        if (exchange.requestMethod == "HEAD") {
            exchange.sendResponseHeaders(status, -1)
        } else {
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
    }

    companion object {
        /** The data file: system property `server.data`, else stubs/server/data.json under the working directory. */
        fun defaultDataFile() = File(System.getProperty("server.data") ?: "stubs/server/data.json")

        fun log(line: String) = println("[server] $line")

        /** Runs the server as its own process and prints its URL. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = BackendServer()
            server.start()
            println(server.url)
        }
    }
}
