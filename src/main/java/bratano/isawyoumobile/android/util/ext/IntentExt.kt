package bratano.isawyoumobile.android.util.ext

import android.content.Intent
import bratano.isawyoumobile.android.notification.PushService
import bratano.isawyoumobile.android.util.USER_ID_NULL

/**
 * Returns whether the intent was a chat request that was handed to [onSuccess]; a link that
 * carries no ids is not one.
 */
fun Intent.handleAttemptToOpenChat(onSuccess: (dialogId: String?, targetUserId: Int) -> Unit): Boolean {
    if (tryingNavigateToChat(this)) {
        val (dialogId, targetUserId) = runCatching { extractChatIdAndUserId(this) }.getOrElse { return false }
        onSuccess(dialogId, targetUserId)
        return true
    }
    return false
}

/**
 * A null intent counts as no chat request. A match on either the link prefix or the click_action
 * extra is enough.
 */
private fun tryingNavigateToChat(intent: Intent?): Boolean {
    if (intent == null) return false
    return intent.data?.toString().orEmpty().contains("https://chat-app.example/show_chat/") ||
           intent.getStringExtra(PushService.CLICK_ACTION) == PushService.OPEN_CHAT
}

private fun extractChatIdAndUserId(intent: Intent): Pair<String?, Int> {
    // Only the extras path carries the ids. A link-only match fails here with
    // IllegalStateException, which the caller takes as no chat request.
    if (intent.getStringExtra(PushService.CLICK_ACTION) != PushService.OPEN_CHAT)
        error("Cannot open a chat")
    // A missing user_id becomes USER_ID_NULL. A non-numeric one throws NumberFormatException.
    return Pair(intent.getStringExtra(PushService.DIALOG_ID), intent.getStringExtra(PushService.USER_ID)?.toInt() ?: USER_ID_NULL)
}
