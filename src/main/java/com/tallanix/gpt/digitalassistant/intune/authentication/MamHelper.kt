/*
 * Wraps the Intune MAM enrollment manager so callers can register, unregister or query an
 * account's app-protection enrollment. Each method looks up the manager afresh and, through the
 * safe call, does nothing when none is available.
 */
package com.tallanix.gpt.digitalassistant.intune.authentication

import android.util.Log
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.intune.mam.client.app.MAMComponents
import com.microsoft.intune.mam.policy.MAMEnrollmentManager

class MamHelper {
    companion object {
        const val TAG = "MamHelper"
    }

    /**
     * Takes all three registration values from one MSAL authentication result: the account's
     * username, the account's id and the result's tenant id.
     */
    fun registerForMam(authenticationResult: IAuthenticationResult) {
        Log.d(TAG, "registerForMam")
        val manager = MAMComponents.get(MAMEnrollmentManager::class.java)
        manager?.registerAccountForMAM(
            authenticationResult.account.username,
            authenticationResult.account.id,
            authenticationResult.tenantId
        )
    }

    fun unregisterForMam(upn: String, aadId: String) {
        Log.d(TAG, "unregisterForMam")
        val manager = MAMComponents.get(MAMEnrollmentManager::class.java)
        manager?.unregisterAccountForMAM(upn, aadId)
    }

    fun getRegisteredAccountStatus(upn: String, aadId: String): MAMEnrollmentManager.Result? {
        val manager = MAMComponents.get(MAMEnrollmentManager::class.java)
        // Returns null when no enrollment manager can be obtained, so null here is not an
        // enrollment status.
        return manager?.getRegisteredAccountStatus(upn, aadId)
    }

}
