/*
 * STAND-IN, not the real service: a plain stand-in for the HTTP hosts the app reaches (the CDN
 * static/dynamic nodes, the API host and the static host), used by the tests and the start command
 * together with RoomServer, whose CDN info names this server's base URL. It answers on 127.0.0.1
 * only, from data it keeps: the CDN echo / speed test (BasicController.testSpeed), the
 * sysshare/custom JSON files (clientEmotions, clientAwards, schoolType), any path a caller
 * registers with put(), and the API calls of the Retrofit interfaces in cn.galsalor.http.api that the
 * tests reach (see ApiData), answered in the ApiResponse form from the data the earlier calls stored.
 */
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

private val gson = com.google.gson.GsonBuilder().serializeNulls().create()

class HttpStandIn(private val requestedPort: Int = 0, private val echoDelayMs: Long = 5) {
    private class Content(val type: String, val body: ByteArray)

    private val contents = ConcurrentHashMap<String, Content>()
    private val actions = ConcurrentHashMap<String, (ApiCall) -> Any?>()

    /** The data the API calls keep: accounts, cloud disk, schools and their address books, device checks. */
    val data = ApiData(this)

    /** The classroom's own calls (lesson skins, snapshots). */
    val classroom = ClassroomApiData(this)

    /** An API call's form or multipart fields, and the files of a multipart body (name -> file name, bytes). */
    class ApiCall(val fields: Map<String, String>, val files: Map<String, Pair<String, ByteArray>>) {
        fun long(name: String) = fields[name]?.toLongOrNull() ?: throw ApiError(10001, "missing $name")
        fun text(name: String) = fields[name] ?: throw ApiError(10001, "missing $name")
    }

    /** An API call refused: the reply carries [errno] (1 means success to the client) and [error]. */
    class ApiError(val errno: Int, val error: String) : RuntimeException(error)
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

    fun put(path: String, body: ByteArray, type: String) = apply { contents[path.trimStart('/')] = Content(type, body) }

    /** Answers POST [path]?action=[action]; the handler's result goes out as ApiResponse data. */
    fun action(path: String, action: String, handler: (ApiCall) -> Any?) = apply { actions["$path?action=$action"] = handler }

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
        val body = exchange.requestBody.readBytes()
        val path = exchange.requestURI.path.trimStart('/')
        val action = actions["$path?action=${query(exchange)["action"]}"]
        if (action != null) {
            val reply = try {
                mapOf("data" to action(apiCall(exchange, body)), "error_info" to mapOf("errno" to 1, "error" to "success"))
            } catch (e: ApiError) {
                mapOf("data" to null, "error_info" to mapOf("errno" to e.errno, "error" to e.error))
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).toByteArray())
            return
        }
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

    private fun apiCall(exchange: HttpExchange, body: ByteArray): ApiCall {
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        if (!type.startsWith("multipart/")) return ApiCall(form(String(body, Charsets.UTF_8)), emptyMap())
        val boundary = ("--" + type.substringAfter("boundary=")).toByteArray()
        val fields = HashMap<String, String>()
        val files = HashMap<String, Pair<String, ByteArray>>()
        var at = indexOf(body, boundary, 0)
        while (at >= 0) {
            val start = at + boundary.size + 2 // the line end after the boundary
            val next = indexOf(body, boundary, start)
            if (next < 0) break
            val headEnd = indexOf(body, "\r\n\r\n".toByteArray(), start)
            val head = String(body, start, headEnd - start, Charsets.UTF_8)
            val content = body.copyOfRange(headEnd + 4, next - 2)
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1).orEmpty()
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (fileName != null) files[name] = fileName to content else fields[name] = String(content, Charsets.UTF_8)
            at = next
        }
        return ApiCall(fields, files)
    }

    private fun indexOf(data: ByteArray, part: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - part.size) {
            for (j in part.indices) if (data[i + j] != part[j]) continue@outer
            return i
        }
        return -1
    }

    private fun form(text: String): Map<String, String> = text.split('&').filter { it.contains('=') }
        .associate { java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun query(exchange: HttpExchange): Map<String, String> = form(exchange.requestURI.rawQuery.orEmpty())

    private fun send(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
