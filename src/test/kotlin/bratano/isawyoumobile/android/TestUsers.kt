package bratano.isawyoumobile.android

import bratano.isawyoumobile.domain.interactor.AuthInteractor
import bratano.isawyoumobile.domain.interactor.UserInteractor
import bratano.isawyoumobile.domain.model.auth.AuthSuccessModel
import bratano.isawyoumobile.domain.model.confirmphone.ConfirmPhoneModel
import bratano.isawyoumobile.domain.model.register.RegisterModel
import bratano.isawyoumobile.domain.model.response.ApiResponse
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext

/** Users made on the server stand-in through the app's own interactors, as the app itself makes them. */
object TestUsers {
    /**
     * "7999" plus 7 digits makes an 11-digit number, e.g. 79991234567. nextInt's upper bound is
     * exclusive, so the 7 digits run from 1000000 to 9999998.
     */
    fun newPhone(): String = "7999" + Random.nextInt(1_000_000, 9_999_999)

    /** The latest SMS code the stand-in sent to the phone (digits only). */
    fun smsCode(phone: String): String =
        File(System.getProperty("isawyou.smsFile")).readLines().last { it.startsWith("$phone ") }.substringAfter(' ')

    /** Registers and confirms a new user; returns its phone and the tokens the server gave. */
    fun register(name: String = "Test User", city: String = "Moscow"): Pair<String, AuthSuccessModel> = runBlocking {
        val auth = GlobalContext.get().get<AuthInteractor>()
        val phone = newPhone()
        // The login is derived from the phone, e.g. 79991234567 gives "user1234567".
        val login = "user" + phone.takeLast(7)
        auth.register(
            RegisterModel(
                phone = "+$phone", name = name, login = login, city = city, birthday = 946684800,
                about = "About $name", fieldsOfActivity = listOf("kotlin"), lookingForActivities = listOf("music"),
                profileImage = null
            )
        ) as ApiResponse.Success
        val confirmed = auth.confirmPhone(ConfirmPhoneModel("+$phone", smsCode(phone))) as ApiResponse.Success
        phone to confirmed.data
    }

    /** Stores the tokens and the user id as the SMS code screen does after a login. */
    fun signIn(tokens: AuthSuccessModel) = runBlocking {
        GlobalContext.get().get<AuthInteractor>().saveTokens(tokens)
        GlobalContext.get().get<UserInteractor>().saveUserId(tokens.id)
    }

    /** A plain REST call to the server stand-in as the user of [tokens] (or none); returns the body. */
    fun rest(method: String, path: String, tokens: AuthSuccessModel?, json: String? = null): String {
        // The server's base URL comes from the isawyou.server system property.
        val c = java.net.URI(System.getProperty("isawyou.server") + "/api/" + path).toURL().openConnection() as java.net.HttpURLConnection
        c.requestMethod = method
        tokens?.let { c.setRequestProperty("Authorization", "Bearer ${it.token}") }
        json?.let { c.doOutput = true; c.setRequestProperty("Content-Type", "application/json"); c.outputStream.use { o -> o.write(it.toByteArray()) } }
        // HttpURLConnection throws on inputStream for a 4xx or 5xx status, so an error body is
        // read from errorStream.
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).use { it.readBytes().decodeToString() }
    }

    /** Reports a location of the user of [tokens] as the app's DeviceApi does, from another device. */
    fun reportLocation(tokens: AuthSuccessModel, latitude: Double, longitude: Double) {
        rest("POST", "v1/device/create-location", tokens, """{"longitude":$longitude,"latitude":$latitude,"altitude":0.0,"gps_date":"","mobile_date":""}""")
    }
}
