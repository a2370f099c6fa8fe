/*
 * Turns raw profile-form input into values ready to store. Each subclass holds one event's input,
 * and its onReduced passes the cleaned or updated value to the given callback. Text reducers cut
 * input to a maximum length, and the city and activity ones first drop characters they don't
 * allow. Chip reducers take the current persistent set and pass on a new set with one chip added,
 * or with every chip of matching text removed. The add reducers then call their clear callback
 * with an empty string, so the caller can empty its text field.
 */
package bratano.isawyoumobile.android.screens.base.addeditprofile

import kotlinx.collections.immutable.PersistentSet
import bratano.isawyoumobile.android.screens.base.Reducer
import bratano.isawyoumobile.android.util.ChipColors
import bratano.isawyoumobile.util.ABOUT_MAX_LENGTH
import bratano.isawyoumobile.util.CITY_MAX_LENGTH
import bratano.isawyoumobile.util.FIELDS_OF_ACTIVITY_MAX_COUNT
import bratano.isawyoumobile.util.FIELD_OF_ACTIVITY_MAX_LENGTH
import bratano.isawyoumobile.util.LOOKING_FOR_ACTIVITIES_MAX_COUNT
import bratano.isawyoumobile.util.LOOKING_FOR_ACTIVITY_NAME_MAX_LENGTH
import bratano.isawyoumobile.util.NAME_MAX_LENGTH

sealed class AddEditProfileReducer<T> : Reducer<T> {

    data class OnNameChangeReducer(val value: String) : AddEditProfileReducer<String>() {
        /**
         * take keeps the first NAME_MAX_LENGTH characters, so shorter or empty input passes
         * through unchanged.
         */
        override fun onReduced(onResult: (String) -> Unit) =
            onResult(value.take(NAME_MAX_LENGTH))
    }

    data class OnAboutChangeReducer(val value: String) : AddEditProfileReducer<String>() {
        override fun onReduced(onResult: (String) -> Unit) =
            onResult(value.take(ABOUT_MAX_LENGTH))
    }

    data class OnCityChangeReducer(val value: String) : AddEditProfileReducer<String>() {
        override fun onReduced(onResult: (String) -> Unit) =
            onResult(value.filter { it.isLetter() || it == '.' || it == '-' }.take(CITY_MAX_LENGTH))
    }

    data class OnFieldOfActivityChangeReducer(val value: String)
        : AddEditProfileReducer<String>() {
        override fun onReduced(onResult: (String) -> Unit) =
            onResult(value.filter { it.isLetter() || it == '_' }.take(FIELD_OF_ACTIVITY_MAX_LENGTH))
    }

    data class OnLookingForActivityChangeReducer(
        val value: String
    ) : AddEditProfileReducer<String>() {
        override fun onReduced(onResult: (String) -> Unit) =
            onResult(value.filter { it.isLetter() || it == '_' }.take(LOOKING_FOR_ACTIVITY_NAME_MAX_LENGTH))
    }

    data class OnAddFieldOfActivity(
        val addedFieldsOfActivity: PersistentSet<ChipData>,
        val fieldOfActivity: String,
        val onClearFieldActivity: (String) -> Unit
    ) : AddEditProfileReducer<PersistentSet<ChipData>>() {
        override fun onReduced(onResult: (PersistentSet<ChipData>) -> Unit) {
            // The add is skipped when the set already holds FIELDS_OF_ACTIVITY_MAX_COUNT chips or
            // the text is empty. In that case the same set is passed on.
            onResult(
                if (addedFieldsOfActivity.size < FIELDS_OF_ACTIVITY_MAX_COUNT && fieldOfActivity.isNotEmpty()) {
                    // The chip colour is picked at random; chips compare by text only, so the
                    // same text added twice is kept once.
                    addedFieldsOfActivity.add(
                        ChipData(fieldOfActivity, ChipColors.random())
                    )
                } else {
                    addedFieldsOfActivity
                }
            )
            // Runs after onResult in every case, so the input is cleared even when the add was
            // rejected.
            onClearFieldActivity("")
        }
    }

    data class OnRemoveFieldOfActivity(
        val addedFieldsOfActivity: PersistentSet<ChipData>,
        val fieldOfActivity: String
    ) : AddEditProfileReducer<PersistentSet<ChipData>>() {
        override fun onReduced(onResult: (PersistentSet<ChipData>) -> Unit) {
            // Matches by text alone, whatever the chip's colour. If no chip matches, the set comes
            // back with the same contents.
            onResult(addedFieldsOfActivity.removeAll { it.text == fieldOfActivity })
        }
    }

    data class OnAddLookingForActivityReducer(
        val addedLookingForActivities: PersistentSet<ChipData>,
        val lookingForActivity: String,
        val onClearLookingForActivity: (String) -> Unit
    ) : AddEditProfileReducer<PersistentSet<ChipData>>() {
        override fun onReduced(onResult: (PersistentSet<ChipData>) -> Unit) {
            onResult(
                if (addedLookingForActivities.size < LOOKING_FOR_ACTIVITIES_MAX_COUNT && lookingForActivity.isNotEmpty()) {
                    // Uses the same empty-text check as the field-of-activity add, but caps the
                    // set at LOOKING_FOR_ACTIVITIES_MAX_COUNT.
                    addedLookingForActivities.add(
                        ChipData(lookingForActivity, ChipColors.random())
                    )
                } else {
                    addedLookingForActivities
                }
            )
            // Clears the input whether or not a chip was added.
            onClearLookingForActivity("")
        }
    }

    data class OnRemoveLookingForActivityReducer(
        val addedLookingForActivities: PersistentSet<ChipData>,
        val lookingForActivity: String
    ) : AddEditProfileReducer<PersistentSet<ChipData>>() {
        override fun onReduced(onResult: (PersistentSet<ChipData>) -> Unit) {
            // Drops every chip whose text equals lookingForActivity.
            onResult(addedLookingForActivities.removeAll { it.text == lookingForActivity })
        }
    }

}
