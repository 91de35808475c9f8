// Stand-in for the app's backend server (the MevApiService endpoints under the server URL), for tests and the
// start command: a small HTTP server on 127.0.0.1 that keeps its data in memory, starts from stubs/seed.json and
// computes every answer from the stored data and the request.
package com.example.stubs

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

typealias Row = MutableMap<String, Any?>

class BackendStandIn(private val seedFile: File = File("stubs/seed.json")) {

    /** One request as the handlers see it: the path under the base URL, its query, the JSON body and the caller. */
    class Call(val method: String, val path: String, val params: List<String>, val query: Map<String, String>,
               val body: Any?, val bytes: ByteArray, val headers: Map<String, String>, val user: Row?) {
        @Suppress("UNCHECKED_CAST")
        val json: Map<String, Any?> get() = body as? Map<String, Any?> ?: emptyMap()
        fun param(i: Int) = params[i]
        val userId: Int get() = (user!!["id"] as Number).toInt()

        /** The parts of a multipart/form-data body. */
        val parts: List<Part> by lazy {
            val boundary = headers["content-type"].orEmpty().substringAfter("boundary=", "").trim('"')
            if (boundary.isEmpty()) return@lazy emptyList()
            val text = String(bytes, Charsets.ISO_8859_1)
            text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.map { chunk ->
                val head = chunk.substringBefore("\r\n\r\n")
                val body = chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n")
                Part(
                    name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1).orEmpty(),
                    fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1),
                    contentType = Regex("Content-Type: *(.*)", RegexOption.IGNORE_CASE).find(head)?.groupValues?.get(1)?.trim(),
                    bytes = body.toByteArray(Charsets.ISO_8859_1),
                )
            }
        }
    }

    class Part(val name: String, val fileName: String?, val contentType: String?, val bytes: ByteArray) {
        val text: String get() = String(bytes, Charsets.UTF_8)
    }

    class Reply(val code: Int, val body: Any?, val bytes: ByteArray? = null, val contentType: String = "application/json")

    private class Route(val method: String, val regex: Regex, val auth: Boolean, val handler: (Call) -> Reply)

    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private val routes = mutableListOf<Route>()
    private var server: HttpServer? = null

    /** The seeded users (with their passwords), and every other collection of the seed by name. */
    val users: MutableList<Row>
    val collections: MutableMap<String, MutableList<Row>> = linkedMapOf()
    /** The latest app version (seed "app"); its APK is the file of that name beside the seed, in app/. */
    var app: Row = mutableMapOf()
    private val accessTokens = mutableMapOf<String, Int>()
    private val refreshTokens = mutableMapOf<String, Int>()

    /** "METHOD path" of every request received, in order. */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    /** Paths that answer 503, as during an outage of that part of the server; only a test's own call adds them. */
    val fuoriServizio: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    init {
        @Suppress("UNCHECKED_CAST")
        val seed = parse(seedFile.readText()) as Map<String, Any?>
        fun rows(v: Any?) = (v as List<*>).map { (it as Map<*, *>).entries.associate { e -> e.key.toString() to e.value }.toMutableMap() }.toMutableList()
        users = rows(seed["users"])
        @Suppress("UNCHECKED_CAST")
        (seed["collections"] as Map<String, Any?>).forEach { (k, v) -> collections[k] = rows(v) }
        @Suppress("UNCHECKED_CAST")
        app = (seed["app"] as Map<String, Any?>).toMutableMap()
        authRoutes()
        appRoutes()
        rapportiniRoutes()
        checklistRoutes()
        geofenceRoutes()
        placesRoutes()
        programmazioneRoutes()
        segnalazioniRoutes()
        commesseRoutes()
        preventiviFotoRoutes()
        sezioniProfiloRoutes()
        rilievoRoutes()
    }

    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}/api/v2"

    fun start(): BackendStandIn {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange -> handle(exchange) }
            start()
        }
        return this
    }

    fun stop() { server?.stop(0) }

    /** Registers an endpoint; `{x}` in the pattern is one path segment, handed to the handler in order. */
    fun route(method: String, pattern: String, auth: Boolean = true, handler: (Call) -> Reply) {
        val regex = Regex(pattern.split("/").joinToString("/") { if (it.startsWith("{")) "([^/]+)" else Regex.escape(it) })
        routes += Route(method, regex, auth, handler)
    }

    /** Access tokens issued so far stop being accepted (as when they reach their expiry): the app must refresh them. */
    @Synchronized fun expireAccessTokens() = accessTokens.clear()

    /** JSON as maps and lists, whole numbers as Long (Moshi reads every number as Double). */
    fun parse(text: String): Any? = norm(json.fromJson(text))

    private fun norm(v: Any?): Any? = when (v) {
        is Double -> if (v == Math.floor(v) && !v.isInfinite() && Math.abs(v) < 1e15) v.toLong() else v
        is Map<*, *> -> v.entries.associate { it.key.toString() to norm(it.value) }.toMutableMap()
        is List<*> -> v.map { norm(it) }.toMutableList()
        else -> v
    }

    /** Files the server serves by path: those of stubs/files, then the uploaded ones. */
    val files: MutableMap<String, ByteArray> =
        File(seedFile.parentFile, "files").listFiles().orEmpty().associate { "files/${it.name}" to it.readBytes() }.toMutableMap()

    fun nextId(rows: List<Row>) = (rows.maxOfOrNull { (it["id"] as? Number)?.toInt() ?: 0 } ?: 0) + 1

    fun table(name: String): MutableList<Row> = collections.getOrPut(name) { mutableListOf() }

    fun ok(data: Any?) = Reply(200, mapOf("success" to true, "data" to data))
    fun fail(code: Int, message: String) = Reply(code, mapOf("success" to false, "message" to message))

    /** The user as the app's UserProfile reads it: everything but the credentials. */
    fun profile(user: Row): Map<String, Any?> = user.filterKeys { it != "password" && it != "username" }

    private fun issueTokens(userId: Int): Reply {
        val access = "at-" + UUID.randomUUID()
        val refresh = "rt-" + UUID.randomUUID()
        accessTokens[access] = userId
        refreshTokens[refresh] = userId
        val user = users.first { (it["id"] as Number).toInt() == userId }
        return ok(mapOf("access_token" to access, "refresh_token" to refresh, "expires_in" to 900, "user" to profile(user)))
    }

    private fun authRoutes() {
        route("POST", "oauth/token", auth = false) { call ->
            when (call.json["grant_type"]) {
                "password" -> {
                    val login = (call.json["username"] as? String).orEmpty().trim()
                    val user = users.firstOrNull {
                        (login.equals(it["email"] as? String, true) || login.equals(it["username"] as? String, true)) &&
                            it["password"] == call.json["password"]
                    }
                    if (user == null) fail(401, "Credenziali non valide") else issueTokens((user["id"] as Number).toInt())
                }
                "refresh_token" -> {
                    // The refresh token is rotated: the old one is spent.
                    val userId = refreshTokens.remove(call.json["refresh_token"] as? String)
                    if (userId == null) fail(401, "Refresh token non valido") else issueTokens(userId)
                }
                else -> fail(400, "grant_type non supportato")
            }
        }
        route("GET", "oauth/me") { call -> ok(profile(call.user!!)) }
        // The assistant is not part of this stand-in: it only acknowledges the message it got.
        route("POST", "assistente/converse") { call -> Reply(200, mapOf("reply" to "Ricevuto: ${call.json["message"]}", "success" to true)) }
    }

    private fun appRoutes() {
        fun apk() = File(seedFile.parentFile, "app/${app["apkFileName"]}")
        route("GET", "app/versione", auth = false) { call ->
            val installed = call.query["versionCode"]?.toIntOrNull() ?: 0
            if (installed >= (app["versionCode"] as Number).toInt()) Reply(204, null)
            else {
                val bytes = apk().readBytes()
                val sha = java.security.MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
                Reply(200, app + mapOf("sizeBytes" to bytes.size, "sha256" to sha))
            }
        }
        route("GET", "app/apk/{name}", auth = false) { call ->
            if (call.param(0) != app["apkFileName"]) fail(404, "APK non trovato")
            else Reply(200, null, apk().readBytes(), "application/vnd.android.package-archive")
        }
    }

    @Synchronized
    private fun dispatch(call: Call, token: String?): Reply {
        for (r in routes) {
            if (r.method != call.method) continue
            val m = r.regex.matchEntire(call.path) ?: continue
            val userId = token?.let { accessTokens[it] }
            if (r.auth && userId == null) return fail(401, "Token mancante o scaduto")
            val user = users.firstOrNull { (it["id"] as Number).toInt() == userId }
            return r.handler(Call(call.method, call.path, m.groupValues.drop(1), call.query, call.body, call.bytes, call.headers, user))
        }
        if (token == null || accessTokens[token] == null) return fail(401, "Token mancante o scaduto")
        return genericStore(call)
    }

    /** list / detail / create / update / delete of a collection: `name` and `name/{id}`. */
    private fun genericStore(call: Call): Reply {
        val parts = call.path.split("/")
        val rows = collections[parts[0]] ?: return fail(404, "Endpoint non trovato: ${call.path}")
        val row = if (parts.size == 2) rows.firstOrNull { it["id"].toString() == parts[1] } else null
        return when {
            parts.size == 1 && call.method == "GET" -> ok(rows)
            parts.size == 1 && call.method == "POST" -> {
                val id = nextId(rows)
                val created: Row = (call.json + ("id" to id)).toMutableMap()
                rows += created
                ok(created)
            }
            parts.size != 2 -> fail(404, "Endpoint non trovato: ${call.path}")
            row == null -> fail(404, "Non trovato")
            call.method == "GET" -> ok(row)
            call.method == "PUT" || call.method == "PATCH" -> { row.putAll(call.json - "id"); ok(row) }
            call.method == "DELETE" -> { rows.remove(row); ok(mapOf("deleted" to true)) }
            else -> fail(405, "Metodo non ammesso")
        }
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.removePrefix("/api/v2/").trim('/')
        if (exchange.requestMethod == "GET" && files.containsKey(path)) {
            val bytes = files.getValue(path)
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
            return
        }
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        val bytes = exchange.requestBody.readBytes()
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val body = if (type.startsWith("application/json") && bytes.isNotEmpty()) parse(String(bytes)) else null
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val token = headers["authorization"]?.removePrefix("Bearer ")
        requests += "${exchange.requestMethod} $path"
        val reply = if (path in fuoriServizio) fail(503, "Servizio non disponibile") else try {
            dispatch(Call(exchange.requestMethod, path, emptyList(), query, body, bytes, headers, null), token)
        } catch (e: Exception) {
            fail(500, "Errore del server: ${e.message}")
        }
        val out = reply.bytes ?: reply.body?.let { json.toJson(it).toByteArray() } ?: ByteArray(0)
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.code, if (out.isEmpty()) -1 else out.size.toLong())
        exchange.responseBody.use { it.write(out) }
    }
}
