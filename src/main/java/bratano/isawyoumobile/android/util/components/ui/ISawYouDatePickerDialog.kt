/*
 * Shows a modal date picker: a full-screen, slightly darkened layer with a rounded gray column
 * holding a date picker and an uppercase done button. The caller supplies the starting date,
 * optional min and max bounds, and callbacks. Each picked date goes to onDateSelected, the button
 * fires onDoneButtonClick, and dismissal outside defaults to doing nothing.
 */
package bratano.isawyoumobile.android.util.components.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.time.LocalDate
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.theme.DoveGray
import bratano.isawyoumobile.android.theme.Silver
import bratano.isawyoumobile.android.util.typewrappers.LocalDateStable

@Composable
fun ISawYouDatePickerDialog(
    onDateSelected: (LocalDateStable) -> Unit,
    initDate: LocalDateStable,
    minDate: Long = 0,
    maxDate: Long = Long.MAX_VALUE,
    onDoneButtonClick: () -> Unit,
    onDismissRequest: () -> Unit = { },
) {

    // Turning off the platform default width lets the dialog content span the whole window, so the
    // surface below can fill the screen.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Black at 20% alpha acts as a translucent scrim over everything behind the dialog.
        Surface(
            modifier = Modifier
                .fillMaxSize(),
            color = Color.Black.copy(alpha = 0.2f)
        ) {
            Column(
                modifier = Modifier
                    .wrapContentSize()
                    .background(
                        DoveGray,
                        shape = RoundedCornerShape(16.dp)
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The bounds and initial date are passed through unchanged, and the clip uses the
                // same 16dp radius as the column background so the corners line up.
                DatePickerWrapper(
                    onDateSelected = onDateSelected,
                    minDate = minDate,
                    maxDate = maxDate,
                    initDate = initDate,
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp)),
                )
                TextButton(
                    onClick = onDoneButtonClick
                ) {
                    // Kotlin's uppercase() uses invariant-locale rules, so the label is
                    // capitalized the same way on every device locale.
                    Text(
                        text = stringResource(R.string.app_done).uppercase(),
                        color = Silver,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}


@Composable
@Preview(
    showBackground = true,
    device = Devices.PHONE,
    showSystemUi = true,
)
fun ISawYouDatePicker_Preview() {
    // remember keeps one date instance across recompositions instead of creating a new one each
    // time.
    val myDate = remember {
        LocalDateStable(LocalDate.now())
    }

    Scaffold(backgroundColor = Color.Red) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues),
            horizontalAlignment = Alignment.Start,
        ) {
            // Passing the current time in milliseconds as maxDate previews a picker capped at now.
            ISawYouDatePickerDialog(
                initDate = myDate,
                onDateSelected = {},
                maxDate = System.currentTimeMillis(),
                onDoneButtonClick = { },
            )
        }
    }
}
