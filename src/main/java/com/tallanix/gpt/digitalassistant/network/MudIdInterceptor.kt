/*
 * Adds the mudId header from MudIdManager's current mudId value. A null or empty value leaves the
 * request unchanged. The value is read on each request, so a change applies to the next call.
 */
package com.tallanix.gpt.digitalassistant.network

import com.tallanix.gpt.digitalassistant.ui.screens.settings.MudIdManager
import okhttp3.Interceptor
import okhttp3.Response

class MudIdInterceptor(private val mudIdManager: MudIdManager) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val mudId = mudIdManager.mudId.value

        val newRequest = if (!mudId.isNullOrEmpty()) {
            originalRequest.newBuilder()
                .addHeader("dev-gsk-apigw-user-mud-id", mudId)
                .build()
        } else {
            originalRequest
        }

        return chain.proceed(newRequest)
    }
}
