// Stand-in for MSAL's SingleAccountPublicClientApplication (MSAL needs Microsoft's sign-in service,
// which can't be had here). A plain local sign-in: signIn always succeeds for one local account
// and issues an unsigned JWT id token (claims exp, UID, name, email, oid, aud) valid for an hour and
// an opaque access token; the account stays signed in across restarts until signOut.
package com.microsoft.identity.client

import android.app.Activity
import android.util.Base64
import com.microsoft.identity.client.exception.MsalClientException
import java.util.UUID
import org.json.JSONObject

open class SingleAccountPublicClientApplication(private val config: PublicClientApplicationConfiguration) {

    private val store = config.appContext.getSharedPreferences("msal_standin_account", 0)

    val currentAccount: IAccount?
        get() = store.getString(KEY_ID_TOKEN, null)?.let { Account(it) }

    fun signIn(activity: Activity, scopes: Array<String>): IAuthenticationResult = issue()

    fun acquireTokenSilent(scopes: Array<String>, forceRefresh: Boolean): IAuthenticationResult {
        val account = currentAccount ?: throw MsalClientException("no_current_account", "No account is signed in")
        // Tokens are issued again only when forced or when the stored one has less than 5 minutes left.
        val exp = claims(account.idToken).optLong("exp")
        return if (forceRefresh || exp - nowSeconds() < 300) issue() else Result(account, store.getString(KEY_ACCESS_TOKEN, "")!!, config.tenantId)
    }

    fun signOut(): Boolean {
        store.edit().clear().apply()
        return true
    }

    private fun issue(): IAuthenticationResult {
        val claims = JSONObject()
            .put("aud", config.clientId)
            .put("tid", config.tenantId)
            .put("oid", LOCAL_ACCOUNT_ID)
            .put("UID", LOCAL_UID)
            .put("name", LOCAL_NAME)
            .put("email", LOCAL_EMAIL)
            .put("preferred_username", LOCAL_EMAIL)
            .put("iat", nowSeconds())
            .put("exp", nowSeconds() + TOKEN_LIFETIME_SECONDS)
        val idToken = encode(JSONObject().put("alg", "none").put("typ", "JWT")) + "." + encode(claims) + "."
        val accessToken = UUID.randomUUID().toString()
        store.edit().putString(KEY_ID_TOKEN, idToken).putString(KEY_ACCESS_TOKEN, accessToken).apply()
        return Result(Account(idToken), accessToken, config.tenantId)
    }

    private class Account(private val token: String) : IAccount {
        override fun getId(): String = claims(token).optString("oid")
        override fun getUsername(): String = claims(token).optString("preferred_username")
        override fun getIdToken(): String = token
    }

    private class Result(private val signedIn: IAccount, private val access: String, private val tenant: String) :
        IAuthenticationResult {
        override fun getAccessToken(): String = access
        override fun getAccount(): IAccount = signedIn
        override fun getTenantId(): String = tenant
    }

    companion object {
        const val LOCAL_ACCOUNT_ID = "u-1001"
        const val LOCAL_UID = "am1001"
        const val LOCAL_NAME = "Alex Morgan"
        const val LOCAL_EMAIL = "alex.morgan@example.com"
        const val TOKEN_LIFETIME_SECONDS = 3600L
        private const val KEY_ID_TOKEN = "id_token"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val FLAGS = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP

        private fun nowSeconds() = System.currentTimeMillis() / 1000

        private fun encode(json: JSONObject) = Base64.encodeToString(json.toString().toByteArray(), FLAGS)

        private fun claims(jwt: String) = JSONObject(String(Base64.decode(jwt.split(".")[1], FLAGS)))
    }
}
