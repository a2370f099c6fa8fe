/*
 * Converts a fetched chat message into the Android message model for a given chat and user.
 */
package bratano.isawyoumobile.android.util.mappers

import java.util.UUID
import bratano.isawyoumobile.android.domain.chat.AndroidMessageModel
import bratano.isawyoumobile.domain.model.message.event.getmessages.Message

/**
 * Each call makes a fresh random id, so mapping one message twice gives two different ids.
 */
internal fun Message.toAndroidMessageModel(
    currentUserId: Int,
    chatId: String
) = AndroidMessageModel(
    id = UUID
        .randomUUID()
        .toString(),
    authorId = userId,
    isOurMessage = currentUserId == userId,
    chatId = chatId,
    text = text,
    writtenAt = sentAt,
    readAt = readAt
)
