package com.elvolia.activities.events;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.adapter.CommentListAdapter;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.oldmodels.events.Comments;
import com.elvolia.oldmodels.events.EventDetails;
import com.elvolia.oldmodels.events.Result;
import com.elvolia.oldmodels.events.ResultItem;
import com.elvolia.util.Constants;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event: its details, join / unjoin, its exhibitors (ExhibitorsList) and its comments, with
 * a box to add one. The creator can edit it in ActivityCreateNewEvent. Extras "eventID",
 * "status" (isJoined "yes"/"no") and "userID" (creator); RESULT_OK tells the list to reload.
 */
public class EventListDetailsActivity extends OptionsBaseActivity {

    private static final int EDIT_EVENT_REQUEST = 1002;

    ImageView imgEvent;
    TextView tvInfo;
    Button btnJoin, btnExhibitors, btnSend;
    EditText edtComment;
    ArrayList<ResultItem> comments = new ArrayList<>();
    CommentListAdapter commentAdapter;

    String eventId;
    boolean joined;
    EventDetails eventDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_event_details);
        eventId = getIntent().getStringExtra("eventID");
        joined = "yes".equals(getIntent().getStringExtra("status"));
        findAllViews();
        getEventDetails();
        getComments();
    }

    @Override
    protected void findAllViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = (SmoothProgressBar) findViewById(R.id.progressBar);
        imgEvent = (ImageView) findViewById(R.id.event_image);
        tvInfo = (TextView) findViewById(R.id.event_info);
        btnJoin = (Button) findViewById(R.id.event_join);
        btnExhibitors = (Button) findViewById(R.id.event_exhibitors);
        btnSend = (Button) findViewById(R.id.event_send);
        edtComment = (EditText) findViewById(R.id.event_comment);
        RecyclerView list = (RecyclerView) findViewById(R.id.scr_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentListAdapter(this, comments, R.layout.scr_event_comment_item);
        list.setAdapter(commentAdapter);
        btnJoin.setOnClickListener(this);
        btnExhibitors.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnJoin.setText(joined ? R.string.event_unjoin : R.string.event_join);
        btnExhibitors.setText(getString(R.string.event_exhibitors, 0));
    }

    private boolean isMine() {
        return NounsApp.getUser().getUserData().getId().equals(getIntent().getStringExtra("userID"));
    }

    @Override
    protected JSONObject authJson(String method) throws JSONException {
        JSONObject object = super.authJson(method);
        object.put("eventID", eventId);
        return object;
    }

    private void load(int id, JSONObject object) {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, Constants.URLS.URL_EVENT);
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", object.toString());
        getSupportLoaderManager(progressBar).restartLoader(id, bundle, this);
    }

    private void getEventDetails() {
        try {
            load(R.id.GET_EVENT_DETAILS, authJson(Constants.METHODS.METHOD_GET_EVENT_DETAILS));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getComments() {
        try {
            JSONObject object = authJson(Constants.METHODS.METHOD_GET_ENVITE_COMMENTS);
            object.put("offset", 0);
            object.put("limit", 100);
            load(R.id.GET_EVENT_COMMENTS, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == btnJoin) {
                load(R.id.JOIN_EVENT, authJson(joined ? "unJoinEvent" : "joinEvent"));
            } else if (v == btnExhibitors && eventDetails != null) {
                Intent intent = new Intent(this, ExhibitorsList.class);
                intent.putExtra("eventID", eventId);
                intent.putExtra("eventName", eventDetails.result.eventName);
                startActivity(intent);
            } else if (v == btnSend) {
                String comment = edtComment.getText().toString().trim();
                if (comment.length() > 0) {
                    JSONObject object = authJson(Constants.METHODS.METHOD_POST_EVENT_COMMTS);
                    object.put("comment", comment);
                    load(R.id.POST_EVENT_COMMENT, object);
                }
            } else {
                super.onClick(v);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isMine())
            menu.add(Menu.NONE, R.id.edit, Menu.NONE, R.string.event_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit && eventDetails != null) {
            Intent intent = new Intent(this, ActivityCreateNewEvent.class);
            intent.putExtra("edit", true);
            intent.putExtra("EventDetails", eventDetails);
            startActivityForResult(intent, EDIT_EVENT_REQUEST);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_EVENT_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            getEventDetails();
        }
    }

    private void showDetails(Result event) {
        getSupportActionBar().setTitle(event.eventName);
        NounsApp.imageLoader.displayImage(event.image, imgEvent, NounsApp.options);
        tvInfo.setText(getString(R.string.event_info, event.from, event.to, event.locationName,
                event.userName, event.description == null ? "" : event.description));
        btnExhibitors.setText(getString(R.string.event_exhibitors, event.exhibitorsCount));
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        if (rdata == null || rdata.getResponseCode() != 200)
            return;
        Gson gson = new Gson();
        switch (id) {
            case R.id.GET_EVENT_DETAILS:
                EventDetails details = gson.fromJson(rdata.getServerResponse(), EventDetails.class);
                if (details.errorCode == 0 && details.result != null) {
                    eventDetails = details;
                    showDetails(details.result);
                } else {
                    getSnackbar(Snackbar.LENGTH_SHORT, details.errstr, "").show();
                }
                break;
            case R.id.GET_EVENT_COMMENTS:
                Comments page = gson.fromJson(rdata.getServerResponse(), Comments.class);
                comments.clear();
                if (page.result != null)
                    comments.addAll(page.result);
                commentAdapter.notifyDataSetChanged();
                break;
            case R.id.POST_EVENT_COMMENT:
            case R.id.JOIN_EVENT:
                Response response = gson.fromJson(rdata.getServerResponse(), Response.class);
                if (response.errorCode != 0) {
                    getSnackbar(Snackbar.LENGTH_SHORT, response.errstr, "").show();
                } else if (id == R.id.JOIN_EVENT) {
                    joined = !joined;
                    btnJoin.setText(joined ? R.string.event_unjoin : R.string.event_join);
                    setResult(RESULT_OK);
                } else {
                    edtComment.setText("");
                    getComments();
                }
                break;
        }
    }
}
