// Stand-in for the Intune MAM SDK's MAMEnrollmentManager (the SDK is not served): keeps the
// registered accounts in memory and reports them as enrolled; no Intune service is called.
package com.microsoft.intune.mam.policy

class MAMEnrollmentManager {
    enum class Result {
        AUTHORIZATION_NEEDED,
        NOT_LICENSED,
        ENROLLMENT_SUCCEEDED,
        ENROLLMENT_FAILED,
        WRONG_USER,
        UNENROLLMENT_SUCCEEDED,
        UNENROLLMENT_FAILED,
        PENDING,
        COMPANY_PORTAL_REQUIRED,
    }

    private val accounts = mutableMapOf<String, Result>()
    var authenticationCallback: MAMServiceAuthenticationCallback? = null
        private set

    fun registerAuthenticationCallback(callback: MAMServiceAuthenticationCallback) {
        authenticationCallback = callback
    }

    @Synchronized
    fun registerAccountForMAM(upn: String, aadId: String, tenantId: String?) {
        accounts["$upn/$aadId"] = Result.ENROLLMENT_SUCCEEDED
    }

    @Synchronized
    fun unregisterAccountForMAM(upn: String, aadId: String) {
        accounts.remove("$upn/$aadId")
    }

    @Synchronized
    fun getRegisteredAccountStatus(upn: String, aadId: String): Result? = accounts["$upn/$aadId"]
}
