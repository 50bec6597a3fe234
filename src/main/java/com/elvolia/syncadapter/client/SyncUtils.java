package com.elvolia.syncadapter.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.elvolia.authenticator.AuthenticationService;
import com.elvolia.util.Constants;

public class SyncUtils {

    /**
     * Starts a contacts sync now, adding the app's account first if it is not there yet.
     */
    public static void triggerRefresh(Context context) {
        Account account = AuthenticationService.GetAccount(Constants.ACCOUNT);
        AccountManager accountManager = AccountManager.get(context);
        if (accountManager.addAccountExplicitly(account, null, null)) {
            ContentResolver.setIsSyncable(account, Constants.SYNC_AUTHORITY, 1);
        }
        Bundle b = new Bundle();
        b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, Constants.SYNC_AUTHORITY, b);
    }
}
