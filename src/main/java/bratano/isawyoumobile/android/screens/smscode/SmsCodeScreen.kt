/*
 * Shows a Compose screen where the user enters an SMS code and then either confirms a new phone
 * number or logs in, and can ask for a fresh code once a cooldown runs out. Everything shown comes
 * from the view model's uiState, which supplies the typed code and the resend cooldown. Button
 * handlers pass phoneNumber and isNewUser into view-model calls. A failure callback on each call
 * shows the error message as a long Toast.
 */
package bratano.isawyoumobile.android.screens.smscode

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.theme.SupernovaYellow
import bratano.isawyoumobile.android.util.components.ui.ISawYouButtonWithText
import bratano.isawyoumobile.android.util.components.ui.ISawYouContainer
import bratano.isawyoumobile.android.util.components.ui.ISawYouTextField
import bratano.isawyoumobile.android.util.ext.errorModelMessage
import bratano.isawyoumobile.android.util.formatters.formatToMinutesAndSeconds
import bratano.isawyoumobile.domain.model.confirmphone.ConfirmPhoneModel
import bratano.isawyoumobile.domain.model.login.LoginModel
import bratano.isawyoumobile.domain.model.smscode.GetSmsCodeModel

@Composable
fun SmsCodeScreen(
    viewModel: SmsCodeScreenViewModel = koinViewModel(),
    isNewUser: Boolean,
    phoneNumber: String
) {
    // Both the field and the buttons read smsCode and resendCodeCooldown from this state, so a
    // change to either one updates the labels and the enabled state here.
    val uiState = viewModel.uiState
    val context = LocalContext.current

    // Keyed on smsCode, so a new forwarding lambda is made each time the code changes.
    val onSmsCodeChange = remember(uiState.smsCode) {
        { smsCode: String -> viewModel.onSmsCodeChange(smsCode) }
    }
    // Keyed on smsCode so the closure reads the current code; with no key, the remembered lambda
    // would keep sending the code seen at first composition.
    val onSendCodeButtonClick = remember(uiState.smsCode) {
        {
            // A new user's code confirms the phone number, and an existing user's code is a login:
            // isNewUser = true builds ConfirmPhoneModel, false builds LoginModel, both with the
            // same phoneNumber and smsCode.
            val data = if (isNewUser) {
                ConfirmPhoneModel(phoneNumber = phoneNumber, smsCode = uiState.smsCode)
            } else {
                LoginModel(phoneNumber = phoneNumber, smsCode = uiState.smsCode)
            }

            // The success callback is left empty, and the failure callback turns the error into a
            // Toast text through errorModelMessage.
            viewModel.login(data, isNewUser, {

            }, {
                Toast.makeText(context, it.errorModelMessage, Toast.LENGTH_LONG).show()
            })
        }
    }
    // Remembered with no keys, so the lambda is built once and keeps the phoneNumber and context
    // from the first composition.
    val onResendCodeButtonClick = remember {
        {
            val data = GetSmsCodeModel(phoneNumber = phoneNumber)

            // Only a failure callback is passed, so a successful resend shows nothing from this
            // screen and is seen through the cooldown in uiState.
            viewModel.resendCode(data, {
                Toast.makeText(context, it.errorModelMessage, Toast.LENGTH_LONG).show()
            })
        }
    }
    // A cooldown of -1 means the code can be requested again right away
    val textButtonResendCode = if (uiState.resendCodeCooldown != COOLDOWN_INITIAL_VALUE) {
        // During a cooldown the button label shows the remaining time, formatted by
        // formatToMinutesAndSeconds, in place of the resend text.
        formatToMinutesAndSeconds(uiState.resendCodeCooldown)
    } else {
        stringResource(id = R.string.resend_code)
    }

    // True only when the cooldown equals COOLDOWN_INITIAL_VALUE, so the resend button stays
    // disabled while the countdown runs.
    val enableRepeatCode by remember(uiState.resendCodeCooldown) {
        derivedStateOf { uiState.resendCodeCooldown == COOLDOWN_INITIAL_VALUE }
    }

    ISawYouContainer {
        // The Scaffold background is transparent so the ISawYouContainer behind it shows through,
        // and imePadding keeps the content above the on-screen keyboard.
        Scaffold(
            backgroundColor = Color.Transparent
        ) { paddingValues ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .imePadding()
            ) {
                // A single item in a LazyColumn lets the form scroll when the keyboard leaves less
                // room.
                item {
                    Column(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            modifier = Modifier
                                .width(200.dp)
                                .padding(top = 90.dp),
                            painter = painterResource(id = R.drawable.logo),
                            contentDescription = null,
                            contentScale = ContentScale.FillWidth,
                        )

                        Text(
                            modifier = Modifier
                                .padding(top = 32.dp, bottom = 12.dp),
                            text = stringResource(id = R.string.the_code),
                            fontWeight = FontWeight.SemiBold,
                        )

                        // KeyboardType.Number only picks the keyboard shown; the text itself goes
                        // unchanged to onSmsCodeChange.
                        ISawYouTextField(
                            modifier = Modifier.fillMaxWidth(),
                            value = uiState.smsCode,
                            onValueChange = onSmsCodeChange,
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Number,
                            ),
                            singleLine = true,
                            maxLines = 1
                        )
                        ISawYouButtonWithText(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 32.dp),
                            onClick = onSendCodeButtonClick,
                            text = stringResource(id = R.string.login)
                        )
                        // This button takes both its label and its enabled state from the
                        // cooldown, so the two switch together.
                        ISawYouButtonWithText(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 16.dp),
                            onClick = onResendCodeButtonClick,
                            enabled = enableRepeatCode,
                            colors = ButtonDefaults.buttonColors(SupernovaYellow, MaterialTheme.colors.surface),
                            text = textButtonResendCode
                        )
                    }
                }
            }
        }
    }
}
