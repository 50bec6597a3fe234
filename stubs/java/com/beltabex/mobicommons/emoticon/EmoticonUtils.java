// Stand-in for the chat SDK's EmoticonUtils (com.beltabex.mobicommons), written from the app's
// calls: text smileys such as ":)" are shown as the matching emoji.
package com.beltabex.mobicommons.emoticon;

import android.content.Context;
import android.text.SpannableStringBuilder;

public class EmoticonUtils {

    /** Longer smileys come first, so ":-)" is not read as ":" followed by "-)". */
    private static final String[][] SMILEYS = {
            {":-)", "\uD83D\uDE42"}, {":)", "\uD83D\uDE42"},
            {":-(", "\uD83D\uDE41"}, {":(", "\uD83D\uDE41"},
            {":-D", "\uD83D\uDE03"}, {":D", "\uD83D\uDE03"},
            {";-)", "\uD83D\uDE09"}, {";)", "\uD83D\uDE09"},
            {":-P", "\uD83D\uDE1B"}, {":P", "\uD83D\uDE1B"},
            {":'(", "\uD83D\uDE22"}, {":-O", "\uD83D\uDE2E"}, {":O", "\uD83D\uDE2E"},
            {"<3", "\u2764\uFE0F"}};

    /**
     * The text with its smileys replaced by emoji. emojiconHandler is the caller's emoji source in
     * the SDK; the stand-in uses the system's emoji, so any value (or null) will do.
     */
    public static CharSequence getSmiledText(Context context, CharSequence text, Object emojiconHandler) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (int i = 0; i < builder.length(); i++) {
            for (String[] smiley : SMILEYS) {
                int end = i + smiley[0].length();
                if (end <= builder.length() && builder.subSequence(i, end).toString().equals(smiley[0])) {
                    builder.replace(i, end, smiley[1]);
                    i += smiley[1].length() - 1;
                    break;
                }
            }
        }
        return builder;
    }
}
