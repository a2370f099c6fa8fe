package bratano.isawyoumobile.android.util.mappers

import kotlinx.collections.immutable.toPersistentList
import bratano.isawyoumobile.android.domain.metuser.AndroidMetUserModel
import bratano.isawyoumobile.android.domain.user.AndroidUserModel

/**
 * The met-user model carries no hidden-phone flag for this target, so the caller supplies it; it
 * defaults to visible.
 */
fun AndroidMetUserModel.toAndroidUserModel(
    phoneIsHiddenDefaultValue: Boolean = false
): AndroidUserModel =
    AndroidUserModel(
        id = id,
        name = name,
        phone = phone,
        login = login,
        city = city,
        birthDate = birthdate,
        phoneIsHidden = phoneIsHiddenDefaultValue,
        about = about,
        fieldsOfActivity = fieldsOfActivity
            .toPersistentList(),
        lookingForActivities = lookingForActivities
            .toPersistentList(),
        photos = photos
            .toPersistentList()
    )
