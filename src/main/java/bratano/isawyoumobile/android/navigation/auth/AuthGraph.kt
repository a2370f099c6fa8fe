/*
 * Declares the authentication routes and builds the nested navigation graph that connects the
 * Login, Registration and SMS-code screens. Each route string is the name of an AuthGraph object.
 * SmsCode's name is a template with two placeholders, and buildPath fills them to produce a
 * concrete route. The graph builder registers each destination under its name and passes screen
 * callbacks that navigate on the supplied root controller. It also declares typed arguments for
 * the SMS-code route so that its content can read them from the back stack entry.
 */
package bratano.isawyoumobile.android.navigation.auth

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navigation
import bratano.isawyoumobile.android.navigation.Graph
import bratano.isawyoumobile.android.navigation.root.RootGraph
import bratano.isawyoumobile.android.screens.login.LoginScreen
import bratano.isawyoumobile.android.screens.registration.RegistrationScreen
import bratano.isawyoumobile.android.screens.smscode.SmsCodeScreen

/**
 * The private constructor limits instances to the nested objects below, so every auth route is one
 * of these three.
 */
sealed class AuthGraph private constructor(override val name: String) : Graph {
    data object Login : AuthGraph("login")
    data object Registration : AuthGraph("registration")
    /**
     * The placeholders use the enum constant names, giving
     * enter_sms_code/{IS_NEW_USER_ARG}/{PHONE_NUMBER_ARG}.
     */
    data object SmsCode : AuthGraph("enter_sms_code/{${ArgNames.IS_NEW_USER_ARG}}/{${ArgNames.PHONE_NUMBER_ARG}}") {
        /**
         * Example: buildPath(true, "555") gives enter_sms_code/true/555, which matches the
         * template's two segments.
         */
        fun buildPath(
            isNewUser: Boolean,
            phoneNumber: String
        ) = "enter_sms_code/$isNewUser/$phoneNumber"

        /**
         * Constant names serve as both placeholder text and argument keys, so renaming one changes
         * the route and the lookup together.
         */
        enum class ArgNames {
            IS_NEW_USER_ARG,
            PHONE_NUMBER_ARG
        }
    }
}

// Destination content of the SMS code screen; both route arguments are required.
internal val smsCodeDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val isNewUser = backStackEntry.arguments?.getBoolean(AuthGraph.SmsCode.ArgNames.IS_NEW_USER_ARG.name)!!
    val phoneNumber = backStackEntry.arguments?.getString(AuthGraph.SmsCode.ArgNames.PHONE_NUMBER_ARG.name)!!
    SmsCodeScreen(isNewUser = isNewUser, phoneNumber = phoneNumber)
}

/**
 * The auth graph, nested under the root's Auth route and opening on Login. Registration and the SMS
 * code screen are pushed on the root controller's back stack.
 */
fun NavGraphBuilder.authNavGraph(
    rootNavController: NavHostController
) {
    navigation(
        startDestination = AuthGraph.Login.name,
        route = RootGraph.Auth.name,
    ) {
        // Login leads to SmsCode with isNewUser false when the user exists, and otherwise to
        // Registration.
        composable(AuthGraph.Login.name) {
            LoginScreen(
                onRegisterButtonClick = { rootNavController.navigate(AuthGraph.Registration.name) },
                onUserExists = { phoneNumber ->
                    rootNavController.navigate(AuthGraph.SmsCode.buildPath(false, phoneNumber))
                },
                onUserDoesNotExists = { rootNavController.navigate(AuthGraph.Registration.name) },
            )
        }
        composable(AuthGraph.Registration.name) {
            RegistrationScreen(
                onNavigateToSmsCodeScreen = { isNewUser, phoneNumber ->
                    rootNavController.navigate(AuthGraph.SmsCode.buildPath(isNewUser, phoneNumber))
                },
            )
        }
        // Declaring the types lets the true/false path segment be parsed as a Boolean, which
        // smsCodeDestination reads with getBoolean.
        composable(
            route = AuthGraph.SmsCode.name,
            arguments = listOf(
                navArgument(AuthGraph.SmsCode.ArgNames.IS_NEW_USER_ARG.name) { type = NavType.BoolType },
                navArgument(AuthGraph.SmsCode.ArgNames.PHONE_NUMBER_ARG.name) { type = NavType.StringType },
            ),
            content = smsCodeDestination
        )
    }
}
