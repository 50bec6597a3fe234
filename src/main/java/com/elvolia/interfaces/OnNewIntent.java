/*
 * Callback that receives an Android Intent together with an icon string.
 */
package com.elvolia.interfaces;

import android.content.Intent;

public interface OnNewIntent {
    void onNewIntent(Intent intent, String icon);
}
