// Stand-in for the chat SDK's DateUtils (com.beltabex.mobicommons), written from the app's calls:
// the time of a message in a conversation list.
package com.beltabex.mobicommons.commons.core.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * "3:05 PM" for a time today, "12 Mar" for another day of this year, "12 Mar 2017" otherwise.
     */
    public static String getFormattedDateAndTime(Long timeInMillis) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeInMillis);
        Calendar now = Calendar.getInstance();
        String pattern;
        if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR))
            pattern = "dd MMM yyyy";
        else if (time.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR))
            pattern = "dd MMM";
        else
            pattern = "h:mm a";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeInMillis));
    }
}
