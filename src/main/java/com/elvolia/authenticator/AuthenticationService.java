package com.elvolia.authenticator;

import android.accounts.Account;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.elvolia.util.Constants;

/**
 * Service to handle Account authentication. It instantiates the authenticator
 * and returns its IBinder.
 *
 */
public class AuthenticationService extends Service {

	private static final String TAG = "AuthenticationService";
	private Authenticator mAuthenticator;

	@Override
	public void onCreate() {
		if (Log.isLoggable(TAG, Log.VERBOSE)) {
			Log.v(TAG, "SampleSyncAdapter Authentication Service started.");
		}
		// Created once per service instance, so every onBind returns the binder of this same
		// authenticator.
		mAuthenticator = new Authenticator(this);
	}

	@Override
	public void onDestroy() {
		if (Log.isLoggable(TAG, Log.VERBOSE)) {
			Log.v(TAG, "SampleSyncAdapter Authentication Service stopped.");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (Log.isLoggable(TAG, Log.VERBOSE)) {
			Log.v(TAG,
					"getBinder()...  returning the AccountAuthenticator binder for intent "
							+ intent);
		}
		return mAuthenticator.getIBinder();
	}

	/**
	 * The account name is used as given; the type is always "com.elvolia.contacts".
	 */
	public static Account GetAccount(String accountName) {
		return new Account(accountName,
				Constants.ACCOUNT_TYPE);
	}
}
