// Stand-in for Google+'s Person: the profile interface the sign-in callback receives, written from the app's calls.
package com.google.android.gms.plus.model.people;

public interface Person {

    boolean hasGender();

    int getGender();

    boolean hasBirthday();

    String getBirthday();

    String getAboutMe();

    String getTagline();
}
