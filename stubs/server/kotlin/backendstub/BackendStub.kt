// Stand-in for the app's backend (no real server can be had here). On 127.0.0.1 it serves the endpoints of the
// app's API.kt that the app's jobs call: user info, matching (free, by coins, by match card), matched users,
// private talks (text, picture, voice, gifts, the gift-only and greeting gates), VIP plans, orders and their
// results, AI reply suggestions and rewrites, follows and faces; it also serves its own images (images/), the
// uploaded pictures and voices (files/) and a WebSocket (/socket) that pushes each private message to its
// receiver. Every answer is computed from the request and from in-memory state seeded from
// stubs/server/data.json; nothing is canned.
package backendstub

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.logging.Level
import java.util.logging.Logger

/**
 * The backend: [start] serves it on a free port of 127.0.0.1. Orders stay unpaid until [markPaid].
 */
class BackendStub(dataFile: File = File("stubs/server/data.json")) {

    private val mImageDir = dataFile.absoluteFile.parentFile.resolve("images")
    private val mStore = Store(dataFile)
    private val mServer = MockWebServer()

    /** The base URL, "http://127.0.0.1:PORT/"; set by [start]. */
    lateinit var url: String
        private set

    /** Serves on [port] of 127.0.0.1, by default a free one. */
    fun start(port: Int = 0): String {
        MOCK_SERVER_LOG.level = Level.WARNING
        mServer.dispatcher = Router()
        mServer.start(InetAddress.getByName("127.0.0.1"), port)
        url = "http://127.0.0.1:${mServer.port}/"
        synchronized(mStore) { mStore.baseUrl = url }
        return url
    }

    fun shutdown() {
        mServer.shutdown()
    }

    /** Whether that user has a socket open. */
    fun connected(userId: String) = synchronized(mStore) { mStore.sockets[userId].orEmpty().isNotEmpty() }

    /** Marks an order paid, as the payment provider would; the next pay-result call turns the VIP on. */
    fun markPaid(outtradeno: String) {
        synchronized(mStore) {
            val order = mStore.orders[outtradeno] ?: throw IllegalArgumentException("no order $outtradeno")
            order.paid = true
        }
    }

    private inner class Router : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            val path = request.requestUrl?.encodedPath ?: "/"
            val name = path.substringAfterLast('/')
            val endpoint = name.removeSuffix(".aspx")
            val image = mImageDir.resolve(name)
            val upload = synchronized(mStore) { mStore.files[name] }
            return when {
                path == "/socket" -> socket(request.requestUrl?.queryParameter("usertoken") ?: "")
                path == "/images/$name" && FILE_NAME.matches(name) && image.isFile -> bytes("image/png", image.readBytes())
                path == "/files/$name" && upload != null -> bytes(upload.first, upload.second)
                path == "/$name" && name.endsWith(".aspx") && endpoint in HANDLERS -> api(endpoint, params(request))
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    private fun api(endpoint: String, params: Map<String, String>): MockResponse {
        val errorKey = if (endpoint in MAIN_ENTITY_CALLS) "reason" else "error"
        val answer = synchronized(mStore) {
            val token = params["usertoken"] ?: ""
            val user = mStore.userByToken(token)
            try {
                when {
                    md5(token + (params["timestamp"] ?: "")) != params["verifycode"] -> fail("校验失败")
                    user == null -> fail("请先登录")
                    else -> HANDLERS.getValue(endpoint).invoke(Call(mStore, user, params))
                }
            } catch (r: Refusal) {
                json("ret" to "error", errorKey to r.message!!).apply { r.displaytype?.let { addProperty("displaytype", it) } }
            }
        }
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toString())
    }

    /** Keeps a user's socket while it is open, so that [Store.post] can push to it; an unknown token is closed. */
    private fun socket(token: String) = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(mStore) {
                val user = mStore.userByToken(token)
                if (user == null) webSocket.close(1008, "请先登录") else mStore.sockets.getOrPut(user.id) { mutableListOf() } += webSocket
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            forget(webSocket)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = forget(webSocket)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = forget(webSocket)

        private fun forget(webSocket: WebSocket) {
            synchronized(mStore) { mStore.sockets.values.forEach { it.remove(webSocket) } }
        }
    })

    private fun bytes(contentType: String, data: ByteArray) =
        MockResponse().setHeader("Content-Type", contentType).setBody(Buffer().write(data))

    /** The query parameters, and for a POST its form fields. */
    private fun params(request: RecordedRequest): Map<String, String> {
        val params = mutableMapOf<String, String>()
        request.requestUrl?.let { url -> url.queryParameterNames.forEach { params[it] = url.queryParameter(it) ?: "" } }
        if (request.method == "POST") {
            request.body.readUtf8().split('&').filter { it.isNotEmpty() }.forEach {
                params[URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8)] = URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
            }
        }
        return params
    }

    private companion object {
        /** Kept here so that its level stays set: MockWebServer logs every request otherwise. */
        val MOCK_SERVER_LOG: Logger = Logger.getLogger(MockWebServer::class.java.name)
        val FILE_NAME = Regex("[A-Za-z0-9_.-]+")
        /** Their answers decode to MainEntity, which names the refusal "reason". */
        val MAIN_ENTITY_CALLS = setOf("APUserMatch", "APUserMatchByCard")
        val HANDLERS = ACCOUNT_HANDLERS + TALK_HANDLERS
    }
}

/** One API call: the state, the requesting user and the request's parameters; run under the state's lock. */
class Call(val s: Store, val me: User, private val mParams: Map<String, String>) {
    operator fun get(key: String) = mParams[key] ?: ""
}

typealias Handler = Call.() -> JsonObject

/** A refused call: its Chinese reason, and for a private message how the app should show it. */
class Refusal(reason: String, val displaytype: String? = null) : Exception(reason)

fun fail(reason: String, displaytype: String? = null): Nothing = throw Refusal(reason, displaytype)

fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

/** A JSON object of the given fields (String, Number, Boolean, JsonElement or a List of those); never null. */
fun json(vararg fields: Pair<String, Any>) = JsonObject().apply { fields.forEach { (k, v) -> add(k, element(v)) } }

fun ok(vararg fields: Pair<String, Any>) = json("ret" to "ok", *fields)

private fun element(value: Any): JsonElement = when (value) {
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is List<*> -> JsonArray().apply { value.forEach { add(element(it!!)) } }
    else -> throw IllegalArgumentException("not JSON: $value")
}
