// Plain stand-in for Google Play services' Account (sign-in services cannot be had here).
// The stand-in GoogleApiClient never connects, so there is no account.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Account {
    Account() {
    }

    public void clearDefaultAccount(GoogleApiClient client) {
    }

    public String getAccountName(GoogleApiClient client) {
        return null;
    }
}
