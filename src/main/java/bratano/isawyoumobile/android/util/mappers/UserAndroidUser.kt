/*
 * Converts a domain user into the Android user model, turning each list into a persistent list.
 */
package bratano.isawyoumobile.android.util.mappers

import kotlinx.collections.immutable.toPersistentList
import bratano.isawyoumobile.android.domain.user.AndroidUserModel
import bratano.isawyoumobile.domain.model.user.UserModel

/**
 * The id is always -1 because the domain user carries none, so the result cannot be looked up by
 * id.
 */
fun UserModel.toAndroidUserModel(): AndroidUserModel =
    AndroidUserModel(
        id = -1,
        name = name,
        phone = phone,
        login = login,
        city = city,
        birthDate = birthDate,
        phoneIsHidden = phoneIsHidden,
        about = about,
        fieldsOfActivity = fieldsOfActivity
            .toPersistentList(),
        lookingForActivities = lookingForActivities
            .toPersistentList(),
        photos = photos
            .toPersistentList()
    )
