/*
 * Holds a user's profile as an immutable value; unlike the met-user model, phoneIsHidden is
 * required and there is an optional lastOnline field.
 */
package bratano.isawyoumobile.android.domain.user

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

data class AndroidUserModel(
    val id: Int,
    val phone: String? = null,
    val name: String,
    val login: String,
    val city: String,
    val birthDate: Long,
    val phoneIsHidden: Boolean,
    val about: String? = null,
    val fieldsOfActivity: PersistentList<String>,
    val lookingForActivities: PersistentList<String>,
    val photos: PersistentList<String>,
    val lastOnline: Long? = null
) {
    companion object {
        /**
         * Placeholder with id -1 and phone set to an empty string instead of null; about and
         * lastOnline stay null through their defaults.
         */
        fun empty() = AndroidUserModel(
            id = -1,
            phone = "",
            name = "",
            login = "",
            city = "",
            birthDate = 0,
            phoneIsHidden = false,
            fieldsOfActivity = persistentListOf(),
            lookingForActivities = persistentListOf(),
            photos = persistentListOf(),
        )
    }
}
