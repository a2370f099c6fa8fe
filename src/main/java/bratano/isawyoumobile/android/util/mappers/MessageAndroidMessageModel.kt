package bratano.isawyoumobile.android.util.mappers

import java.util.UUID
import bratano.isawyoumobile.android.domain.chat.AndroidMessageModel
import bratano.isawyoumobile.domain.model.message.event.getmessages.Message

internal fun Message.toAndroidMessageModel(
    currentUserId: Int,
    chatId: String
) = AndroidMessageModel(
    id = UUID
        .randomUUID()
        .toString(),
    userId = userId,
    userIsYou = currentUserId == userId,
    chatId = chatId,
    text = text,
    sentAt = sentAt,
    readAt = readAt
)
