/*
 * Keys and defaults for encrypted settings, a dependency qualifier, date formats, paging and HTTP
 * timeout, plus WebSocket ping and retry timing.
 */
package bratano.isawyoumobile.util

const val ENCRYPTED_SETTINGS_NAME = "encrypted_settings"
const val USER_ID_KEY = "user_id_key"
const val ACCESS_TOKEN_KEY = "access_token_key"
const val REFRESH_TOKEN_KEY = "refresh_token_key"
const val USER_ID_DEFAULT_VALUE = -1
const val TOKEN_DEFAULT_VALUE = ""
const val CHAT_WEBSOCKET_DEPENDENCY_QUALIFIER = "chat_websocket_dependency_qualifier"
/**
 * Quoted T and Z are literal characters, so this pattern reads no zone offset from the text.
 */
const val DEFAULT_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
const val DATE_TIME_FORMAT = "yyyy.MM.dd HH:mm"
const val DEVICE_MEETINGS_PAGE_SIZE = 10
const val DEFAULT_HTTP_TIMEOUT_MS = 30_000L

// WS
const val SOCKET_PING_BASE_DELAY_MS = 30_000L   // даёт периодические пинги
val SOCKET_PING_JITTER_RANGE_MS = -5_000L..5_000L      // ±5s вокруг дефолта
const val MIN_RETRY_DELAY_MS = 500L
const val MAX_RETRY_DELAY_MS = 10_000L
val RETRY_JITTER_RANGE_MS = -250L..250L     // лёгкий джиттер
