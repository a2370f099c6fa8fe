/*
 * Declares the stored access and refresh tokens and the authentication calls: login, registration,
 * phone confirmation, SMS code, token request and push token upload. Each network call returns an
 * ApiResponse typed by a success model and an error model.
 */
package bratano.isawyoumobile.domain.repository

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

interface AuthRepository {
    /**
     * Empty when no access token is stored.
     */
    suspend fun getAccessToken(): String
    suspend fun saveAccessToken(token: String)
    suspend fun getRefreshToken(): String
    /**
     * Gives the refresh token as a Flow for observers, besides the one-shot read in
     * getRefreshToken.
     */
    val refreshToken: Flow<String>
    suspend fun saveRefreshToken(token: String)
    suspend fun deleteTokens()
    suspend fun sendPushTokenToServer(pushTokenModel: PushTokenModel): ApiResponse<Unit, ErrorResponseModel>
    suspend fun requestGetToken(): ApiResponse<AuthSuccessModel, ErrorResponseModel>
    /**
     * Login, confirmPhone and requestGetToken all succeed with an AuthSuccessModel.
     */
    suspend fun login(loginModel: LoginModel): ApiResponse<AuthSuccessModel, ErrorResponseModel>
    /**
     * Registration has no success body and reports failures through its own
     * RegisterErrorResponseModel, unlike the other calls.
     */
    suspend fun register(registerModel: RegisterModel): ApiResponse<Unit, RegisterErrorResponseModel>
    suspend fun confirmPhone(confirmPhoneModel: ConfirmPhoneModel): ApiResponse<AuthSuccessModel, ErrorResponseModel>
    suspend fun getSmsCode(getSmsCodeModel: GetSmsCodeModel): ApiResponse<Unit, ErrorResponseModel>
}
