/*
 * STAND-IN, not the real service: a plain stand-in for the HTTP hosts the app reaches (the CDN
 * static/dynamic nodes, the API host and the static host), used by the tests and the start command
 * together with RoomServer, whose CDN info names this server's base URL. It answers on 127.0.0.1
 * only, from data it keeps: the CDN echo / speed test (BasicController.testSpeed), the
 * sysshare/custom JSON files (clientEmotions, clientAwards, schoolType), and any path a caller
 * registers with put().
 */
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class HttpStandIn(private val requestedPort: Int = 0, private val echoDelayMs: Long = 5) {
    private class Content(val type: String, val body: ByteArray)

    private val contents = ConcurrentHashMap<String, Content>()
    private var server: HttpServer? = null

    val port: Int
        get() = server?.address?.port ?: 0

    /** Base URL ending with "/", the form the client joins paths to. */
    val baseUrl: String
        get() = "http://127.0.0.1:$port/"

    init {
        put("sysshare/custom/clientEmotions.json", """{"updateTime":0,"version":"0","groups":[]}""")
        put("sysshare/custom/clientAwards.json", """{"images":[],"updateTime":0}""")
        put("sysshare/custom/schoolType.json", "[]")
    }

    /** Serves [body] at [path] (relative, without the leading "/"), for any method and query. */
    fun put(path: String, body: String, type: String = "application/json; charset=utf-8") = apply {
        contents[path.trimStart('/')] = Content(type, body.toByteArray(Charsets.UTF_8))
    }

    @Synchronized
    fun start(): HttpStandIn {
        if (server != null) return this
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 16)
        http.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "standin-http").apply { isDaemon = true } }
        http.createContext("/") { exchange -> exchange.use { answer(it) } }
        http.start()
        server = http
        return this
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(exchange: HttpExchange) {
        exchange.requestBody.readBytes()
        val path = exchange.requestURI.path.trimStart('/')
        if (path == "siteTest.html" || path == "siteTest.php") {
            // the client takes (now - echo) as the node's speed and keeps only a node faster than 0 ms
            val echo = query(exchange)["echo"].orEmpty()
            Thread.sleep(echoDelayMs)
            send(exchange, 200, "text/plain", echo.toByteArray())
            return
        }
        val content = contents[path]
        if (content == null) {
            send(exchange, 404, "text/plain", "not found".toByteArray())
        } else {
            send(exchange, 200, content.type, content.body)
        }
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
            .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun send(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
