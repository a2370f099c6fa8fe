/*
 * Holds a met user's profile plus the meeting time as an immutable value; its list fields are
 * PersistentList, so they cannot be changed in place.
 */
package bratano.isawyoumobile.android.domain.metuser

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

data class AndroidMetUserModel(
    val id: Int,
    /**
     * datetime of the meet
     */
    val meetDatetime: Long?,
    val phone: String? = null,
    val name: String,
    val login: String,
    val city: String,
    val birthdate: Long,
    val phoneIsHidden: Boolean? = null,
    val about: String? = null,
    val fieldsOfActivity: PersistentList<String>,
    val lookingForActivities: PersistentList<String>,
    val photos: PersistentList<String>
) {
    companion object {
        /**
         * Placeholder instance: meetDatetime is set to 0 rather than left null, while phone,
         * phoneIsHidden and about keep their null defaults.
         */
        fun empty() = AndroidMetUserModel(
            id = 0,
            meetDatetime = 0,
            name = "",
            login = "",
            city = "",
            birthdate = 0,
            fieldsOfActivity = persistentListOf(),
            lookingForActivities = persistentListOf(),
            photos = persistentListOf(),
        )
    }
}
