/*
 * Renders the add or edit profile form as a single lazy-list item: photo area, phone number with a
 * hide toggle, name, optional caller fields, city, birthday, two chip lists and an about box.
 * Every field shows exactly the value passed in and reports edits through its callback, so the
 * screen that owns the state must recompose this item with the new values. The two chip sections
 * follow the same path: text is typed into a field, the trailing add button asks the caller to
 * turn that text into a chip, and each chip's close icon asks the caller to remove it by its text.
 * Two slots let the caller inject extra composables, one after the name field and one at the very
 * end.
 */
package bratano.isawyoumobile.android.screens.base.addeditprofile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.collections.immutable.PersistentSet
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.theme.AtlantisGreen
import bratano.isawyoumobile.android.theme.DoveGray
import bratano.isawyoumobile.android.util.components.ui.ISawYouChip
import bratano.isawyoumobile.android.util.components.ui.ISawYouTextField
import bratano.isawyoumobile.android.util.components.ui.PhoneNumberVisualTransformation

/**
 * A lazy-list item that lays out the add or edit profile form. It holds no state of its own: every
 * value is passed in and every change is reported through a callback, so the caller must pass new
 * values to see edits.
 */
// FlowRow is marked experimental in this Compose version, which is why the opt-in is needed.
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LazyItemScope.AddEditProfileContentItem(
    profileImageModel: Any?,
    phoneNumber: String,
    onPhoneNumberChange: (String) -> Unit,
    name: String,
    onNameChange: (String) -> Unit,
    additionalFieldsContent: (@Composable ColumnScope.() -> Unit)?,
    city: String,
    onCityChange: (String) -> Unit,
    onBirthdayClick: () -> Unit,
    birthdayFormatted: String,
    fieldOfActivity: String,
    onFieldOfActivityChange: (String) -> Unit,
    addedFieldsOfActivity: PersistentSet<ChipData>,
    lookingForActivityName: String,
    onLookingForActivityChange: (String) -> Unit,
    addedLookingForActivities: PersistentSet<ChipData>,
    about: String,
    onAboutChange: (String) -> Unit,
    content: @Composable ColumnScope.() -> Unit,
    onChangePhotoButtonClick: () -> Unit,
    hidePhoneNumber: Boolean,
    onHidePhoneNumberChange: (Boolean) -> Unit,
    onAddFieldOfActivityInternal: () -> Unit,
    onRemoveFieldOfActivity: (String) -> Unit,
    onAddLookingForActivityInternal: () -> Unit,
    onRemoveLookingForActivity: (String) -> Unit
) {
    // imePadding comes before the fixed padding, so the keyboard inset is added outside the 16dp
    // and 32dp margins and the lower fields can stay above the on-screen keyboard.
    Column(
        modifier = Modifier
            .imePadding()
            .padding(horizontal = 16.dp, vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The bottom padding depends on whether an image exists: with an image the photo button
        // hangs below the box and needs the 60dp of room, while without one the box is only as
        // tall as the button, so nothing overhangs and 10dp is enough.
        Box(
            modifier = Modifier.padding(bottom = if (profileImageModel == null) 10.dp else 60.dp)
        ) {
            // With no image model the box holds only the photo button column.
            profileImageModel?.let {
                // fillMaxWidth with aspectRatio(1f) makes the image a square as wide as the
                // column's content width, and Crop fills that square without distortion.
                AsyncImage(
                    model = profileImageModel,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .align(Alignment.Center)
                        .clip(RoundedCornerShape(22.dp)),
                    contentScale = ContentScale.Crop
                )
            }
            // Placed below the bottom edge of the box, overlapping the image
            Column(
                modifier = Modifier
                    .clickable(onClick = onChangePhotoButtonClick)
                    .align(BiasAlignment(0f, 1.5f)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Vertical bias 1.5 sets the button's top at 1.25 times the free height, so it
                // overhangs by a quarter of that space; with a 300dp image and a 130dp button it
                // overhangs by 42.5dp, inside the 60dp padding.
                Image(
                    painterResource(R.drawable.add_photo), null,
                    modifier = Modifier
                        .size(100.dp)
                )
                Text(
                    modifier = Modifier
                        .padding(top = 8.dp),
                    text = stringResource(R.string.add_photo), fontSize = 12.sp, color = AtlantisGreen, fontWeight = FontWeight.SemiBold
                )
            }
        }
        // Only the display is formatted here; the raw string passed to onPhoneNumberChange is what
        // the caller stores.
        ISawYouTextField(
            value = phoneNumber,
            onValueChange = onPhoneNumberChange,
            modifier = Modifier
                .fillMaxWidth(),
            placeholder = { Text(stringResource(R.string.phone_number)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            visualTransformation = PhoneNumberVisualTransformation(),
            singleLine = true,
            maxLines = 1
        )
        // Align Start overrides the column's centred alignment so the hide-number toggle sits at
        // the left edge.
        Row(
            modifier = Modifier
                .align(Alignment.Start)
                .padding(start = 10.dp, top = 10.dp, bottom = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The checkbox is an image, not a stateful control: it reports the negated flag and
            // only changes once the caller passes the new hidePhoneNumber back.
            Image(
                painterResource(when (hidePhoneNumber) {
                    true -> R.drawable.checkbox_checked
                    else -> R.drawable.checkbox_unchecked
                }), null,
                modifier = Modifier
                    .clickable { onHidePhoneNumberChange(!hidePhoneNumber) }
                    .size(16.dp)
            )
            // Padding on an empty Spacer gives an 8dp gap between the checkbox and its label.
            Spacer(modifier = Modifier
                .padding(4.dp))
            Text(
                text = stringResource(R.string.hide_phone_number),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                color = DoveGray
            )
        }
        ISawYouTextField(
            value = name,
            onValueChange = onNameChange,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
            placeholder = { Text(stringResource(R.string.name)) },
            singleLine = true,
            maxLines = 1
        )
        // Receives this column's scope, so caller content can use column modifiers; when null,
        // nothing is drawn between name and city.
        additionalFieldsContent?.invoke(this)
        ISawYouTextField(
            value = city,
            onValueChange = onCityChange,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
            placeholder = { Text(stringResource(R.string.city)) },
            singleLine = true,
            maxLines = 1
        )
        // The birthday cannot be typed: disabled and read-only fields show no keyboard, the empty
        // onValueChange discards input, and taps go to the clickable modifier, which calls
        // onBirthdayClick so the caller can open a picker and pass back birthdayFormatted.
        ISawYouTextField(
            value = birthdayFormatted,
            onValueChange = {  },
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp)
                .clickable(onClick = onBirthdayClick),
            enabled = false,
            readOnly = true,
            placeholder = { Text(stringResource(R.string.birthday)) },
            singleLine = true,
            maxLines = 1,
            colors = TextFieldDefaults.textFieldColors(
                disabledTextColor = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
                backgroundColor = MaterialTheme.colors.surface,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent
            )
        )
        Text(
            modifier = Modifier
                .align(Alignment.Start)
                .padding(top = 8.dp, bottom = 14.dp),
            text = stringResource(R.string.enter_your_field_of_activity),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        // The add button passes no text, so the caller must use its own current fieldOfActivity
        // value when building the chip.
        ISawYouTextField(
            value = fieldOfActivity,
            onValueChange = onFieldOfActivityChange,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
            placeholder = { Text(stringResource(R.string.field_of_activity)) },
            trailingIcon = {
                IconButton(onClick = onAddFieldOfActivityInternal) {
                    Icon(Icons.Default.Add, contentDescription = null)
                }
            },
            singleLine = true,
            maxLines = 1
        )
        // The FlowRow is skipped entirely when the set is empty, so no blank row is laid out.
        if (addedFieldsOfActivity.isNotEmpty()) {
            // FlowRow wraps chips onto new lines when they no longer fit the width, keeping Start
            // and Top arrangement.
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalArrangement = Arrangement.Top,
            ) {
                // The lambda parameter reuses the name fieldOfActivity and shadows the String
                // parameter, so inside this block it is a ChipData.
                addedFieldsOfActivity.forEach { fieldOfActivity ->
                    ISawYouChip(
                        modifier = Modifier
                            .padding(4.dp),
                        text = fieldOfActivity.text,
                        backgroundColor = fieldOfActivity.backgroundColor
                    ) {
                        // Removal is keyed by the chip's text rather than by the ChipData object,
                        // so the caller must match chips by text.
                        Icon(
                            Icons.Default.Close, contentDescription = null,
                            modifier = Modifier.clickable { onRemoveFieldOfActivity(fieldOfActivity.text) }
                        )
                    }
                }
            }
        }
        // This hint sits under the field-of-activity group, after its chips, rather than with the
        // looking-for heading below it.
        Text(
            modifier = Modifier
                .align(Alignment.Start)
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 6.dp),
            text = stringResource(R.string.enter_hashtag_hint),
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            color = DoveGray
        )
        Text(
            modifier = Modifier
                .align(Alignment.Start)
                .padding(top = 8.dp, bottom = 14.dp),
            text = stringResource(R.string.choose_looking_for_activities_hint),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        // Same add flow as field of activity: the button carries no text, so the caller reads
        // lookingForActivityName itself.
        ISawYouTextField(
            value = lookingForActivityName,
            onValueChange = onLookingForActivityChange,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
            placeholder = { Text(stringResource(R.string.looking_for_activity)) },
            trailingIcon = {
                IconButton(onClick = onAddLookingForActivityInternal) {
                    Icon(Icons.Default.Add, contentDescription = null)
                }
            },
            singleLine = true,
            maxLines = 1
        )
        if (addedLookingForActivities.isNotEmpty()) {
            // Wraps the looking-for chips exactly as the field-of-activity chips are wrapped
            // above.
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalArrangement = Arrangement.Top,
            ) {
                addedLookingForActivities.forEach { lookingForActivity ->
                    ISawYouChip(
                        modifier = Modifier
                            .padding(4.dp),
                        text = lookingForActivity.text,
                        backgroundColor = lookingForActivity.backgroundColor
                    ) {
                        // Removal is again keyed by text, calling onRemoveLookingForActivity with
                        // the chip's label.
                        Icon(
                            Icons.Default.Close, contentDescription = null,
                            modifier = Modifier.clickable { onRemoveLookingForActivity(lookingForActivity.text) }
                        )
                    }
                }
            }
        }
        // Unlike the other fields this one is not single-line, so its fixed 100dp height lets
        // longer text wrap inside the box.
        ISawYouTextField(
            value = about,
            onValueChange = onAboutChange,
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp),
            placeholder = { Text(stringResource(R.string.about)) }
        )
        // Caller content is drawn last, below the about field and inside the same padded column.
        content()
    }
}
