/*
 * Renders the phone-number login form and turns a tap on the login button into an SMS-code request
 * through the view model. The screen reads the phone number from the view model's state and sends
 * every edit back to the view model. On a login tap the number is checked locally first. Then the
 * request's result picks one of three outcomes: move on with the number, take the not-registered
 * route, or show a toast. The private extension at the end decides whether an HTTP error means the
 * user does not exist.
 */
package bratano.isawyoumobile.android.screens.login

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.util.components.ui.ISawYouButtonWithText
import bratano.isawyoumobile.android.util.components.ui.ISawYouContainer
import bratano.isawyoumobile.android.util.components.ui.ISawYouTextField
import bratano.isawyoumobile.android.util.components.ui.PhoneNumberVisualTransformation
import bratano.isawyoumobile.android.util.ext.errorModelMessage
import bratano.isawyoumobile.android.util.validators.phoneIsValid
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.ErrorItemModel
import bratano.isawyoumobile.util.StatusCode

/**
 * The three callbacks leave navigation to the caller. The view model defaults to the one Koin
 * injects.
 */
@Composable
fun LoginScreen(
    model: LoginScreenViewModel = koinViewModel(),
    onRegisterButtonClick: () -> Unit,
    onUserExists: (phoneNumber: String) -> Unit,
    onUserDoesNotExists: () -> Unit,
) {
    // Read again on every recomposition, so the text field and the login callback see the latest
    // number.
    val uiState = model.uiState
    val context = LocalContext.current

    // Remembered without keys, so the text field keeps getting the same lambda instance across
    // recompositions.
    val onPhoneNumberChange: (String) -> Unit = remember {
        { phone ->
            model.onPhoneNumberChange(phone)
        }
    }
    // Keyed on the phone number, so a new lambda is built whenever the number changes and it
    // captures the current value instead of the one from the first composition.
    val onLoginButtonClick = remember(uiState.phoneNumber) {
        {
            // Validation runs before any network call. Invalid input only produces a toast and
            // never reaches the view model.
            if (phoneIsValid(uiState.phoneNumber)) {
                // On success a "+" is put in front of the stored number, so "12025550123" is
                // passed on as "+12025550123".
                model.getSmsCode(
                    onSuccess = {
                        onUserExists("+${uiState.phoneNumber}")
                    },
                    onError = { error ->
                        if (error is ApiResponse.ApiError.HttpError &&
                            error.error.errors.userDoesNotExists()
                        ) {
                            // Reached only when the error is an HTTP error whose error list holds
                            // the user-does-not-exist code. Every other error, including errors
                            // that are not HTTP errors, falls through to the toast.
                            onUserDoesNotExists()
                        } else {
                            // The shown text comes from the errorModelMessage extension for the
                            // error.
                            Toast.makeText(
                                context,
                                error.errorModelMessage,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                )
            } else {
                Toast.makeText(
                    context,
                    context.getString(R.string.invalid_phone_number),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    // The Scaffold is transparent so that the container drawn around it shows through.
    ISawYouContainer {
        Scaffold(backgroundColor = Color.Transparent) {
            // The Scaffold's inner padding is applied before imePadding, so the form sits inside
            // the Scaffold and moves above the software keyboard while staying scrollable.
            LazyColumn(modifier = Modifier
                .fillMaxSize()
                .padding(it)
                .imePadding()) {
                // One list item holds the whole form, so the form scrolls as a single block when
                // the keyboard takes up space.
                item {
                    Column(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.logo),
                            contentDescription = null,
                            modifier = Modifier
                                .width(200.dp)
                                .padding(top = 90.dp),
                            contentScale = ContentScale.FillWidth
                        )

                        // The visual transformation changes only how the number is displayed. The
                        // untransformed text is what reaches the view model and the validator.
                        ISawYouTextField(
                            value = uiState.phoneNumber,
                            onValueChange = onPhoneNumberChange,
                            modifier = Modifier
                                .padding(top = 50.dp)
                                .fillMaxWidth(),
                            placeholder = {
                                Text(text = stringResource(id = R.string.phone_number))
                            },
                            visualTransformation = PhoneNumberVisualTransformation(),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                            singleLine = true,
                            maxLines = 1,
                        )

                        ISawYouButtonWithText(
                            onClick = onLoginButtonClick,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 32.dp),
                            text = stringResource(id = R.string.login)
                        )

                        ISawYouButtonWithText(
                            onClick = onRegisterButtonClick,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 50.dp),
                            text = stringResource(id = R.string.register),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = MaterialTheme.colors.surface,
                                contentColor = MaterialTheme.colors.primary
                            ),
                        )
                    }
                }
            }

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(it)
                    .padding(horizontal = 16.dp)
            ) {

            }
        }
    }
}

/**
 * Returns true if any error item carries the user-does-not-exist status code. For an empty list,
 * any gives false, so an HTTP error without items shows a toast.
 */
private fun List<ErrorItemModel>.userDoesNotExists(): Boolean =
    any { it.code == StatusCode.USER_DOES_NOT_EXISTS.value }
