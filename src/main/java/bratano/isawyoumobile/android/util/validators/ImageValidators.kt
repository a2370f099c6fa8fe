/*
 * Accepts an image byte size lying within the inclusive min–max bounds.
 */
package bratano.isawyoumobile.android.util.validators

import bratano.isawyoumobile.util.MAX_IMAGE_SIZE_BYTES
import bratano.isawyoumobile.util.MIN_IMAGE_SIZE_BYTES

fun imageSizeIsValid(size: Int): Boolean {
    return size in MIN_IMAGE_SIZE_BYTES..MAX_IMAGE_SIZE_BYTES
}
