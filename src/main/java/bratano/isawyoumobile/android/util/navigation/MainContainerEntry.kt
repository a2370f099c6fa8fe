/*
 * Gives a nullable back stack entry a distinct main-container type.
 */
package bratano.isawyoumobile.android.util.navigation

import androidx.navigation.NavBackStackEntry

@JvmInline
internal value class MainContainerEntry(
    val value: NavBackStackEntry?
)
