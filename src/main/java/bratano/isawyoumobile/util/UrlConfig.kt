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

    fun getBaseUrl(): String = if (isDevUrl) BASE_URL_DEV else BASE_URL_PROD

    fun getBaseWebsocketUrl(): String = if (isDevUrl) BASE_WEBSOCKET_URL_DEV else BASE_WEBSOCKET_URL_PROD
}
