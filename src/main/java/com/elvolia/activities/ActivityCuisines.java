package com.elvolia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.CuisineAdapter;
import com.elvolia.models.CCDItem;
import com.elvolia.models.responcewraper.CategoriesWrapper;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks the cuisines of a food spot. Started for result with "already_selected_category"
 * (ArrayList<CCDItem>); "Done" or back returns the chosen list as "category".
 */
public class ActivityCuisines extends OptionsBaseActivity implements BaseAdapter.OnListItemClick<CCDItem, CuisineAdapter.CatItemHolder> {

    ArrayList<CCDItem> cuisines = new ArrayList<>();
    ArrayList<CCDItem> selected;
    CuisineAdapter adapter;
    EditText edtSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_cuisines);
        selected = getIntent().getParcelableArrayListExtra("already_selected_category");
        if (selected == null)
            selected = new ArrayList<>();
        findAllViews();
        getCuisines("");
    }

    @Override
    protected void findAllViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.cuisines);
        progressBar = (SmoothProgressBar) findViewById(R.id.progressBar);
        RecyclerView list = (RecyclerView) findViewById(R.id.scr_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new CuisineAdapter(this, cuisines, R.layout.category_grid_view_item);
        adapter.setOnListItemClick(this);
        list.setAdapter(adapter);
        edtSearch = (EditText) findViewById(R.id.search);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getCuisines(s.toString());
            }
        });
    }

    private void getCuisines(String search) {
        try {
            JSONObject object = new JSONObject();
            object.put("method", "getCategory");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            object.put("search", search);
            object.put("offset", 0);
            object.put("limit", 100);
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.app.example/api10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", object.toString());
            getSupportLoaderManager(progressBar).restartLoader(R.id.GET_CATOGERY, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        if (id == R.id.GET_CATOGERY && rdata.getResponseCode() == 200) {
            CategoriesWrapper categories = new Gson().fromJson(rdata.getServerResponse(), CategoriesWrapper.class);
            if (categories.errorCode == 0) {
                cuisines.clear();
                for (CCDItem item : categories.getCategoryData()) {
                    item.setSelected(indexOf(item) >= 0);
                    cuisines.add(item);
                }
                adapter.notifyDataSetChanged();
            } else {
                getSnackbar(Snackbar.LENGTH_SHORT, categories.errstr, "").show();
            }
        }
    }

    private int indexOf(CCDItem item) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getId() == item.getId())
                return i;
        }
        return -1;
    }

    @Override
    public void onListItemClick(View view, CuisineAdapter.CatItemHolder holder, int position, CCDItem item) {
        int index = indexOf(item);
        if (index >= 0) {
            selected.remove(index);
        } else {
            selected.add(item);
        }
        item.setSelected(index < 0);
        adapter.notifyItemChanged(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem done = menu.add(Menu.NONE, R.id.action_done, Menu.NONE, R.string.done);
        done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("category", selected);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
