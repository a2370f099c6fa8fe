/*
 * Models an incoming response event whose serial name is NewDialog, carrying its payload in a
 * single data field.
 */
package bratano.isawyoumobile.domain.model.chat.event.newchat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import bratano.isawyoumobile.domain.model.base.ResponseEvent

@Serializable
@SerialName("NewDialog")
data class NewChatResponse(
    val data: NewChatData
) : ResponseEvent()
