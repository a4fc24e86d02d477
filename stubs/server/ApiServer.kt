// Stand-in for the backend API server: the app API under /api/ and the admin API under /admin/,
// on 127.0.0.1 with a free port. It starts from stubs/data/api.json and keeps its state in memory.
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID
import kotlin.random.Random

class ApiServer(dataFile: File = File("stubs/data/api.json")) : AutoCloseable {
    private class Reply(val status: Int, val body: Any)

    private val gson = Gson()
    private val data = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val clients = data.getAsJsonObject("clients").entrySet().associate { it.key to it.value.asString }
    private val users = data.getAsJsonArray("users").associate {
        val user = it.asJsonObject
        user["email"].asString to user.entrySet().associateTo(HashMap()) { (k, v) -> k to v.asString }
    }.toMutableMap()
    private val verificationCodes = HashMap<String, String>()
    private val tokens = HashMap<String, String>()
    private val settings = data.getAsJsonObject("settings")
    private val posts = data.getAsJsonArray("posts").associateBy { it.asJsonObject["id"].asString }
    private val bookmarks = data.getAsJsonObject("bookmarks").entrySet()
        .associate { (user, ids) -> user to ids.asJsonArray.mapTo(LinkedHashSet()) { it.asString } }
    private val adminItems = data.getAsJsonObject("admin_items").entrySet()
        .flatMap { (prefix, count) -> (1..count.asInt).map { "$prefix $it" } }
        .mapIndexed { index, name -> mapOf("id" to index + 1, "name" to name) }
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val url: String
        get() = "http://127.0.0.1:${http.address.port}/"

    fun start(): ApiServer {
        http.createContext("/") { exchange -> synchronized(this) { serve(exchange) } }
        http.start()
        return this
    }

    /**
     * The verification code issued to email at registration, as the user would read it.
     */
    @Synchronized
    fun issuedCode(email: String): String? = verificationCodes[email]

    override fun close() = http.stop(0)

    private fun serve(exchange: HttpExchange) {
        val text = exchange.requestBody.readBytes().decodeToString()
        val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        val path = exchange.requestURI.path.trim('/').split("/")
        val reply = try {
            route(exchange, exchange.requestMethod + " " + path.joinToString("/"), path, body)
        } catch (e: Exception) {
            error(400, "Bad request: ${e.message}")
        }
        val bytes = gson.toJson(reply.body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange, call: String, path: List<String>, body: JsonObject): Reply {
        val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        return when {
            call == "POST api/login" -> login(body)
            call == "POST api/register" -> register(body)
            call == "POST api/verify" -> verify(body)
            call == "POST api/forgot-password" -> {
                val user = users[body.string("email")] ?: return error(404, "No account for that email")
                Reply(200, mapOf("message" to "Reset instructions sent to ${user["email"]}"))
            }
            call.startsWith("GET api/users/") -> {
                val user = users.values.find { it["user_id"] == path[2] }
                if (user == null || tokens[bearer] != user["user_id"]) error(401, "Invalid token")
                else Reply(200, user - "password")
            }
            call == "POST api/token" -> {
                val clientId = body.string("client_id")
                if (body.string("grant_type") != "client_credentials" || clients[clientId] != body.string("client_secret")) {
                    error(401, "Invalid client credentials")
                } else {
                    Reply(200, mapOf("token_type" to "Bearer", "access_token" to issueToken(clientId), "expires_in" to 3600))
                }
            }
            call.startsWith("GET api/settings/") ->
                settings[path[2]]?.let { Reply(200, it) } ?: error(404, "No settings for ${path[2]}")
            call.startsWith("GET api/posts/") -> when {
                bearer !in tokens -> error(401, "Invalid token")
                else -> posts[path[2]]?.let { Reply(200, it) } ?: error(404, "Post ${path[2]} not found")
            }
            call.endsWith("/bookmarks/remove") -> removeBookmark(path[2], body)
            call == "POST admin/logout" -> when {
                exchange.requestHeaders.getFirst("key").isNullOrEmpty() ||
                    exchange.requestHeaders.getFirst("X-App-Device-Type").isNullOrEmpty() -> error(400, "Missing key or device type")
                tokens.remove(bearer) == null -> error(401, "Invalid token")
                else -> Reply(200, mapOf("message" to "Logged out"))
            }
            call == "GET admin/items" -> adminPage(exchange.requestURI.rawQuery.orEmpty())
            else -> error(404, "No route for $call")
        }
    }

    private fun login(body: JsonObject): Reply {
        val user = users[body.string("email")]
        if (user == null || user["password"] != body.string("password")) return error(401, "Invalid email or password")
        if (user["verified"] == "false") return error(403, "Account not verified")
        return Reply(200, mapOf("user" to user - "password", "token" to issueToken(user["user_id"]!!)))
    }

    private fun register(body: JsonObject): Reply {
        val email = body.string("email")
        if (email.isEmpty() || body.string("password").isEmpty()) return error(422, "Email and password are required")
        if (email in users) return error(409, "Email already registered")
        users[email] = hashMapOf(
            "user_id" to body.string("user_id"), "email" to email, "password" to body.string("password"), "verified" to "false"
        )
        verificationCodes[email] = Random.nextInt(100000, 1000000).toString()
        return Reply(201, mapOf("message" to "Verification code sent to $email"))
    }

    private fun verify(body: JsonObject): Reply {
        val email = body.string("email")
        if (verificationCodes[email] == null || verificationCodes[email] != body.string("code")) return error(400, "Invalid code")
        verificationCodes.remove(email)
        users[email]!!["verified"] = "true"
        return Reply(200, mapOf("message" to "Account verified"))
    }

    private fun removeBookmark(userId: String, body: JsonObject): Reply {
        val bookmarkId = body.string("bookmark_id")
        val saved = bookmarks[userId]
        if (saved == null || !saved.remove(bookmarkId)) return error(404, "Bookmark $bookmarkId not found")
        val lists = body.getAsJsonObject("bookmarks")?.entrySet().orEmpty()
            .associate { (type, ids) -> type to ids.asJsonArray.map { it.asString }.filter { it != bookmarkId } }
        return Reply(200, mapOf("bookmarks" to lists))
    }

    private fun adminPage(rawQuery: String): Reply {
        val query = rawQuery.split("&").filter { "=" in it }.associate {
            it.substringBefore("=") to java.net.URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val page = query["page"]?.toIntOrNull() ?: 1
        val perPage = query["per_page"]?.toIntOrNull() ?: 20
        val matches = adminItems.filter { (it["name"] as String).contains(query["search"].orEmpty(), ignoreCase = true) }
        val lastPage = maxOf(1, (matches.size + perPage - 1) / perPage)
        val rows = matches.drop((page - 1) * perPage).take(perPage)
        return Reply(200, mapOf("items" to rows, "page" to page, "last_page" to lastPage))
    }

    private fun issueToken(subject: String): String = UUID.randomUUID().toString().also { tokens[it] = subject }

    private fun error(status: Int, message: String) = Reply(status, mapOf("message" to message))

    private fun JsonObject.string(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString.orEmpty()
}
