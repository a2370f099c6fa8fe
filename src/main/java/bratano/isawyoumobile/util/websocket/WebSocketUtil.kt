/*
 * Adds the websocket base URL and the token query parameter to the request that reopens a
 * WebSocket session.
 */
package bratano.isawyoumobile.util.websocket

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import bratano.isawyoumobile.data.service.WebSocket
import bratano.isawyoumobile.util.UrlConfig

suspend fun withAuth(
    token: String,
    block: suspend ((HttpRequestBuilder) -> Unit) -> Unit
) {
    block {
        it.url(UrlConfig.baseWebsocketUrl)
        it.parameter("token", token)
    }
}

/**
 * Runs the auth setup first and the caller's builder after it, so the builder can override the URL
 * or parameters.
 */
suspend fun WebSocket.reopenSessionWithAuth(
    token: String,
    builder: (HttpRequestBuilder) -> Unit = {}
) {
    withAuth(token) { build ->
        reopenSession {
            build(this)
            builder(this)
        }
    }
}
