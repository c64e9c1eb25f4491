// Stand-in for MSAL's PublicClientApplicationConfiguration (MSAL needs Microsoft's sign-in service,
// which can't be had here): the client id, redirect URI and authority read from the app's JSON
// configuration (res/raw/auth_config) with MSAL's keys.
package com.microsoft.identity.client

import android.content.Context
import com.microsoft.identity.client.exception.MsalClientException
import org.json.JSONObject

class PublicClientApplicationConfiguration(context: Context, configFileResourceId: Int) {
    val appContext: Context = context.applicationContext
    val clientId: String
    val redirectUri: String
    val tenantId: String

    init {
        val json = try {
            JSONObject(context.resources.openRawResource(configFileResourceId).bufferedReader().use { it.readText() })
        } catch (e: Exception) {
            throw MsalClientException("invalid_configuration", e.toString())
        }
        clientId = json.optString("client_id")
        redirectUri = json.optString("redirect_uri")
        tenantId = json.optJSONArray("authorities")?.optJSONObject(0)?.optJSONObject("audience")
            ?.optString("tenant_id").orEmpty().ifEmpty { "common" }
        if (clientId.isEmpty()) throw MsalClientException("invalid_configuration", "no client_id")
    }
}
