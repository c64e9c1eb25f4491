/*
 * Keeps the current login session in a state flow that mirrors a persisted data source. getSession
 * reads the stored session, turns an Active one whose expiry time has passed into Expired,
 * publishes the result and returns it. sessionFlow calls getSession on every access, so collectors
 * start from fresh state. initializeSession builds an Active session from the authentication
 * result's token claims, then saves and publishes it, or publishes UnAuthenticated if any step
 * throws. destroySession and markExpired change the stored data first and then publish the
 * matching state.
 */
package com.tallanix.gpt.digitalassistant.session.data

import android.util.Log

import com.auth0.android.jwt.JWT
import com.tallanix.gpt.digitalassistant.session.Profile
import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.data.persistance.SessionDataSource
import com.microsoft.identity.client.IAuthenticationResult

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class SessionRepository(
    private val sessionDataSource: SessionDataSource
) {
    /**
     * Stays Uninitialized until getSession or initializeSession publishes a real state.
     */
    private val sessionState: MutableStateFlow<Session> = MutableStateFlow(Session.Uninitialized)

    // Refreshes the state from the stored session before handing out the flow.
    val sessionFlow: StateFlow<Session>
        get() {
            getSession()
            return sessionState
        }

    fun getSession(): Session {
        // expiresIn holds the token's exp claim in epoch seconds, so the current time is converted
        // to seconds before comparing. For example, exp 1000 with now at 1000999 ms gives 1000 s,
        // which is not less, so the session stays Active until the next second.
        sessionDataSource.session.let { session ->
            if (session is Session.Active && session.expiresIn < TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())) {
                sessionState.update {
                    Session.Expired
                }
            } else {
                sessionState.update {
                    session
                }
            }
        }
        return sessionState.value
    }

    fun getProfile(): Profile? {
        return sessionDataSource.retrieveSavedProfile()
    }

    fun initializeSession(authResult: IAuthenticationResult): Session {
        try {
            // Reads claims from the account's ID token when there is one, else from the access
            // token. A token that can't be parsed throws and ends in the catch block.
            val jwt =
                JWT(if (authResult.account.idToken == null) authResult.accessToken else authResult.account.idToken)
            // Missing claims fall back to 0 or an empty string. An exp of 0 makes getSession
            // report Expired right away.
            val expiresIn = jwt.getClaim("exp").asLong() ?: 0
            val uid = jwt.getClaim("UID").asString() ?: ""
            val name = jwt.getClaim("name").asString() ?: ""
            val email = jwt.getClaim("email").asString() ?: ""

            val idToken =
                if (authResult.account.idToken == null) authResult.accessToken else authResult.account.idToken
            val accessToken = authResult.accessToken

            val session =
                Session.Active(idToken, accessToken, expiresIn, Profile(name, uid, email))

            // Saved before publishing, so a later getSession that reads the data source returns
            // this same session.
            sessionDataSource.saveSessionData(session)

            sessionState.update {
                session
            }

            return session
        } catch (ex: Exception) {
            Log.w("SessionRepository", "initializeSession exception:", ex)
            sessionState.update {
                Session.UnAuthenticated
            }
        }
        return Session.UnAuthenticated
    }

    fun destroySession() {
        sessionDataSource.clearSessionData()
        sessionState.update {
            Session.UnAuthenticated
        }
    }

    fun markExpired() {
        sessionDataSource.markExpired()
        sessionState.update {
            Session.Expired
        }
    }
}
