// Stand-in for the Intune MAM SDK's MAMServiceAuthenticationCallback (the SDK is not served): the
// app hands out an access token for the Intune service's resource through it.
package com.microsoft.intune.mam.policy

interface MAMServiceAuthenticationCallback {
    fun acquireToken(upn: String, aadId: String, resourceId: String): String?
}
