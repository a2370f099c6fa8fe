/*
 * Holds the profile fields sent in an update, with optional raw image bytes and a file name that
 * defaults to a shared constant. It overrides equals and hashCode, because a data class would
 * otherwise compare the ByteArray by reference. Both methods use the same fields, so models that
 * are equal always hash equally.
 */
package bratano.isawyoumobile.domain.model.updateprofile

import bratano.isawyoumobile.util.DEFAULT_JPEG_IMAGE_FILENAME

data class UpdateProfileModel(
    val phone: String,
    val name: String,
    val city: String,
    val birthday: Long,
    val about: String? = null,
    val fieldsOfActivity: List<String>,
    val lookingForActivities: List<String>,
    val hidePhone: Boolean = false,
    val profileImage: ByteArray?,
    val profileImageFilename: String = DEFAULT_JPEG_IMAGE_FILENAME

) {
    // Compares the image by content; the file name is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UpdateProfileModel

        if (phone != other.phone) return false
        if (name != other.name) return false
        if (city != other.city) return false
        if (birthday != other.birthday) return false
        if (about != other.about) return false
        if (fieldsOfActivity != other.fieldsOfActivity) return false
        if (lookingForActivities != other.lookingForActivities) return false
        if (hidePhone != other.hidePhone) return false
        // Two null images count as equal, and one null against one non-null is unequal. Otherwise
        // the byte contents are compared element by element.
        if (profileImage != null) {
            if (other.profileImage == null) return false
            if (!profileImage.contentEquals(other.profileImage)) return false
        } else if (other.profileImage != null) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field's hash, and Int overflow wraps around
        // silently.
        var result = phone.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + birthday.hashCode()
        result = 31 * result + (about?.hashCode() ?: 0)
        result = 31 * result + fieldsOfActivity.hashCode()
        result = 31 * result + lookingForActivities.hashCode()
        result = 31 * result + hidePhone.hashCode()
        // contentHashCode pairs with contentEquals, so images with the same bytes give the same
        // hash, and a null image adds 0.
        result = 31 * result + (profileImage?.contentHashCode() ?: 0)
        return result
    }
}
