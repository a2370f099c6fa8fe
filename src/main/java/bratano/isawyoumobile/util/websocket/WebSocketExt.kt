/*
 * Sends a value over the WebSocket as one text frame, encoding it with the given Json. Reified T
 * picks the serializer.
 */
package bratano.isawyoumobile.util.websocket

import io.ktor.websocket.Frame
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import bratano.isawyoumobile.data.service.WebSocket

suspend inline fun <reified T> WebSocket.sendSerialized(
    json: Json,
    data: T
) {
    sendTextFrame(
        Frame.Text(
            json.encodeToString(data)
        )
    )
}
