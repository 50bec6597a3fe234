/*
 * Wraps a single ProgressDialog that is built lazily, so callers can show and stop one loading
 * indicator again and again without stacking dialogs. The message is looked up from a string
 * resource, either in the constructor or by setMessage, and is only read when show() first builds
 * the dialog. setCancelable also reaches a dialog that already exists.
 */
package com.elvolia.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.VisibleForTesting;

import com.elvolia.R;

public class Prograss {

    @VisibleForTesting
    public ProgressDialog mProgressDialog;

    Context context;
    String msg = "";
    boolean cancelable = false;

    public Prograss(Context context) {
        this.context = context;
        msg = context.getString(R.string.loading);
    }

    public Prograss(Context context, int msg) {
        this.context = context;
        this.msg = context.getString(msg);
    }

    public void show() {

        // The message and the cancelable flag (false unless set) are applied here, when the first
        // show() builds the dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(cancelable);

        }

        // This guard stops a second show() from showing a dialog that is already visible.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

    }

    public void stop() {
        // Calling stop() before any show() does nothing, because the dialog is still null.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void setMessage(int msg) {
        this.msg = context.getString(msg);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (mProgressDialog != null)
            mProgressDialog.setCancelable(cancelable);
    }
}
