// Stand-in for MSAL's IAccount (MSAL needs Microsoft's sign-in service, which can't be had here):
// the signed-in account as the app reads it.
package com.microsoft.identity.client;

public interface IAccount {
    String getId();

    String getUsername();

    String getIdToken();
}
