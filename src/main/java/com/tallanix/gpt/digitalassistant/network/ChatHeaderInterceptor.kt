/*
 * Adds the app identifier header to every request. Only while the session is Active does it also
 * add the access token header, so other states send the request without a token.
 */
package com.tallanix.gpt.digitalassistant.network

import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import okhttp3.Interceptor
import okhttp3.Response

class ChatHeaderInterceptor(
    private val sessionRepository: SessionRepository
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        // addHeader appends, so a request that already has this header ends up with two values.
        requestBuilder.addHeader("x-app-identifier", "gigi")
        val session = sessionRepository.getSession()
        if(session is Session.Active) {
            requestBuilder.addHeader("gsk-apiqw-access-token", session.accessToken)
        }
        return chain.proceed(requestBuilder.build())
    }
}
