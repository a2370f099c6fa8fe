/*
 * Holds the data a user enters when registering a profile, including an optional image as raw
 * bytes. It stays a data class for copy and toString, but overrides equals and hashCode. The
 * overrides compare the image array by its content instead of by reference, so two models built
 * from the same bytes match. Both overrides use the same fields, which keeps equal models hashing
 * alike.
 */
package bratano.isawyoumobile.domain.model.register

import bratano.isawyoumobile.util.DEFAULT_JPEG_IMAGE_FILENAME

data class RegisterModel(
    val phone: String,
    val name: String,
    val login: String,
    val city: String,
    val birthday: Long,
    val about: String? = null,
    val fieldsOfActivity: List<String>,
    val lookingForActivities: List<String>,
    val hidePhone: Boolean = false,
    val profileImage: ByteArray?,
    val profileImageFilename: String = DEFAULT_JPEG_IMAGE_FILENAME
) {
    // Compares the image by content; profileImageFilename is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other has a null javaClass, so null is rejected here before the cast below.
        if (javaClass != other?.javaClass) return false

        other as RegisterModel

        if (phone != other.phone) return false
        if (name != other.name) return false
        if (login != other.login) return false
        if (city != other.city) return false
        if (birthday != other.birthday) return false
        if (about != other.about) return false
        if (fieldsOfActivity != other.fieldsOfActivity) return false
        if (lookingForActivities != other.lookingForActivities) return false
        if (hidePhone != other.hidePhone) return false
        // Two null images count as equal and a null against a non-null is unequal; otherwise two
        // distinct arrays holding [1, 2] match here, where != would compare references.
        if (profileImage != null) {
            if (other.profileImage == null) return false
            if (!profileImage.contentEquals(other.profileImage)) return false
        } else if (other.profileImage != null) return false

        return true
    }

    /**
     * Folds each field in with multiplier 31 in the same order equals checks them, so any two
     * models equals accepts give the same hash.
     */
    override fun hashCode(): Int {
        var result = phone.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + login.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + birthday.hashCode()
        result = 31 * result + (about?.hashCode() ?: 0)
        result = 31 * result + fieldsOfActivity.hashCode()
        result = 31 * result + lookingForActivities.hashCode()
        result = 31 * result + hidePhone.hashCode()
        // A null image adds 0, and contentHashCode makes same-content arrays hash alike.
        result = 31 * result + (profileImage?.contentHashCode() ?: 0)
        return result
    }
}
