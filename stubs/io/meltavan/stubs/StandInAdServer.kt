/*
 * Stand-in for the ad backend (not the real service), for the tests and the example: a plain HTTP
 * server on 127.0.0.1 at a port the caller chooses (0 picks a free one). It answers what the SDK
 * sends: POST /mobile/init (session, remote config, the project's two mediation adapters),
 * POST /v2/mobile/load (a waterfall whose payload is the first ad of stubs/ads.json for the
 * request's ad unit and slot size, 204 when there is none), POST /events, and GET of the
 * impression, click and image URLs the ads name (a placeholder PNG for images). It keeps every
 * request it received so a run can show what the SDK sent.
 */
package io.meltavan.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class StandInAdServer(port: Int = 0, private val stubsDir: File = File("stubs")) : AutoCloseable {

    /** One request as received: method, path and body. */
    data class Received(val method: String, val path: String, val body: String) {
        fun json(): JsonObject = JsonParser.parseString(body).asJsonObject
    }

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val ads = JsonParser.parseString(File(stubsDir, "ads.json").readText()).asJsonObject.getAsJsonArray("ads")

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    /** The remote config the init reply carries. */
    @Volatile
    var remoteConfig: Map<String, Any?> = mapOf("debugMode" to "false", "historyMaxLength" to 10)

    val received = CopyOnWriteArrayList<Received>()

    /** Bodies POSTed to /events. */
    val events: List<JsonObject> get() = received.filter { it.path == "/events" }.map { it.json() }

    /** Bodies POSTed to /v2/mobile/load. */
    val loadRequests: List<JsonObject> get() = received.filter { it.path == "/v2/mobile/load" }.map { it.json() }

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in-ad-server").apply { isDaemon = true } }
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        received += Received(exchange.requestMethod, path, body)
        when {
            exchange.requestMethod == "POST" && path == "/mobile/init" -> reply(exchange, 200, initReply())
            exchange.requestMethod == "POST" && path == "/v2/mobile/load" -> {
                val ad = adFor(JsonParser.parseString(body).asJsonObject)
                if (ad == null) reply(exchange, 204, null) else reply(exchange, 200, loadReply(ad))
            }
            exchange.requestMethod == "POST" && path == "/events" -> reply(exchange, 200, "{}")
            exchange.requestMethod == "GET" && path.startsWith("/img/") -> {
                val png = File(stubsDir, if ("icon" in path) "placeholder-icon.png" else "placeholder-image.png").readBytes()
                exchange.responseHeaders.add("Content-Type", "image/png")
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.write(png)
            }
            exchange.requestMethod == "GET" && (path.startsWith("/impression/") || path.startsWith("/click/")) -> reply(exchange, 200, null)
            else -> reply(exchange, 404, null)
        }
    }

    private fun reply(exchange: HttpExchange, status: Int, json: String?) {
        if (json == null) {
            exchange.sendResponseHeaders(status, -1)
            return
        }
        val bytes = json.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun initReply(): String {
        val adapter = { key: String, className: String, priority: Int, initParams: JsonObject ->
            JsonObject().apply {
                addProperty("key", key)
                addProperty("className", className)
                addProperty("enabled", true)
                addProperty("priority", priority)
                add("initParams", initParams)
            }
        }
        val reply = JsonObject().apply {
            addProperty("sessionId", UUID.randomUUID().toString())
            addProperty("status", "ok")
            addProperty("message", "initialized by the stand-in ad server")
            add("config", JsonObject().apply {
                remoteConfig.forEach { (key, value) ->
                    when (value) {
                        is Number -> addProperty(key, value)
                        is Boolean -> addProperty(key, value)
                        else -> addProperty(key, value?.toString())
                    }
                }
            })
            add("mediationConfig", JsonObject().apply {
                addProperty("enabled", true)
                addProperty("tokenTimeoutMs", 500)
                add("adapters", JsonArray().apply {
                    add(adapter("vlcBidder", "VlcBidderAdapter", 1, JsonObject()))
                    add(adapter("demo", "DemoAdapter", 2, JsonObject().apply { addProperty("initDelayMs", 0) }))
                })
            })
        }
        return reply.toString()
    }

    /** The first ad of the data file for the request's ad unit and slot size (any size when it has none). */
    private fun adFor(request: JsonObject): JsonObject? {
        val slotId = request.get("slotId")?.takeUnless { it.isJsonNull }?.asString
        val slot = request.get("slot")?.takeUnless { it.isJsonNull }?.asString
        return ads.map { it.asJsonObject }.firstOrNull {
            it.get("adUnit").asString == slotId && (slot == null || it.get("size").asString == slot)
        }
    }

    private fun loadReply(entry: JsonObject): String {
        val payload = JsonParser.parseString(entry.getAsJsonObject("ad").toString().replace("{base}", baseUrl))
        val waterfall = JsonArray()
        for (network in listOf("vlcBidder", "demo")) {
            waterfall.add(JsonObject().apply {
                addProperty("network", network)
                add("adPayload", payload)
            })
        }
        return JsonObject().apply {
            addProperty("requestId", UUID.randomUUID().toString())
            add("waterfall", waterfall)
            add("auctionMetadata", JsonObject().apply {
                addProperty("timestamp", System.currentTimeMillis())
                addProperty("totalNetworks", waterfall.size())
            })
        }.toString()
    }

    override fun close() = server.stop(0)
}
