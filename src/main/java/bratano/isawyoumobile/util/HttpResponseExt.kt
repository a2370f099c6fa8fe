/*
 * True for 4xx and 5xx statuses; for example 404 gives true, 302 gives false.
 */
package bratano.isawyoumobile.util

import io.ktor.client.statement.HttpResponse

fun HttpResponse.isFailure(): Boolean {
    return status.value in 400..599
}
