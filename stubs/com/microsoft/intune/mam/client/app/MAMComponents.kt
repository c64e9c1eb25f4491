// Stand-in for the Intune MAM SDK's MAMComponents (the SDK is not served): hands out the one
// stand-in enrollment manager; no other component exists here.
package com.microsoft.intune.mam.client.app

import com.microsoft.intune.mam.policy.MAMEnrollmentManager

object MAMComponents {
    private val enrollmentManager = MAMEnrollmentManager()

    @JvmStatic
    fun <T> get(componentClass: Class<T>): T? =
        if (componentClass == MAMEnrollmentManager::class.java) componentClass.cast(enrollmentManager) else null
}
