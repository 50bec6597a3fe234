/*
 * Shared base for the curated-list tabs: it inflates the list layout once, attaches a
 * CuratedListAdapterNew that reports item clicks and load-more back to this fragment, and reacts
 * to taps on a card's creator, send and save controls. Saving and unsaving go through saveList,
 * which posts a JSON request through the loader manager with the action's id as loader id.
 * onLoadFinished then switches on that id to show a toast, update the confirm dialog or, for the
 * four list-fetch ids, replace the adapter's items. sDialog and removeToggle carry state from a
 * remove tap to its response, and both search messages and location fixes end in onRefresh.
 */
package com.elvolia.fragments.curatedlist;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.user.UserProfile;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.CuratedListAdapterNew;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.fragments.dialogs.MyfollowersFragment;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.interfaces.LocationChanged;
import com.elvolia.listners.DishItemClickListner;
import com.elvolia.models.CuratedListItem;
import com.elvolia.models.responcewraper.CuratedListWrapper;
import com.elvolia.util.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class CuratedListBaseFragment extends RecyclerFragment<CuratedListItem, CuratedListAdapterNew>
        implements BaseAdapter.OnListItemClick<CuratedListItem, BaseAdapter.ItemHolder>, LocationChanged, View.OnClickListener, IMessenger {

    /**
     * Inflated root, kept across onCreateView calls so the views and adapter are built only once
     * per fragment instance.
     */
    View view;
    /**
     * Profile owner whose lists are shown; 0 when the "userID" argument is missing, which
     * FragmentCuratedListMine treats as the signed-in user.
     */
    protected int uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read on every onCreateView, so the arguments apply even when the cached view is reused.
        if (getArguments() != null) {
            uid = getArguments().getInt("userID", 0);
        }
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_curated_list_mine, container, false);
            findAllViews(view);
        }
        return view;
    }

    @Override
    protected void findAllViews(View view) {
        super.findAllViews(view);
        // The adapter is built over getListItems(); the response handlers below modify that list
        // and then call notifyDataSetChanged.
        setAdapter(new CuratedListAdapterNew(getActivity(),
                getListItems(), R.layout.curated_list_item, getRecyclerView()));
        getAdapter().setOnListItemClick(this);
        getAdapter().setOnDishItemClick(new DishItemClickListner(getActivity()));
        getAdapter().setOnLoadMoreListeners(this);
    }

    @Override
    public void onLocation(Location location) {
        // Any new location reloads the list, since FragmentCuratedListMine's fetch sends the
        // stored coordinates.
        onRefresh();
    }

    @Override
    public void onLocationFailed() {
    }

    @Override
    public void onListItemClick(final View v, BaseAdapter.ItemHolder holder, int position, final CuratedListItem data) {
        // One listener serves every clickable view of a card, so the clicked view's id picks the
        // action; ids not listed here fall through for subclasses, which call this first.
        switch (v.getId()) {
            case R.id.createrName:
            case R.id.creater_pic:
                Intent prof = new Intent(getActivity(), UserProfile.class);
                // The profile screen gets the creator's id, name and user name as extras.
                prof.putExtra("id", data.getCreatorData().getId());
                prof.putExtra("name", data.getCreatorData().getName());
                prof.putExtra("uName", data.getCreatorData().getUName());
                startActivity(prof);

                break;
            case R.id.sendTo:
                // Guests get a sign-in snackbar instead of the action, the same as for saving.
                if (NounsApp.isGuestUser()) {
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else {
                    // Any earlier dialog tagged "dialog" is removed in the same transaction, so
                    // only one is shown, and the back stack entry lets back close it.
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    DialogFragment dialogFrag = MyfollowersFragment.newInstance();
                    Bundle bundle = new Bundle();
                    // The list id is sent as a string, e.g. list 42 becomes "42".
                    bundle.putString("id", data.getListID() + "");
                    bundle.putString("type", "list");
                    dialogFrag.setArguments(bundle);
                    dialogFrag.show(ft, "dialog");
                }
                break;
            case R.id.saveList:
                if (NounsApp.isGuestUser()) {
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else if (!v.isSelected()) {
                    // This branch runs only while the toggle is unselected, so this selects it
                    // right away, before the server answers.
                    v.setSelected(!v.isSelected());
                    saveList("saveCuratedList", R.id.SAVE_LIST, data.getListID());
                } else {
                    // already saved: ask before removing it
                    sDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    sDialog.setCanceledOnTouchOutside(true);
                    sDialog.setTitleText(getString(R.string.sure)).setContentText(getString(R.string.sure_remove_list)).setConfirmText(getString(R.string.yes_remove)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog sDialog) {
                            // The dialog turns into a non-cancelable progress view until
                            // onLoadFinished answers for REMOVE_SAVE_LIST.
                            sDialog.setCancelable(false);
                            sDialog.setTitleText(getString(R.string.removing)).setContentText(getString(R.string.removing_list)).changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                            v.setSelected(!v.isSelected());
                            // Kept so that a non-200 response can select the toggle again.
                            removeToggle = v;
                            saveList("removeSavedList", R.id.REMOVE_SAVE_LIST, data.getListID());
                        }
                    }).show();
                }
                break;
        }
    }


    /**
     * Dialog of the latest remove; onLoadFinished reuses it to show success or closes it on
     * failure.
     */
    private SweetAlertDialog sDialog;

    /**
     * Save toggle of the list whose removal is pending, so a failed request can restore it.
     */
    private View removeToggle;

    /**
     * Posts method, the user's token and id, the device id and listid as a JSON body; reqid
     * becomes the loader id that onLoadFinished switches on. Because restartLoader is used, the
     * results of an earlier loader with the same id are dropped, so a second quick save replaces
     * the first one.
     */
    void saveList(String method, int reqid, int listid) {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app.example/api10");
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
                getLoaderManager(progressBar).restartLoader(reqid, bundle, this);

        } catch (JSONException e) {
            // In this case no request is sent.
            e.printStackTrace();
        }

    }

    @Override
    public boolean onMessege(int what, int level, String msg, Bundle bundle, Object obj) {
        // Every message is taken as a search term whatever its what code, e.g. "pizza" is stored
        // and the list reloads; the method always returns false.
        searchTerm = msg;
        onRefresh();
        return false;
    }


    @Override
    protected void onLoadFinished(int id, ServerResponse result, Message message) {
        // The superclass handles every response first.
        super.onLoadFinished(id, result, message);
        // Responses other than 200 get no handling here beyond what the superclass does, except a
        // failed remove, which closes its dialog and restores the save toggle.
        if (result.getResponseCode() == 200) {
            Gson gson = new Gson();
            switch (id) {
                case R.id.DELETE_CURATED_LIST:
                    // Deleting a list reloads the current tab.
                    onRefresh();
                    break;

                case R.id.REMOVE_SAVE_LIST:
                    String title = "", msgs = "";
                    if (id == R.id.DELETE_CURATED_LIST) {
                        title = getString(R.string.deleted);
                        msgs = getString(R.string.deleted_list);
                    } else {
                        title = getString(R.string.removed);
                        msgs = getString(R.string.removed_list);
                    }

                    // Turns the progress dialog from the confirm step into a success message whose
                    // OK button dismisses it; if the dialog is no longer showing, nothing is
                    // shown.
                    if (sDialog != null && sDialog.isShowing())
                        sDialog.setTitleText(title)
                                .setContentText(msgs)
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    break;

                case R.id.SAVE_LIST:
                    System.out.println(result.getServerResponse());
                    Toast.makeText(getActivity(), "Saved Successfully", Toast.LENGTH_LONG).show();
                    break;
                case R.id.GET_ALL_CUR_LIST_MINE:
                case R.id.GET_ALL_CUR_LIST_SHARED:
                case R.id.GET_ALL_CUR_LIST_SAVED:
                case R.id.GET_ALL_CUR_LIST_POPULAR:
                    // Each fetch response is parsed with Gson; errorCode 0 means success, and its
                    // listData replaces the whole item list rather than being appended.
                    CuratedListWrapper curatedListModel = gson.fromJson(result.getServerResponse(), CuratedListWrapper.class);
                    if (curatedListModel.errorCode == 0) {
                        getListItems().clear();
                        getListItems().addAll(curatedListModel.listData);
                        // Searches are tracked only for a non-empty term, with the server's
                        // totalRecords as the result count.
                        if (searchTerm != null && !searchTerm.equals(""))
                            Tracker.trackSearch(getActivity(), searchTerm, "Lists", curatedListModel.totalRecords);
                        getAdapter().setLoaded();
                        getAdapter().notifyDataSetChanged();
                    } else {
                        // Any other errorCode empties the list and shows the no-data state.
                        getListItems().clear();
                        setNoData();
                        getAdapter().notifyDataSetChanged();
                    }
                    break;
            }
        } else if (id == R.id.REMOVE_SAVE_LIST) {
            // Set to true rather than flipped because the confirm step runs only from a selected
            // toggle.
            if (removeToggle != null)
                removeToggle.setSelected(true);
            if (sDialog != null && sDialog.isShowing())
                sDialog.dismissWithAnimation();
        }

    }
}
