// Stand-in for the app's backend (which can't be had), written from the client's code and
// shared/notes/server-api.md: REST under /api/v1/..., public photos under /photos/<name>, and the
// chat WebSocket at /ws?token=<access token>. Everything lives in memory and is lost on exit.
//
// Settings: `--key=value` arguments, or `-Dkey=value` system properties (arguments win):
//   port          listen port, default 8080
//   host          bind address, default 127.0.0.1
//   base-url      public base of absolute photo URLs, default http://127.0.0.1:<port>
//   sms-file      where "<phone digits> <code>" lines are appended, default target/sms-codes.txt
//                 (relative to the working directory); each code is also printed as "SMS to <phone>: <code>"
//   meet-radius   metres within which two location reports count as a meeting, default 200
//   meet-window   seconds (server receive time) within which they must fall, default 300
//   access-ttl    lifetime of an access token in seconds, default 3600 (refresh tokens never expire; a refresh hands out a new one)
package stubserver

import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.createRouteScopedPlugin
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.statuspages.StatusPages
import io.ktor.server.request.header
import io.ktor.server.request.httpMethod
import io.ktor.server.request.path
import io.ktor.server.request.receive
import io.ktor.server.response.header
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.pingPeriod
import io.ktor.server.websocket.timeout
import io.ktor.server.websocket.webSocket
import io.ktor.util.AttributeKey
import java.io.File
import kotlin.time.Duration.Companion.seconds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.serializer

class Settings(args: Array<String>) {
    private val given = args.filter { it.startsWith("--") && '=' in it }
        .associate { it.removePrefix("--").substringBefore('=') to it.substringAfter('=') }
    private fun get(key: String): String? = given[key] ?: System.getProperty(key)

    val port = get("port")?.toInt() ?: 8080
    val host = get("host") ?: "127.0.0.1"
    val baseUrl = (get("base-url") ?: "http://127.0.0.1:$port").trimEnd('/')
    val smsFile = File(get("sms-file") ?: "target/sms-codes.txt")
    val meetRadiusMetres = get("meet-radius")?.toDouble() ?: 200.0
    val meetWindowSeconds = get("meet-window")?.toLong() ?: 300L
    val accessTtlSeconds = get("access-ttl")?.toLong() ?: 3600L
}

fun main(args: Array<String>) {
    val settings = Settings(args)
    val store = Store(settings)
    val chat = Chat(store)
    println("Stand-in server on http://${settings.host}:${settings.port} (photos at ${settings.baseUrl}/photos/, " +
        "SMS codes in ${settings.smsFile.absolutePath})")
    embeddedServer(CIO, port = settings.port, host = settings.host) { module(store, chat) }.start(wait = true)
}

private val UserKey = AttributeKey<Int>("user")

private fun bearer(call: ApplicationCall): String? =
    call.request.header(HttpHeaders.Authorization)?.takeIf { it.startsWith("Bearer", ignoreCase = true) }
        ?.substring(6)?.trim()

private fun unauthorized(): Nothing = throw ApiError(HttpStatusCode.Unauthorized, UNKNOWN_ERROR, "Unauthorized")

private fun ApplicationCall.me(store: Store): Int = store.tokenUser(bearer(this)) ?: unauthorized()

private suspend inline fun <reified T> ApplicationCall.body(): T = decode(serializer<T>(), receive<ByteArray>().decodeToString())

private fun <T> decode(serializer: KSerializer<T>, text: String): T = try {
    JsonCodec.decodeFromString(serializer, text)
} catch (e: SerializationException) {
    throw ApiError(HttpStatusCode.BadRequest, UNKNOWN_ERROR, "Bad request body: ${e.message?.lineSequence()?.first()}")
} catch (e: IllegalArgumentException) {
    throw ApiError(HttpStatusCode.BadRequest, UNKNOWN_ERROR, "Bad request body: ${e.message?.lineSequence()?.first()}")
}

private suspend inline fun <reified T> ApplicationCall.json(value: T, status: HttpStatusCode = HttpStatusCode.OK) =
    respondText(JsonCodec.encodeToString(serializer<T>(), value), ContentType.Application.Json, status)

private suspend fun ApplicationCall.ok() = respondText("{}", ContentType.Application.Json)

private suspend fun ApplicationCall.form(): Form =
    Form(parseMultipart(receive<ByteArray>(), request.header(HttpHeaders.ContentType)))

fun Application.module(store: Store, chat: Chat) {
    install(WebSockets) {
        pingPeriod = 30.seconds
        timeout = 90.seconds
        maxFrameSize = 1L shl 20
    }
    install(StatusPages) {
        exception<ApiError> { call, e ->
            if (e.status == HttpStatusCode.Unauthorized) call.response.header(HttpHeaders.WWWAuthenticate, "Bearer")
            call.json(ErrorResponse(listOf(ErrorItem(e.code, e.message))), e.status)
        }
        exception<LoginConflict> { call, e -> call.json(ConflictLoginError(true, e.variants), HttpStatusCode.Conflict) }
        exception<Throwable> { call, e ->
            e.printStackTrace()
            call.json(ErrorResponse(listOf(ErrorItem(UNHANDLED, e.toString()))), HttpStatusCode.InternalServerError)
        }
    }
    // WS upgrade: the query token first, then the (possibly stale) Authorization header; else 401.
    val wsAuth = createRouteScopedPlugin("WsAuth") {
        onCall { call ->
            val user = store.tokenUser(call.request.queryParameters["token"]) ?: store.tokenUser(bearer(call)) ?: unauthorized()
            call.attributes.put(UserKey, user)
        }
    }

    routing {
        get("/photos/{name}") {
            val photo = store.photo(call.parameters["name"].orEmpty())
                ?: throw ApiError(HttpStatusCode.NotFound, UNKNOWN_ERROR, "No such photo")
            call.respondBytes(photo.bytes, photo.type)
        }
        route("/api/v1") {
            // auth routes ignore the Authorization header (it is "Bearer " or stale there)
            post("auth/register") { store.register(call.form()); call.ok() }
            post("auth/code") { store.requestCode(call.body<PhoneRequest>().phone); call.ok() }
            post("auth/confirm-phone") { val r = call.body<PhoneCodeRequest>(); call.json(store.checkCode(r.phone, r.code)) }
            post("auth/login") { val r = call.body<PhoneCodeRequest>(); call.json(store.checkCode(r.phone, r.code)) }
            post("auth/refresh_token") { call.json(store.refresh(call.body<TokenRequest>().token)) }

            post("user/add-token") { val me = call.me(store); store.addPushToken(me, call.body()); call.ok() }
            get("user/get/{id}") {
                val me = call.me(store)
                val id = call.parameters["id"]?.toIntOrNull()
                    ?: throw ApiError(HttpStatusCode.NotFound, USER_DOES_NOT_EXIST, "User does not exist")
                call.json(store.userModel(id, me))
            }
            put("user/update") { val me = call.me(store); store.update(me, call.form()); call.ok() }
            delete("user/delete") { val me = call.me(store); store.delete(me); chat.disconnect(me); call.ok() }

            post("device/create-location") { val me = call.me(store); store.addLocation(me, call.body()); call.ok() }
            get("device/device-meetings") {
                val me = call.me(store)
                val p = call.request.queryParameters
                call.json(store.meetingsFor(me, p["query"].orEmpty(), p["limit"]?.toIntOrNull() ?: 30, p["offset"]?.toIntOrNull() ?: 0))
            }

            // logger: plain-text line, bearer optional
            post("logger/send-log") {
                store.log(store.tokenUser(bearer(call)), call.receive<ByteArray>().decodeToString())
                call.ok()
            }
            get("logger/send-log") { call.respondText(store.logs().joinToString("\n")) }
        }
        route("/ws") {
            install(wsAuth)
            webSocket { chat.serve(this, call.attributes[UserKey]) }
        }
        route("{...}") {
            handle {
                throw ApiError(HttpStatusCode.NotFound, UNKNOWN_ERROR, "No route ${call.request.httpMethod.value} ${call.request.path()}")
            }
        }
    }
}
