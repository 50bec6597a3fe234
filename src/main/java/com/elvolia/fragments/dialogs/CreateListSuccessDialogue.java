/*
 * Shows a title-less dialog after a curated list is created or edited, offering to add vendors to
 * it or to skip. Tapping add opens a vendor search screen for a result. The vendor IDs it returns
 * are posted through a loader restarted under ADD_TO_CUR_LIST, and onLoadFinished reports the
 * server's answer. Skipping and a successful add both tell the fragment in fragment_holder to show
 * SHOW_MINE and then dismiss the dialog.
 */
package com.elvolia.fragments.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.MiscellaneousSearchActivity;
import com.elvolia.interfaces.IMessenger;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateListSuccessDialogue extends BaseDialogFrag implements View.OnClickListener {
	TextView addVendors, notNow;
	/**
	 * Request code for the vendor search activity; onActivityResult matches on it to know the
	 * result carries vendor IDs.
	 */
	final int ADD_VENDOR = 111;

	public CreateListSuccessDialogue() {
	}

	public static CreateListSuccessDialogue newInstance() {
		CreateListSuccessDialogue f = new CreateListSuccessDialogue();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v;
		// A missing argument bundle or an absent isEdited flag both fall back to the create
		// layout, so only callers that pass isEdited true get the edit layout.
		if (getArguments() != null && getArguments().getBoolean("isEdited", false)) {
			v = inflater.inflate(R.layout.edit_list_success, container, false);
		} else {
			v = inflater.inflate(R.layout.create_list_success, container, false);
		}
		// Both layouts must contain add_vendor and not_now views, since findAllViews casts them
		// and attaches this listener to each.
		findAllViews(v);
		return v;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	void findAllViews(View view) {
		addVendors = (TextView) view.findViewById(R.id.add_vendor);
		notNow = (TextView) view.findViewById(R.id.not_now);
		notNow.setOnClickListener(this);
		addVendors.setOnClickListener(this);
	}

	/* Click listener */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_vendor:
				Intent add = new Intent(getActivity(), MiscellaneousSearchActivity.class);
				add.putExtra("frag", R.id.MULTISELECTVENDOR);
				// Started from the fragment so the result comes back to this fragment's
				// onActivityResult under ADD_VENDOR.
				startActivityForResult(add, ADD_VENDOR);
				break;
			case R.id.not_now:
				// The current main fragment is notified only if it implements IMessenger;
				// otherwise the dialog just closes.
				Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
				if (fragment instanceof IMessenger) {
					((IMessenger) fragment).onMessege(R.id.SHOW_MINE, 0, "", null, null);
				}
				dismiss();
				break;
		}
	}

	private void onAddVendor(String vendorID) {
		Bundle bundle = new Bundle();
		bundle.putString(NetworkLoader.URL_PARAM, "https://www.listapp.example/api10");
		bundle.putString("request_type", "POST");
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("method", "AddVendorToCuratedList");
			jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
			jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
			jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
			jsonObject.put("vendorIDs", vendorID);
			// listID comes from this dialog's arguments and falls back to 0 when absent.
			jsonObject.put("listID", getArguments().getInt("listID", 0));
			bundle.putString("json_req_str", jsonObject.toString());
			// Restarting the loader under the same id starts a fresh POST each time, and its reply
			// arrives in onLoadFinished below.
			if (getLoaderManager() != null)
				getLoaderManager().restartLoader(R.id.ADD_TO_CUR_LIST, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
		super.onLoadFinished(id, rdata, msg);
		if (null != rdata && rdata.getResponseCode() == 200) {
			switch (id) {
				case R.id.ADD_TO_CUR_LIST:
					try {
						JSONObject jo = new JSONObject(rdata.getServerResponse());
						// A success value of 1 counts as added and anything else shows errstr; a
						// body without these fields throws JSONException, which is only logged.
						if (jo.getInt("success") == 1) {
							Toast.makeText(getActivity(), "Vendor Successfully added!", Toast.LENGTH_LONG).show();
							Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
							if (fragment instanceof IMessenger) {
								((IMessenger) fragment).onMessege(R.id.SHOW_MINE, 0, "", null, null);
							}
							dismiss();
						} else {
							Toast.makeText(getActivity(), jo.getString("errstr"), Toast.LENGTH_LONG).show();
						}


					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case ADD_VENDOR:
					// An empty string is passed when the result has no vendorIDs extra.
					onAddVendor(data.getExtras().getString("vendorIDs", ""));
					break;
			}
		}
	}
}
