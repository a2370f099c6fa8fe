/*
 * Holds a chat list reply: a success flag plus its payload.
 */
package bratano.isawyoumobile.domain.model.chat.event.getchatslist

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import bratano.isawyoumobile.domain.model.base.ResponseEvent

/**
 * In polymorphic decoding, GetDialogsList rather than the class name identifies this type.
 */
@SerialName("GetDialogsList")
@Serializable
data class GetChatsListResponse(
    val success: Boolean,
    val data: GetChatListResponseData
): ResponseEvent()
