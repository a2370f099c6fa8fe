/*
 * Holds the shared Json setup: it skips unknown keys, takes NaN and Infinity, and writes default
 * values.
 */
package bratano.isawyoumobile.util.jsons

import kotlinx.serialization.json.Json

val defaultJson = Json {
    isLenient = false
    ignoreUnknownKeys = true
    allowSpecialFloatingPointValues = true
    useArrayPolymorphism = false
    encodeDefaults = true
}
