/*
 * Wraps a single-account MSAL client in suspend calls that return a Result and tracks an activity
 * for the interactive sign-in to show on. The client is built lazily from res/raw/auth_config on
 * first use. Every call runs inside runCatching, so a failure comes back as Result.failure instead
 * of being thrown. The activity is stored on create and on resume, and it is cleared only when
 * that same activity is destroyed.
 */
package com.tallanix.gpt.digitalassistant.intune.authentication

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.PublicClientApplicationConfiguration
import com.microsoft.identity.client.exception.MsalClientException
import com.tallanix.gpt.digitalassistant.R
import java.lang.ref.WeakReference

/**
 * Signs in through MSAL's single-account client configured from res/raw/auth_config. Registered as
 * activity lifecycle callbacks, so the interactive sign-in has the current activity to show on.
 */
class MsalHelper(private val context: Context) : Application.ActivityLifecycleCallbacks {

    companion object {
        const val TAG = "MsalHelper"
        /**
         * Every call asks for these scopes, so silent and interactive tokens cover the same
         * permissions.
         */
        val SCOPES = arrayOf("User.Read")
    }

    /**
     * The reference is weak so that a finished activity is not kept alive by it.
     */
    private var currentActivity: WeakReference<Activity>? = null

    private val application by lazy {
        SingleAccountPublicClientApplicationWrapper(PublicClientApplicationConfiguration(context, R.raw.auth_config))
    }

    suspend fun acquireTokenInteractively(): Result<IAuthenticationResult> = runCatching {
        // With no created or resumed activity there is nothing to show the sign-in on, so this
        // fails with no_current_activity before the client is touched.
        val activity = currentActivity?.get() ?: throw MsalClientException("no_current_activity", "No activity to sign in on")
        application.signIn(activity, SCOPES)
    }

    suspend fun acquireTokenSilently(forceRefresh: Boolean = false): Result<IAuthenticationResult> = runCatching {
        application.acquireTokenSilent(SCOPES, forceRefresh)
    }

    suspend fun getAccount(): Result<IAccount> = runCatching {
        application.currentAccount ?: throw MsalClientException("no_current_account", "No account is signed in")
    }

    suspend fun signOut(): Result<Boolean> = runCatching { application.signOut() }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // The reference is cleared only when the destroyed activity is the stored one. If an older
        // activity is destroyed after a newer one resumed, the newer reference stays.
        if (currentActivity?.get() === activity) currentActivity = null
    }
}
