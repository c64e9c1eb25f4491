// Stand-in for the Intune MAM SDK's MAMPolicyManager (the SDK is not served): no Intune policy
// exists here, so the diagnostics page only says so.
package com.microsoft.intune.mam.client.identity

import android.content.Context
import android.widget.Toast

object MAMPolicyManager {
    @JvmStatic
    fun showDiagnostics(context: Context) =
        Toast.makeText(context, "Intune diagnostics: no policy (stand-in)", Toast.LENGTH_LONG).show()
}
