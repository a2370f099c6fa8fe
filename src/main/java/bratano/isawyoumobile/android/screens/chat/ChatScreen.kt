/*
 * Shows one chat conversation with Jetpack Compose, driven by a view model that Koin supplies.
 * ChatScreen reads the view model's uiState, and whenever needToUpdateUi is true it reloads the
 * chat and then calls onUiUpdated. It sends a true chat-data flag during that reload and sends
 * false when the screen leaves composition. Once loadState is Idle, ChatScreenContent stacks the
 * partner header, a reversed paged message list and, unless the chat is archived,
 * MessageInputField. Text edits, sends and page loads go back up to the view model as callbacks.
 */
package bratano.isawyoumobile.android.screens.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.koin.androidx.compose.koinViewModel
import bratano.isawyoumobile.android.notification.PushService
import bratano.isawyoumobile.android.util.LoadState
import bratano.isawyoumobile.android.util.components.ui.ChatPartnerProfile
import bratano.isawyoumobile.android.util.components.ui.ISawYouBasicTextField
import bratano.isawyoumobile.android.util.components.ui.ISawYouPlaceholder
import bratano.isawyoumobile.android.util.components.ui.MessageItem
import bratano.isawyoumobile.android.util.paging.rememberPagingLazyListState

@Composable
fun ChatScreen(
    viewModel: ChatScreenViewModel = koinViewModel(),
    userId: Int,
    chatId: String? = null,
    archived: Boolean,
    exitScreen: () -> Unit
) {
    val uiState = viewModel.uiState
    val context = LocalContext.current
    // Dismisses the pushed notifications for this chat; when chatId is null it does nothing.
    val onDismissNotifications = {
        chatId?.let { openedChatId -> PushService.dismissNotificationByChatId(context, openedChatId) }
    }
    // Remembered per chatId and userId, so a new pair builds a new lambda. Old messages are
    // cleared before details are fetched so the two chats' messages don't mix, and onUiUpdated
    // comes last.
    val onUpdateUi: () -> Unit = remember(chatId, userId) {
        {
            onDismissNotifications.invoke()
            viewModel.clearAllMessages()
            viewModel.getChatDetails(chatId, userId)
            viewModel.sendReadedMessage(chatId)
            viewModel.sendShouldSendChatData(chatId, userId, true)
            viewModel.onUiUpdated()
        }
    }
    // Checked on each recomposition, and the reload runs right here during composition whenever
    // the flag reads true.
    if (viewModel.uiState.needToUpdateUi) {
        onUpdateUi()
    }
    // Keyed on Unit, so it runs once when ChatScreen enters composition and clears notifications
    // even when no reload is pending.
    LaunchedEffect(key1 = Unit, block = {
        onDismissNotifications.invoke()
    })
    // Any load state other than Idle shows the placeholder in place of the whole chat content.
    if (uiState.loadState == LoadState.Idle) {
        ChatScreenContent(
            uiState = uiState,
            onMessageChange = { viewModel.onMessageChange(it) },
            sendMessage = {
                viewModel.sendMessage(userId, chatId)
                viewModel.onMessageChange("")
            },
            archived = archived,
            exitScreen = exitScreen,
            onLoadNewPage = { viewModel.onLoadNewMessages(chatId, userId) })
    } else {
        ISawYouPlaceholder()
    }

    // Runs when userId or chatId changes or the screen leaves composition, sending false as the
    // counterpart to the true sent in onUpdateUi.
    DisposableEffect(userId, chatId) {
        onDispose {
            viewModel.sendShouldSendChatData(chatId, userId, false)
        }
    }
}

@Composable
private fun ChatScreenContent(
    modifier: Modifier = Modifier,
    uiState: ChatScreenUiState,
    onMessageChange: (String) -> Unit,
    sendMessage: () -> Unit,
    archived: Boolean,
    exitScreen: () -> Unit,
    onLoadNewPage: () -> Unit
) {
    // The paging state gets the refresh flag, the number 2 and onLoadNewPage, which it calls to
    // request more messages.
    val listState = rememberPagingLazyListState(uiState.needToUpdateUi, 2, onLoadNewPage)
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The modifier parameter is applied only to this header, not to the surrounding column.
        ChatPartnerProfile(
            modifier = modifier,
            lastActivity = uiState.chat.lastOnline,
            chat = uiState.chat,
            exitScreen = exitScreen
        )

        // With reverseLayout, index 0 is drawn at the bottom, so messages[0] sits next to the
        // input field, and weight(1f) gives the list all height left between header and input.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            reverseLayout = true,
            state = listState
        ) {
            items(uiState.messages.size) { index ->
                val model = uiState.messages[index]
                MessageItem(
                    modifier = Modifier.padding(6.dp),
                    message = model,
                    isMyMessage = model.isOurMessage
                )
            }
        }

        // Archived chats are read-only, so no input field is composed.
        if (!archived) {
            MessageInputField(
                modifier = Modifier.imePadding(),
                uiState = uiState,
                onMessageChange = onMessageChange,
                sendMessage = sendMessage
            )
        }
    }
}

/**
 * A single-line, pill-shaped text field whose trailing button and keyboard action key both call
 * sendMessage. The keyboard is set to ImeAction.Search, and onSearch sends the message, so
 * pressing that key acts like the send button.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MessageInputField(
    modifier: Modifier = Modifier,
    uiState: ChatScreenUiState,
    onMessageChange: (String) -> Unit,
    sendMessage: () -> Unit
) {
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier
            .padding(horizontal = 30.dp)
            .padding(top = 20.dp, bottom = 15.dp)
    ) {
        // RoundedCornerShape(100) rounds the corners by 100 percent, making a pill shape, and the
        // same shape is used for the shadow and the background so they match.
        ISawYouBasicTextField(
            modifier = Modifier
                .shadow(
                    7.dp,
                    RoundedCornerShape(100),
                    ambientColor = Color.Black.copy(alpha = .5f),
                    spotColor = Color.Black.copy(alpha = .5f)
                )
                .background(
                    MaterialTheme.colors.surface,
                    RoundedCornerShape(100)
                )
                .height(60.dp)
                .fillMaxWidth(),
            value = uiState.message,
            onValueChange = { onMessageChange(it) },
            enabled = true,
            singleLine = true,
            maxLines = 1,
            decorationBox = { innerTextField ->
                TextFieldDefaults.TextFieldDecorationBox(
                    uiState.message,
                    innerTextField,
                    enabled = true,
                    singleLine = true,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = remember { MutableInteractionSource() },
                    placeholder = { Text(text = "Message") },
                    leadingIcon = null,
                    trailingIcon = {
                        IconButton(
                            onClick = { sendMessage() },
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(end = 5.dp),
                        ) {
                            // contentDescription is null, so screen readers get no label for the
                            // send button.
                            Icon(Icons.Default.Send, contentDescription = null)
                        }
                    },
                    contentPadding = PaddingValues(start = 28.dp)
                )
            },
            textStyle = TextStyle(fontSize = 16.sp),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { sendMessage() })
        )
    }
}
