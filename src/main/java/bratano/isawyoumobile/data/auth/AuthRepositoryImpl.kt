/*
 * Keeps auth tokens in a key-value Settings store and passes auth requests straight to AuthApi.
 * Token reads and writes run on Dispatchers.IO, while network calls return the API response
 * unchanged. The refreshToken flow re-reads storage in a loop, so collectors see values written by
 * saveRefreshToken or deleteTokens. requestGetToken sends the stored refresh token to get a new
 * access token but stores nothing it gets back.
 */
package bratano.isawyoumobile.data.auth

import com.russhwolf.settings.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import bratano.isawyoumobile.domain.model.auth.AuthSuccessModel
import bratano.isawyoumobile.domain.model.auth.GetRefreshTokenModel
import bratano.isawyoumobile.domain.model.confirmphone.ConfirmPhoneModel
import bratano.isawyoumobile.domain.model.login.LoginModel
import bratano.isawyoumobile.domain.model.login.PushTokenModel
import bratano.isawyoumobile.domain.model.register.RegisterErrorResponseModel
import bratano.isawyoumobile.domain.model.register.RegisterModel
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.ErrorResponseModel
import bratano.isawyoumobile.domain.model.smscode.GetSmsCodeModel
import bratano.isawyoumobile.domain.repository.AuthRepository
import bratano.isawyoumobile.util.ACCESS_TOKEN_KEY
import bratano.isawyoumobile.util.REFRESH_TOKEN_KEY
import bratano.isawyoumobile.util.TOKEN_DEFAULT_VALUE

class AuthRepositoryImpl(
    private val api: AuthApi,
    private val encryptedKeyValueStorage: Settings
) : AuthRepository {

    // Polls the stored refresh token every 100 ms while the collector is active
    override val refreshToken = flow {
        // The loop ends only when the collecting coroutine is cancelled; every read is emitted
        // even when unchanged, so a collector receives repeats every 100 ms unless it filters
        // them.
        while (currentCoroutineContext().isActive) {
            emit(getRefreshToken())
            delay(100)
        }
    }

    override suspend fun register(registerModel: RegisterModel): ApiResponse<Unit, RegisterErrorResponseModel> =
        api.register(registerModel)

    override suspend fun confirmPhone(confirmPhoneModel: ConfirmPhoneModel): ApiResponse<AuthSuccessModel, ErrorResponseModel> =
        api.confirmPhone(confirmPhoneModel)

    override suspend fun login(loginModel: LoginModel): ApiResponse<AuthSuccessModel, ErrorResponseModel> =
        api.login(loginModel)

    override suspend fun getSmsCode(getSmsCodeModel: GetSmsCodeModel): ApiResponse<Unit, ErrorResponseModel> =
        api.getSmsCode(getSmsCodeModel)

    /**
     * withContext moves the storage write onto Dispatchers.IO, so callers on the main thread do
     * not block on it.
     */
    override suspend fun saveRefreshToken(token: String) = withContext(Dispatchers.IO) {
        encryptedKeyValueStorage.putString(REFRESH_TOKEN_KEY, token)
    }

    override suspend fun saveAccessToken(token: String) = withContext(Dispatchers.IO) {
        encryptedKeyValueStorage.putString(ACCESS_TOKEN_KEY, token)
    }

    /**
     * When the key is absent this returns TOKEN_DEFAULT_VALUE, so a token that was never saved and
     * one cleared by deleteTokens read the same.
     */
    override suspend fun getRefreshToken(): String = withContext(Dispatchers.IO) {
        encryptedKeyValueStorage.getString(REFRESH_TOKEN_KEY, TOKEN_DEFAULT_VALUE)
    }

    override suspend fun getAccessToken(): String = withContext(Dispatchers.IO) {
        encryptedKeyValueStorage.getString(ACCESS_TOKEN_KEY, TOKEN_DEFAULT_VALUE)
    }

    /**
     * The keys are overwritten with the default value rather than removed, which keeps the
     * getters' fallback consistent.
     */
    override suspend fun deleteTokens() = withContext(Dispatchers.IO) {
        encryptedKeyValueStorage.putString(REFRESH_TOKEN_KEY, TOKEN_DEFAULT_VALUE)
        encryptedKeyValueStorage.putString(ACCESS_TOKEN_KEY, TOKEN_DEFAULT_VALUE)
    }

    override suspend fun sendPushTokenToServer(pushTokenModel: PushTokenModel): ApiResponse<Unit, ErrorResponseModel> =
        api.sendPushTokenToServer(pushTokenModel)

    override suspend fun requestGetToken(): ApiResponse<AuthSuccessModel, ErrorResponseModel> {
        // With no stored token, the default value is sent to the server as the refresh token.
        val refreshToken = getRefreshToken()
        val getRefreshTokenModel = GetRefreshTokenModel(refreshToken)
        return api.getAccessToken(getRefreshTokenModel)
    }
}
