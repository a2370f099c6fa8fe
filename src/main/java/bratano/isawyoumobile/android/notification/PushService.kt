/*
 * Handles Firebase Cloud Messaging events. When a new token arrives, it is uploaded on a
 * background coroutine scope. Messages whose click action is OpenDialog become high-importance
 * notifications, and tapping one opens MainActivity with the dialog and user ids. Notification ids
 * come from a counter in the companion object, and a shared map groups them by dialog id so
 * dismissNotificationByChatId can remove a chat's notifications later. onDestroy cancels the
 * scope.
 */
package bratano.isawyoumobile.android.notification

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.PendingIntentCompat
import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

import bratano.isawyoumobile.android.MainActivity
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.domain.interactor.AuthInteractor
import bratano.isawyoumobile.domain.model.login.PushTokenModel
import bratano.isawyoumobile.domain.model.response.onError
import bratano.isawyoumobile.domain.model.response.printErrorMessage

/**
 * Класс для приема Push-уведомлений
 */
class PushService : FirebaseMessagingService() {

    /**
     * Koin resolves this lazily, on first access, which happens inside the launched coroutine.
     */
    private val authInteractor: AuthInteractor by inject()

    /**
     * Catches exceptions that escape launched coroutines, so a thrown upload failure is printed
     * instead of crashing the process.
     */
    private val handler = CoroutineExceptionHandler { _, exception ->
        println("CoroutineExceptionHandler got $exception")
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later token uploads
     * still run. The IO dispatcher keeps the upload off the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO + handler + SupervisorJob())

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        val model = PushTokenModel(PushTokenModel.ANDROID_DEVICE, token)
        // onNewToken does not wait for this upload, and errors returned as a result are only
        // printed.
        scope.launch {
            authInteractor.sendPushTokenToServer(model)
                .onError { error -> error.printErrorMessage() }
        }

        Log.d("PushService::onNewToken:", "token received")
    }

    override fun onMessageReceived(message: RemoteMessage) {
        newNotification(message)
    }

    private fun newNotification(message: RemoteMessage) {
        // A message without this click action goes to the base class and gets no notification
        // here. For example, a missing key gives null, which never equals "OpenDialog".
        if (message.data[CLICK_ACTION] != OPEN_CHAT) {
            super.onMessageReceived(message)
            return
        }

        // A missing key gives null: title or text is then left empty, and a null dialog id is
        // still put into the intent.
        val title = message.data[TITLE]
        val text = message.data[BODY]
        val dialogId = message.data[DIALOG_ID]
        val userId = message.data[USER_ID]

        // The extras reuse the payload key constants, so the activity can read them with the same
        // names.
        val intent = Intent(this, MainActivity::class.java)
            .apply {
                putExtra(CLICK_ACTION, OPEN_CHAT)
                putExtra(DIALOG_ID, dialogId)
                putExtra(USER_ID, userId)
            }

        // counter serves as the request code and equals the notification id assigned below.
        // Distinct codes keep one notification's PendingIntent, and its extras, from being reused
        // for another.
        val pendingIntent = PendingIntentCompat.getActivity(
            this,
            counter,
            intent,
            0,
            false
        )

        val notificationManager = getSystemService(NotificationManager::class.java)

        // Re-creating an existing channel id on every message is allowed, and it does not reset an
        // importance the user has changed.
        NotificationManagerCompat.from(this)
            .createNotificationChannel(
                NotificationChannelCompat.Builder(
                    NOTIFICATION_CHANNEL_ID,
                    NotificationManager.IMPORTANCE_HIGH
                )
                    .setName(
                        ContextCompat.getString(
                            this,
                            R.string.app_name
                        )
                    ).build()
            )

        // setAutoCancel removes the notification when it is tapped.
        val notificationBuilder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setContentTitle(title)
            .setSmallIcon(R.drawable.small_logo)
            .setContentText(text)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        // Post-increment: the first notification gets id 1 and counter becomes 2. The value lives
        // only for the process.
        val notificationId = counter++
        if (dialogId != null) {
            // Stores the id under its dialog. For example, two messages for dialog "7" store [1,
            // 2].
            notificationsByChatId.getOrPut(dialogId) {
                mutableListOf()
            }.add(notificationId)
        }

        notificationManager.notify(
            notificationId,
            notificationBuilder.build()
        )
    }

    /**
     * Stops any token upload that is still running.
     */
    override fun onDestroy() {
        scope.cancel()
        println("DESTROYED")
        super.onDestroy()
    }

    companion object {
        const val NOTIFICATION_CHANNEL_ID = "isy_channel_id"

        const val TITLE = "title"

        const val BODY = "body"

        const val DIALOG_ID = "dialog_id"

        const val USER_ID = "user_id"

        const val CLICK_ACTION = "click_action"

        const val OPEN_CHAT = "OpenDialog"

        /**
         * Shared by every service instance in the process and not persisted, so it restarts at 1.
         */
        private var counter = 1

        private val notificationsByChatId = mutableMapOf<String, MutableList<Int>>()

        /** Убирает все пуш-уведомления из системной шторки,
         * пришедшие в [PushService], относящиеся к диалогу с заданным [chatId]
         *
         * @param context Контекст приложения
         * @param chatId Id чата, пуш-уведомления по которому надо убрать
         */
        fun dismissNotificationByChatId(
            context: Context,
            chatId: String
        ) {
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            // An unknown chatId cancels nothing. Cancelling an id the user has already dismissed
            // has no effect.
            notificationsByChatId[chatId]?.forEach {
                notificationManager.cancel(it)
            }
            notificationsByChatId.remove(chatId)
        }
    }
}
