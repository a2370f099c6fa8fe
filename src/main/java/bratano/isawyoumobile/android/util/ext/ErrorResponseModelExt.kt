/*
 * Joins the error messages in list form, such as [a, b], and falls back to a generic text when the
 * list is empty.
 */
package bratano.isawyoumobile.android.util.ext

import bratano.isawyoumobile.domain.model.response.ErrorResponseModel

val ErrorResponseModel.formattedMessage: String
    get() = errors.map { it.message }.let { if (it.isEmpty()) "Something went wrong" else it.toString() }
