/*
 * Handles taps on vendor rows. The add icon toggles the vendor's shortlist membership on the
 * server, and any other view opens the vendor profile. A toggle builds a JSON request, wraps it
 * with the base class's getRequestBundle and posts it with postRequest under a loader id.
 * onLoadFinished parses the reply for either id. After a successful add, a snackbar offers to open
 * the AddToCList dialog with ids stored on the request bundle.
 */
package com.elvolia.listners;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.fragments.dialogs.AddToCList;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.models.vendor.Vendor;
import com.elvolia.viewholders.VendorViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decide the action to take when vendor is make a click
 */

public class HorizontalVendorListItemClickListner extends ItemClickListner implements
    BaseAdapter.OnListItemClick<Vendor, VendorViewHolder> {

  public HorizontalVendorListItemClickListner(BaseActivity ccdActivity, BaseFragment frag) {
    super(ccdActivity, frag);
  }

  @Override
  public void onListItemClick(View v, VendorViewHolder vh, int position, Vendor vendor) {
    // Only the add icon is special-cased. Every other view id falls to default and opens the
    // profile.
    switch (v.getId()) {
      case R.id.imgAddVendor:
        // A guest gets a snackbar with a sign-in action instead of a server call, and the vendor's
        // shortlist flag stays as it was.
        if (NounsApp.isGuestUser()) {
          ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG,
              getActivity().getString(R.string.no_access),
              "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
        } else {
          // The current flag picks the request. A vendor not shortlisted gets an add request and a
          // shortlisted one gets a delete. Both use the user's first list id from getList0 and
          // position 0.
          if (!vendor.isShortlist()) {
            addToSrtList(0, NounsApp.getUser().userData.getList0(),
                String.valueOf(vendor.getId()));
          } else {
            OnDeleteVendorFromCuratedList(0, NounsApp.getUser().userData.getList0(),
                String.valueOf(vendor.getId()));
          }
          // The flag and the icon's selected state flip right away, before any server response
          // arrives.
          vendor.setShortlist(!vendor.isShortlist());
          v.setSelected(vendor.isShortlist());
          v.invalidate();
        }

        break;
      default:
        // Passes the whole Vendor as the "vendor" extra to VendorProfileActivity.
        Intent i = new Intent(getActivity(), VendorProfileActivity.class);
        i.putExtra("vendor", vendor);
        getActivity().startActivity(i);


    }
  }

  /**
   * Parses the raw server text with Gson into Response and branches on the loader id that was
   * given to postRequest. An errorCode of 0 counts as success.
   */
  public void onLoadFinished(int id, final ServerResponse rdata, Message msg) {

    Gson gson = new Gson();

    switch (id) {
      case R.id.ADD_TO_CUR_LIST:


        final Response response = gson.fromJson(rdata.getServerResponse(), Response.class);
        // On success, shows a switch-lists snackbar anchored to the first ContentFrameLayout that
        // getView finds under the decor view. On failure, shows the server's errstr in a long
        // toast.
        if (response.errorCode == 0) {
          //snackbar
          Snackbar mySnackbar = Snackbar.make(getView
                  ((ViewGroup) getActivity().getWindow().getDecorView().getRootView()),
              R.string.switch_list, Snackbar.LENGTH_LONG);
          mySnackbar.setAction(R.string.switch_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Any existing fragment tagged "dialog" is removed in the same transaction, so only
              // one such dialog is shown. The transaction goes on the back stack, so Back undoes
              // it.
              FragmentTransaction ft =
                  getActivity().getSupportFragmentManager().beginTransaction();
              Fragment prev =
                  getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
              if (prev != null) {
                ft.remove(prev);

              }

              ft.addToBackStack(null);

              Bundle bundle = new Bundle();

              DialogFragment dialogFrag = AddToCList.newInstance();
              // These keys match the spot_id and switch_to_id that addToSrtList puts on its
              // request bundle.
              bundle.putString("id", rdata.getBundle().getString("spot_id"));
              bundle.putString("switch_to_id", rdata.getBundle().getString("switch_to_id"));
              dialogFrag.setArguments(bundle);
              dialogFrag.show(ft, "dialog");
            }
          });
          mySnackbar.show();
        } else {
          Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
        }
        break;


      // The delete branch shows the server's errstr in a toast whatever errorCode is.
      case R.id.DELETE_CUR_LIST_VENDOR:

        final Response dres = gson.fromJson(rdata.getServerResponse(), Response.class);
        if (dres.errorCode == 0) {
        }
        Toast.makeText(getActivity(), dres.errstr, Toast.LENGTH_LONG).show();
    }
  }


  /**
   * Builds the AddVendorToCuratedList request from the user's token, device id and user id.
   * vendorIDs is sent as a bracketed string, so vendor 42 becomes "[42]". If a JSONException
   * occurs, it is printed and nothing is posted.
   */
  private void addToSrtList(int position, String curlistId, String vendor_id) {

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("method", "AddVendorToCuratedList");
      jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
      jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
      jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
      jsonObject.put("vendorIDs", "[" + vendor_id + "]");
      jsonObject.put("listID", curlistId);
      Bundle b = getRequestBundle("https://www.app.example/api10",
          jsonObject.toString(),position);
      b.putString("spot_id", vendor_id);//for grabing when server send response
      // Stores the list id so the snackbar action can later pass it to the dialog as switch_to_id.
      b.putString("switch_to_id", curlistId);
      postRequest(b, R.id.ADD_TO_CUR_LIST);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  /**
   * Same shape as addToSrtList, but uses method deleteVendorFromCuratedList, sends a single
   * vendorID, adds no extra bundle keys and posts under DELETE_CUR_LIST_VENDOR.
   */
  private void OnDeleteVendorFromCuratedList(int position,String curatedListId, String vendor_id) {

    JSONObject jsonObject = new JSONObject();
    try {
      // Populate the request parameters
      jsonObject.put("method", "deleteVendorFromCuratedList");
      jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
      jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
      jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
      jsonObject.put("listID", curatedListId);
      jsonObject.put("vendorID", vendor_id);

      postRequest(getRequestBundle("https://www.app.example/api10",
          jsonObject.toString(),position), R.id.DELETE_CUR_LIST_VENDOR);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
