/*
 * Wraps a LocalDate as @Stable so Compose can skip unchanged calls.
 */
package bratano.isawyoumobile.android.util.typewrappers

import androidx.compose.runtime.Stable
import java.time.LocalDate

@Stable
data class LocalDateStable (val localDate: LocalDate)
