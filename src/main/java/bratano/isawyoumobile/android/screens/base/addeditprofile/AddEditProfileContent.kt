/*
 * Lays out the add/edit profile form as a full-screen scrolling list whose single item hosts every
 * field, passing the caller's values and change callbacks straight through. The two add-hashtag
 * callbacks are wrapped first. Each wrapper checks its set's size against a maximum and either
 * shows a long toast or forwards to the caller's add callback.
 */
package bratano.isawyoumobile.android.screens.base.addeditprofile

import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import kotlinx.collections.immutable.PersistentSet
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.util.FIELDS_OF_ACTIVITY_MAX_COUNT
import bratano.isawyoumobile.util.LOOKING_FOR_ACTIVITIES_MAX_COUNT

@Composable
internal fun AddEditProfileContent(
	modifier: Modifier = Modifier,
	profileImageModel: Any? = null,
	onChangePhotoButtonClick: () -> Unit,
	phoneNumber: String,
	onPhoneNumberChange: (String) -> Unit,
	hidePhoneNumber: Boolean,
	onHidePhoneNumberChange: (Boolean) -> Unit,
	name: String,
	onNameChange: (String) -> Unit,
	additionalFieldsContent: @Composable (ColumnScope.() -> Unit)? = null,
	city: String,
	onCityChange: (String) -> Unit,
	onBirthdayClick: () -> Unit,
	birthdayFormatted: String,
	fieldOfActivity: String,
	onFieldOfActivityChange: (String) -> Unit,
	onRemoveFieldOfActivity: (String) -> Unit,
	onAddFieldOfActivity: () -> Unit,
	addedFieldsOfActivity: PersistentSet<ChipData>,
	lookingForActivityName: String,
	onLookingForActivityChange: (String) -> Unit,
	onRemoveLookingForActivity: (String) -> Unit,
	onAddLookingForActivity: () -> Unit,
	addedLookingForActivities: PersistentSet<ChipData>,
	about: String,
	onAboutChange: (String) -> Unit,
	content: @Composable (ColumnScope.() -> Unit),
) {
	// Captured here so the wrappers below can build the toast and read its localized message when
	// they run.
	val context = LocalContext.current
	
	// At most 10 hashtags per list; adding beyond that shows a toast instead
	val onAddFieldOfActivityInternal = remember(addedFieldsOfActivity) {
		{
			// Uses equality: with exactly FIELDS_OF_ACTIVITY_MAX_COUNT entries the toast shows and
			// onAddFieldOfActivity is not called, while one entry fewer forwards the call.
			if (addedFieldsOfActivity.size == FIELDS_OF_ACTIVITY_MAX_COUNT) {
				Toast.makeText(
					context,
					context.getString(R.string.hashtags_have_already_been_added),
					Toast.LENGTH_LONG
				).show()
			} else onAddFieldOfActivity()
		}
	}
	
	// Keyed on the set, so a new lambda that reads the current size is built whenever the set
	// instance changes; the field-of-activity wrapper above is keyed the same way.
	val onAddLookingForActivityInternal = remember(addedLookingForActivities) {
		{
			// Same check against LOOKING_FOR_ACTIVITIES_MAX_COUNT, reusing the same hashtag toast
			// message.
			if (addedLookingForActivities.size == LOOKING_FOR_ACTIVITIES_MAX_COUNT) {
				Toast.makeText(
					context,
					context.getString(R.string.hashtags_have_already_been_added),
					Toast.LENGTH_LONG
				).show()
			} else onAddLookingForActivity()
		}
	}
	
	Box(
		contentAlignment = Alignment.TopStart,
		modifier = modifier
			.fillMaxSize()
	) {
		// A single item holds the whole form, so the list scrolls it as one block rather than as
		// separate rows.
		LazyColumn(
			modifier = Modifier
				.fillMaxSize()
		) {
			item {
				// Only the two add callbacks are replaced by the guarded wrappers; the remove and
				// change callbacks pass through untouched.
				AddEditProfileContentItem(
					profileImageModel = profileImageModel,
					phoneNumber = phoneNumber,
					onPhoneNumberChange = onPhoneNumberChange,
					name = name,
					onNameChange = onNameChange,
					additionalFieldsContent = additionalFieldsContent,
					city = city,
					onCityChange = onCityChange,
					onBirthdayClick = onBirthdayClick,
					birthdayFormatted = birthdayFormatted,
					fieldOfActivity = fieldOfActivity,
					onFieldOfActivityChange = onFieldOfActivityChange,
					addedFieldsOfActivity = addedFieldsOfActivity,
					lookingForActivityName = lookingForActivityName,
					onLookingForActivityChange = onLookingForActivityChange,
					addedLookingForActivities = addedLookingForActivities,
					about = about,
					onAboutChange = onAboutChange,
					content = content,
					onAddFieldOfActivityInternal = onAddFieldOfActivityInternal,
					onChangePhotoButtonClick = onChangePhotoButtonClick,
					hidePhoneNumber = hidePhoneNumber,
					onHidePhoneNumberChange = onHidePhoneNumberChange,
					onRemoveFieldOfActivity = onRemoveFieldOfActivity,
					onAddLookingForActivityInternal = onAddLookingForActivityInternal,
					onRemoveLookingForActivity = onRemoveLookingForActivity
				)
			}
		}
	}
}
