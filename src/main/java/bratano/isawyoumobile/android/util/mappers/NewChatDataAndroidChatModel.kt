/*
 * Converts new-chat event data into the Android chat model.
 */
package bratano.isawyoumobile.android.util.mappers

import bratano.isawyoumobile.android.domain.metuser.AndroidChatModel
import bratano.isawyoumobile.domain.model.chat.event.newchat.NewChatData

/**
 * Renames event fields: dialogId becomes id, sendedDate the last message time, userId the
 * companion, photo the image.
 */
fun NewChatData.toAndroidChatModel(): AndroidChatModel =
    AndroidChatModel(
        id = dialogId,
        title = title,
        lastMessageDatetime = sendedDate,
        companionId = userId,
        lastMessageText = lastMessage,
        unreadMessagesCount = unreadCount,
        archived = archived,
        imageUrl = photo
    )
