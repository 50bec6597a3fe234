/*
 * Shows two vendors passed in the arguments side by side, lets the user tick the one that is a
 * duplicate, and posts a duplicateVendorByUser request through the loader keyed MARK_DUPLICATE.
 * While the request is pending, the Done and Cancel controls are disabled and a progress bar is
 * shown; onLoadFinished reverses this, toasts the server's errstr and, on an HTTP 200 reply,
 * closes the dialog.
 */
package com.elvolia.fragments.dialogs;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.models.responcewraper.Response;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkDuplicateDialogue extends BaseDialogFrag implements View.OnClickListener{

    TextView tv_Done,tv_cancel;
    TextView tv_nameVendor1,tv_nameVendor2,tv_address1,tv_address2;
    SelectableRoundedImageView imgVendor1,imgVendor2;
    CheckBox checkBox_Vendor1,checkBox_Vendor2;
    /**
     * Vendor ids read from "vendorId1" and "vendorId2"; each is 0 when absent.
     */
    long vendor1,vendor2;
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    public static MarkDuplicateDialogue newInstance(){
        MarkDuplicateDialogue f=new MarkDuplicateDialogue();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.dialogue_mark_duplicate,container,false);
        findAllViews(v);
        init();
        return v;
    }

    void findAllViews(View view){
        tv_Done=(TextView)view.findViewById(R.id.tv_done);
        tv_cancel=(TextView)view.findViewById(R.id.tv_cancel);
        tv_nameVendor1=(TextView)view.findViewById(R.id.vendor1_name);
        tv_nameVendor2=(TextView)view.findViewById(R.id.vendor2_name);
        tv_address1=(TextView)view.findViewById(R.id.vendor1_address);
        tv_address2=(TextView)view.findViewById(R.id.vendor2_address);
        imgVendor1=(SelectableRoundedImageView)view.findViewById(R.id.vendor1_pic);
        imgVendor2=(SelectableRoundedImageView)view.findViewById(R.id.vendor2_pic);
        checkBox_Vendor1=(CheckBox)view.findViewById(R.id.duplicate_check1);
        checkBox_Vendor2=(CheckBox)view.findViewById(R.id.duplicate_check2);
        progressBar=(SmoothProgressBar)view.findViewById(R.id.progressBar);

        tv_Done.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        checkBox_Vendor2.setOnClickListener(this);
        checkBox_Vendor1.setOnClickListener(this);
    }

    void init(){
        Bundle bundle=getArguments();
        // Without arguments the views keep their layout defaults and both vendor ids stay 0.
        if(bundle!=null){
        vendor1=bundle.getLong("vendorId1",0);
        vendor2=bundle.getLong("vendorId2",0);

        tv_nameVendor1.setText(bundle.getString("name1"));
        tv_nameVendor2.setText(bundle.getString("name2"));
        tv_address1.setText(bundle.getString("address1"));
        tv_address2.setText(bundle.getString("address2"));

        NounsApp.imageLoader.displayImage(bundle.getString("img1"),imgVendor1,NounsApp.options);
        NounsApp.imageLoader.displayImage(bundle.getString("img2"),imgVendor2,NounsApp.options);}

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.duplicate_check1:
                if (checkBox_Vendor2.isChecked())
                    checkBox_Vendor2.setChecked(false);
                break;
            case R.id.duplicate_check2:
                if (checkBox_Vendor1.isChecked())
                    checkBox_Vendor1.setChecked(false);
                break;
            case R.id.tv_done:
                // The ticked vendor is sent as the duplicate and the other as the primary: with
                // vendor1=11, vendor2=22 and box 1 ticked, the call is onMarkDuplicate(22, 11).
                // With neither box ticked, only a toast is shown.
                if (checkBox_Vendor1.isChecked())
                    onMarkDuplicate(vendor2,vendor1);
                else if (checkBox_Vendor2.isChecked())
                    onMarkDuplicate(vendor1,vendor2);
                else Toast.makeText(getActivity(),"Please Choose Duplicate Vendor",Toast.LENGTH_LONG).show();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Sends vendorIds as a two-entry array, the original with isPrimary 1 first and the duplicate
     * with isPrimary 0 second, under the key "venderID" as written.
     */
    void onMarkDuplicate(long originalVendor,long duplicateVendor){
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/api10");

        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray=new JSONArray();
        JSONObject original=new JSONObject();
        JSONObject duplicate=new JSONObject();
        try {
            original.put("venderID",originalVendor);
            original.put("isPrimary",1);
            duplicate.put("venderID",duplicateVendor);
            duplicate.put("isPrimary",0);

            jsonArray.put(original);
            jsonArray.put(duplicate);

            jsonObject.put("method", "duplicateVendorByUser");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("vendorIds",jsonArray);
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {

                // Controls are locked only when the request is actually started, and
                // onLoadFinished unlocks them.
                progressBar.setVisibility(View.VISIBLE);
                tv_Done.setEnabled(false);
                tv_cancel.setEnabled(false);
                getLoaderManager().restartLoader(R.id.MARK_DUPLICATE, bundle, this);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        progressBar.setVisibility(View.GONE);
        tv_Done.setEnabled(true);
        tv_cancel.setEnabled(true);
        Gson gson=new Gson();
        if(rdata.getResponseCode()==200){
            Response response=gson.fromJson(rdata.getServerResponse(),Response.class);
            if(response.success==1){
                // On success the raw response is also written to the error log.
                Log.e("markduplicate res:",rdata.getServerResponse());
                Toast.makeText(getActivity(),response.errstr,Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(getActivity(),response.errstr,Toast.LENGTH_SHORT).show();

            dismiss();
        }
    }
}
