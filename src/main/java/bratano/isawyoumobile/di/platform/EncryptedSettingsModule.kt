/*
 * Builds the encrypted key-value store exposed to Koin as Settings: an Android Keystore master key
 * protects an encrypted preferences file, which is then wrapped so callers only see the Settings
 * interface.
 */
package bratano.isawyoumobile.di.platform

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.russhwolf.settings.Settings
import com.russhwolf.settings.SharedPreferencesSettings
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import bratano.isawyoumobile.util.ENCRYPTED_SETTINGS_NAME

/**
 * Binds one Settings instance for the
 * whole Koin graph.
 */
val encryptedSettingsModule = module {
    single<Settings> {
        // Reuses the existing Keystore master key if one exists and creates it otherwise, so data
        // written earlier stays readable.
        val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        // Key names use deterministic SIV, so the same name maps to the same entry; values use
        // randomized GCM.
        val sharedPreferences = EncryptedSharedPreferences.create(
            ENCRYPTED_SETTINGS_NAME,
            masterKey,
            androidContext(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )

        // Writes are committed synchronously
        SharedPreferencesSettings(sharedPreferences, true)
    }
}
