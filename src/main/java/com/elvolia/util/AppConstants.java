/*
 * Holds shared account, sign-up, relationship and user-state flag values, plus a bit test and a
 * theme lookup helper. The int flags in each group are distinct powers of two, so several can be
 * OR-ed into one int and tested with checkType.
 */
package com.elvolia.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;

public class AppConstants {

    public static final String AUTHTOKEN_TYPE = "com.elvolia.contacts";
    public static final String ACCOUNT_TYPE   = "com.elvolia.contacts";

    public static final int MANUAL_SIGNUP = 1;
    public static final int GOOGLE_SIGNUP = 2;
    public static final int FACEBOOK_SIGNUP = 4;
    public static final int TWITTER_SIGNUP = 8;
    public static final int GUEST_SIGNUP = 16;

    public static final int ITISFOLLOWINGME =   1; // my connections
    public static final int IAMFOLLOWINGHIM =   2;
    public static final int INVITEDHIM =        4;
    public static final int INVITEDME =         8;

	public static final int USER_PHONE_VERIFIED = 1, // 00000001
							USER_EMAIL_VERIFIED = 2, // 00000010
					        USER_NEEDTO_RESET_PASS = 4, // 00000100
					        USER_NON_VERIFIED = 8, // 00001000
							USER_BLOCKED = 16; // 00010000

    /**
     * True only when every bit of value is set in compositValue. For 5 (1|4), checkType(5, 4)
     * gives 5&4=4, so true, and checkType(5, 2) gives 0, so false. A value of 0 always yields
     * true.
     */
    public static boolean checkType(int compositValue, int value) {
        return (compositValue & value) == value;
    }
    public static int getThemedResId(Context c, @AttrRes int resId)
    {
        int[] attrs = new int[] { resId };
        TypedArray ta = c.getTheme().obtainStyledAttributes(attrs);

        // Yields 0 when the theme does not set the attribute to a resource. Recycle is called only
        // after the id has been read.
        int themedResId = ta.getResourceId(0, 0);
        ta.recycle();
        return themedResId;
    }
}
