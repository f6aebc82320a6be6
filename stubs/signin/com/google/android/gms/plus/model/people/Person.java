// Plain stand-in for Google Play services' Person (sign-in services cannot be had here).
package com.google.android.gms.plus.model.people;

public interface Person {
    String getDisplayName();

    Image getImage();

    String getBirthday();

    interface Image {
        String getUrl();
    }
}
