/*
 * Provides one shared FusedLocationProviderClient for the whole Koin container.
 */
package bratano.isawyoumobile.android.di.data

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val androidLocationModule = module {

    single<FusedLocationProviderClient> {
        // The application context is used so the singleton does not hold onto a shorter-lived
        // context.
        val context = androidApplication().applicationContext
        LocationServices.getFusedLocationProviderClient(context)
    }
}
