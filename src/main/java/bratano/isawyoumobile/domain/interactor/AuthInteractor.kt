/*
 * Forwards authentication calls to AuthRepository and returns its ApiResponse results unchanged,
 * so callers depend on this class rather than on the repository. Only two members do more than
 * delegate: setupBaseUrl writes the dev-server choice into the global UrlConfig, and saveTokens
 * splits one AuthSuccessModel into separate access and refresh token saves. All token reads and
 * writes go through the repository.
 */
package bratano.isawyoumobile.domain.interactor

import kotlinx.coroutines.flow.Flow
import bratano.isawyoumobile.domain.model.auth.AuthSuccessModel
import bratano.isawyoumobile.domain.model.confirmphone.ConfirmPhoneModel
import bratano.isawyoumobile.domain.model.login.LoginModel
import bratano.isawyoumobile.domain.model.login.PushTokenModel
import bratano.isawyoumobile.domain.model.register.RegisterErrorResponseModel
import bratano.isawyoumobile.domain.model.register.RegisterModel
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.ErrorResponseModel
import bratano.isawyoumobile.domain.model.smscode.GetSmsCodeModel
import bratano.isawyoumobile.domain.repository.AuthRepository
import bratano.isawyoumobile.util.UrlConfig

class AuthInteractor(
    private val authRepository: AuthRepository
) {
    suspend fun register(
        registerModel: RegisterModel
    ): ApiResponse<Unit, RegisterErrorResponseModel> {
        return authRepository.register(registerModel)
    }

    suspend fun login(
        loginModel: LoginModel
    ): ApiResponse<AuthSuccessModel, ErrorResponseModel> {
        return authRepository.login(loginModel)
    }

    suspend fun confirmPhone(
        confirmPhoneModel: ConfirmPhoneModel
    ): ApiResponse<AuthSuccessModel, ErrorResponseModel> {
        return authRepository.confirmPhone(confirmPhoneModel)
    }

    /**
     * Sets a global flag on UrlConfig, not state on this instance, so every reader of UrlConfig
     * sees the same choice.
     */
    fun setupBaseUrl(isDevServer: Boolean) {
        UrlConfig.isDevUrl = isDevServer
    }

    suspend fun getSmsCode(
        getSmsCodeModel: GetSmsCodeModel
    ): ApiResponse<Unit, ErrorResponseModel> {
        return authRepository.getSmsCode(getSmsCodeModel)
    }

    /**
     * Assigned once when the interactor is built, so collectors get the repository's own flow
     * object.
     */
    val refreshToken: Flow<String> = authRepository.refreshToken

    suspend fun getRefreshToken(): String {
        return authRepository.getRefreshToken()
    }

    suspend fun getAccessToken(): String {
        return authRepository.getAccessToken()
    }

    suspend fun saveAccessToken(token: String) {
        authRepository.saveAccessToken(token)
    }

    /**
     * Returns an ApiResponse and stores nothing here; a success model can be passed to saveTokens
     * to persist it.
     */
    suspend fun requestGetToken(): ApiResponse<AuthSuccessModel, ErrorResponseModel> =
        authRepository.requestGetToken()

    /**
     * The two saves run one after the other; a null refresh token is written as an empty string
     * rather than skipped.
     */
    suspend fun saveTokens(model: AuthSuccessModel) {
        authRepository.saveAccessToken(model.token)
        authRepository.saveRefreshToken(model.refreshToken ?: "")
    }

    suspend fun deleteTokens() {
        authRepository.deleteTokens()
    }

    suspend fun sendPushTokenToServer(pushTokenModel: PushTokenModel): ApiResponse<Unit, ErrorResponseModel> {
        return authRepository.sendPushTokenToServer(pushTokenModel)
    }
}
