/*
 * Cancels the OkHttp call when the repository's session equals UnAuthenticated, then proceeds with
 * the unchanged request. Other session states pass straight through.
 */
package com.tallanix.gpt.digitalassistant.network

import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import okhttp3.Interceptor
import okhttp3.Response

class SessionInterceptor(
    private val sessionRepository: SessionRepository
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if(sessionRepository.getSession() == Session.UnAuthenticated)
            chain.call().cancel()
        return chain.proceed(chain.request())
    }

}
