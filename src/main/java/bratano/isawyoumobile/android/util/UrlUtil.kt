/*
 * Builds a user URL from UrlConfig.baseUrl, which needs a trailing slash.
 */
package bratano.isawyoumobile.android.util

import bratano.isawyoumobile.util.UrlConfig

fun buildUserLinkWithId(userId: Int): String {
    return "${UrlConfig.baseUrl}v1/user/get/$userId"
}
