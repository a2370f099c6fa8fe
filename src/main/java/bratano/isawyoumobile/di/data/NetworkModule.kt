/*
 * Registers a Koin module that builds one shared Ktor HttpClient and a WebSocket service on top of
 * it. Requests use the configured base URL, JSON content negotiation, a socket timeout,
 * header-only logging and bearer auth whose tokens come from AuthInteractor. Responses that
 * isFailure flags become HttpException. The WebSocket gets the same client, so it shares these
 * settings.
 */
package bratano.isawyoumobile.di.data

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.DEFAULT
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.KotlinxWebsocketSerializationConverter
import io.ktor.serialization.kotlinx.json.DefaultJson
import io.ktor.serialization.kotlinx.json.json
import org.koin.core.qualifier.named
import org.koin.dsl.module
import bratano.isawyoumobile.data.service.WebSocket
import bratano.isawyoumobile.domain.interactor.AuthInteractor
import bratano.isawyoumobile.domain.model.response.onSuccessAsync
import bratano.isawyoumobile.util.HttpException
import bratano.isawyoumobile.util.UrlConfig
import bratano.isawyoumobile.util.isFailure
import bratano.isawyoumobile.util.CHAT_WEBSOCKET_DEPENDENCY_QUALIFIER
import bratano.isawyoumobile.util.DEFAULT_HTTP_TIMEOUT_MS

val networkModule = module {
    // One client for the app's lifetime, so the Auth plugin's cached tokens are shared by every
    // caller.
    single {
        HttpClient {
            install(HttpTimeout) {
                // Only the socket timeout is set; the connect and request timeouts keep the plugin
                // defaults.
                socketTimeoutMillis = DEFAULT_HTTP_TIMEOUT_MS
            }
            // Non-2xx responses throw alongside the custom validator below.
            expectSuccess = true
            install(ContentNegotiation) {
                json()
            }
            install(Auth) {
                bearer {
                    // Runs when a request first needs auth; the plugin caches the result until
                    // refreshTokens replaces it.
                    loadTokens {
                        // AuthInteractor is resolved when tokens are loaded, not when the client
                        // is built.
                        val authInteractor = get<AuthInteractor>()
                        val accessToken = authInteractor.getAccessToken()
                        val refreshToken = authInteractor.getRefreshToken()
                        BearerTokens(
                            accessToken = accessToken,
                            refreshToken = refreshToken
                        )
                    }
                    // Called after a 401 response; a blank stored refresh token skips the server
                    // call.
                    refreshTokens {
                        val authInteractor = get<AuthInteractor>()
                        val refreshToken = authInteractor.getRefreshToken()
                        if (refreshToken.isBlank()) {
                            // No stored refresh token: hand back empty tokens
                            BearerTokens(accessToken = "", refreshToken = "")
                        } else {
                            // Stays null if requestGetToken fails, and a null result makes the
                            // plugin keep the 401 instead of retrying.
                            var refreshedTokens: BearerTokens? = null
                            val result = authInteractor.requestGetToken()
                            // The callback runs before the next line reads refreshedTokens, so
                            // the value it sets is the one returned.
                            result.onSuccessAsync {
                                // A new (rotated) refresh token is stored with the access token,
                                // so the next refresh sends it.
                                if (it.refreshToken.isNullOrBlank()) authInteractor.saveAccessToken(it.token)
                                else authInteractor.saveTokens(it)
                                // A missing refresh token in the reply becomes an empty string in
                                // the cached tokens.
                                refreshedTokens = BearerTokens(
                                    accessToken = it.token,
                                    refreshToken = it.refreshToken ?: ""
                                )
                            }
                            refreshedTokens
                        }
                    }
                }
            }
            install(Logging) {
                // Headers only: bodies carry tokens and personal data.
                level = LogLevel.HEADERS
                logger = Logger.DEFAULT
                // The Authorization header is masked so bearer tokens stay out of the log.
                sanitizeHeader { header -> header == HttpHeaders.Authorization }
            }
            install(WebSockets) {
                // WebSocket frames are converted to and from objects with kotlinx DefaultJson.
                contentConverter = KotlinxWebsocketSerializationConverter(DefaultJson)
            }

            // Runs on every response; a failure carries both the status and the full response.
            HttpResponseValidator {
                validateResponse { response ->
                    if (response.isFailure()) {
                        throw HttpException(response.status, response)
                    }
                }
            }
            // Relative request paths resolve against UrlConfig.baseUrl.
            defaultRequest {
                url(UrlConfig.baseUrl)
            }
        }
    }

    single(qualifier = named(CHAT_WEBSOCKET_DEPENDENCY_QUALIFIER)) {
        // Gets the single HttpClient above, so sockets share its auth and serialization.
        WebSocket(client = get())
    }
}
