package com.elvolia.fragments.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;

import com.elvolia.R;
import com.elvolia.interfaces.IMessenger;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Builds either a message dialog with up to two buttons or a list dialog, driven wholly by a
 * bundle from createBundle or createListBundle. Clicks are reported through IMessenger.
 */
public class GenericDialog<T> extends DialogFragment {

    // Integer for getting positive button click.
    private static final int POSITIVE_CLICKE = 1;
    // Integer for getting negative button click.
    private static final int NEGATIVE_CLICKE = 2;
    // Variable which holds the call back interface.
    private IMessenger iMessenger;
    // Variable which holds the T type;
    private T t;

    /**
     * On Attach to activity this will point to an activity not to fragment
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        // The host activity becomes the callback only if it implements IMessenger. onCreateDialog
        // may replace it with the callback stored in the bundle.
        if (activity instanceof IMessenger) {
            iMessenger = (IMessenger) activity;
        }
        super.onAttach(activity);
    }

    /*CONSTANTS*/
    private static final String DIALOG_TITLE = "title";
    private static final String DIALOG_MESSAGE = "msg";
    private static final String DIALOG_POSITIVE_BUTTON_TEXT = "pos";
    private static final String DIALOG_NEGATIVE_BUTTON_TEXT = "neg";
    private static final String DIALOG_ENABLE_POSITIVE = "ispos";
    private static final String DIALOG_ENABLE_NEGATIVE = "isneg";
    private static final String DIALOG_CANCELABLE = "iscancelable";
    private static final String DIALOG_TYPE = "listdialog";
    private static final String DIALOG_LIST = "list";
    private static final String DIALOG_USE_FRAGMENT_CALLBACK = "frsg_callback";
    private static final String DIALOG_FRAGMENT_CALLBACK = "frag_callback";
    private static final String DIALOG_CALL_BACK_ID = "id";

    /**
     * Create the dialog bundle with necessary fields.
     *
     * @param title    Title of the dialog.
     * @param msg      Message to be setted.
     * @param ispos    Whether to show the positive button for not.
     * @param pos      String to be displayed on positive button.
     * @param isneg    Whether to show the negative button for not.
     * @param neg      String to be displayed on negative button.
     * @param iscancel Whether dialog is cancelable or not.
     * @return Bundle containing the data as per the passed agruments.
     */
    private static Bundle createBundle(String title, String msg, boolean ispos, String pos, boolean isneg, String neg, boolean iscancel) {
        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_TITLE, title);
        bundle.putString(DIALOG_MESSAGE, msg);
        bundle.putBoolean(DIALOG_ENABLE_POSITIVE, ispos);
        bundle.putBoolean(DIALOG_ENABLE_NEGATIVE, isneg);
        bundle.putBoolean(DIALOG_CANCELABLE, iscancel);
        bundle.putString(DIALOG_POSITIVE_BUTTON_TEXT, pos);
        bundle.putString(DIALOG_NEGATIVE_BUTTON_TEXT, neg);
        // Plain message bundles report to the activity. The public overload below switches this to
        // the bundled callback.
        bundle.putBoolean(DIALOG_USE_FRAGMENT_CALLBACK, false);
        return bundle;
    }

    /**
     * Create the dialog bundle with necessary fields.
     *
     * @param title       Title of the dialog.
     * @param msg         Message to be setted.
     * @param ispos       Whether to show the positive button for not.
     * @param pos         String to be displayed on positive button.
     * @param isneg       Whether to show the negative button for not.
     * @param neg         String to be displayed on negative button.
     * @param iscancel    Whether dialog is cancelable or not.
     * @param callbackobj This will be passed on to the calling parent.
     * @return Bundle containing the data as per the passed agruments.
     */
    public static Bundle createBundle(String title, String msg, boolean ispos, String pos, boolean isneg, String neg, boolean iscancel, Serializable callbackobj) {
        Bundle bundle = createBundle(title, msg, ispos, pos, isneg, neg, iscancel);
        // callbackobj must also implement IMessenger, because onCreateDialog casts it. It travels
        // inside the arguments, so it is saved and restored with the fragment.
        bundle.putBoolean(DIALOG_USE_FRAGMENT_CALLBACK, true);
        bundle.putSerializable(DIALOG_FRAGMENT_CALLBACK, callbackobj);
        return bundle;
    }

    /**
     * Create the list dialog bundle with title, list and cancelable flag.
     *
     * @return Bundle containing the data as per the passed agruments.
     */
    private static Bundle createListBundle(String title, ArrayList list, boolean iscancl) {
        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_TITLE, title);
        // This flag selects list mode. Message bundles never set it, so they read as false.
        bundle.putBoolean(DIALOG_TYPE, true);
        // Read back with getStringArrayList, so the list must hold Strings.
        bundle.putSerializable(DIALOG_LIST, list);
        bundle.putBoolean(DIALOG_CANCELABLE, iscancl);
        return bundle;
    }

    /**
     * * Create the list dialog bundle with necessary fields.
     *
     * @param id          Id passed back with the selected item.
     * @param title       Title of the dialog.
     * @param list        list of data.
     * @param iscancl     Whether dialog is cancelable or not.
     * @param callbackobj This will be passed on to the calling parent.
     * @return Bundle containing the data as per the passed agruments.
     */
    public static Bundle createListBundle(int id, String title, ArrayList list, boolean iscancl, Serializable callbackobj) {
        Bundle bundle = createListBundle(title, list, iscancl);
        bundle.putBoolean(DIALOG_USE_FRAGMENT_CALLBACK, true);
        // The id is returned as the first argument of onMessege when an item is tapped.
        bundle.putInt(DIALOG_CALL_BACK_ID, id);
        bundle.putSerializable(DIALOG_FRAGMENT_CALLBACK, callbackobj);
        bundle.putSerializable(DIALOG_LIST, list);
        bundle.putSerializable(DIALOG_LIST, list);
        bundle.putBoolean(DIALOG_CANCELABLE, iscancl);
        return bundle;
    }

    /**
     * New instance of GenericDialog to create the dialog.
     *
     * @param bundle A bundle containing developer defined data to show its value on the alert dialog or as a list view.
     * @return An instance of GenericDialog fragment.
     * @see GenericDialog#createBundle(String, String, boolean, String, boolean, String, boolean)
     * @see GenericDialog#createBundle(String, String, boolean, String, boolean, String, boolean, Serializable)
     * @see GenericDialog#createListBundle(int, String, ArrayList, boolean, Serializable)
     */
    public static GenericDialog newInstance(Bundle bundle) {
        GenericDialog frag = new GenericDialog();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The bundled callback overrides the activity. If it is null, iMessenger becomes null and
        // clicks are ignored.
        if (getArguments().getBoolean(DIALOG_USE_FRAGMENT_CALLBACK, false)) {
            iMessenger = (IMessenger) getArguments().getSerializable(DIALOG_FRAGMENT_CALLBACK);
        }

        /**
         * Code to create the list view on alert dialog
         */
        if (getArguments().getBoolean(DIALOG_TYPE, false)) {
            builder.setTitle(getArguments().getString(DIALOG_TITLE));
            // This ArrayAdapter constructor needs list_dialog's root to be a TextView.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.list_dialog, getArguments().getStringArrayList(DIALOG_LIST));
            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (iMessenger != null) {
                        // Passes the callback id, the tapped string as arg3, and the dialog as the
                        // last argument so the receiver can close it.
                        iMessenger.onMessege(getArguments().getInt(DIALOG_CALL_BACK_ID), 0, getArguments().getStringArrayList(DIALOG_LIST).get(which), null, dialog);
                    }
                }
            });
        } else {
            builder.setIcon(R.drawable.ic_back).setTitle(getArguments().getString(DIALOG_TITLE)).setMessage(getArguments().getString(DIALOG_MESSAGE));
            // A button shows unless its flag is explicitly false. Null or missing button text
            // falls back to the add_more string.
            if (getArguments().getBoolean(DIALOG_ENABLE_POSITIVE, true)) {
                builder.setPositiveButton(getArguments().getString(DIALOG_POSITIVE_BUTTON_TEXT, getString(R.string.add_more)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (iMessenger != null)
                            iMessenger.onMessege(POSITIVE_CLICKE, getArguments().getInt(DIALOG_CALL_BACK_ID, 0), null, null, dialog);
                    }
                });
            }

            if (getArguments().getBoolean(DIALOG_ENABLE_NEGATIVE, true)) {

                builder.setNegativeButton(getArguments().getString(DIALOG_NEGATIVE_BUTTON_TEXT, getString(R.string.add_more)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (iMessenger != null)
                            iMessenger.onMessege(NEGATIVE_CLICKE, getArguments().getInt(DIALOG_CALL_BACK_ID, 0), null, null, dialog);
                    }
                });
            }
        }
        builder.setInverseBackgroundForced(true);
        // The dialog cannot be cancelled unless the bundle sets the flag. Both bundle builders
        // always set it.
        builder.setCancelable(getArguments().getBoolean(DIALOG_CANCELABLE, false));
        return builder.create();
    }

}
