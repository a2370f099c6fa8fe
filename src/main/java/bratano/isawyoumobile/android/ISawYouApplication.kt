package bratano.isawyoumobile.android

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import bratano.isawyoumobile.android.di.base.androidModule
import bratano.isawyoumobile.di.core.appModule
import bratano.isawyoumobile.util.logging.NapierInitHelper

/**
 * Starts logging and the Koin graph before any activity or service asks for a dependency.
 */
class ISawYouApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Napier is set up first, so code run while Koin starts can already log.
        NapierInitHelper.init()
        startKoin {
            // The context is registered inside startKoin, so definitions in androidModule can
            // resolve it.
            androidContext(this@ISawYouApplication)
            modules(appModule, androidModule)
        }
    }
}
