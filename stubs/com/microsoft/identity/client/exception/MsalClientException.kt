// Stand-in for MSAL's MsalClientException (MSAL needs Microsoft's sign-in service, which can't be
// had here): a sign-in that can't go on without the user, or a broken configuration.
package com.microsoft.identity.client.exception

class MsalClientException(val errorCode: String, message: String? = null) : Exception(message ?: errorCode)
