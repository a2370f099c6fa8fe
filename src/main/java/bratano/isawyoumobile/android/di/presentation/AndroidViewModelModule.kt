/*
 * Registers each screen's view model with Koin so screens can resolve them by type. Each get()
 * fills one constructor argument from a definition of that parameter's type, so those types must
 * be declared in a module loaded together with this one.
 */
package bratano.isawyoumobile.android.di.presentation

import org.koin.dsl.module
import bratano.isawyoumobile.android.screens.chat.ChatScreenViewModel
import bratano.isawyoumobile.android.screens.chatlist.ChatListScreenViewModel
import bratano.isawyoumobile.android.screens.editprofile.EditProfileScreenViewModel
import bratano.isawyoumobile.android.screens.login.LoginScreenViewModel
import bratano.isawyoumobile.android.screens.main.MainContainerScreenViewModel
import bratano.isawyoumobile.android.screens.met.MetScreenViewModel
import bratano.isawyoumobile.android.screens.ownprofile.OwnProfileScreenViewModel
import bratano.isawyoumobile.android.screens.registration.RegistrationScreenViewModel
import bratano.isawyoumobile.android.screens.root.RootScreenViewModel
import bratano.isawyoumobile.android.screens.smscode.SmsCodeScreenViewModel
import bratano.isawyoumobile.android.screens.strangerprofile.StrangerProfileScreenViewModel

/**
 * With createdAtStart = false, nothing here is built when Koin starts; objects are created only
 * when requested.
 */
val androidViewModelModule = module(createdAtStart = false) {
    // A factory builds a new view model on every request, so no two resolutions share one
    // instance.
    factory {
        RegistrationScreenViewModel(get())
    }
    factory {
        SmsCodeScreenViewModel(get(), get())
    }
    factory {
        LoginScreenViewModel(get())
    }
    factory {
        // A missing definition for any of these five types fails when this view model is
        // requested, not at startup.
        MainContainerScreenViewModel(get(), get(), get(), get(), get())
    }
    factory {
        RootScreenViewModel(get(), get())
    }
    factory {
        OwnProfileScreenViewModel(get(), get())
    }
    factory {
        MetScreenViewModel(get(), get(), get())
    }
    factory {
        EditProfileScreenViewModel(get(), get())
    }
    factory {
        StrangerProfileScreenViewModel(get())
    }
    factory {
        ChatListScreenViewModel(get())
    }
    factory {
        ChatScreenViewModel(get(), get())
    }
}
