/*
 * Converts a domain chat into the Android chat model one field at a time.
 */
package bratano.isawyoumobile.android.util.mappers

import bratano.isawyoumobile.android.domain.metuser.AndroidChatModel
import bratano.isawyoumobile.domain.model.chat.ChatModel

/**
 * A missing last message text becomes an empty string.
 */
fun ChatModel.toAndroidChatModel(): AndroidChatModel =
    AndroidChatModel(
        id = id,
        title = title,
        lastMessageDatetime = lastMessageDatetime,
        companionId = companionId,
        lastMessageText = lastMessageText ?: "",
        unreadMessagesCount = unreadMessagesCount,
        archived = archived,
        imageUrl = imageUrl
    )
