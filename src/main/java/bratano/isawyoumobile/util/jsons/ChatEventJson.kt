/*
 * Builds the Json instance that decodes chat events, picking the concrete class from a "type"
 * field using the event serializers module.
 */
package bratano.isawyoumobile.util.jsons

import kotlinx.serialization.json.Json
import bratano.isawyoumobile.util.serializers.EventSerializersModule

val responseChatEventJson = Json {
    classDiscriminator = "type"
    serializersModule = EventSerializersModule
}
