/*
 * Stores and restores the session's tokens, expiry and profile in SharedPreferences under the
 * companion's keys. saveSessionData writes all six keys in one edit. The session getter rebuilds
 * Session.Active only when the access token, ID token and expiry keys all exist, and returns
 * UnAuthenticated otherwise. markExpired zeroes only the expiry and leaves the tokens and profile
 * readable. clearSessionData removes every key.
 */
package com.tallanix.gpt.digitalassistant.session.data.persistance

import android.content.SharedPreferences
import androidx.core.content.edit

import com.tallanix.gpt.digitalassistant.session.Profile
import com.tallanix.gpt.digitalassistant.session.Session

/**
 * Persists session data on disk.
 *
 */

class SessionDataSource(
        private val preferences: SharedPreferences) {


    val session: Session
        get() {

            // Profile keys are not checked here, so a missing name, mud id or email reads back as
            // an empty string.
            return if (preferences.contains(KEY_ACCESS_TOKEN)
                    && preferences.contains(KEY_ID_TOKEN)
                    && preferences.contains(KEY_EXPIRATION_TIMESTAMP)) {

                val accessToken = preferences.getString(KEY_ACCESS_TOKEN, "").orEmpty()
                val idToken = preferences.getString(KEY_ID_TOKEN, "").orEmpty()
                // No clock comparison happens here: after markExpired the key still exists, so the
                // getter still returns Active, with expires 0.
                val expires = preferences.getLong(KEY_EXPIRATION_TIMESTAMP, 0)

                Session.Active(idToken,
                        accessToken,
                        expires,
                        getProfile(preferences))
            } else {
                Session.UnAuthenticated
            }
        }


    fun markExpired() =
            preferences.edit { putLong(KEY_EXPIRATION_TIMESTAMP, 0) }


    /**
     * Only the name key is checked. The profile is still returned after markExpired, and it is
     * null once clearSessionData has run or when nothing was ever saved.
     */
    fun retrieveSavedProfile(): Profile? {
        return if (preferences.contains(KEY_NAME)) {
            getProfile(preferences)
        } else null
    }

    private fun getProfile(sharedPreferences: SharedPreferences): Profile {
        val name = sharedPreferences.getString(KEY_NAME, "").orEmpty()
        val mudId = sharedPreferences.getString(KEY_MUD_ID, "").orEmpty()
        val email = sharedPreferences.getString(KEY_EMAIL, "").orEmpty()

        return Profile(name, mudId, email)
    }

    fun saveSessionData(session: Session.Active) =
            with(session) {
                preferences.edit {
                    putString(KEY_ACCESS_TOKEN, accessToken)
                    putString(KEY_ID_TOKEN, idToken)
                    // The value stored under the expiration key comes back as the third
                    // Session.Active argument in the getter.
                    putLong(KEY_EXPIRATION_TIMESTAMP, expiresIn)

                    putString(KEY_NAME, profile.name)
                    putString(KEY_MUD_ID, profile.mudId)
                    putString(KEY_EMAIL, profile.email)
                }
            }

    fun updateSessionData(session: Session.Active) =
            saveSessionData(session)


    fun clearSessionData() {
        // clear() removes every entry in this SharedPreferences instance, including any keys not
        // defined in the companion.
        preferences.edit { clear() }
    }


    companion object {
        const val KEY_ACCESS_TOKEN = "access_token"
        const val KEY_ID_TOKEN = "id_token"
        const val KEY_EXPIRATION_TIMESTAMP = "expires"
        const val KEY_NAME = "name"
        const val KEY_MUD_ID = "mud_id"
        const val KEY_EMAIL = "email"

    }
}
