/*
 * Checks that SessionRepository classifies a session by the exp claim of the account's ID token. A
 * fake IAuthenticationResult carries an unsigned token with a chosen expiry. initializeSession
 * stores it through SessionDataSource in the shared preferences named session, and getSession
 * reads the state back. A token ten minutes ahead gives Active, and one a minute past gives
 * Expired.
 */
package com.tallanix.gpt.digitalassistant.session

import android.app.Application
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IAuthenticationResult
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import com.tallanix.gpt.digitalassistant.session.data.persistance.SessionDataSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SessionRepositoryTest {

    /**
     * Builds a sign-in result whose ID token carries exp, in seconds since the epoch, among its
     * claims.
     */
    private fun signedIn(exp: Long) = object : IAuthenticationResult {
        val claims: String = """{"exp":$exp,"UID":"am1001","name":"Alex Morgan","email":"alex.morgan@example.com"}"""
        // Header and claims are base64url-encoded without padding or line breaks and joined as
        // header.claims. — the trailing dot leaves the signature segment empty.
        val token: String = listOf("""{"alg":"none"}""", claims)
            .joinToString(".", postfix = ".") { Base64.encodeToString(it.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) }

        override fun getAccessToken(): String = "access"
        override fun getTenantId(): String = "tenant"
        override fun getAccount(): IAccount = object : IAccount {
            override fun getId(): String = "u-1001"
            override fun getUsername(): String = "alex.morgan@example.com"
            override fun getIdToken(): String = token
        }
    }

    @Test
    fun idTokenPastItsExpiryMakesTheSessionExpired() {
        // Mode 0 is Context.MODE_PRIVATE.
        val preferences = ApplicationProvider.getApplicationContext<Application>().getSharedPreferences("session", 0)
        val repository = SessionRepository(SessionDataSource(preferences))
        // In seconds, to match the exp claim.
        val now = System.currentTimeMillis() / 1000

        // An expiry 600 s ahead is still valid, so both initializeSession and getSession report
        // Active.
        assertEquals(Session.Active::class, repository.initializeSession(signedIn(now + 600))::class)
        assertEquals(Session.Active::class, repository.getSession()::class)

        // Re-initialising with an expiry 60 s in the past replaces the stored session, and
        // getSession then reports Expired.
        repository.initializeSession(signedIn(now - 60))
        assertEquals(Session.Expired, repository.getSession())
    }
}
