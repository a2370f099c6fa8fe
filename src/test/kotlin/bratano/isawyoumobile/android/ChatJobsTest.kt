/*
 * Tests the live chat against a real server: the app signs in as Anna, while Boris and Carl are
 * played by Peer objects that hold their own websocket and record every frame the server sends
 * them. The app's ChatInteractor events are collected into a thread-safe list on an IO scope. The
 * await helper keeps the network up and moves the main looper forward between checks, so delayed
 * work in the app runs. Tests check the socket's life with the activity, the chat list, a chat
 * opened from a profile, read receipts, online status, a deleted peer, a push notification and the
 * contacts tab. After each test the peers, the app's socket, both scopes and Koin are closed.
 */
package bratano.isawyoumobile.android

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isNotSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import bratano.isawyoumobile.android.notification.PushService
import bratano.isawyoumobile.android.screens.chat.ChatScreenViewModel
import bratano.isawyoumobile.data.service.SessionState
import bratano.isawyoumobile.data.service.WebSocket
import bratano.isawyoumobile.domain.interactor.ChatInteractor
import bratano.isawyoumobile.domain.model.auth.AuthSuccessModel
import bratano.isawyoumobile.domain.model.base.ResponseEvent
import bratano.isawyoumobile.domain.model.chat.event.shouldsendevents.ShouldSendEventsResponse
import bratano.isawyoumobile.domain.model.message.event.messagereceived.MessageReceivedResponse
import bratano.isawyoumobile.domain.service.SubscriptionState
import bratano.isawyoumobile.util.websocket.reopenSessionWithAuth
import com.google.firebase.messaging.RemoteMessage
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.client.request.delete
import io.ktor.client.request.header
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import io.ktor.websocket.send
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 8: the live socket, the chat list, a chat with a person, a push that opens a chat, the contacts tab. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The server's base URL, given to the test JVM as a system property.
     */
    private val server = System.getProperty("isawyou.server")
    private val peers = mutableListOf<Peer>()
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Written by the collector on an IO thread and read on the test thread, hence a copy-on-write
     * list.
     */
    private val events = CopyOnWriteArrayList<ResponseEvent>()
    private lateinit var anna: AuthSuccessModel
    private lateinit var boris: AuthSuccessModel

    @Before
    fun users() {
        Host.prepare()
        // Anna and Boris are new users for each test; only Anna is signed in to the app.
        anna = TestUsers.register("Anna").second
        boris = TestUsers.register("Boris").second
        TestUsers.signIn(anna)
    }

    @After
    fun stop() {
        // Closing the peers takes Boris and Carl offline before the app's own socket goes.
        peers.forEach { it.close() }
        // the app's process ends: its socket goes with it
        GlobalContext.get().get<WebSocket>(named("chat_websocket_dependency_qualifier")).run { closeSession(null); scope.cancel() }
        scope.cancel()
        stopKoin()
    }

    @Test
    fun socketOpensInFrontClosesInBackgroundAndShouldSendEventsFollowsTheScreen() {
        // Keeps only successful events; getOrNull drops failures.
        scope.launch { GlobalContext.get().get<ChatInteractor>().events.collect { r -> r.getOrNull()?.let { events += it } } }
        val b = peer(boris)
        // Boris's peer declares he is in a chat with Anna (no dialog yet); the test then reads her
        // online status from the OnlineStatus frames his peer receives.
        b.send("ShouldSendChatData", buildJsonObject { put("dialog_id", JsonNull); put("user_id", anna.id); put("is_in_chat", true) })

        val scenario = Host.launch()
        val launched = SystemClock.uptimeMillis()
        val socket = GlobalContext.get().get<ChatInteractor>().subscriptionState
        // the server tells Boris that Anna came online: her socket opened with her token (a first one
        // may close again while the network comes up, so wait until the app has settled)
        val annaOnline = { b.last("OnlineStatus")?.data?.get("last_online_date") == JsonNull }
        await(20_000) { SystemClock.uptimeMillis() - launched > 3_000 && socket.value is SubscriptionState.Started && annaOnline() }
        // on the Met tab the app has asked the server not to push events
        await(20_000) { events.any { it is ShouldSendEventsResponse } }
        val received = { text: String -> events.any { it is MessageReceivedResponse && it.data.text == text } }

        // Each switch waits for the server's acknowledgement, so the next message is sent only
        // after the server knows which screen is shown.
        openTab("Chats")
        b.sendMessage(anna.id, "on Chats")
        await(20_000) { received("on Chats") }
        openTab("Met")
        b.sendMessage(anna.id, "on Met")
        openTab("Chats")
        b.sendMessage(anna.id, "back on Chats")
        await(20_000) { received("back on Chats") }
        // The message sent while on Met never reaches the app, not even after returning to Chats.
        assertFalse(received("on Met"))

        // to the background: the socket closes and Anna goes offline
        assertTrue(annaOnline())
        // CREATED means the activity is stopped, as when the app goes to the background.
        scenario.moveToState(Lifecycle.State.CREATED)
        await(20_000) { !annaOnline() }
    }

    @Test
    fun aReopenWhileAnotherIsStartingLeavesNoSocketOpenBehindAStoppedState() {
        // A separate socket instance built with a Koin dependency, so the app's own socket is left
        // alone.
        val socket = WebSocket(GlobalContext.get().get())
        // one thread: the second reopen comes while the first is connecting
        runBlocking { List(2) { launch { socket.reopenSessionWithAuth(anna.token) } }.joinAll() }
        // Both concurrent reopens together end Stopped, with no session left open.
        assertTrue(socket.sessionState.value is SessionState.Stopped)
        assertNull(socket.session.value)
        // A single reopen on its own reaches Started.
        runBlocking { socket.reopenSessionWithAuth(anna.token) }
        assertEquals(SessionState.Started, socket.sessionState.value)
        socket.closeSession(null)
        socket.scope.cancel()
    }

    @Test
    fun chatListShowsDialogsAndFollowsNewMessageNewDialogAndReadedMessage() {
        // Anna's peer sends first, then closes, so the dialog exists and holds a message from her.
        peer(anna).apply { sendMessage(boris.id, "Hi Boris") }.close()
        val b = peer(boris)
        // The server's reply carries the new dialog's id and the message's sended_date.
        val sent = b.sendMessage(anna.id, "Hello Anna")
        val dialog = sent.data["dialog_id"]!!.jsonPrimitive.content

        Host.launch()
        await(20_000) { Host.texts(compose).contains("Chats") }
        openChatsTab()
        await(20_000) { Host.texts(compose).contains("Hello Anna") }
        // The list row is taken from the texts starting at "Boris".
        val row = Host.texts(compose).dropWhile { it != "Boris" }
        // Name, last text, date as day.month hours:minutes in the JVM's time zone, then the unread
        // count.
        assertEquals(listOf("Boris", "Hello Anna", SimpleDateFormat("dd.MM HH:mm").format(sent.data["sended_date"]!!.jsonPrimitive.long), "1"), row.take(4))

        b.sendMessage(anna.id, "Are you there?", dialog)
        // The second message raises the unread count to 2.
        await(20_000) { Host.texts(compose).containsAll(listOf("Are you there?", "2")) }

        val carl = TestUsers.register("Carl").second
        peer(carl).sendMessage(anna.id, "I am Carl")
        await(20_000) { Host.texts(compose).containsAll(listOf("Carl", "I am Carl")) }
        // Carl's newer dialog is listed above Boris's.
        assertEquals("Carl", Host.texts(compose).first { it == "Carl" || it == "Boris" })

        // Boris reads Anna's message: her list marks that dialog as read
        b.send("ReadedMessage", buildJsonObject { put("dialog_id", dialog); put("date", System.currentTimeMillis()); put("user_id", JsonNull) })
        // Once the unread badge "2" is gone, the read event was applied.
        await(20_000) { !Host.texts(compose).contains("2") }
    }

    @Test
    fun chatFromAStrangersProfileSendsReceivesReadsAndShowsOnlineStatus() {
        val b = peer(boris)
        // A VIEW intent for Boris's profile URL opens his profile in the app.
        val scenario = launch(Intent(Intent.ACTION_VIEW, Uri.parse("$server/api/v1/user/get/${boris.id}")))
        // the tap comes once the profile has loaded: loading it moves the button, which a tap just before would miss
        await(20_000) { Host.texts(compose).let { t -> t.contains("Write") && t.any { it.startsWith("Boris, ") } } }
        compose.onNodeWithText("Write").performScrollTo().performClick()

        await(20_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        await(20_000) { Host.texts(compose).any { it.startsWith("Boris, ") } } // the chat's header
        // The chat screen has exactly one text field, the message input.
        val input = compose.onNode(hasSetTextAction())
        input.performImeAction() // an empty message is not sent
        input.performTextInput("Hi Boris")
        input.performImeAction()
        // Boris's peer receives the message and the new dialog's data.
        await(20_000) { b.has("NewMessage") }
        assertEquals("Hi Boris", b.first("NewMessage").data["text"]!!.jsonPrimitive.content)
        // The dialog's title seen by Boris is Anna's name.
        assertEquals("Anna", b.first("NewDialog").data["title"]!!.jsonPrimitive.content)
        val dialog = b.first("NewMessage").data["dialog_id"]!!.jsonPrimitive.content

        b.sendMessage(anna.id, "Hi Anna", dialog)
        await(20_000) { Host.texts(compose).contains("Hi Anna") }
        // Anna's screen reads what comes in and tells the server so
        await(20_000) { b.has("ReadedMessage") { it.data["dialog_id"]?.jsonPrimitive?.content == dialog } }

        // Boris reads Anna's message: her message gets its read time, which MessageItem draws as a second check
        b.send("ReadedMessage", buildJsonObject { put("dialog_id", dialog); put("date", System.currentTimeMillis()); put("user_id", JsonNull) })
        // Checked in the view model's state, since the second check mark is not a text node.
        await(20_000) { chatViewModel(scenario)?.uiState?.messages.orEmpty().any { it.text == "Hi Boris" && it.readAt != null } }

        // Boris goes offline: the header shows when he was last seen
        b.close()
        val seen = SimpleDateFormat("yyyy.MM.dd").format(System.currentTimeMillis())
        // Waits for more than two texts starting with today's date, the header's last-seen text
        // among them.
        await(20_000) { Host.texts(compose).count { it.startsWith(seen) } > 2 }
    }

    @Test
    fun chatWithADeletedUserIsReadOnly() {
        val b = peer(boris)
        b.sendMessage(anna.id, "Bye")
        // Boris deletes his account over HTTP with his bearer token, after the message is already
        // stored.
        runBlocking { b.http.delete("$server/api/v1/user/delete") { header("Authorization", "Bearer ${boris.token}") } }

        Host.launch()
        await(20_000) { Host.texts(compose).contains("Chats") }
        openChatsTab()
        await(20_000) { Host.texts(compose).contains("Bye") }
        compose.onNodeWithText("Bye").performClick()
        val today = SimpleDateFormat("yyyy.MM.dd").format(System.currentTimeMillis())
        // The chat opened: its message and a today-dated header are shown.
        await(20_000) { Host.texts(compose).let { t -> t.contains("Bye") && t.any { it.startsWith(today) } } }
        // No text field in the open chat means nothing can be sent.
        assertTrue(compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun pushPostsANotificationAndItsTapOpensTheChat() {
        val b = peer(boris)
        val dialog = b.sendMessage(anna.id, "See you at six").data["dialog_id"]!!.jsonPrimitive.content
        // Builds the push's data map by hand; the sender address is only the builder's required
        // target.
        val push = RemoteMessage.Builder("isawyou@fcm.googleapis.com")
            .addData("click_action", "OpenDialog").addData("title", "Boris").addData("body", "See you at six")
            .addData("dialog_id", dialog).addData("user_id", boris.id.toString())
            .build()
        // setupService creates the service, and the message is delivered by calling
        // onMessageReceived directly.
        org.robolectric.Robolectric.setupService(PushService::class.java).onMessageReceived(push)

        val app = ApplicationProvider.getApplicationContext<Application>()
        // Exactly one notification must have been posted.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Boris", shadowOf(notification).contentTitle)
        assertEquals("See you at six", shadowOf(notification).contentText)

        // the tap: Android starts MainActivity with the notification's intent
        launch(shadowOf(notification.contentIntent).savedIntent)
        // The chat with Boris shows his header and the pushed message.
        await(20_000) { Host.texts(compose).any { it.startsWith("Boris, ") } && Host.texts(compose).contains("See you at six") }
    }

    @Test
    fun contactsTabShowsItsPlaceholder() {
        Host.launch()
        await(20_000) { Host.texts(compose).contains("Contacts") }
        compose.onNodeWithText("Contacts").performClick()
        // The placeholder text is the whole contacts tab.
        await(10_000) { Host.texts(compose).contains("Contacts list") }
    }

    /** Waits for the condition with the device online (the host hands new network callbacks their onAvailable). */
    private fun await(timeout: Long, condition: () -> Boolean) = compose.waitUntil(timeout) {
        Host.networkUp()
        // time passes on the device: the main thread runs what is due, delays included
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        condition()
    }

    /**
     * Matches only a Chats tab that is not selected, so it fails if that tab is already open.
     */
    private fun openChatsTab() = compose.onNode(hasText("Chats") and isNotSelected()).performClick()

    /** Switches the chats container's tab and waits until the server acknowledged what the app then asked for. */
    private fun openTab(name: String) {
        // Counts acknowledgements before the switch, so only a new one ends the wait.
        val acks = events.count { it is ShouldSendEventsResponse }
        compose.onNode(hasText(name) and isNotSelected()).performClick()
        await(20_000) { events.count { it is ShouldSendEventsResponse } > acks }
    }

    /** The open chat's view model, from the stores of the activity and of the nav back stack entries. */
    private fun chatViewModel(scenario: ActivityScenario<MainActivity>): ChatScreenViewModel? {
        var found: ChatScreenViewModel? = null
        // Walks the activity store and, through reflection on the nav controller's view model and
        // its private map of stores, each back stack entry's store; the last ChatScreenViewModel
        // found wins, and null means no chat is open.
        fun walk(store: ViewModelStore): Unit = store.keys().forEach { key ->
            val vm = store[key]
            if (vm is ChatScreenViewModel) found = vm
            if (vm?.javaClass?.name == "androidx.navigation.NavControllerViewModel")
                (vm.javaClass.getDeclaredField("viewModelStores").apply { isAccessible = true }.get(vm) as Map<*, *>)
                    .values.forEach { walk(it as ViewModelStore) }
        }
        scenario.onActivity { walk(it.viewModelStore) }
        return found
    }

    /**
     * setClass keeps the intent's action and data but sends it to MainActivity.
     */
    private fun launch(intent: Intent): ActivityScenario<MainActivity> =
        ActivityScenario.launch(intent.setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java))

    private fun peer(user: AuthSuccessModel) = Peer(server, user.token).also { peers += it }
}

/**
 * The frame's data object; throws if a frame has none.
 */
private val JsonObject.data: JsonObject get() = this["data"]!!.jsonObject
private val JsonElement?.int: Int? get() = (this as? JsonPrimitive)?.intOrNull

/** A second user's app, reduced to its socket: sends frames with an event_id and keeps what the server sends. */
class Peer(server: String, token: String) : AutoCloseable {
    val http = HttpClient(CIO) { install(WebSockets) }
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val events = CopyOnWriteArrayList<ResponseEvent>()
    private val received = CopyOnWriteArrayList<JsonObject>()
    private val session = runBlocking { http.webSocketSession(server.replaceFirst("http", "ws") + "/ws?token=$token") }

    init {
        // Runs for the peer's whole life on an IO scope, parsing each text frame into a JSON
        // object; other frame types are skipped.
        scope.launch {
            for (frame in session.incoming) if (frame is Frame.Text) received += Json.parseToJsonElement(frame.readText()).jsonObject
        }
    }

    /**
     * Matches frames on their "type" field, with an optional extra filter.
     */
    fun has(type: String, where: (JsonObject) -> Boolean = { true }) =
        received.any { it["type"]?.jsonPrimitive?.content == type && where(it) }

    fun last(type: String): JsonObject? = received.lastOrNull { it["type"]?.jsonPrimitive?.content == type }

    /**
     * Throws if no frame of that type has arrived yet, so call it only after has or an await.
     */
    fun first(type: String): JsonObject = received.first { it["type"]?.jsonPrimitive?.content == type }

    /** Sends a request; returns its event_id. */
    fun send(type: String, data: JsonObject): String {
        // A random event_id lets the server's reply be matched to this request.
        val id = UUID.randomUUID().toString()
        runBlocking { session.send("""{"event_id":"$id","type":"$type","data":$data}""") }
        return id
    }

    /** Sends a message and waits for the server's reply to it. */
    fun sendMessage(to: Int, text: String, dialog: String? = null): JsonObject {
        // A null dialog is sent as JSON null, for a message that starts a new dialog.
        val id = send("SendMessage", buildJsonObject { put("user_id", to); put("dialog_id", JsonPrimitive(dialog)); put("text", text) })
        // Polls every 20 ms for up to ten seconds for a frame carrying the same event_id, then
        // fails.
        val until = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < until) {
            received.firstOrNull { it["event_id"]?.jsonPrimitive?.content == id }?.let { return it }
            Thread.sleep(20)
        }
        error("no reply to SendMessage")
    }

    override fun close() {
        // The session may already be closed; a failure here is ignored so the scope and client
        // still get closed.
        runCatching { runBlocking { session.close() } }
        scope.cancel()
        http.close()
    }
}
