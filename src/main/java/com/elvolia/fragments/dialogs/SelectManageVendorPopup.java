/*
 * Shows a dialog with a header row for the signed-in user above a list of vendors, and reports
 * which entry was picked. The list comes from the "bundleArray" argument. The adapter is given
 * that same list object, so appending to manageList and then calling notifyDataSetChanged updates
 * the screen. Picking a vendor sends it to the parent fragment, or else the activity, through
 * IMessenger with SELECT_SERVICE_TAG. Picking the header sends null in its place. In both cases
 * the dialog closes. getManagedVendor can also fetch the list from the server, and onLoadFinished
 * appends the fetched vendors.
 */
package com.elvolia.fragments.dialogs;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.UserStoryAdapter.ManageStoryAdapter;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.models.responcewraper.TinyVendorWrapper;
import com.elvolia.models.vendor.TinyVendor;
import com.elvolia.util.Utils;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectManageVendorPopup extends BaseDialogFrag implements BaseAdapter.OnListItemClick<TinyVendor,BaseAdapter.ItemHolder>, View.OnClickListener{

    RecyclerView rclManageVendors;
    LinearLayout llUserLayout;
    TextView tvName, tvUserName;
    ImageView ivUserImage;
    /**
     * Receives the selection; set in onCreateView from the parent fragment, falling back to the
     * hosting activity.
     */
    IMessenger parentMsngr;
    View v;
    /**
     * Replaced in onCreateView by the argument list; the adapter holds this same reference
     * afterwards.
     */
    ArrayList<TinyVendor> manageList  = new ArrayList<>();

    ManageStoryAdapter manageStoryAdapter;


    public static SelectManageVendorPopup newInstance() {

        SelectManageVendorPopup fragment = new SelectManageVendorPopup();

        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Whichever host is used must implement IMessenger, or the cast throws.
        parentMsngr = (IMessenger) getParentFragment();
        if(parentMsngr==null)
            parentMsngr = (IMessenger) getActivity();

        v =inflater.inflate(R.layout.fragment_select_manage_vendor_popup,container,false);
        // Must run before findAllViews, because the adapter is built from manageList there. It
        // requires arguments to be set.
        manageList=getArguments().getParcelableArrayList("bundleArray");

        findAllViews(v);

        return v;
    }

    private void findAllViews(View v) {

        llUserLayout=(LinearLayout) v.findViewById(R.id.ll_user);

        tvName=(TextView) v.findViewById(R.id.name);
        tvUserName=(TextView) v.findViewById(R.id.user_name);

        ivUserImage=(ImageView) v.findViewById(R.id.iv_user_image);

        rclManageVendors=(RecyclerView) v.findViewById(R.id.rcl_manage);

        rclManageVendors.setLayoutManager(new LinearLayoutManager(rclManageVendors.getContext(), LinearLayoutManager.VERTICAL, false));

        // Sharing the list with the adapter is what lets onLoadFinished refresh rows with
        // notifyDataSetChanged alone.
        manageStoryAdapter = new ManageStoryAdapter(getActivity(), manageList, R.layout.manage_vendor_list_item);
        rclManageVendors.setAdapter(manageStoryAdapter);

        manageStoryAdapter.setOnListItemClick(this);

        tvName.setText(NounsApp.getUser().getUserData().getName());
        tvUserName.setText(NounsApp.getUser().getUserData().getUName());

        // The name's first character is passed along with the image, so the user's name must be
        // non-empty or charAt(0) throws. nextFloat() * 360 gives a value in [0, 360), drawn anew
        // each time the view is built.
        Utils.setImage(ivUserImage,
                NounsApp.getUser().getUserData().getImage(),
                NounsApp.getUser().getUserData().getName().charAt(0),
                new Random().nextFloat() * 360);

        llUserLayout.setOnClickListener(this);

    }

    /**
     * Starts a POST for getManagedVendorList under loader id GET_MANAGED_VENDORS, carrying the
     * user's token, device id and user id.
     */
    private void getManagedVendor() {

        Bundle b = new Bundle();
        b.putString(NetworkLoader.URL_PARAM, "https://www.service.example/users10");
        b.putString("request_type", "POST");
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("method", "getManagedVendorList");
            jsonBody.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonBody.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonBody.put("userID", NounsApp.getUser().getUserData().getId());

            b.putString("json_req_str", jsonBody.toString());
            if (getLoaderManager() != null) {

                getLoaderManager().restartLoader(R.id.GET_MANAGED_VENDORS, b, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        // Base handling runs first; only the GET_MANAGED_VENDORS result is handled here.
        super.onLoadFinished(id, rdata, msg);
        switch (id) {

            case R.id.GET_MANAGED_VENDORS:

                Gson gson = new Gson();
                TinyVendorWrapper manageVendor = gson.fromJson(rdata.getServerResponse(), TinyVendorWrapper.class);
                // errorCode 0 means success. Results are appended to the existing list, not
                // swapped in, so entries from the arguments stay. Any other code shows errstr in a
                // toast and leaves the list as it is.
                if(manageVendor.errorCode==0) {

                    manageList.addAll(manageVendor.result);
                    manageStoryAdapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(getActivity(),manageVendor.errstr,Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }


    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, TinyVendor x) {

        // Passes the chosen vendor as the last argument, with 1 and an empty string, then closes.
        parentMsngr.onMessege(R.id.SELECT_SERVICE_TAG, 1, "", null, x);
        dismiss();
    }

    @Override
    public void onClick(View view) {

        // The header row sends null where a vendor would go, marking the user's own entry. Here
        // the dialog is dismissed before the message is sent.
        if(view.getId() == R.id.ll_user) {
            dismiss();
            parentMsngr.onMessege(R.id.SELECT_SERVICE_TAG, 1, "", null, null);

        }
    }
}
