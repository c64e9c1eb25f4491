/*
 * Signs the user in once the composable enters composition. It looks up a cached account, tries a
 * silent token and falls back to interactive sign-in. Each interactive success goes through MAM
 * registration before the caller's callback runs, while the screen shows only a top app bar.
 */
package com.tallanix.gpt.digitalassistant.ui.screens

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.intune.authentication.MamHelper
import com.tallanix.gpt.digitalassistant.intune.authentication.MsalHelper
import com.tallanix.gpt.digitalassistant.views.TopAppBar
import com.microsoft.identity.client.IAuthenticationResult

private const val TAG = "MsalLogin"

@Composable
fun MsalLogin(
    msalHelper: MsalHelper,
    mamHelper: MamHelper,
    callback: (IAuthenticationResult) -> Unit,
) {
    // Keyed on the constant Unit so the sign-in sequence runs once per entry into composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        // A failed account lookup means no cached account, so only the interactive path remains.
        msalHelper.getAccount().fold(

            onFailure = {
                Log.i(TAG, "No account - try acquireTokenInteractively")
                msalHelper.acquireTokenInteractively().fold(
                    onSuccess = { authResult ->
                        onTokenAcquired(authResult, mamHelper, callback)
                    },
                    onFailure = { e -> Log.w(TAG, "acquireTokenInteractively Failure", e) },
                )
            },

            onSuccess = { account ->
                msalHelper.acquireTokenSilently().fold(
                    onSuccess = { authResult ->
                        callback(authResult)
                    },

                    onFailure = {
                        msalHelper.acquireTokenInteractively().fold(
                            onFailure = { e ->
                                Log.i(TAG, "acquireTokenInteractively Failure", e)
                                msalHelper.signOut()
                            },
                            onSuccess = { authResult ->
                                onTokenAcquired(authResult, mamHelper, callback)
                            },
                        )
                        Log.i(TAG, "acquireTokenSilently failure")
                    },
                )
            },
        )
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TopAppBar(stringResource(R.string.app_name))
    }
}

private fun onTokenAcquired(
    result: IAuthenticationResult,
    mamHelper: MamHelper,
    callback: (IAuthenticationResult) -> Unit,
) {
    // Registration comes before the enrollment status read, and that status is only logged.
    mamHelper.registerForMam(result)

    // Get Application enrollment status.
    val account = result.account.username
    val tenantId = result.account.id
    val enrollmentStatus = mamHelper.getRegisteredAccountStatus(account, tenantId)
    Log.w("Account", "Enrollment status: $enrollmentStatus")
    callback(result)
}
