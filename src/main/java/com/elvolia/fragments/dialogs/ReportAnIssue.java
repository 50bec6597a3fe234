/*
 * Collects free-text issue text and posts it as a message to a vendor, then closes. Done checks
 * for non-empty text and calls onAddIssue, which builds the JSON body and starts the
 * REPORT_AN_ISSUE loader. onLoadFinished shows the server's errstr and dismisses. newInstance sets
 * no arguments, while onAddIssue reads the vendorId argument as a long, falling back to 0 when the
 * key is absent.
 */
package com.elvolia.fragments.dialogs;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.models.responcewraper.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportAnIssue extends BaseDialogFrag implements View.OnClickListener{

    private TextView done,cancel;
    private EditText ed_AddIssue;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE,0);
    }

    public static ReportAnIssue newInstance() {
        ReportAnIssue fragment = new ReportAnIssue();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.dialogue_report_an_issue,container,false);
        findAllViews(v);
        return v;
    }

    /**
     * Both buttons route to this fragment's onClick, which switches on the view id.
     */
    void findAllViews(View view){
        ed_AddIssue= (EditText) view.findViewById(R.id.ed_report_issue);
        cancel= (TextView) view.findViewById(R.id.tvCancel);
        done= (TextView) view.findViewById(R.id.tvDone);
        cancel.setOnClickListener(this);
        done.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvDone:
                // isEmpty checks length only, so text made only of spaces passes and is sent.
                if(ed_AddIssue.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(),getResources().getString(R.string.add_Issue),Toast.LENGTH_SHORT).show();
                }
                else {
                    onAddIssue(ed_AddIssue.getText().toString());
                }
                break;
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }

    void onAddIssue(String msg){
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.service.example/api10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "messageByUserForVendor");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            // Read as a long with default 0 when the bundle has no vendorId key.
            jsonObject.put("vendorId",getArguments().getLong("vendorId",0));
            jsonObject.put("subject","Report An Issue");
            jsonObject.put("message",msg);
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.REPORT_AN_ISSUE, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        // A null reply or any code other than 200 leaves the dialog open with no message.
        if (rdata != null && rdata.getResponseCode() == 200) {
            switch (id) {
                case R.id.REPORT_AN_ISSUE:
                    Gson g= new Gson();
                    Log.e("Report an issue resp::",rdata.getServerResponse());
                    Response r=g.fromJson(rdata.getServerResponse(),Response.class);
                    // Both branches show errstr, so the server's text is the only feedback
                    // whatever success is, and the dialog closes afterward.
                    if(r.success==1){
                        Toast.makeText(getActivity(),r.errstr, Toast.LENGTH_SHORT).show();
                    }else
                        Toast.makeText(getActivity(),r.errstr, Toast.LENGTH_SHORT).show();

                    dismiss();
                    break;
            }
        }
    }
}
