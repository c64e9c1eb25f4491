package com.tallanix.gpt.digitalassistant.intune.authentication

import android.content.Context
import com.microsoft.intune.mam.policy.MAMServiceAuthenticationCallback
import kotlinx.coroutines.runBlocking

/**
 * Gives the Intune enrollment manager an access token of the signed-in account, taken silently;
 * null when no account is signed in.
 */
class AuthenticationCallback(private val context: Context) : MAMServiceAuthenticationCallback {
    override fun acquireToken(upn: String, aadId: String, resourceId: String): String? = runBlocking {
        MsalHelper(context).acquireTokenSilently().getOrNull()?.accessToken
    }
}
