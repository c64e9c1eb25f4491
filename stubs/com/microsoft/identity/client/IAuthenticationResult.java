// Stand-in for MSAL's IAuthenticationResult (MSAL needs Microsoft's sign-in service, which can't be
// had here): the tokens of one sign-in or refresh.
package com.microsoft.identity.client;

public interface IAuthenticationResult {
    String getAccessToken();

    IAccount getAccount();

    String getTenantId();
}
