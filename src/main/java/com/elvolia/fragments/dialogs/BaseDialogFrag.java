/*
 * Runs network requests for dialog fragments through the support LoaderManager. Each result comes
 * back as a Handler message carrying the loader id, so subclasses override the int-id
 * onLoadFinished instead of the loader callback.
 */
package com.elvolia.fragments.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;

public class BaseDialogFrag extends DialogFragment implements LoaderManager.LoaderCallbacks<ServerResponse> {
    private NetworkHandler handler = new NetworkHandler();

    @Override
    public void onLoaderReset(Loader<ServerResponse> loader) {

    }

    @Override
    public Loader<ServerResponse> onCreateLoader(int id, Bundle args) {
        // The bundle with the endpoint, HTTP method and JSON body goes straight to NetworkLoader.
        return new NetworkLoader(getActivity(), args);
    }

    /**
     * Posting the result moves subclass code out of the loader callback, where fragment
     * transactions such as dismiss are not allowed.
     */
    @Override
    public void onLoadFinished(Loader<ServerResponse> loader, ServerResponse data) {
        // Hand the result to the main thread, keyed by loader id
        handler.sendMessage(handler.obtainMessage(loader.getId(), data));

    }

    void onLoadFinished(int id, ServerResponse rdata, Message msg) {
    }


    private class NetworkHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ServerResponse data = null;
            // A message without a response reaches the subclass as null.
            if (msg.obj != null) data = (ServerResponse) msg.obj;
            onLoadFinished(msg.what, data, msg);
        }
    }
}
