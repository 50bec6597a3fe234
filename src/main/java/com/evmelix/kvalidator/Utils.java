package com.evmelix.kvalidator;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

public class Utils {

    public static boolean isOnLine(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A 10 digit mobile number, without the country code (91) that is sent beside it.
     */
    public static boolean isValidMobile(String phone) {
        return phone.matches("[0-9]{10}");
    }

    /**
     * Letters, digits, '.' and '_' only.
     */
    public static boolean isUserNameValid(String userName) {
        return userName.matches("[A-Za-z0-9._]+");
    }
}
