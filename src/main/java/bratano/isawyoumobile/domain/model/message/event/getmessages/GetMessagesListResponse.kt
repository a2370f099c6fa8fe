/*
 * Holds a decoded message-list response event, made of a success flag and its payload.
 */
package bratano.isawyoumobile.domain.model.message.event.getmessages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import bratano.isawyoumobile.domain.model.base.ResponseEvent

/**
 * The serial name "GetMessagesList" identifies this subtype when it is serialized polymorphically.
 */
@Serializable
@SerialName("GetMessagesList")
data class GetMessagesListResponse(
    val success: Boolean,
    val data: GetMessagesListResponseData
) : ResponseEvent()
