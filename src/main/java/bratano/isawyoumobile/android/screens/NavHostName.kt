/*
 * Declares three enum constants; ordinals follow declaration order, starting at zero.
 */
package bratano.isawyoumobile.android.screens

enum class NavHostName {
    ROOT,
    MAIN_CONTAINER,
    CHATS_CONTAINER,
}
