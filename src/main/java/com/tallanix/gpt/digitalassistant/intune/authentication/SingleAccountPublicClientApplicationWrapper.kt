/*
 * Adds no behaviour to the single-account public client and builds one directly from a
 * configuration. @Throws declares MsalClientException for Java callers.
 */
package com.tallanix.gpt.digitalassistant.intune.authentication

import com.microsoft.identity.client.PublicClientApplicationConfiguration
import com.microsoft.identity.client.SingleAccountPublicClientApplication
import com.microsoft.identity.client.exception.MsalClientException

class SingleAccountPublicClientApplicationWrapper @Throws(MsalClientException::class) constructor(
    config: PublicClientApplicationConfiguration
) : SingleAccountPublicClientApplication(config) {
}
