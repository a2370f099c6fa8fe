// Stand-in for the app's backend (which can't be had), written from the client's code and
// shared/notes/server-api.md: the chat WebSocket. Every client frame with an "event_id" is answered
// exactly once with that id as the first key (compact JSON); pushes never carry one. Event shapes
// follow the client's @Serializable ResponseEvent subtypes (discriminator "type", strict decoding).
package stubserver

import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class Conn(val userId: Int, val session: DefaultWebSocketServerSession) {
    var shown = true          // ShouldSendEvents; a new connection counts as shown
    var chatPartner: Int? = null // set by ShouldSendChatData while a chat screen is open
}

private typealias Outbox = MutableList<Pair<Conn, String>>

class Chat(private val store: Store) {
    private val conns = mutableListOf<Conn>()                 // guarded by store's monitor
    private val sendReplies = LinkedHashMap<String, String>() // SendMessage event_id -> reply, for resends
    private val sending = Mutex()

    suspend fun serve(session: DefaultWebSocketServerSession, userId: Int) {
        val conn = Conn(userId, session)
        exchange {
            val out: Outbox = mutableListOf()
            if (conns.none { it.userId == userId }) onlineStatus(userId, null, out)
            conns += conn
            out
        }
        try {
            for (frame in session.incoming) {
                if (frame !is Frame.Text) continue
                exchange {
                    try { handle(conn, frame.readText()) } catch (e: Exception) {
                        println("WS: failed to handle a frame of user $userId: $e"); mutableListOf()
                    }
                }
            }
        } finally {
            withContext(NonCancellable) {
                exchange {
                    val out: Outbox = mutableListOf()
                    conns -= conn
                    if (conns.none { it.userId == userId }) {
                        store.lastSeen[userId] = nowMs() / 1000
                        onlineStatus(userId, nowMs() / 1000, out)
                    }
                    out
                }
            }
        }
    }

    /**
     * Makes the frames under the store's lock and sends them before any others are made, so each
     * socket gets them in the order they were made: an offline status made when a socket closes
     * never reaches a partner after the online status of the socket that opened next.
     */
    private suspend fun exchange(make: () -> Outbox) = sending.withLock { deliver(synchronized(store) { make() }) }

    /** Closes the sockets of a deleted user. */
    suspend fun disconnect(userId: Int) {
        val mine = synchronized(store) { conns.filter { it.userId == userId } }
        mine.forEach { runCatching { it.session.close(CloseReason(CloseReason.Codes.NORMAL, "user deleted")) } }
    }

    private suspend fun deliver(out: List<Pair<Conn, String>>) {
        for ((conn, text) in out) {
            try { conn.session.outgoing.send(Frame.Text(text)) } catch (_: Exception) { /* socket already gone */ }
        }
    }

    private fun handle(conn: Conn, text: String): Outbox {
        val obj = try { JsonCodec.parseToJsonElement(text).jsonObject } catch (e: Exception) { return mutableListOf() }
        val eventId = (obj["event_id"] as? JsonPrimitive)?.contentOrNull
        val type = (obj["type"] as? JsonPrimitive)?.contentOrNull
        val data = obj["data"] as? JsonObject ?: JsonObject(emptyMap())
        if (type == "Ping") return mutableListOf() // keep-alive, no event_id, no answer
        synchronized(store) {
            if (type == "SendMessage" && eventId != null) sendReplies[eventId]?.let { return mutableListOf(conn to it) }
            val out: Outbox = mutableListOf()
            val reply = when (type) {
                "GetDialogsList" -> dialogsList(conn.userId, data)
                "GetMessagesList" -> messagesList(conn.userId, data)
                "SendMessage" -> sendMessage(conn.userId, data, out)
                "ReadedMessage" -> { readMessages(conn.userId, data, out); null }
                "ShouldSendChatData" -> { chatData(conn, data, out); null }
                "ShouldSendEvents" -> {
                    conn.shown = data.bool("shown") ?: true
                    event("ShouldSendEvents") { put("success", true) }
                }
                else -> null
            }
            val replyText = when {
                reply != null -> withEventId(eventId, reply)
                eventId != null -> "{\"event_id\":${JsonPrimitive(eventId)}}" // bare ack
                else -> null
            }
            if (replyText != null) out.add(0, conn to replyText)
            if (type == "SendMessage" && eventId != null && replyText != null) {
                sendReplies[eventId] = replyText
                if (sendReplies.size > 10_000) sendReplies.remove(sendReplies.keys.first())
            }
            return out
        }
    }

    private fun dialogsList(me: Int, data: JsonObject): JsonObject {
        val mine = store.dialogs.values.filter { it.has(me) && it.messages.isNotEmpty() }
            .sortedByDescending { it.messages.last().sent }
        val page = mine.drop(data.int("offset")?.coerceAtLeast(0) ?: 0).take(data.int("limit")?.coerceAtLeast(0) ?: 20)
        return event("GetDialogsList") {
            put("success", true)
            putJsonObject("data") {
                put("count", mine.size)
                putJsonArray("data") { page.forEach { add(chatModel(it, me)) } }
            }
        }
    }

    private fun chatModel(d: Dialog, me: Int): JsonObject {
        val partner = store.users.getValue(d.partner(me))
        val last = d.messages.last()
        return buildJsonObject {
            put("dialog_id", d.id)
            put("title", partner.name)
            put("sended_date", last.sent)
            put("user_id", partner.id)
            put("last_message", last.text)
            put("unread_count", d.unreadFor(me))
            put("archived", partner.deleted)
            put("photo", store.photoUrl(partner) ?: "")
        }
    }

    private fun messagesList(me: Int, data: JsonObject): JsonObject {
        val dialog = store.findDialog(me, data.str("dialog_id"), data.int("user_id"))
        val partner = dialog?.partner(me) ?: data.int("user_id")
        val newestFirst = dialog?.messages?.asReversed().orEmpty()
        val page = newestFirst.drop(data.int("offset")?.coerceAtLeast(0) ?: 0).take(data.int("limit")?.coerceAtLeast(0) ?: 20)
        return event("GetMessagesList") {
            put("success", true)
            putJsonObject("data") {
                put("count", newestFirst.size)
                putJsonArray("data") {
                    page.forEach { m ->
                        add(buildJsonObject {
                            put("readed_date", m.read)
                            put("sended_date", m.sent)
                            put("text", m.text)
                            put("user_id", m.author)
                        })
                    }
                }
                putJsonObject("meta_data") { put("last_online_date", lastOnline(partner)) }
            }
        }
    }

    /** null = online now; otherwise epoch seconds of the last activity, -1 if never seen. */
    private fun lastOnline(userId: Int?): Long? =
        if (userId != null && conns.any { it.userId == userId }) null else store.lastSeen[userId] ?: -1

    private fun sendMessage(me: Int, data: JsonObject, out: Outbox): JsonObject {
        val requestedDialog = data.str("dialog_id")?.takeUnless { it.isBlank() || it == "null" }
        val text = data.str("text")
        fun fail(message: String) = event("SendMessage") {
            put("success", false)
            putJsonObject("data") { put("sended_date", JsonNull); put("dialog_id", requestedDialog ?: "") }
            put("errors", JsonArray(listOf(JsonPrimitive(message))))
        }
        if (text.isNullOrBlank()) return fail("Message text is empty")
        var dialog = store.findDialog(me, requestedDialog, null)
        if (requestedDialog != null && dialog == null && data.int("user_id") == null) return fail("Unknown dialog")
        val partnerId = dialog?.partner(me) ?: data.int("user_id") ?: return fail("No recipient")
        val partner = store.liveUser(partnerId)
        if (partner == null || partnerId == me) return fail("Recipient does not exist")
        val sender = store.users.getValue(me)
        if (dialog == null) dialog = store.findDialog(me, null, partnerId)
        val isNew = dialog == null
        val d = dialog ?: store.createDialog(me, partnerId)
        // unique, increasing millisecond per dialog: the client dedups messages by sended_date
        val sent = maxOf(nowMs(), (d.messages.lastOrNull()?.sent ?: 0) + 1)
        val msg = Msg("${d.id}-${d.messages.size + 1}", me, text, sent)
        d.messages += msg

        val live = conns.filter { it.userId == partnerId && it.shown }
        if (isNew) {
            val newDialog = event("NewDialog") {
                putJsonObject("data") {
                    put("archived", false)
                    put("dialog_id", d.id)
                    put("last_message", text)
                    put("photo", store.photoUrl(sender) ?: "")
                    put("sended_date", sent)
                    put("title", sender.name)
                    put("unread_count", d.unreadFor(partnerId))
                    put("user_id", me)
                }
            }.toString()
            live.forEach { out += it to newDialog }
        }
        val newMessage = event("NewMessage") {
            putJsonObject("data") {
                put("id", msg.id)
                put("dialog_id", d.id)
                put("text", text)
                put("sended_date", sent)
                put("sender_id", me)
                put("unread_count", d.unreadFor(partnerId))
            }
        }.toString()
        live.forEach { out += it to newMessage }
        if (live.isEmpty()) {
            println("FCM (logged only, no Firebase here) to user $partnerId tokens ${store.pushTokensOf(partnerId)}: " +
                "{click_action=OpenDialog, title=${sender.name}, body=$text, dialog_id=${d.id}, user_id=$me}")
        }
        return event("SendMessage") {
            put("success", true)
            putJsonObject("data") { put("sended_date", sent); put("dialog_id", d.id) }
        }
    }

    private fun readMessages(me: Int, data: JsonObject, out: Outbox) {
        val dialog = store.findDialog(me, data.str("dialog_id"), data.int("user_id")) ?: return
        val date = data.long("date") ?: nowMs()
        val partner = dialog.partner(me)
        val newlyRead = dialog.messages.filter { it.author == partner && it.read == null && it.sent <= date }
        if (newlyRead.isEmpty()) return
        newlyRead.forEach { it.read = date }
        val receipt = event("ReadedMessage") {
            putJsonObject("data") { put("dialog_id", dialog.id); put("date", date); put("user_id", me) }
        }.toString()
        conns.filter { it.userId == partner && it.shown }.forEach { out += it to receipt }
    }

    private fun chatData(conn: Conn, data: JsonObject, out: Outbox) {
        val partner = data.int("user_id") ?: store.findDialog(conn.userId, data.str("dialog_id"), null)?.partner(conn.userId)
        if (data.bool("is_in_chat") == true) {
            conn.chatPartner = partner
            if (partner != null && store.liveUser(partner) != null) out += conn to onlineStatusEvent(partner, lastOnline(partner))
        } else if (partner == null || partner == conn.chatPartner) {
            conn.chatPartner = null
        }
    }

    private fun onlineStatus(userId: Int, lastOnline: Long?, out: Outbox) {
        val text = onlineStatusEvent(userId, lastOnline)
        conns.filter { it.chatPartner == userId && it.userId != userId }.forEach { out += it to text }
    }

    private fun onlineStatusEvent(userId: Int, lastOnline: Long?) =
        event("OnlineStatus") { putJsonObject("data") { put("user_id", userId); put("last_online_date", lastOnline) } }.toString()

    private fun event(type: String, body: JsonObjectBuilder.() -> Unit) = buildJsonObject { put("type", type); body() }

    /** `{"event_id":"<id>",...rest}`: compact, id first, exactly as the client's parser wants it. */
    private fun withEventId(eventId: String?, obj: JsonObject): String {
        val json = obj.toString()
        return if (eventId == null) json else "{\"event_id\":${JsonPrimitive(eventId)}," + json.substring(1)
    }

    private fun JsonObject.str(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull
    private fun JsonObject.int(key: String) = (this[key] as? JsonPrimitive)?.let { it.intOrNull ?: it.contentOrNull?.toIntOrNull() }
    private fun JsonObject.long(key: String) = (this[key] as? JsonPrimitive)?.longOrNull
    private fun JsonObject.bool(key: String) = (this[key] as? JsonPrimitive)?.booleanOrNull
}
