/*
 * Dialog for creating a curated list or, when arguments are passed, editing one. onCreateView
 * fills the name field and the privacy box from the arguments and adds a filter to the name field.
 * Done builds a createCuratedList request and starts it through the loader manager. On success,
 * onLoadFinished closes this dialog and opens CreateListSuccessDialogue with the list id the
 * server returned.
 */
package com.elvolia.fragments.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.oldmodels.CuratedListSuccess;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This dialog is used to create a new curated list or to edit an existing one.
 */
public class CreateCuratedList extends BaseFragment implements View.OnClickListener {

    private CheckBox privacyCheck;
    private EditText edCuratorName;
    // Rejects a leading character that is not a letter or digit
    private InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The whole inserted chunk is dropped if the field is empty and any of its characters
            // is not a letter or digit. Pasting " ab" into an empty field inserts nothing, while
            // "ab" is accepted, and once text exists anything may follow; returning null keeps the
            // input as typed.
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i)) && dest.length() == 0) {
                    return "";
                }
            }
            return null;
        }
    };

    public static CreateCuratedList newInstance() {
        CreateCuratedList f = new CreateCuratedList();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppThemeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_create_new, container, false);
        edCuratorName = (EditText) v.findViewById(R.id.edCuratorName);
        progressBar = (SmoothProgressBar) v.findViewById(R.id.progressBar);
        privacyCheck = (CheckBox) v.findViewById(R.id.privacy_check);
        // Arguments mean edit mode, and rights 1 checks the privacy box; with no arguments, listId
        // stays null.
        if (getArguments() != null) {
            listId = getArguments().getString("listID", "");
            getDialog().setTitle("Edit list");
            edCuratorName.setText(getArguments().getString("listName", ""));
            privacyCheck.setChecked(getArguments().getInt("rights") == 1);
        } else {
            getDialog().setTitle("New list");
            privacyCheck.setChecked(true);
        }
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        v.findViewById(R.id.tvDone).setOnClickListener(this);
        v.findViewById(R.id.tvCancel).setOnClickListener(this);
        // Copies the existing filters into an array one longer, so the new filter is added
        // alongside the layout's own filters instead of replacing them.
        InputFilter[] afl = edCuratorName.getFilters();
        InputFilter[] fl = new InputFilter[afl.length + 1];
        System.arraycopy(afl, 0, fl, 0, afl.length);
        fl[afl.length] = inputFilter;
        edCuratorName.setFilters(fl);
        return v;
    }

    /**
     * Id of the list being edited; null or empty means a new list.
     */
    String listId;

    @Override
    protected void findAllViews(View v) {
    }


    @Override
    public void onResume() {
        super.onResume();
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        }
        decorateActionBar(getToolBar());
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (view.getId()) {
            case R.id.tvDone:
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // An empty name stops here with a toast and sends nothing.
                if (edCuratorName.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.please_enter_list),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                try {
                    // The name field stays locked while the request runs; onLoadFinished unlocks
                    // it.
                    edCuratorName.setEnabled(false);
                    JSONObject params = new JSONObject();
                    params.put("method", "createCuratedList");
                    params.put("service_key", NounsApp.getUser().getUserData().getToken());
                    params.put("deviceToken", NounsApp.getApp().getDeviceId());
                    params.put("userID", NounsApp.getUser().getUserData().getId());
                    // rights 3 in the arguments is sent back unchanged as 3. Otherwise a checked
                    // privacy box gives 1 and an unchecked one gives 2.
                    if (getArguments() != null && getArguments().getInt("rights", 0) == 3) {
                        params.put("visibleTo", 3);
                    } else {
                        if (privacyCheck.isChecked()) params.put("visibleTo", 1);
                        else params.put("visibleTo", 2);
                    }
                    // In create mode listId is null, and org.json's put with a null value leaves
                    // the key out.
                    params.put("listID", listId);
                    params.put("listName", edCuratorName.getText());

                    Bundle bundle = new Bundle();
                    bundle.putString("request_type", "POST");
                    bundle.putString(NetworkLoader.URL_PARAM, "https://www.listapp.example/api10");
                    bundle.putString("json_req_str", params.toString());
                    if (getLoaderManager() != null)
                        getLoaderManager(progressBar).restartLoader(R.id.CREATE_CUR_LIST, bundle, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Any other registered button, which here is only Cancel, hides the keyboard and
            // closes the dialog.
            default:
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dismiss();
                break;
        }
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        // Editing is re-enabled for every outcome. A 200 reply whose success is not 1 shows
        // nothing and leaves the dialog open.
        edCuratorName.setEnabled(true);
        if (rdata.getResponseCode() == 200) {
            Gson gson = new Gson();
            CuratedListSuccess curatedListSuccess = gson.fromJson(rdata.getServerResponse(), CuratedListSuccess.class);
            if (curatedListSuccess.success == 1) {
                dismiss();
                showSuccessDialogue(curatedListSuccess.listID);
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.fail_tocreate_clist),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the activity's fragment manager because this dialog has just been dismissed. isEdited
     * is set only in edit mode, and listID is the id from the response.
     */
    void showSuccessDialogue(int listID) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        DialogFragment dialogFrag = CreateListSuccessDialogue.newInstance();
        if (listId != null && !listId.equals(""))
            bundle.putBoolean("isEdited", true);
        bundle.putInt("listID", listID);
        dialogFrag.setArguments(bundle);
        dialogFrag.show(ft, "dialog");
    }

}
