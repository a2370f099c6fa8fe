package bratano.isawyoumobile.android.util.components.ui

import android.widget.DatePicker
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import java.time.LocalDate
import bratano.isawyoumobile.android.util.typewrappers.LocalDateStable

@Composable
fun DatePickerWrapper(
    modifier: Modifier = Modifier,
    onDateSelected: (LocalDateStable) -> Unit,
    initDate: LocalDateStable,
    minDate: Long = 0L,
    maxDate: Long = Long.MAX_VALUE
) {
    // The factory runs once, so later changes to initDate, minDate, maxDate or onDateSelected are
    // not applied to the existing DatePicker.
    AndroidView(
        modifier = modifier
            .wrapContentSize(),
        factory = { context ->
            DatePicker(context).apply {
                // minDate and maxDate are epoch milliseconds; the defaults 0 and Long.MAX_VALUE
                // leave the range open (the picker keeps its own upper bound for Long.MAX_VALUE,
                // which its calendar cannot count months up to).
                this.minDate = minDate
                if (maxDate != Long.MAX_VALUE) this.maxDate = maxDate
                // DatePicker months are zero-based, LocalDate months are one-based
                this.init(
                    initDate.localDate.year,
                    initDate.localDate.monthValue - 1,
                    initDate.localDate.dayOfMonth
                ) { _, year, month, day ->
                    val date = LocalDateStable(LocalDate.of(year, month + 1, day))
                    // For 15 March, the picker reports month 2, which becomes LocalDate month 3.
                    onDateSelected(date)
                }
            }
        }
    )
}
