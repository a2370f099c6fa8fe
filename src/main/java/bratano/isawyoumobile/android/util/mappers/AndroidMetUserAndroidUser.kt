package bratano.isawyoumobile.android.util.mappers

import kotlinx.collections.immutable.toPersistentList
import bratano.isawyoumobile.android.domain.metuser.AndroidMetUserModel
import bratano.isawyoumobile.android.domain.user.AndroidUserModel

/**
 * Keeps the met user's own hidden-phone flag; the caller's value, visible by default, is used only
 * when the met user has none.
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
        phoneIsHidden = phoneIsHidden ?: phoneIsHiddenDefaultValue,
        about = about,
        fieldsOfActivity = fieldsOfActivity
            .toPersistentList(),
        lookingForActivities = lookingForActivities
            .toPersistentList(),
        photos = photos
            .toPersistentList()
    )
