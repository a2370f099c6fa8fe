package bratano.isawyoumobile.android.util.mappers

import kotlinx.collections.immutable.toPersistentList
import bratano.isawyoumobile.android.domain.metuser.AndroidMetUserModel
import bratano.isawyoumobile.domain.model.metuser.MetUserModel

/**
 * Maps to the met-user Android model, and keeps the meeting time and the user's own hidden-phone
 * flag.
 */
fun MetUserModel.toAndroidMetUserModel(): AndroidMetUserModel =
    AndroidMetUserModel(
        id = id,
        name = name,
        phone = phone,
        login = login,
        city = city,
        birthdate = birthDate,
        fieldsOfActivity = fieldsOfActivity
            .toPersistentList(),
        lookingForActivities = lookingForActivities
            .toPersistentList(),
        photos = photos
            .toPersistentList(),
        meetDatetime = meetDatetime,
        phoneIsHidden = phoneIsHidden,
        about = about
    )
