// Plain stand-in for Google Play services' People (sign-in services cannot be had here).
// The stand-in GoogleApiClient never connects, so there is no current person.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class People {
    People() {
    }

    public Person getCurrentPerson(GoogleApiClient client) {
        return null;
    }
}
