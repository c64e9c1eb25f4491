/*
 * Sets the User-Agent header on every request to the string given at construction.
 */
package com.tallanix.gpt.digitalassistant.network

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(
    private val userAgent: String
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // addHeader appends, so a User-Agent already on the request is kept alongside this one.
        val newRequest = originalRequest.newBuilder()
            .addHeader(HEADER_USER_AGENT, userAgent)
            .build()
        return chain.proceed(newRequest)
    }

    companion object {
        const val HEADER_USER_AGENT = "User-Agent"
    }
}
