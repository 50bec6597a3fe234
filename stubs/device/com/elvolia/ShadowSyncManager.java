package com.elvolia;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;

import com.elvolia.syncadapter.SyncService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The device's sync manager, which Robolectric lacks (its ContentResolver only records a requested sync): when the
 * app requests a sync for an account it made syncable, the sync adapter that SyncService hands out is started
 * through its binder, as the system starts it, so onPerformSync runs on the adapter's own thread with a client of
 * the authority's provider (ContactsStore for the contacts).
 */
@Implements(ContentResolver.class)
public class ShadowSyncManager extends ShadowContentResolver {
    @Implementation
    protected static void requestSync(Account account, String authority, Bundle extras) {
        ShadowContentResolver.requestSync(account, authority, extras);
        if (ContentResolver.getIsSyncable(account, authority) > 0) {
            // the adapter takes a start from the system's uid alone
            ShadowBinder.CallingIdentity app = ShadowBinder.setCallingIdentityForCurrentThread(
                    ShadowBinder.CallingIdentity.newBuilder().setUid(Process.SYSTEM_UID).build());
            try {
                ISyncAdapter.Stub.asInterface(Robolectric.setupService(SyncService.class).onBind(new Intent("android.content.SyncAdapter")))
                        .startSync(null, authority, account, extras);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            } finally {
                ShadowBinder.setCallingIdentityForCurrentThread(app);
            }
        }
    }
}
