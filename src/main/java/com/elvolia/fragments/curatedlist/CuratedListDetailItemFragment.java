/*
 * Shows one curated list as a recycler of vendors, with a creator card, save and send buttons, and
 * an options menu whose items depend on the "from" argument ("mine", "shared", "popular" or
 * "saved"). getListData fetches the vendors with a Volley request and fills the shared list that
 * the adapter reads. Most other actions (save, unsave, rename, delete, remove, shortlist and
 * adding or deleting vendors) put a JSON POST into a bundle and restart a loader under a request
 * ID. onLoadFinished then switches on that ID to update views, counts and the shared confirmation
 * dialog. listid, data, from, sDialog and menuInstance are the state these paths share.
 */
package com.elvolia.fragments.curatedlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.evmelix.kvalidator.KEditText;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.MiscellaneousSearchActivity;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.VendorListAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.fragments.dialogs.AddToCList;
import com.elvolia.fragments.dialogs.CreateCuratedList;
import com.elvolia.fragments.dialogs.CustomBottomSheetDialogFragment;
import com.elvolia.fragments.dialogs.MyfollowersFragment;
import com.elvolia.fragments.dialogs.VisibleToDialogue;
import com.elvolia.models.CuratedListItem;
import com.elvolia.models.NotificationActionData;
import com.elvolia.models.responcewraper.VendorsWrapper;
import com.elvolia.models.vendor.Vendor;
import com.elvolia.util.Network;
import com.elvolia.util.NetworkRequest;
import com.elvolia.util.Utils;
import com.elvolia.util.VerticalSpaceItemDecoration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own save and send buttons, and to the vendor adapter's item clicks and long
 * clicks; the long-click listener is only registered for lists opened with from equal to "mine".
 */
public class CuratedListDetailItemFragment extends RecyclerFragment<Vendor, VendorListAdapter> implements View.OnClickListener, BaseAdapter.OnListItemClick<Vendor, BaseAdapter.ItemHolder>, BaseAdapter.OnListItemLongClick<Vendor, BaseAdapter.ItemHolder> {
    /**
     * The save view's selected state mirrors data.isSaved() and is flipped as soon as the user
     * taps it, before the server answers.
     */
    ImageView createrPic, save, sendTo;
    TextView saves;
    /**
     * Origin of the screen, read from the arguments; it must be set before findAllViews and
     * setMenue run, because both branch on it.
     */
    private String from = "";
    /**
     * Header data for the list; it may stay null when the arguments carry neither a parcelable nor
     * a parsable JSON string, and setCreator then hides the creator card.
     */
    CuratedListItem data;
    /**
     * Kept as a string and sent as-is in every request; only the "visible to" menu parses it to an
     * int.
     */
    private String listid = "";
    /**
     * Null until onCreateOptionsMenu runs, so setMenue can only change the save button's
     * visibility when it is called earlier from onCreateView.
     */
    private Menu menuInstance;
    private TextView createdBy;
    /**
     * Created and shown only by rename; onLoadFinished dismisses it for any finished load if it is
     * showing.
     */
    private ProgressDialog progressDialog;
    /**
     * One confirmation dialog at a time, reused by delete, remove and the vendor long click;
     * onLoadFinished turns it into a success dialog when it is still showing.
     */
    private SweetAlertDialog sDialog;
    CardView crdCreator;

    /**
     * Empty public constructor so the fragment framework can recreate the fragment; inputs arrive
     * through the arguments bundle.
     */
    public CuratedListDetailItemFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments bundle is dereferenced without a check, so the fragment must always be
        // created with arguments.
        Bundle bundle = getArguments();
        listid = bundle.getString("id", "");
        from = bundle.getString("from", "");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(bundle.getString("title", ""));

        // The item may arrive as a parcelable or, failing that, as a JSON string that Gson parses;
        // a null or missing string leaves data null.
        data = bundle.getParcelable("data");
        if (data == null) {
            Gson gson = new Gson();
            data = gson.fromJson(bundle.getString("data", null), CuratedListItem.class);
            if (data != null) {
                // When the item comes from JSON, its own list ID replaces the "id" argument.
                listid = "" + data.getListID();
                // An extra "action" JSON string whose action is "save" starts a save request at
                // once, before the view is inflated.
                NotificationActionData actionData = gson.fromJson(bundle.getString("action", ""), NotificationActionData.class);
                if (actionData != null) {
                    if (actionData.getAction().equals("save"))
                        getData("saveCuratedList", R.id.SAVE_LIST);
                }
            }
        }
        // Views must be found before setCreator and setMenue, which both touch crdCreator and the
        // save button.
        View v = inflater.inflate(R.layout.fragment_curated_list_item, container, false);
        findAllViews(v);
        // Both branches run setCreator and setMenue, and the item's ID again takes precedence over
        // the "id" argument whenever data is present.
        if (data != null) {
            listid = "" + data.getListID();
            setCreator();
            setMenue();
        } else {
            setCreator();
            setMenue();
        }
        return v;
    }

    /**
     * Shows a rename dialog with a validated text field; on a valid confirm it hides the keyboard,
     * sends the new name under RENAME_CURATED_LIST, shows the progress dialog and closes itself.
     */
    protected void rename() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Settings Dialog Title
        alertDialogBuilder.setTitle("Rename List !");
        // Setting Dialog Cancel able
        alertDialogBuilder.setCancelable(true);

        // Setting the view of the dialog to our custom layout
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.rename, null);
        alertDialogBuilder.setView(v);
        final KEditText edtName = (KEditText) v.findViewById(R.id.newname);
        // A null listener here, and the real one is attached after show(); this way the dialog
        // stays open when validation fails instead of closing on every tap.
        alertDialogBuilder.setPositiveButton("Confirm", null);
        // Setting Negative "Cancel" Button
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // getButton only returns the button after show(), so create and show must come before the
        // listener is set.
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent and the dialog stays up unless the field passes
                // validateText(true).
                if (edtName.validateText(true)) {
                    try {
                        // Hiding the keyboard is best effort; any exception, such as the fragment
                        // having lost its activity, is swallowed so the request still goes out.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtName.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/api10");
                    bundle.putString("request_type", "POST");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The request reuses the createCuratedList method with the existing listID
                        // and rights 1; onLoadFinished reacts to RENAME_CURATED_LIST by reloading
                        // the list.
                        jsonObject.put("method", "createCuratedList");
                        jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
                        jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
                        jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
                        jsonObject.put("name", edtName.getText().toString());
                        jsonObject.put("rights", 1);
                        jsonObject.put("listID", listid);

                        bundle.putString("json_req_str", jsonObject.toString());
                        if (getLoaderManager() != null)
                            getLoaderManager().restartLoader(R.id.RENAME_CURATED_LIST, bundle, CuratedListDetailItemFragment.this);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Stays up until onLoadFinished dismisses it, and the dialog cannot be
                    // cancelled by the user.
                    if (!progressDialog.isShowing())
                        progressDialog.show();
                    alertDialog.dismiss();
                }
            }
        });

    }

    /**
     * Opens the CreateCuratedList dialog prefilled with this list's ID, name and rights; it needs
     * data to be non-null.
     */
    private void showDialog() {

        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any fragment already tagged "dialog" is removed in the same transaction, so only one
        // such dialog is ever on screen.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        Bundle bundle = new Bundle();
        bundle.putString("listID", listid);
        // Concatenation turns a null name into the text "null" rather than failing.
        bundle.putString("listName", "" + data.getName());
        bundle.putInt("rights", data.getRights());
        // Create and show the dialog.
        DialogFragment dialogFrag = CreateCuratedList.newInstance();
        dialogFrag.setArguments(bundle);
        dialogFrag.show(ft, "dialog");
    }

    /**
     * Sends deleteCuratedList for the given ID; onLoadFinished handles DELETE_CURATED_LIST by
     * turning sDialog into a success dialog whose OK finishes the host activity.
     */
    protected void deleteItem(String listID) {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/api10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "deleteCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("listID", listID);

            bundle.putString("json_req_str", jsonObject.toString());

            // The request is only started while a loader manager is available; otherwise the call
            // does nothing.
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.DELETE_CURATED_LIST, bundle, CuratedListDetailItemFragment.this);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared and its reference kept, so setMenue can rebuild the items later.
        menu.clear();
        menuInstance = menu;
        super.onCreateOptionsMenu(menuInstance, inflater);
        setMenue();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled item returns true, including done_button, which is consumed without any
        // action.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.done_button:
                break;
            case R.id.save_list:
                getData("saveCuratedList", R.id.SAVE_LIST);
                break;
            case R.id.rename:
                showDialog();
                break;
            case R.id.delete:
                // Confirm switches the dialog to a progress state that cannot be cancelled, shows
                // the swipe-refresh spinner and sends the delete.
                sDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sDialog.setCanceledOnTouchOutside(true);
                sDialog.setTitleText(getString(R.string.sure)).setContentText(
                        getString(R.string.sure_delet_list)).setConfirmText(
                        getString(R.string.yes_delet)).setConfirmClickListener(
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.setCancelable(false);
                                sDialog.setTitleText(getString(R.string.deleting)).setContentText(getString(R.string.deleting_list))
                                        .changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                                mSwipeRefreshLayout.setRefreshing(true);
                                deleteItem(listid);
                            }
                        }).show();
                break;
            case R.id.remove:
                sDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sDialog.setCanceledOnTouchOutside(true);
                sDialog.setTitleText(getString(R.string.sure)).setContentText(
                        getString(R.string.sure_remove_list)).setConfirmText(
                        getString(R.string.yes_remove)).setConfirmClickListener(
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.setCancelable(false);
                                sDialog.setTitleText(getString(R.string.removing)).setContentText(getString(R.string.removing_list))
                                        .changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                                // Lists opened from "shared" are unshared (REMOVE_S_LIST); any
                                // other origin removes a saved list (REMOVE_SAVE_LIST).
                                if (from.equals("shared"))
                                    getData("unshareCuratedList", R.id.REMOVE_S_LIST);
                                else getData("removeSavedList", R.id.REMOVE_SAVE_LIST);

                            }
                        }).show();
                break;
            case R.id.visibleTo:
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                // Create and show the dialog.
                Bundle bundle = new Bundle();
                // Integer.parseInt throws NumberFormatException if listid is empty or not numeric,
                // for example when no "id" argument or item was supplied.
                bundle.putInt("id", Integer.parseInt(listid));
                bundle.putString("from", from);
                // Rights are only passed when the item is known; otherwise the dialog gets no
                // "rights" key.
                if (data != null)
                    bundle.putInt("rights", data.getRights());
                DialogFragment dialogFrag = VisibleToDialogue.newInstance();
                dialogFrag.setArguments(bundle);
                dialogFrag.show(ft, "dialog");
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Shared builder for list-level actions: only the server method name and the loader request ID
     * vary, and listid identifies the list.
     */
    void getData(String method, int reqid) {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/api10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", method);
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("listID", listid);
            bundle.putString("json_req_str", jsonObject.toString());

            if (getLoaderManager() != null)
                getLoaderManager(progressBar).restartLoader(reqid, bundle, CuratedListDetailItemFragment.this);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the action bar and the creator card from data, or hides the card when data is null.
     */
    private void setCreator() {
        if (data != null) {
            crdCreator.setVisibility(View.VISIBLE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(data.getName());
            // Three subtitle cases: no vendors gives zerolisting; vendors but no visits gives
            // y_listing with the count; otherwise visited_out_of, for example visitCount 2 and
            // vCount 5 pass "2" and "5".
            if (data.getvCount() == 0)
                ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(getString(R.string.zerolisting));
            else if (data.getVisitCount() == 0)
                ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(getString(R.string.y_listing, "" + data.getvCount()));
            else ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(getString(R.string.visited_out_of, "" + data.getVisitCount(), "" + data.getvCount()));
            // The handle becomes "@name" only for a non-empty user name, and it is wrapped in a
            // grey font tag that Html.fromHtml renders next to the creator's name.
            String creator = "";
            if (data.getCreatorData() != null)
                if (data.getCreatorData().getUName() != null && !data.getCreatorData().getUName().equals("")) {
                    creator = "@" + data.getCreatorData().getUName();
                }
            createdBy.setText(Html.fromHtml(String.format(getString(R.string.created_by), data.getCreatorData().getName(), "<font color=\"#777777\">" + creator + "</font>")));
            // The first character of the creator's name is handed to Utils.setImage together with
            // the image, so the name must not be empty.
            Utils.setImage(createrPic, data.getCreatorData().getImage(), data.getCreatorData().getName().charAt(0), 0.0F);
            // The save count is shown as plain text, for example 3 becomes "3 Saves"; SAVE_LIST
            // and REMOVE_SAVE_LIST keep it in step.
            saves.setText(data.getSaveCount() + " Saves");
            save.setSelected(data.isSaved());
            save.setSelected(data.isSaved());
        } else {
            crdCreator.setVisibility(View.GONE);
        }

    }

    /**
     * Loads one page of vendors with a Volley request added straight to the request queue, not
     * through the loader, so onLoadFinished never sees it.
     */
    @Override
    public void getListData() {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/api10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            jsonObject.put("method", "getCuratedListDetails");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("listID", listid);
            // Location comes from stored preferences and is sent as an empty string when none has
            // been saved.
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));
            // getOffset and getLimit page the results; offset 0 marks the first page.
            jsonObject.put("offset", getOffset());
            jsonObject.put("limit", getLimit());

            NetworkRequest<VendorsWrapper> gsonRequest = new NetworkRequest<VendorsWrapper>("https://www.app-backend.example/api10", null, jsonObject,
                    new Response.Listener<VendorsWrapper>() {
                        @Override
                        public void onResponse(VendorsWrapper curatedListDetailModel) {

                            // The loading state and the refresh spinner are cleared for every
                            // response, including responses with a non-zero errorCode.
                            getAdapter().setLoaded();
                            finishRefresh();
                            if (curatedListDetailModel.errorCode == 0) {
                                setTotalRecords(curatedListDetailModel.totalRecords);
                                // A first page replaces the old items; any later page is appended
                                // to them.
                                if (getOffset() == 0) getListItems().clear();
                                if (curatedListDetailModel.getVendorData() != null)
                                    getListItems().addAll(curatedListDetailModel.getVendorData());
                                // On the user's own lists of type 1 or 5, a placeholder Vendor
                                // named "addvendor" is appended after the loaded vendors.
                                if (from.equals("mine"))
                                    if (data != null)
                                        if (data.getType() == 1 || data.getType() == 5) {
                                            Vendor addVendorItem = new Vendor();
                                            addVendorItem.setName("addvendor");
                                            getListItems().add(addVendorItem);
                                        }
                                getAdapter().notifyDataSetChanged();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    finishRefresh();
                    getAdapter().setLoaded();
                    try {
                        // The error message is parsed as a Response JSON object; when success is
                        // not 1 its errstr is shown, otherwise the raw message is shown.
                        if (error.getMessage() != null && !error.getMessage().equals("")) {
                            Gson gson = new Gson();
                            com.elvolia.models.responcewraper.Response response = gson.fromJson(error.getMessage(), com.elvolia.models.responcewraper.Response.class);
                            if (response.success != 1) {
                                Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // If parsing throws, the raw message is shown instead, but only while the
                        // fragment is still attached to an activity.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            }, VendorsWrapper.class);
            // When online and a refresh was asked for, this request's cache entry is dropped so
            // the queue goes to the server; the flag is reset, so only the first request after a
            // refresh skips the cache.
            if (Utils.isOnLine(getActivity()) && refresh) {
                refresh = false;
                Network.getInstance(getActivity()).getRequestQueue().getCache().remove(gsonRequest.getCacheKey());
            }
            Network.getInstance(getActivity()).addToRequestQueue(gsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the menu and the save button from the origin: "mine" gets visibleTo unless rights
     * is 2, plus delete and rename for type 5, and hides save; "shared" and "saved" get remove and
     * show save; "popular" only shows save.
     */
    private void setMenue() {
        if (menuInstance != null) menuInstance.clear();
        if (from.equals("mine")) {
            if (menuInstance != null) {
                if (data.getRights() != 2)
                    menuInstance.add(Menu.NONE, R.id.visibleTo, Menu.NONE, getString(R.string.visible_to));
                if (data != null)
                    if (data.getType() == 5) {
                        menuInstance.add(Menu.NONE, R.id.delete, 1, getString(R.string.deleted));
                        menuInstance.add(Menu.NONE, R.id.rename, 2, getString(R.string.rename));
                    }
            }
            // Other origin values leave the menu cleared and the save button's visibility
            // unchanged.
            save.setVisibility(View.INVISIBLE);
        } else if (from.equals("shared")) {
            if (menuInstance != null)
                menuInstance.add(Menu.NONE, R.id.remove, Menu.NONE, getString(R.string.remove));
            save.setVisibility(View.VISIBLE);
        } else if (from.equals("popular"))
            save.setVisibility(View.VISIBLE);
        else if (from.equals("saved")) {
            save.setVisibility(View.VISIBLE);
            if (menuInstance != null)
                menuInstance.add(Menu.NONE, R.id.remove, Menu.NONE, getString(R.string.remove));
        }
    }

    @Override
    public void onClick(View view) {
        // The superclass handles the click first; this method then reacts to the save and sendTo
        // IDs.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.save:
                // Guest users are shown a sign-in snackbar instead of any action.
                if (NounsApp.isGuestUser()) {
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                    break;
                } else {
                    // An optimistic toggle: the request matching the current state is sent, then
                    // data.saved and the button flip at once; onLoadFinished flips them back if
                    // the server reports failure.
                    if (data.isSaved()) {
                        getData("removeSavedList", R.id.REMOVE_SAVE_LIST);
                        save.setSelected(false);
                    } else {
                        getData("saveCuratedList", R.id.SAVE_LIST);
                    }
                    data.setSaved(!data.isSaved());
                    save.setSelected(data.isSaved());
                    break;
                }
            case R.id.sendTo:
                if (NounsApp.isGuestUser()) {
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else {
                    // Replaces any fragment tagged "dialog" with a MyfollowersFragment that
                    // receives the list ID and the type "list".
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    DialogFragment dialogFrag = MyfollowersFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", "" + data.getListID());
                    bundle.putString("type", "list");
                    dialogFrag.setArguments(bundle);
                    dialogFrag.show(ft, "dialog");
                }
                break;
        }

    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        // The progress dialog is dismissed for every finished load, but only HTTP 200 responses
        // reach the switch below.
        super.onLoadFinished(id, rdata, msg);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (rdata != null) {
            if (rdata.getResponseCode() == 200) {
                Gson gson = new Gson();
                String title, msgs;
                switch (id) {
                    case R.id.EDIT_LIST:
                        // Any edit result reloads the list from the server.
                        getAdapter().notifyDataSetChanged();
                        getListData();
                        break;
                    case R.id.REMOVE_S_LIST:
                    case R.id.DELETE_CURATED_LIST:
                        // Deleting and removing share one success path; only the title and message
                        // differ.
                        if (id == R.id.DELETE_CURATED_LIST) {
                            title = getString(R.string.deleted);
                            msgs = getString(R.string.deleted_list);
                        } else {
                            title = getString(R.string.removed);
                            msgs = getString(R.string.removed_list);
                        }

                        // When the dialog is no longer showing, nothing is shown and the activity
                        // stays open.
                        if (sDialog != null && sDialog.isShowing()) {
                            sDialog.setTitleText(title)
                                    .setContentText(msgs).setConfirmText(
                                    "OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // OK closes the host activity, because the list it was showing
                                    // is gone or no longer the user's.
                                    getActivity().finish();
                                }
                            })
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        }
                        break;
                    case R.id.RENAME_CURATED_LIST:
                        getListData();
                        break;
                    // The row index travels in the request bundle; the row is only removed from
                    // the list and the adapter once the user taps OK, for example a position of 3
                    // removes item 3 and notifies position 3.
                    case R.id.DELETE_CUR_LIST_VENDOR:
                        if (sDialog != null && sDialog.isShowing()) {
                            sDialog.setTitleText(getString(R.string.deleted))
                                    .setContentText(getString(R.string.deleted_vendor)).setConfirmText(
                                    "OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    getListItems().remove(rdata.getBundle().getInt("position"));
                                    getAdapter().notifyItemRemoved(rdata.getBundle().getInt("position"));
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        }
                        break;
                    case R.id.ADD_TO_CUR_LIST:
                        try {
                            // The server's errstr is shown whatever the outcome; a body without it
                            // is only logged.
                            JSONObject jo = new JSONObject(rdata.getServerResponse());
                            Toast.makeText(getActivity(), jo.getString("errstr"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // refresh_list is set only by onAddVendor, so vendors added from the
                        // search screen reload the list.
                        if (rdata.getBundle().getBoolean("refresh_list", false))
                            onRefresh();
                        // switch_to_id is set only by addToSrtList; its action reopens AddToCList
                        // for that vendor with the target list preselected.
                        if (!rdata.getBundle().getString("switch_to_id", "").equals("")) {
                            Snackbar mySnackbar = Snackbar.make(getView(), R.string.switch_list, Snackbar.LENGTH_LONG);
                            mySnackbar.setAction(R.string.switch_action, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                                    if (prev != null) {
                                        ft.remove(prev);
                                    }
                                    ft.addToBackStack(null);
                                    Bundle bundle = new Bundle();
                                    // Create and show the dialog.
                                    DialogFragment dialogFrag = AddToCList.newInstance();
                                    bundle.putString("id", rdata.getBundle().getString("spot_id"));
                                    bundle.putString("switch_to_id", rdata.getBundle().getString("switch_to_id"));
                                    dialogFrag.setArguments(bundle);
                                    dialogFrag.show(ft, "dialog");

                                }
                            });

                            mySnackbar.show();
                        }
                        break;
                    // Both visit marks reload the list so the visit counts stay in step with the
                    // server.
                    case R.id.MARK_VISITED:
                        getListData();
                        break;
                    case R.id.MARK_VISITED_CUR:
                        getListData();
                        break;
                    case R.id.SAVE_LIST:
                        com.elvolia.models.responcewraper.Response response = gson.fromJson(rdata.getServerResponse(), com.elvolia.models.responcewraper.Response.class);
                        // On success the save count goes up by one, for example 4 becomes "5
                        // Saves"; on failure the button is deselected and data.saved is flipped
                        // back, undoing the toggle in onClick.
                        if (response.success == 1) {
                            Toast.makeText(CuratedListDetailItemFragment.this.getActivity(), "Saved Successfully", Toast.LENGTH_LONG).show();
                            save.setSelected(true);
                            data.setSaveCount(data.getSaveCount() + 1);
                            saves.setText(data.getSaveCount() + " Saves");
                        } else {
                            Toast.makeText(CuratedListDetailItemFragment.this.getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                            save.setSelected(false);
                            data.setSaved(!data.isSaved());
                        }
                        break;
                    case R.id.REMOVE_SAVE_LIST:
                        response = gson.fromJson(rdata.getServerResponse(), com.elvolia.models.responcewraper.Response.class);
                        // Mirror of the save case: on success the count goes down by one, and on
                        // failure the button is reselected and the saved flag flipped back.
                        if (response.success == 1) {
                            Toast.makeText(CuratedListDetailItemFragment.this.getActivity(), "Unsaved Successfully", Toast.LENGTH_LONG).show();
                            save.setSelected(false);
                            data.setSaveCount(data.getSaveCount() - 1);
                            saves.setText(data.getSaveCount() + " Saves");

                        } else {
                            Toast.makeText(CuratedListDetailItemFragment.this.getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                            save.setSelected(true);
                            data.setSaved(!data.isSaved());
                        }
                        // The menu's Remove waits under the "Removing" dialog, which can't be cancelled.
                        if (sDialog != null && sDialog.isShowing())
                            sDialog.dismissWithAnimation();
                        break;
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void findAllViews(View v) {
        // The superclass binds its own views first, including the recycler that is configured
        // below.
        super.findAllViews(v);
        crdCreator = (CardView) v.findViewById(R.id.crdCreator);
        createrPic = (ImageView) v.findViewById(R.id.creater_pic);
        saves = (TextView) v.findViewById(R.id.saves);
        save = (ImageView) v.findViewById(R.id.save);
        save.setOnClickListener(this);
        sendTo = (ImageView) v.findViewById(R.id.sendTo);
        sendTo.setOnClickListener(this);
        createdBy = (TextView) v.findViewById(R.id.tv_createdBy);
        // The adapter is backed by getListItems() itself, so every add, clear or remove on that
        // list must be followed by an adapter notify to show up.
        getRecyclerView().addItemDecoration(new VerticalSpaceItemDecoration(3));
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        setAdapter(new VendorListAdapter(getActivity(), getListItems(),
                R.layout.vendor_list_inflater, getRecyclerView()));
        getAdapter().setOnListItemClick(this);
        // Only the owner's lists get long-click deletion of vendors.
        if (from.equals("mine"))
            getAdapter().setOnListItemLongClick(this);
        getAdapter().setOnLoadMoreListeners(this);
        getAdapter().noMore = true;
    }

    /**
     * Adds one vendor to the list with the given ID, sending the ID in brackets, for example "42"
     * becomes "[42]".
     */
    private void addToSrtList(int position, String listId, String vendorId) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("method", "AddVendorToCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("vendorIDs", "[" + vendorId + "]");
            jsonObject.put("listID", listId);

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/api10");
            bundle.putString("request_type", "POST");
            // Position, spot_id and switch_to_id are not sent to the server; onLoadFinished reads
            // them back to offer the switch snackbar.
            bundle.putInt("position", position);
            bundle.putString("json_req_str", jsonObject.toString());
            bundle.putString("spot_id", vendorId);
            bundle.putString("switch_to_id", listId);
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.ADD_TO_CUR_LIST, bundle, CuratedListDetailItemFragment.this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends deleteVendorFromCuratedList for one vendor; the position is kept in the bundle so
     * onLoadFinished can remove that row.
     */
    private void OnDeleteVendorFromCuratedList(int position, String curatedListId, String vendor_id) {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("method", "deleteVendorFromCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("listID", curatedListId);
            jsonObject.put("vendorID", vendor_id);

        } catch (JSONException e) {
            // If building the JSON fails, the error is only logged and the request still goes out
            // with whatever fields were added.
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/api10");
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", jsonObject.toString());
        if (getLoaderManager() != null)
            getLoaderManager().restartLoader(R.id.DELETE_CUR_LIST_VENDOR, bundle, CuratedListDetailItemFragment.this);
    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, Vendor vendor) {
        switch (view.getId()) {
            case R.id.more:
                // Guests only see the sign-in snackbar for more, add_vendor and sortList; each of
                // these cases breaks before reaching the default.
                if (NounsApp.isGuestUser()) {
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                    break;
                } else {
                    CustomBottomSheetDialogFragment customBottomSheetDialogFragment = new CustomBottomSheetDialogFragment();
                    // The bottom sheet is handed the vendor at this position of the shared list,
                    // not the vendor argument.
                    customBottomSheetDialogFragment.setVendorData(getListItems().get(position));
                    customBottomSheetDialogFragment.show(getChildFragmentManager(), "Dialog");
                    break;
                }
            case R.id.add_vendor:
                if (NounsApp.isGuestUser()) {
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                    break;
                } else {
                    Intent add = new Intent(getActivity(), MiscellaneousSearchActivity.class);
                    add.putExtra("listID", "" + listid);
                    add.putExtra("frag", R.id.MULTISELECTVENDOR);
                    // The chosen IDs come back in onActivityResult under ADD_VENDOR.
                    startActivityForResult(add, ADD_VENDOR);
                    break;
                }
            case R.id.sortList:
                if (NounsApp.isGuestUser()) {
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                    break;
                } else {
                    // Shortlisting goes to the user's list returned by getList0(), not to this
                    // list: an unshortlisted vendor is added to it and a shortlisted one deleted
                    // from it.
                    if (!vendor.isShortlist())
                        addToSrtList(position, NounsApp.getUser().getUserData().getList0(), "" + vendor.getId());
                    else
                        OnDeleteVendorFromCuratedList(position, NounsApp.getUser().getUserData().getList0(), "" + vendor.getId());
                    // Flag and view flip right after the request is sent, without waiting for the
                    // server.
                    vendor.setShortlist(!vendor.isShortlist());
                    view.setSelected(vendor.isShortlist());
                    view.invalidate();
                    break;
                }
            default:
                // Any other clicked view opens the vendor's profile with the vendor at this
                // position.
                Intent intent = new Intent(getActivity(), VendorProfileActivity.class);
                intent.putExtra("vendor", getListItems().get(position));
                startActivity(intent);
                break;
        }

    }

    /**
     * Request code that onActivityResult matches to know the vendor search has returned.
     */
    final private int ADD_VENDOR = 111;

    /**
     * Adds the IDs returned by the search screen in one request; refresh_list makes onLoadFinished
     * reload the list, and no switch_to_id is set, so no snackbar appears.
     */
    private void onAddVendor(String vendorIDs) {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/api10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "AddVendorToCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            // The IDs string is passed through exactly as the search activity returned it.
            jsonObject.put("vendorIDs", vendorIDs);
            jsonObject.put("listID", listid);
            bundle.putString("json_req_str", jsonObject.toString());
            bundle.putBoolean("refresh_list", true);

            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.ADD_TO_CUR_LIST, bundle, CuratedListDetailItemFragment.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with ADD_VENDOR are handled; a missing vendorIDs extra becomes
        // an empty string that is still sent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ADD_VENDOR:
                    String vendorIDs = data.getExtras().getString("vendorIDs", "");
                    onAddVendor(vendorIDs);
                    break;
            }
        }
    }

    public void onRating(String vendorID) {
        // Every vendor whose ID matches is marked visited and its row refreshed; the loop does not
        // stop at the first match.
        for (int i = 0; i < getListItems().size(); i++) {
            if (getListItems().get(i).getId().equals(vendorID)) {
                getListItems().get(i).setVisited(true);
                getAdapter().notifyItemChanged(i);
            }
        }

    }

    @Override
    public boolean onListItemLongClick(View view, BaseAdapter.ItemHolder holder, final int position, final Vendor data) {
        sDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        sDialog.setCanceledOnTouchOutside(true);
        sDialog.setTitleText(getString(R.string.sure)).setContentText(
                getString(R.string.sure_delet_item)).setConfirmText(
                getString(R.string.yes_delet)).setConfirmClickListener(
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.setCancelable(false);
                        sDialog.setTitleText(getString(R.string.deleting)).setContentText(getString(R.string.deleting_list))
                                .changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        // Like list deletion, confirming shows the swipe-refresh spinner and turns
                        // the dialog into a progress state that cannot be cancelled until
                        // onLoadFinished replaces it.
                        mSwipeRefreshLayout.setRefreshing(true);
                        OnDeleteVendorFromCuratedList(position, listid, data.getId());

                    }
                }).show();
        // Returning true consumes the long click, so no normal item click follows.
        return true;
    }
}
