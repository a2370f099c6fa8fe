/*
 * Common type for route holders; AuthGraph uses each name as a navigation route.
 */
package bratano.isawyoumobile.android.navigation

interface Graph {
    val name: String
}
