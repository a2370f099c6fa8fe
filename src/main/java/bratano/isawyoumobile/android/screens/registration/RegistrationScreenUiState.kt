/*
 * Holds the registration form's state as one immutable value, and exposes its load status through
 * the UiState contract via loadState, which starts as Idle.
 */
package bratano.isawyoumobile.android.screens.registration

import java.time.LocalDate

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentSetOf

import bratano.isawyoumobile.android.core.UiState
import bratano.isawyoumobile.android.screens.base.addeditprofile.AddEditProfileModalViewType
import bratano.isawyoumobile.android.screens.base.addeditprofile.ChipData
import bratano.isawyoumobile.android.util.LoadState
import bratano.isawyoumobile.android.util.typewrappers.LocalDateStable
import bratano.isawyoumobile.android.util.typewrappers.UriStable

/**
 * Changes are made with copy, so the persistent collections are replaced rather than mutated. The
 * default birthday calls LocalDate.now() each time a default is built, so it is the current date,
 * not a fixed one. The added chip sets ignore a ChipData equal to one already present.
 */
data class RegistrationScreenUiState(
    override val loadState: LoadState = LoadState.Idle,
    val profileImage: UriStable = UriStable(null),
    val phoneNumber: String = "",
    val name: String = "",
    val hidePhoneNumberChecked: Boolean = true,
    val login: String = "",
    val suggestions: PersistentList<String> = persistentListOf(),
    val city: String = "",
    val birthday: LocalDateStable = LocalDateStable(LocalDate.now()),
    val birthdayFormatted: String = "",
    val fieldOfActivity: String = "",
    val addedFieldsOfActivity: PersistentSet<ChipData> = persistentSetOf(),
    val lookingForActivity: String = "",
    val addedLookingForActivities: PersistentSet<ChipData> = persistentSetOf(),
    val about: String = "",
    val addEditProfileModalViewType: AddEditProfileModalViewType = AddEditProfileModalViewType.Common.None
) : UiState<LoadState>
