/*
 * Converts a message-received event into the Android message model.
 */
package bratano.isawyoumobile.android.util.mappers

import bratano.isawyoumobile.android.domain.chat.AndroidMessageModel
import bratano.isawyoumobile.domain.model.message.event.messagereceived.MessageReceivedResponseData

/**
 * Keeps the event's own id, and leaves the message unread unless the caller passes a read time.
 */
internal fun MessageReceivedResponseData.toAndroidMessageModel(
    currentUserId: Int,
    readAt: Long? = null
): AndroidMessageModel {
    return AndroidMessageModel(
        id = id,
        authorId = senderId,
        isOurMessage = currentUserId == senderId,
        chatId = chatId,
        text = text,
        writtenAt = sentAt,
        readAt = readAt
    )
}
