// Stand-in for the app's backend (which can't be had), written from the client's code and
// shared/notes/server-api.md: REST bodies (JSON keys as the client declares them) and a lenient
// multipart/form-data reader for the profile form.
package stubserver

import io.ktor.http.HttpStatusCode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

val JsonCodec = Json {
    ignoreUnknownKeys = true
    isLenient = true
    encodeDefaults = true
    explicitNulls = true
}

/** Any REST failure; turned into ErrorResponseModel by StatusPages. */
class ApiError(val status: HttpStatusCode, val code: Int, override val message: String) : Exception(message)

/** Register with a taken login: 409 + ConflictLoginErrorModel. */
class LoginConflict(val variants: List<String>) : Exception("login exists")

// Error codes (client util/StatusCode.kt)
const val UNKNOWN_ERROR = 0
const val USER_DOES_NOT_EXIST = 1
const val INCORRECT_CODE = 3
const val PHONE_EXISTS = 4
const val SMS_FAILED = 5
const val IMAGE_ERROR = 6
const val UNHANDLED = 9999

@Serializable data class ErrorItem(val code: Int, val message: String)
@Serializable data class ErrorResponse(val errors: List<ErrorItem>)
@Serializable data class ConflictLoginError(val exists: Boolean, val variants: List<String>)

@Serializable
data class AuthSuccess(val id: Int, val token: String, @SerialName("refresh_token") val refreshToken: String?)

@Serializable data class PhoneRequest(val phone: String)
@Serializable data class PhoneCodeRequest(val phone: String, val code: String)
@Serializable data class TokenRequest(val token: String)
@Serializable data class PushTokenRequest(@SerialName("device_type") val deviceType: Int = 1, val token: String)

@Serializable
data class LocationRequest(
    val longitude: Double,
    val latitude: Double,
    val altitude: Double = 0.0,
    @SerialName("gps_date") val gpsDate: String? = null,
    @SerialName("mobile_date") val mobileDate: String? = null,
)

@Serializable
data class UserModel(
    val id: Int,
    val name: String,
    val phone: String?,
    val login: String,
    val city: String,
    @SerialName("birth_date") val birthDate: Long,
    @SerialName("phone_is_hidden") val phoneIsHidden: Boolean,
    val about: String?,
    @SerialName("fields_of_activity") val fieldsOfActivity: List<String>,
    @SerialName("looking_for_activities") val lookingForActivities: List<String>,
    val photos: List<String>,
)

@Serializable
data class MetUserModel(
    val id: Int,
    val name: String,
    val phone: String?,
    val login: String,
    val city: String,
    @SerialName("birth_date") val birthDate: Long,
    @SerialName("phone_is_hidden") val phoneIsHidden: Boolean,
    val about: String?,
    @SerialName("fields_of_activity") val fieldsOfActivity: List<String>,
    @SerialName("looking_for_activities") val lookingForActivities: List<String>,
    val photos: List<String>,
    @SerialName("meet_datetime") val meetDatetime: Long?,
)

@Serializable data class DeviceMeetingsModel(val meetings: List<MetUserModel>)

class Part(val name: String, val filename: String?, val contentType: String?, val bytes: ByteArray) {
    val text: String get() = bytes.decodeToString()
}

/** The profile form (register / update). List fields come one part per item, named `X[]`. */
class Form(private val parts: List<Part>) {
    fun text(name: String): String? = parts.firstOrNull { it.name == name }?.text
    fun list(name: String): List<String> =
        parts.filter { it.name == "$name[]" || it.name == name }.map { it.text.trim() }.filter { it.isNotEmpty() }
    fun file(name: String): Part? = parts.firstOrNull { it.name == name }
}

/**
 * Reads multipart/form-data without trusting the part headers much: names may be unquoted
 * (`name=Phone`), Content-Disposition may be split over several header lines, and the file part
 * may carry a bogus Content-Type ("images" plus a wildcard). The boundary is taken from the request's
 * Content-Type, or from the body's first line when that is missing.
 */
fun parseMultipart(body: ByteArray, contentType: String?): List<Part> {
    val boundary = contentType?.let { Regex("boundary=\"?([^\";]+)\"?").find(it)?.groupValues?.get(1) }
        ?: body.decodeToString(0, minOf(body.size, 200)).lineSequence().firstOrNull()
            ?.takeIf { it.startsWith("--") }?.removePrefix("--")?.trim()
        ?: throw ApiError(HttpStatusCode.BadRequest, UNKNOWN_ERROR, "Expected multipart/form-data")
    val delimiter = "--$boundary".toByteArray()
    val parts = mutableListOf<Part>()
    var pos = indexOf(body, delimiter, 0)
    while (pos >= 0) {
        var start = pos + delimiter.size
        if (start + 1 < body.size && body[start] == '-'.code.toByte() && body[start + 1] == '-'.code.toByte()) break
        if (start < body.size && body[start] == '\r'.code.toByte()) start++
        if (start < body.size && body[start] == '\n'.code.toByte()) start++
        val next = indexOf(body, delimiter, start)
        if (next < 0) break
        var end = next
        if (end > start && body[end - 1] == '\n'.code.toByte()) end--
        if (end > start && body[end - 1] == '\r'.code.toByte()) end--
        val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), start).takeIf { it in start..end }
        val headerText = if (headerEnd == null) "" else body.decodeToString(start, headerEnd)
        val content = if (headerEnd == null) body.copyOfRange(start, end) else body.copyOfRange(minOf(headerEnd + 4, end), end)
        val headers = headerText.split("\r\n").filter { ':' in it }
            .map { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
        val disposition = headers.filter { it.first == "content-disposition" }.joinToString("; ") { it.second }
        fun param(key: String) = Regex("(?:^|;)\\s*$key\\s*=\\s*(\"([^\"]*)\"|[^;]*)", RegexOption.IGNORE_CASE)
            .find(disposition)?.let { m -> m.groups[2]?.value ?: m.groupValues[1].trim() }
        val name = param("name")
        if (name != null) {
            parts += Part(name, param("filename"), headers.firstOrNull { it.first == "content-type" }?.second, content)
        }
        pos = next
    }
    return parts
}

private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
    outer@ for (i in from..data.size - pattern.size) {
        for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
        return i
    }
    return -1
}
