// Stand-in for the app's backend API server: a loopback HTTP server answering every URL in
// unnamed.ApiUrls (and the geo-ip lookup that RequestQueueHolder sends here) from the files in
// stubs/stubserver/data; it checks keys, signature and token, and records what the app sends.
package stubserver

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URI
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import unnamed.ApiUrls
import unnamed.RequestSigner

object StubApiServer {
    /** Folder of the data files; default stubs/stubserver/data, relative to the working directory. */
    const val DATA_PROPERTY = "leapproxy.stub.data"

    private var http: HttpServer? = null
    private var dir = File(".")
    private val closeables = CopyOnWriteArrayList<Closeable>()
    private val nodePorts = ConcurrentHashMap<String, Int>()
    /** Tokens handed out and their expiry; they stay valid across a restart, as a backend's would. */
    private val tokens = ConcurrentHashMap<String, Long>()
    private val posts = ConcurrentHashMap<String, MutableList<String>>()

    /** Starts the server and one TCP listener per node (once), sets [ApiUrls.BASE_PROPERTY] and returns the base URL. */
    @JvmStatic
    @Synchronized
    fun start(): String {
        val server = http ?: HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).also { s ->
            dir = File(System.getProperty(DATA_PROPERTY, "stubs/stubserver/data"))
            for (node in nodes()) {
                val listener = ServerSocket(0, 50, InetAddress.getByName(node.getString("nodeIp")))
                closeables += listener
                nodePorts[node.getString("testifyId")] = listener.localPort
                thread(isDaemon = true) { while (true) closeables += runCatching { listener.accept() }.getOrNull() ?: break }
            }
            s.createContext("/") { ex -> ex.use { handle(it) } }
            s.start()
            http = s
        }
        return "http://127.0.0.1:${server.address.port}".also { System.setProperty(ApiUrls.BASE_PROPERTY, it) }
    }

    /** Closes everything and forgets what was posted and both settings; tokens handed out stay valid. */
    @JvmStatic
    @Synchronized
    fun stop() {
        http?.stop(0)
        http = null
        closeables.forEach { runCatching { it.close() } }
        closeables.clear()
        nodePorts.clear()
        posts.clear()
        System.clearProperty(ApiUrls.BASE_PROPERTY)
        System.clearProperty(DATA_PROPERTY)
    }

    /** What was accepted at [url] (a URL or its path): POST bodies, or the query strings of GETs, oldest first. */
    @JvmStatic
    fun posted(url: String): List<String> = posts[URI(url).path].orEmpty().toList()

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val query = ex.requestURI.rawQuery ?: ""
        val q = query.split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val json = runCatching { JSON.parseObject(body) }.getOrNull() ?: JSONObject()
        val key = ApiUrls.appKey()
        val at = { url: String -> path == URI(url).path }
        val secured = listOf(ApiUrls.connectStatusUrl(), ApiUrls.priceUrl(), ApiUrls.appConfigUrl(),
            ApiUrls.adsConfigUrl(), ApiUrls.feedbackUrl(), ApiUrls.serverConfigUrl()).any(at)
        val (code, answer) = when {
            path.startsWith("/geoip/") -> geoIp(path.removePrefix("/geoip/").ifEmpty { ex.remoteAddress.address.hostAddress })
            at(ApiUrls.tokenUrl()) -> issueToken(body)
            at(ApiUrls.vpsConfigUrl()) -> check(q["applianceId"] == key) {
                envelope("backState", "message", "dataInfo", nodes().onEach { it.remove("busy"); it.remove("virtualMachineId") })
            }
            at(ApiUrls.deviceInfoUrl()) -> check(json["handsetId"] == key && json["utensilNum"] != null) { done() }
            !secured -> 404 to error(404)
            // A token is checked where the request carries one; a stale or unknown one is refused.
            ex.requestHeaders.getFirst("Authorization")?.let { (tokens[it] ?: 0L) < System.currentTimeMillis() } == true -> 401 to error(401)
            at(ApiUrls.connectStatusUrl()) -> check(json["appsId"] == key && !json.getString("scene").isNullOrEmpty()) { done() }
            at(ApiUrls.priceUrl()) -> check(q["applyKey"] == key) { done() }
            at(ApiUrls.appConfigUrl()) -> check(q["softwareKey"] == key) {
                envelope("status", "annotate", "news", JSON.parseObject(read("app_config.json")))
            }
            at(ApiUrls.adsConfigUrl()) -> check(q["appsId"] == key) {
                envelope("backState", "footNote", "information", JSON.parseArray(read("ads_config.json"), JSONObject::class.java)
                    .filter { q["platformType"] == null || it.getString("platform") == q["platformType"] })
            }
            at(ApiUrls.feedbackUrl()) -> check(json["applicationKey"] == key && !json.getString("emailAddress").isNullOrEmpty()
                    && !json.getString("body").isNullOrEmpty()) { done() }
            else -> nodeConfig(q["testifyId"])
        }
        if (code == 200) posts.getOrPut(path) { CopyOnWriteArrayList() } += if (ex.requestMethod == "POST") body else query
        val bytes = answer.toJSONString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    /** The body must be RequestSigner.sign(params JSON, ApiUrls.signKey()) with the app key as appId. */
    private fun issueToken(body: String): Pair<Int, JSONObject> {
        val signed = runCatching {
            val data = JSON.parseObject(body).getString("data")
            RequestSigner.sign(data, ApiUrls.signKey()) == body && JSON.parseObject(data)["appId"] == ApiUrls.appKey()
        }.getOrDefault(false)
        if (!signed) return 403 to error(403)
        val token = UUID.randomUUID().toString()
        val expire = System.currentTimeMillis() + JSON.parseObject(read("token.json")).getLongValue("lifetimeSeconds") * 1000
        tokens[token] = expire
        return 200 to envelope("turnBack", "annotate", "data", JSONObject().fluentPut("tokenValue", token).fluentPut("loseEfficacyTime", expire))
    }

    /** The node's .ovpn, AES-encrypted with the sign key and Base64-encoded; a busy node answers state 503. */
    private fun nodeConfig(id: String?): Pair<Int, JSONObject> {
        val node = nodes().firstOrNull { it.getString("testifyId") == id } ?: return 404 to error(404)
        if (node.getBooleanValue("busy")) return 200 to JSONObject().fluentPut("state", 503).fluentPut("exegesis", "busy")
        val ovpn = read("node.ovpn").replace("{ip}", node.getString("nodeIp")).replace("{port}", "${nodePorts[id]}")
        val info = Base64.getEncoder().encodeToString(RequestSigner.encrypt(ovpn.toByteArray(), ApiUrls.signKey().toByteArray()))
        return 200 to envelope("state", "exegesis", "information",
            JSONObject().fluentPut("newsInfo", info).fluentPut("virtualMachineId", node.getString("virtualMachineId")))
    }

    private fun geoIp(ip: String) = JSON.parseObject(read("geoip.json")).getJSONObject(ip)?.let { 200 to it } ?: (404 to error(404))

    private fun check(ok: Boolean, answer: () -> JSONObject) = if (ok) 200 to answer() else 400 to error(400)

    private fun envelope(statusKey: String, messageKey: String, dataKey: String, data: Any) =
        JSONObject().fluentPut(statusKey, 200).fluentPut(messageKey, "ok").fluentPut(dataKey, data)

    private fun done() = JSONObject().fluentPut("status", 200).fluentPut("message", "ok")

    private fun error(code: Int) = JSONObject().fluentPut("status", code).fluentPut("message", "error $code")

    private fun nodes() = JSON.parseArray(read("nodes.json"), JSONObject::class.java)

    private fun read(name: String) = File(dir, name).readText()
}
