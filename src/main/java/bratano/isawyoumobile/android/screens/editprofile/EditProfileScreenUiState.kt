/*
 * Immutable state for the edit-profile screen: load status, form text, two sets of added activity
 * chips and the open modal type, with defaults for a blank form.
 */
package bratano.isawyoumobile.android.screens.editprofile

import java.time.LocalDate

import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentSetOf

import bratano.isawyoumobile.android.core.UiState
import bratano.isawyoumobile.android.screens.base.addeditprofile.AddEditProfileModalViewType
import bratano.isawyoumobile.android.screens.base.addeditprofile.ChipData
import bratano.isawyoumobile.android.util.LoadState
import bratano.isawyoumobile.android.util.typewrappers.LocalDateStable
import bratano.isawyoumobile.android.util.typewrappers.UriStable

/**
 * Birthday defaults to the current date when the instance is built, while birthdayFormatted stays
 * empty because nothing here derives it. Each activity has its own text field beside its set, and
 * the sets drop chips that are equal.
 */
data class EditProfileScreenUiState(
    override val loadState: LoadState = LoadState.Idle,
    val profileImage: Any? = UriStable(null),
    val phoneNumber: String = "",
    val name: String = "",
    val hidePhoneNumberChecked: Boolean = false,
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
