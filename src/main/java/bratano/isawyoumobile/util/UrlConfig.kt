package bratano.isawyoumobile.util

object UrlConfig {
    private const val BASE_URL_DEV = "https://dev.service.example/api/"
    private const val BASE_WEBSOCKET_URL_DEV = "wss://dev.service.example/ws"
    private const val BASE_URL_PROD = "https://service.example/api/"
    private const val BASE_WEBSOCKET_URL_PROD = "wss://service.example/ws"

    /**
     * Always the production host, whatever isDevUrl says.
     */
    const val SHOW_CHAT_URL = "https://service.example/show_chat/"

    /**
     * Defaults to the dev hosts; both URL getters switch together.
     */
    var isDevUrl = true

    /**
     * The system property isawyou.server (e.g. http://127.0.0.1:8080) points REST and WebSocket at
     * a server on this machine instead of the hosts above.
     */
    private val localServer: String? get() = System.getProperty("isawyou.server")

    val baseUrl: String get() = localServer?.let { "$it/api/" } ?: if (isDevUrl) BASE_URL_DEV else BASE_URL_PROD

    val baseWebsocketUrl: String
        get() = localServer?.let { "${it.replaceFirst("http", "ws")}/ws" }
            ?: if (isDevUrl) BASE_WEBSOCKET_URL_DEV else BASE_WEBSOCKET_URL_PROD
}
