/*
 * Runs the app's Koin graph against an in-process StandInBackend under Robolectric and checks
 * three core jobs: the session that sign-in opens, and the bearer header the "backend"
 * OkHttpClient adds from it; silent refresh of an expired session, and sign-out once refresh can
 * no longer succeed; and the worker that subscribes a push token. Each test starts its own graph
 * with startAppKoin and signs in through it. tearDown stops that graph and the backend, so no
 * state carries into the next test.
 */
package com.tallanix.gpt.digitalassistant

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkInfo
import com.tallanix.gpt.digitalassistant.intune.authentication.MsalHelper
import com.tallanix.gpt.digitalassistant.network.AuthInterceptor
import com.tallanix.gpt.digitalassistant.notifications.FirebaseTokenWorker
import com.tallanix.gpt.digitalassistant.notifications.TokenDispatcher
import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import com.tallanix.gpt.digitalassistant.session.domain.ClearSessionState
import com.tallanix.gpt.digitalassistant.session.domain.GetSessionState
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.qualifier.named
import org.robolectric.annotation.Config
import standin.backend.StandInBackend

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class CoreJobsTest {
    /**
     * start(0) is given port 0, so no URL here uses a fixed port; every call is built from
     * backend.baseUrl().
     */
    private val backend = StandInBackend().start(0)

    @After
    fun tearDown() {
        // Each test calls startAppKoin, so the graph is stopped after every test before the next
        // one starts its own.
        stopAppKoin()
        backend.stop()
    }

    /**
     * Goes through the client qualified "backend", so the call passes that client's interceptors,
     * which add the auth header checked below. The caller must close the response, which is why
     * each use is wrapped in use.
     */
    private fun Koin.announcementsCall() =
        get<OkHttpClient>(named("backend")).newCall(Request.Builder().url(backend.baseUrl() + "announcements").build()).execute()

    @Test
    fun signInOpensSessionThatRequestsCarryAndSignOutClosesIt() {
        val koin = startAppKoin(backend)
        val session = koin.signIn()

        assertEquals("Alex Morgan", session.profile.name)
        assertEquals("alex.morgan@example.com", session.profile.email)
        assertEquals(session, koin.get<GetSessionState>()().value)
        koin.announcementsCall().use {
            assertEquals(200, it.code)
            // The header is read from it.request, the request as it was sent after the
            // interceptors. The request built in announcementsCall carries no header.
            assertEquals(AuthInterceptor.bearerToken(session.idToken), it.request.header(AuthInterceptor.AUTH_HEADER))
        }

        runBlocking {
            // The session state is cleared and the MSAL account signed out in one coroutine, and
            // the state is read only after both have returned.
            koin.get<ClearSessionState>()()
            koin.get<MsalHelper>().signOut()
        }
        assertEquals(Session.UnAuthenticated, koin.get<GetSessionState>()().value)
    }

    @Test
    fun expiredSessionIsRefreshedSilentlyAndEndsAs417AndSignedOutWhenRefreshFails() {
        val koin = startAppKoin(backend)
        koin.signIn()
        val sessionRepository = koin.get<SessionRepository>()

        // The first expiry happens while the MSAL account is still signed in, so the call still
        // gets 200 and the repository holds an Active session again.
        sessionRepository.markExpired()
        koin.announcementsCall().use { assertEquals(200, it.code) }
        assertTrue(sessionRepository.getSession() is Session.Active)

        // After signOut, the same expiry can no longer be refreshed, so the call ends as 417 and
        // the repository falls back to UnAuthenticated.
        runBlocking { koin.get<MsalHelper>().signOut() }
        sessionRepository.markExpired()
        koin.announcementsCall().use { assertEquals(417, it.code) }
        assertEquals(Session.UnAuthenticated, sessionRepository.getSession())
    }

    @Test
    fun pushTokenIsSubscribedByTheWorker() {
        val koin = startAppKoin(backend)
        koin.signIn()

        koin.get<TokenDispatcher>().enqueueTokenIfNeeded("push-token-1")

        assertEquals(WorkInfo.State.SUCCEEDED, awaitUniqueWork(FirebaseTokenWorker.WORK_NAME).state)
        // The subscriptions state is compared as JSON text, so the token is matched with its
        // quotes. Without them, a longer token that contains this one would also match.
        assertTrue(backend.state("subscriptions").contains("\"push-token-1\""))
    }
}
