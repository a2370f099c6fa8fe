// Stand-in for the app's backend (which can't be had), written from the client's code and
// shared/notes/server-api.md: the in-memory state (users, SMS codes, tokens, photos, locations,
// meetings, dialogs) and the REST-side rules. Every public method runs under the Store's monitor.
package stubserver

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import java.io.File
import java.security.SecureRandom
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class User(
    val id: Int, var phone: String, var name: String, var login: String, var city: String, var birthDate: Long,
    var about: String?, var phoneHidden: Boolean, var fields: List<String>, var looking: List<String>,
    var photo: String? = null, var verified: Boolean = false, var deleted: Boolean = false,
)

class Photo(val bytes: ByteArray, val type: ContentType)
class Report(val userId: Int, val lat: Double, val lon: Double, val alt: Double, val gpsDate: String?, val mobileDate: String?, val atMs: Long)
class Msg(val id: String, val author: Int, val text: String, val sent: Long, var read: Long? = null)

class Dialog(val id: String, val a: Int, val b: Int) {
    val messages = mutableListOf<Msg>()
    fun has(user: Int) = a == user || b == user
    fun partner(me: Int) = if (me == a) b else a
    fun unreadFor(me: Int) = messages.count { it.author != me && it.read == null }
}

private val random = SecureRandom()
fun randomToken(bytes: Int = 24): String = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }
fun normalizePhone(raw: String): String = raw.filterNot { it.isWhitespace() }.trimStart('+')
fun nowMs() = System.currentTimeMillis()

class Store(private val settings: Settings) {
    val users = HashMap<Int, User>()
    private val codes = HashMap<String, String>()           // phone digits -> last SMS code
    private val access = HashMap<String, Pair<Int, Long>>() // access token -> (user, expiry ms)
    private val refresh = HashMap<String, Int>()            // refresh token -> user (rotated; earlier ones stay valid)
    private val photos = HashMap<String, Photo>()
    private val pushTokens = HashMap<Int, MutableSet<String>>()
    private val reports = mutableListOf<Report>()
    private val meetings = HashMap<Pair<Int, Int>, Long>()  // (lower id, higher id) -> latest meeting, epoch s
    val dialogs = LinkedHashMap<String, Dialog>()
    val lastSeen = HashMap<Int, Long>()                     // user -> epoch s of last activity
    private val logLines = ArrayDeque<String>()
    private var nextUserId = 1
    private var nextDialogId = 1

    private fun userByPhone(phone: String) = users.values.firstOrNull { !it.deleted && it.phone == phone }
    fun liveUser(id: Int?): User? = users[id]?.takeUnless { it.deleted }
    fun photoUrl(u: User): String? = u.photo?.let { "${settings.baseUrl}/photos/$it" }
    @Synchronized fun photo(name: String): Photo? = photos[name]

    // ---- SMS codes and tokens ----

    private fun sendCode(phone: String) {
        val code = "%06d".format(random.nextInt(1_000_000))
        codes[phone] = code
        println("SMS to +$phone: $code")
        try {
            settings.smsFile.absoluteFile.parentFile?.mkdirs()
            settings.smsFile.appendText("$phone $code\n")
        } catch (e: Exception) {
            throw ApiError(HttpStatusCode.InternalServerError, SMS_FAILED, "Failed to send verification code")
        }
    }

    @Synchronized fun requestCode(rawPhone: String) {
        val phone = normalizePhone(rawPhone)
        userByPhone(phone) ?: throw ApiError(HttpStatusCode.BadRequest, USER_DOES_NOT_EXIST, "User does not exist")
        sendCode(phone)
    }

    /** confirm-phone and login: a right code proves the phone, so both also mark it verified. */
    @Synchronized fun checkCode(rawPhone: String, code: String): AuthSuccess {
        val phone = normalizePhone(rawPhone)
        val user = userByPhone(phone) ?: throw ApiError(HttpStatusCode.BadRequest, USER_DOES_NOT_EXIST, "User does not exist")
        if (codes[phone] == null || codes[phone] != code.filter { it.isDigit() }) {
            throw ApiError(HttpStatusCode.BadRequest, INCORRECT_CODE, "Wrong code")
        }
        codes.remove(phone)
        user.verified = true
        val refreshToken = randomToken()
        refresh[refreshToken] = user.id
        return AuthSuccess(user.id, newAccessToken(user.id), refreshToken)
    }

    private fun newAccessToken(userId: Int): String =
        randomToken().also { access[it] = userId to nowMs() + settings.accessTtlSeconds * 1000 }

    @Synchronized fun refresh(refreshToken: String): AuthSuccess {
        val user = liveUser(refresh[refreshToken])
            ?: throw ApiError(HttpStatusCode.Forbidden, UNKNOWN_ERROR, "Invalid refresh token")
        val rotated = randomToken().also { refresh[it] = user.id }
        return AuthSuccess(user.id, newAccessToken(user.id), rotated)
    }

    /** The user of a valid access token, or null (missing, empty, unknown, expired or deleted). */
    @Synchronized fun tokenUser(token: String?): Int? {
        if (token.isNullOrBlank()) return null
        val (userId, expiry) = access[token] ?: return null
        if (expiry < nowMs()) { access.remove(token); return null }
        if (liveUser(userId) == null) return null
        lastSeen[userId] = nowMs() / 1000
        return userId
    }

    // ---- profiles ----

    @Synchronized fun register(form: Form) {
        val phone = phoneOf(form)
        val login = form.text("Login")?.trim().orEmpty()
        if (login.length !in 3..20) badRequest("Login must be 3-20 characters")
        val existing = userByPhone(phone)
        if (existing != null && existing.verified) throw ApiError(HttpStatusCode.BadRequest, PHONE_EXISTS, "Phone number already registered")
        if (loginTaken(login, existing)) throw LoginConflict(loginVariants(login, existing))
        val user = existing ?: User(nextUserId, phone, "", login, "", 0, null, false, emptyList(), emptyList())
        applyProfile(user, form) // validates before it writes anything
        if (existing == null) nextUserId++
        user.login = login
        users[user.id] = user
        sendCode(phone)
    }

    @Synchronized fun update(userId: Int, form: Form) {
        val user = liveUser(userId) ?: throw ApiError(HttpStatusCode.NotFound, USER_DOES_NOT_EXIST, "User does not exist")
        val phone = phoneOf(form)
        if (userByPhone(phone).let { it != null && it !== user }) {
            throw ApiError(HttpStatusCode.BadRequest, PHONE_EXISTS, "Phone number already registered")
        }
        applyProfile(user, form)
        user.phone = phone
    }

    private fun phoneOf(form: Form): String {
        val phone = normalizePhone(form.text("Phone").orEmpty())
        if (phone.isEmpty() || !phone.all { it.isDigit() }) badRequest("Phone must be digits with an optional leading +")
        return phone
    }

    /** Validates every field first, then writes them; no File part keeps the current photo. */
    private fun applyProfile(user: User, form: Form) {
        val name = form.text("Name")?.trim().orEmpty()
        val city = form.text("City")?.trim().orEmpty()
        val birth = form.text("BirthDate")?.trim()?.toLongOrNull() ?: badRequest("BirthDate must be epoch seconds")
        val about = form.text("AboutMe")?.trim()
        val fields = form.list("YourActivities")
        val looking = form.list("LookForActivities")
        if (name.length !in 1..60) badRequest("Name must be 1-60 characters")
        if (city.length !in 1..85) badRequest("City must be 1-85 characters")
        if ((about?.length ?: 0) > 80) badRequest("About must be at most 80 characters")
        if (fields.size > 10 || looking.size > 10 || (fields + looking).any { it.length > 25 }) {
            badRequest("At most 10 activities of at most 25 characters each")
        }
        val file = form.file("File")
        val image = file?.let { imageType(it.bytes) ?: throw ApiError(HttpStatusCode.BadRequest, IMAGE_ERROR, "Image loading error") }
        user.name = name; user.city = city; user.birthDate = birth; user.about = about
        user.fields = fields; user.looking = looking
        user.phoneHidden = form.text("HiddenPhone")?.trim().equals("true", ignoreCase = true)
        if (file != null && image != null) {
            user.photo?.let(photos::remove)
            val photoName = "u${user.id}-${randomToken(6)}.${image.contentSubtype}"
            photos[photoName] = Photo(file.bytes, image)
            user.photo = photoName
        }
    }

    private fun imageType(b: ByteArray): ContentType? = when {
        b.size > 10 * 1024 * 1024 -> null
        b.size > 3 && b[0] == 0xFF.toByte() && b[1] == 0xD8.toByte() && b[2] == 0xFF.toByte() -> ContentType.Image.JPEG
        b.size > 8 && b.copyOfRange(0, 4).contentEquals(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47)) -> ContentType.Image.PNG
        b.size > 6 && b.decodeToString(0, 4) == "GIF8" -> ContentType.Image.GIF
        b.size > 12 && b.decodeToString(0, 4) == "RIFF" && b.decodeToString(8, 12) == "WEBP" -> ContentType("image", "webp")
        else -> null
    }

    private fun loginTaken(login: String, except: User?) =
        users.values.any { !it.deleted && it !== except && it.login.equals(login, ignoreCase = true) }

    private fun loginVariants(login: String, except: User?): List<String> {
        val out = mutableListOf<String>()
        var n = 1
        while (out.size < 3 && n < 100_000) {
            val suffix = if (out.isEmpty()) n.toString() else (10 + random.nextInt(9990)).toString()
            val candidate = login.take(20 - suffix.length) + suffix
            if (!loginTaken(candidate, except) && candidate !in out) out += candidate
            n++
        }
        return out
    }

    private fun badRequest(message: String): Nothing = throw ApiError(HttpStatusCode.BadRequest, UNKNOWN_ERROR, message)

    /** Own profile always has the phone; others see null while it is hidden. */
    @Synchronized fun userModel(id: Int, viewer: Int): UserModel {
        val u = liveUser(id) ?: throw ApiError(HttpStatusCode.NotFound, USER_DOES_NOT_EXIST, "User does not exist")
        return UserModel(
            u.id, u.name, if (u.id == viewer || !u.phoneHidden) "+${u.phone}" else null, u.login, u.city, u.birthDate,
            u.phoneHidden, u.about, u.fields, u.looking, listOfNotNull(photoUrl(u)),
        )
    }

    @Synchronized fun delete(userId: Int) {
        val user = liveUser(userId) ?: return
        user.deleted = true
        access.values.removeIf { it.first == userId }
        refresh.values.removeIf { it == userId }
        codes.remove(user.phone)
        pushTokens.remove(userId)
    }

    @Synchronized fun addPushToken(userId: Int, req: PushTokenRequest) {
        if (req.token.isBlank()) badRequest("Empty push token")
        pushTokens.getOrPut(userId) { mutableSetOf() } += req.token
    }

    @Synchronized fun pushTokensOf(userId: Int): Set<String> = pushTokens[userId].orEmpty().toSet()

    @Synchronized fun log(userId: Int?, text: String) {
        val line = "LOG [user ${userId ?: "-"}] $text"
        println(line)
        logLines.addLast(line)
        if (logLines.size > 1000) logLines.removeFirst()
    }

    @Synchronized fun logs(): List<String> = logLines.toList()

    // ---- locations and meetings (server receive time, haversine distance) ----

    @Synchronized fun addLocation(userId: Int, req: LocationRequest) {
        if (req.latitude !in -90.0..90.0 || req.longitude !in -180.0..180.0) badRequest("Coordinates out of range")
        val now = nowMs()
        val windowMs = settings.meetWindowSeconds * 1000
        for (r in reports.asReversed()) {
            if (now - r.atMs > windowMs) break
            if (r.userId == userId || liveUser(r.userId) == null) continue
            if (distanceMetres(r.lat, r.lon, req.latitude, req.longitude) <= settings.meetRadiusMetres) {
                val key = minOf(userId, r.userId) to maxOf(userId, r.userId)
                meetings[key] = maxOf(meetings[key] ?: 0, now / 1000)
            }
        }
        reports += Report(userId, req.latitude, req.longitude, req.altitude, req.gpsDate, req.mobileDate, now)
    }

    private fun distanceMetres(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val h = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        return 2 * 6_371_000.0 * asin(sqrt(h))
    }

    @Synchronized fun meetingsFor(userId: Int, query: String, limit: Int, offset: Int): DeviceMeetingsModel {
        val q = query.trim().lowercase()
        val met = meetings.entries.mapNotNull { (pair, at) ->
            val other = when (userId) { pair.first -> pair.second; pair.second -> pair.first; else -> return@mapNotNull null }
            liveUser(other)?.let { it to at }
        }.filter { (u, _) ->
            q.isEmpty() || (listOf(u.name, u.login, u.city) + u.fields + u.looking).any { q in it.lowercase() }
        }.sortedWith(compareByDescending<Pair<User, Long>> { it.second }.thenBy { it.first.id })
        val page = met.drop(offset.coerceAtLeast(0)).take(limit.coerceAtLeast(0))
        return DeviceMeetingsModel(page.map { (u, at) ->
            MetUserModel(
                u.id, u.name, if (u.phoneHidden) null else "+${u.phone}", u.login, u.city, u.birthDate, u.phoneHidden,
                u.about, u.fields, u.looking, listOfNotNull(photoUrl(u)), at,
            )
        })
    }

    // ---- dialogs (used by Chat under this Store's monitor) ----

    fun findDialog(me: Int, rawDialogId: String?, partner: Int?): Dialog? {
        val id = rawDialogId?.takeUnless { it.isBlank() || it == "null" }
        id?.let { dialogs[it] }?.takeIf { it.has(me) }?.let { return it }
        if (partner == null) return null
        return dialogs.values.firstOrNull { it.has(me) && it.has(partner) && me != partner }
    }

    fun createDialog(a: Int, b: Int): Dialog = Dialog((nextDialogId++).toString(), a, b).also { dialogs[it.id] = it }
}
