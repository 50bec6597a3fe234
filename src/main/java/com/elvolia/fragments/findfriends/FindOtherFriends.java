/*
 * Offers four ways to invite people: an email composer, a server-side SMS invite for the numbers
 * typed in the field, a share to the messaging app whose package is checked by name, and a generic
 * text share. Email and both shares open a system chooser straight away. The SMS path validates
 * the input, posts a JSON request through the base fragment's loader, and shows the server's error
 * string as a toast when the load finishes. Unrecognised clicks go to BaseFragment's onClick, and
 * BaseFragment's onLoadFinished runs before this class reads the result.
 */
package com.elvolia.fragments.findfriends;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.evmelix.kvalidator.KEditText;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.models.responcewraper.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FindOtherFriends extends BaseFragment {


    private AppCompatButton acbInviteEmail, acbInviteSms, acbInviteWhatsApp, acbInviteOther;
    private KEditText acetInviteSms;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_friends, container, false);
        // Lookups and listener setup happen on every inflation, so the fields always point at the
        // current view.
        findAllViews(view);
        return view;
    }

    @Override
    protected void findAllViews(View v) {

        acbInviteEmail = (AppCompatButton) v.findViewById(R.id.acbInviteEmail);
        acbInviteSms = (AppCompatButton) v.findViewById(R.id.acbInviteSms);
        acbInviteWhatsApp = (AppCompatButton) v.findViewById(R.id.acbInviteWhatsApp);
        acbInviteOther = (AppCompatButton) v.findViewById(R.id.acbInviteOther);
        acetInviteSms = (KEditText) v.findViewById(R.id.acetInviteSms);


        // The fragment itself is the listener, and onClick dispatches on the view id.
        acbInviteEmail.setOnClickListener(this);
        acbInviteSms.setOnClickListener(this);
        acbInviteWhatsApp.setOnClickListener(this);
        acbInviteOther.setOnClickListener(this);


        // The button is hidden rather than disabled when the package is absent, so its share
        // intent can only be reached with the app installed.
        if (!isPackageExisted("com.whatsapp")) {
            acbInviteWhatsApp.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        Intent shareIntent = new Intent();
        switch (view.getId()) {
            case R.id.acbInviteEmail:
                // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle
                // email addresses.
                shareIntent.setAction(Intent.ACTION_SENDTO);
                shareIntent.setData(Uri.parse("mailto:"));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Heaven for foodies");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Heaven for foodies https://play.google.com/store/apps/details?id=com.elvolia&hl=en ");
                startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.invite_via)));
                break;
            case R.id.acbInviteSms:
                // validateText(true) gates the request; when it returns false, nothing is sent.
                if (acetInviteSms.validateText(true)) {
                    invitePeopleApi(acetInviteSms.getText().toString());
                }
                break;
            case R.id.acbInviteWhatsApp:
                // Setting the package restricts the send to that one app, so the chooser offers at
                // most that app.
                shareIntent.setPackage("com.whatsapp");
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Heaven for foodies https://play.google.com/store/apps/details?id=com.elvolia&hl=en ");
                startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.invite_via)));
                break;
            case R.id.acbInviteOther:
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Heaven for foodies https://play.google.com/store/apps/details?id=com.elvolia&hl=en ");
                startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.invite_via)));
                break;
            default:
                super.onClick(view);
        }

    }


    /**
     * Builds the request body from the logged-in user's token and id plus the device id, then
     * hands it to the loader; contacts is sent as-is in the mobile field.
     */
    public void invitePeopleApi(String contacts) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "inviteContacts");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("invite", "");

            jsonObject.put("mobile", contacts);


            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.foodspot-api.example/settings10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());

            // restartLoader discards any earlier load with the same id, so a second tap starts a
            // new request instead of reusing the old result.
            getLoaderManager(progressBar).restartLoader(R.id.INVITE_SINGLE_PEOPLE, bundle, this);

        } catch (JSONException e) {
            // If building the JSON fails, the error is only printed and no request starts.
            e.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * turned into false. getActivity() must be non-null, so call this only while the fragment is
     * attached.
     */
    public boolean isPackageExisted(String targetPackage) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }


    @Override
    protected void onLoadFinished(int loaderId, ServerResponse rdata, Message msg) {
        super.onLoadFinished(loaderId, rdata, msg);
        Gson gson = new Gson();
        switch (loaderId) {

            // Only the invite loader id is handled here; other ids get only the base class call
            // above.
            case R.id.INVITE_SINGLE_PEOPLE:
                // The raw body is mapped onto Response and its errstr is shown whatever it holds,
                // so success and failure messages both come from the server.
                Response response = gson.fromJson(rdata.getServerResponse(), Response.class);
                Toast.makeText(getActivity(), response.errstr,
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }


}
