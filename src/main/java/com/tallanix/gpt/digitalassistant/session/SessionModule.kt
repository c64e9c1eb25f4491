/*
 * Koin module declaring how authentication helpers, preference stores, a data source, a repository
 * and several use cases are built for injection. Definitions marked single are created once and
 * shared, while factory definitions build a new instance at each injection. Two SharedPreferences
 * are told apart by named qualifiers, so session data and general settings live in separate files.
 */
package com.tallanix.gpt.digitalassistant.session

import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

import com.tallanix.gpt.digitalassistant.intune.authentication.MamHelper
import com.tallanix.gpt.digitalassistant.intune.authentication.MsalHelper
import com.tallanix.gpt.digitalassistant.maintenance.network.MaintenanceApis
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import com.tallanix.gpt.digitalassistant.session.data.network.MyTasksService
import com.tallanix.gpt.digitalassistant.session.data.network.ProfileService
import com.tallanix.gpt.digitalassistant.session.data.persistance.SessionDataSource
import com.tallanix.gpt.digitalassistant.session.domain.ClearSessionState
import com.tallanix.gpt.digitalassistant.session.domain.FetchProfile
import com.tallanix.gpt.digitalassistant.session.domain.GetSessionState
import com.tallanix.gpt.digitalassistant.session.domain.InitializeSession
import com.tallanix.gpt.digitalassistant.ui.widgets.domain.GetSystemInfo

import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

val sessionModule = module {
    // Built once and shared, with the application context from androidContext().
    single { MsalHelper(androidContext()) }
    single { MamHelper() }

    // Encrypted SharedPreferences for session data
    single(named("SessionStorage")) {
        // Any exception while creating the key or the encrypted store is caught. The fallback file
        // has a different name, so it never shares entries with the encrypted one.
        try {
            // Returns the alias of a Keystore master key, creating the key on the first call and
            // reusing it afterwards.
            val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            // Keys use the deterministic AES256_SIV scheme so lookups by name still work, while
            // values use AES256_GCM.
            EncryptedSharedPreferences.create(
                "session_storage",
                masterKey,
                androidContext(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            // Fall back to plain preferences if the encrypted store cannot be created
            androidContext().getSharedPreferences("session_storage_plain", 0)
        }
    }

    // Standard SharedPreferences for general app settings
    single<SharedPreferences>(named("GeneralPrefs")) {
        // Mode 0 equals Context.MODE_PRIVATE.
        androidContext().getSharedPreferences("general_prefs", 0)
    }

    // Data Sources
    factory { SessionDataSource(get(named("SessionStorage"))) }

    // Use Cases
    factory { GetSessionState(get()) }
    // Each get() resolves an argument by the constructor parameter's type.
    factory { InitializeSession(get()) }
    factory { FetchProfile(get(), get()) }
    factory { ClearSessionState(get()) }

    // Repositories
    single { SessionRepository(get()) }

    // Preferences
    factory { com.tallanix.gpt.digitalassistant.ui.theme.ThemePreference(get(named("GeneralPrefs")), androidContext()) }

    // Use Cases
    factory { GetSystemInfo(get()) }

    factory { com.tallanix.gpt.digitalassistant.ui.widgets.domain.WidgetMetricReporter(get()) }
}
