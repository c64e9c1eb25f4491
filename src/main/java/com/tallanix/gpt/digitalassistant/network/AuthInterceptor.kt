/*
 * Adds the current session's ID token as a bearer Authorization header and recovers expired
 * sessions through MsalHelper. An Active session is sent at once. An Expired one gets a silent
 * refresh and then a forced refresh. Any other outcome clears the session and returns a locally
 * built 417 response. A 401 reply causes one forced refresh and retry, and a second 401 destroys
 * the session. Each refresh blocks the OkHttp thread with runBlocking.
 */
package com.tallanix.gpt.digitalassistant.network

import com.tallanix.gpt.digitalassistant.intune.authentication.MsalHelper
import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.IOException
import java.net.HttpURLConnection

class AuthInterceptor(
    private val sessionRepository: SessionRepository,
    private val msalHelper: MsalHelper
) : Interceptor {

    companion object {
        const val TAG = "AuthInterceptor"
        const val AUTH_HEADER = "Authorization"
        /**
         * For token abc this gives "Bearer abc".
         */
        fun bearerToken(token: String) = "Bearer $token"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        return when (val session = sessionRepository.getSession()) {
            is Session.Active -> sendWithAuthHeader(chain, session)
            is Session.Expired -> handleExpiredToken(chain)
            else -> failRequest(chain)
        }
    }

    private fun handleExpiredToken(chain: Interceptor.Chain): Response =
        when (val newSession = msalRefreshToken()) {
            // Refresh succeeded, proceed with refreshed session
            is Session.Active -> sendWithAuthHeader(chain, newSession)
            // The session remains failed, force refresh token and try again
            is Session.Expired -> forceRefreshMsal(chain)
            // Otherwise fails request
            else -> clearSession().run { failRequest(chain) }
        }

    private fun forceRefreshMsal(chain: Interceptor.Chain): Response =
        when (val newSession = msalRefreshToken(true)) {
            // Refresh succeeded, proceed with refreshed session
            is Session.Active -> sendWithAuthHeader(chain, newSession, ::forceRefreshFailed)
            // Otherwise fails request
            else -> clearSession().run { failRequest(chain) }
        }

    // Fails request if force refresh still could not update from Expired state to a valid Active state
    internal fun forceRefreshFailed(chain: Interceptor.Chain): Response =
        clearSession().run { failRequest(chain) }

    /**
     * Returns null only so that callers can chain .run { failRequest(chain) }. runBlocking makes
     * the interceptor thread wait until destroySession finishes, before the failure response is
     * built.
     */
    private fun clearSession(): Int? = runBlocking<Int?> {
        sessionRepository.destroySession()
        null
    }

    /**
     * onUnAuthorized decides what a 401 does. When it is null, a 401 leads to a forced refresh.
     * forceRefreshMsal passes forceRefreshFailed here, so the retry after a forced refresh ends
     * the chain and 401s cannot loop.
     */
    private fun sendWithAuthHeader(
        chain: Interceptor.Chain,
        active: Session.Active,
        onUnAuthorized: ((Interceptor.Chain) -> Response)? = null
    ): Response {
        val originalRequest = chain.request()

        // addHeader appends rather than replaces, so an Authorization header already on the
        // request stays alongside this one.
        val authenticatedRequest: Request = originalRequest.newBuilder()
            .addHeader(AUTH_HEADER, bearerToken(active.idToken))
            .build()

        return try {
            chain.proceed(authenticatedRequest).let { response ->
                if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // The 401 response is closed before the chain proceeds again, so its
                    // connection is not held by the abandoned response.
                    response.close() // Release previous response
                    onUnAuthorized?.invoke(chain) ?: forceRefreshMsal(chain)
                } else response
            }
        } catch (e: IOException) {
            // I/O failures are rethrown so that OkHttp reports them to the caller as network
            // errors. Any other exception becomes the synthetic 417.
            throw e
        } catch (e: Exception) {
            failRequest(chain)
        }
    }

    /**
     * On success, the result goes through initializeSession, whose returned Session picks the next
     * step. A failed result maps to UnAuthenticated, and every caller answers that by clearing the
     * session.
     */
    private fun msalRefreshToken(forceRefresh: Boolean = false): Session = runBlocking {
        msalHelper.acquireTokenSilently(forceRefresh)
            .let { result ->
                return@runBlocking when {
                    result.exceptionOrNull() == null ->
                        sessionRepository.initializeSession(result.getOrThrow())

                    else -> Session.UnAuthenticated
                }
            }
    }

    /**
     * Built locally without touching the network: status 417, an empty body, and the original
     * request attached.
     */
    private fun failRequest(chain: Interceptor.Chain): Response = Response.Builder()
        .code(417)
        .protocol(Protocol.HTTP_2)
        .message("Unable to add Authentication header")
        .body("".toResponseBody(null))
        .request(chain.request())
        .build()

}
