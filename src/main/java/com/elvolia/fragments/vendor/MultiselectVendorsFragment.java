/*
 * Reuses the vendor search list as a picker. Its own adapter shows the same vendorData, and each
 * row tap flips a checked flag stored on the Vendor object. When ENABLE_MULTISELECT is false, the
 * first tap returns that vendor as the activity result. Otherwise the save menu item collects the
 * ids of all checked vendors into a JSON array string under "vendorIDs". Saving with nothing
 * checked shows a toast and keeps the screen open.
 */
package com.elvolia.fragments.vendor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.TinyVendorAdapter;
import com.elvolia.models.vendor.Vendor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MultiselectVendorsFragment extends VendorListSearchFragment{
    public static String ENABLE_MULTISELECT="enablemultiselect";
    /**
     * Replaced by the "vendorIDs" argument list whenever arguments are present, even when that key
     * is absent.
     */
    private ArrayList vendorIDs = new ArrayList<>();
    /**
     * Defaults to multi-select; the argument can switch it off, and its own default is also true.
     */
    boolean enableMultiselect=true;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            vendorIDs = bundle.getParcelableArrayList("vendorIDs");
            enableMultiselect = bundle.getBoolean(ENABLE_MULTISELECT,true);
        }
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Replaces the adapter that super.init set up with a compact one over the same vendorData
        // list, so the checked flags the save action reads are those toggled here.
        adapter = new TinyVendorAdapter(getActivity(),vendorData,R.layout.add_vendor_inflator);
        getRecyclerView().setAdapter(adapter);
        adapter.setOnListItemClick(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, Vendor vendor) {
        switch (view.getId()){
            case R.id.listItem:
                // The flag is flipped before the mode check. In single-select, the returned vendor
                // therefore carries the toggled state.
                vendor.setChecked(!vendor.isChecked());
                adapter.notifyItemChanged(position);
                // In single-select mode the tapped vendor is returned right away
                if(!enableMultiselect){
                    Intent intent = new Intent();
                    intent.putExtra("vendor",vendor);
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                }
                break;
            default:
                // Clicks on any other view id keep the parent search fragment's behaviour.
                super.onListItemClick(view,holder,position,vendor);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.save_profile,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled=false;
        switch (item.getItemId()){
            case R.id.save:
                JSONArray array = new JSONArray();
                // Walks vendorData in order, and put(array.length(), id) appends each id. With
                // four rows where rows 1 and 3 are checked, the result is a two-element array
                // holding their ids in that order.
                for(int i = 0; i < vendorData.size(); i++){
                    try {
                        if(vendorData.get(i).isChecked()){
                            array.put(array.length(),vendorData.get(i).getId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // An empty array shows the toast. The selection is returned only when at least one
                // vendor is checked.
                if(array != null && array.length() > 0){
                Intent intent = new Intent();
                intent.putExtra("vendorIDs",array.toString());
                getActivity().setResult(Activity.RESULT_OK,intent);
                getActivity().finish();
                }else{
                    Toast.makeText(getActivity(),"Please Select a Vendor to continue",Toast.LENGTH_LONG).show();
                }
                handled=true;
                break;

            default:handled=super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }
}
