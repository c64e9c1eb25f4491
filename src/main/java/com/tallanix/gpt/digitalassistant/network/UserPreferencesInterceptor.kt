/*
 * Stamps each request with the app identifier and, when the session is Active, with the session's
 * access token. It behaves the same as ChatHeaderInterceptor.
 */
package com.tallanix.gpt.digitalassistant.network

import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Adds "x-app-identifier" header with value "gigi".
 *
 * Adds "gsk-apiqw-access-token" header with the access token of the active session.
 */
class UserPreferencesInterceptor(
    private val sessionRepository: SessionRepository
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()
        val builder: Request.Builder = original.newBuilder()
        builder.addHeader("x-app-identifier", "gigi")
        // The session is read on each request, so a token refreshed elsewhere is picked up on the
        // next call. Non-Active states send no token header.
        val session = sessionRepository.getSession()
        if(session is Session.Active) {
            builder.addHeader("gsk-apiqw-access-token", session.accessToken)
        }
        return chain.proceed(builder.build())
    }
}
