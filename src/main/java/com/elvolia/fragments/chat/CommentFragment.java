/*
 * Shows the comments of one post in a scrolling list and lets the user add, edit, delete and like
 * comments. Each action builds a JSON body with the user's token, device id, registration type and
 * user id, and puts it in a Bundle with the endpoint, the request type "POST" and the body string.
 * It then restarts a loader under an id chosen for that action, and onLoadFinished switches on
 * that id to update the shared list, the total count and the action-bar title. Editing takes two
 * steps: the popup's edit item stores the comment and its row in fields and fills the input, and
 * the next send sends an edit instead of a new comment.
 */
package com.elvolia.fragments.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.evmelix.kvalidator.KEditText;
import com.google.gson.Gson;
import com.kt.zservice.activehashtag.ActiveHashTag;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.user.UserProfile;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.CommentsAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.models.Comment;
import com.elvolia.models.responcewraper.CommentWrapper;
import com.elvolia.models.responcewraper.CommentsWrapper;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.util.Utils;
import com.elvolia.viewholders.CommentViewHolder;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list fragment, as the adapter's row-click listener, and as the click listener passed
 * to the send button and to the popup's edit and delete items.
 */
public class CommentFragment extends RecyclerFragment<Comment, CommentsAdapter> implements BaseAdapter.OnListItemClick<Comment, CommentViewHolder> {
    private KEditText edtComment;
    private ActiveHashTag editTextTag;
    /**
     * Comment chosen for editing; while it is non-null, the next send edits this comment instead
     * of posting a new one, and it is cleared once the edit request has been built.
     */
    private Comment coment;
    /**
     * Adapter row of the comment being edited, used to redraw and scroll to that row and sent in
     * the edit bundle.
     */
    private int position;
    private ImageView sendComment;
    /**
     * Holds the most recently shown edit/delete popup so that tapping either item can dismiss it.
     */
    private PopupWindow pw;
    private View view;
    protected String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_comment, container, false);
        // Must run before operate(edtComment) below, because edtComment is only assigned inside
        // findAllViews; in the other order operate would receive null.
        findAllViews(view);
        // Hashtag highlighter tinted with the platform's dark holo blue; once attached to the
        // input, getAllHashTags reads the tags that the send and edit requests include.
        editTextTag = ActiveHashTag.Factory.create(ResourcesCompat.getColor(getResources(), android.R.color.holo_blue_dark, null), null, null);

        editTextTag.operate(edtComment);

        return view;
    }

    /**
     * Shows a small edit/delete menu next to the tapped view, and tags both items with the comment
     * and its row so onClick can tell which comment was chosen.
     */
    private void morePopup(View v, Comment data, int position) {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflate the custom layout/view
            View layout = inflater.inflate(R.layout.edit_comment, null);

            // Popup width is half the device width through a right shift, e.g. 1080 px gives 540
            // px.
            int w = getDeviceWidth(getActivity()) >> 1;
            // Initialize a new instance of popup window
            pw = new PopupWindow(layout, w, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The x offset of -w places the popup its own width to the left of the anchor, and the
            // y offset shifts it by the anchor's top minus its height.
            pw.showAsDropDown(v, -w, v.getTop() - v.getHeight());
            TextView edit = (TextView) layout.findViewById(R.id.edit);
            TextView delete = (TextView) layout.findViewById(R.id.delete);
            edit.setOnClickListener(this);
            delete.setOnClickListener(this);
            edit.setTag(data);
            delete.setTag(data);
            // The row index is stored under the R.id.POSITION key so it does not replace the
            // Comment stored as the default tag.
            edit.setTag(R.id.POSITION, position);
            delete.setTag(R.id.POSITION, position);
        } catch (Exception e) {
            // Any failure while inflating or showing the popup is only printed, so no menu appears
            // and no state changes.
            e.printStackTrace();
        }
    }

    @Override
    protected void findAllViews(View v) {
        super.findAllViews(v);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.comments, getArguments().getString("commentCount", "")));
        sendComment = (ImageView) v.findViewById(R.id.sendComment);
        sendComment.setOnClickListener(this);
        userId = NounsApp.getUser().getUserData().getId();
        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lm.setSmoothScrollbarEnabled(true);
        getRecyclerView().setLayoutManager(lm);
        // The adapter is built over getListItems(), so the later changes to that list, together
        // with the matching notify calls, are what update the rows.
        setAdapter(new CommentsAdapter(getActivity(), getListItems(), R.layout.post_comment_item, getRecyclerView()));
        getRecyclerView().setAdapter(getAdapter());
        getAdapter().setOnListItemClick(this);
        getAdapter().setOnLoadMoreListeners(this);
        edtComment = (KEditText) v.findViewById(R.id.edtComment);
        // With horizontal scrolling off and no line limit, the comment input wraps and grows to as
        // many lines as the text needs.
        edtComment.setHorizontallyScrolling(false);
        edtComment.setMaxLines(Integer.MAX_VALUE);
        edtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action only hides the keyboard and returns false, so the default
                // handling of the action still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return false;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (NounsApp.isGuestUser()) {
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                    } else {
                        // Goes through onClick so validation and the choice between editing and
                        // posting are the same as for a tap on the send icon.
                        CommentFragment.this.onClick(sendComment);
                    }
                    Utils.hideKeyBoard(getActivity());
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void getListData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "getPostAllComments");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("registrationType", NounsApp.getApp().getUser().getUserData().getRegType());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            // The post id comes from the "postId" argument, or 0 when it is absent; like, send and
            // edit read it the same way.
            jsonObject.put("postID", getArguments().getLong("postId", 0));
            jsonObject.put("offset", getOffset());
            jsonObject.put("limit", getLimit());
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/post10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());
            // Restarting a loader under an id that is already in use replaces that loader, so a
            // new request for the same action takes the place of the pending one.
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.GET_ALL_COMMENTS, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * commentId is sent as "commentID". position travels in the loader bundle so the result
     * removes the same row that was confirmed.
     */
    private void deleteComment(String commentId, int position) {
        try {
            JSONObject object = new JSONObject();
            object.put("method", "deletePostComment");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("commentID", commentId);
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/post10");
            bundle.putInt("position", position);
            bundle.putString("json_req_str", object.toString());
            bundle.putString("request_type", "POST");
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.DELETE_COMMENT, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Likes a comment by id; this request sends the id under "commentId" together with the post
     * id.
     */
    private void likeComment(String commentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "addPostCommentLike");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("postID", getArguments().getLong("postId", 0));
            jsonObject.put("commentId", commentId);
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/post10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.LIKE_COMMENT, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the typed text as a new comment on the post, with the hashtags found in the input and
     * the stored location.
     */
    private void sendComment() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "savePostComments");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("postID", getArguments().getLong("postId", 0));
            jsonObject.put("comment", edtComment.getText().toString());
            jsonObject.put("hashTag", editTextTag.getAllHashTags().toString());
            // Latitude and longitude are read from preferences and are sent as empty strings when
            // they were never stored.
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));
            // Turns each hashtag into an object, e.g. tags "a" and "b" become
            // [{"hashTagId":"a"},{"hashTagId":"b"}].
            List<String> hashTagArray = editTextTag.getAllHashTags();
            JSONArray hashArray = new JSONArray();
            for (int j = 0; j < hashTagArray.size(); j++) {
                JSONObject hashJson = new JSONObject();
                hashJson.put("hashTagId", hashTagArray.get(j));
                hashArray.put(hashJson);
            }
            jsonObject.put("hashTag", hashArray);

            // The input is cleared only after the text has been copied into the JSON body;
            // clearing it earlier would send an empty comment.
            edtComment.setText("");
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/post10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.SEND_COMMENT, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the new text for the comment held in the coment field, so it must be called while that
     * field is still set, as onClick does before clearing it.
     */
    private void editComment() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "editPostComment");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("commentID", coment.getId());
            jsonObject.put("comment", edtComment.getText().toString());
            jsonObject.put("hashTag", editTextTag.getAllHashTags().toString());
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));
            List<String> hashTagArray = editTextTag.getAllHashTags();
            JSONArray hashArray = new JSONArray();
            for (int j = 0; j < hashTagArray.size(); j++) {
                JSONObject hashJson = new JSONObject();
                hashJson.put("hashTagId", hashTagArray.get(j));
                hashArray.put(hashJson);
            }
            jsonObject.put("hashTag", hashArray);
            edtComment.setText("");
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/post10");
            bundle.putString("request_type", "POST");
            // The row index travels with the request so the result handler can scroll back to the
            // edited row.
            bundle.putInt("position", position);
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.EDIT_SEND_COMMENT, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        // The base handling runs first for every loader id, before the switch below.
        super.onLoadFinished(id, rdata, msg);
        Gson gson = new Gson();
        Response res;
        CommentsWrapper model;
        com.elvolia.models.responcewraper.Response res1;
        CommentWrapper commentWrapper;

        switch (id) {
            case R.id.GET_ALL_COMMENTS:

                // For a page load, a non-200 response leaves the list unchanged and shows no
                // message.
                if (rdata.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    model = gson.fromJson(rdata.getServerResponse(), CommentsWrapper.class);
                    if (model.errorCode == 0) {
                        // Offset 0 means the first page, so the old rows are dropped before the
                        // new ones are added and a reload shows no duplicates.
                        if (getOffset() == 0) {
                            getListItems().clear();
                        }
                        getAdapter().setLoaded();
                        // The server's total, not the number of rows loaded, drives the count
                        // shown in the title.
                        setTotalRecords(model.totalRecords);
                        getListItems().addAll(model.getResult());
                        getAdapter().notifyDataSetChanged();
                        // Scrolls to the last row after each page is added.
                        getRecyclerView().scrollToPosition(getListItems().size() - 1);
                        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.comments, "" + getTotalRecords()));
                    }
                    else {
                        Toast.makeText(getActivity(), model.errstr, Toast.LENGTH_SHORT).show();

                    }
                }
                break;
            case R.id.SEND_COMMENT:
                if (rdata.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    commentWrapper = gson.fromJson(rdata.getServerResponse(), CommentWrapper.class);
                    if (commentWrapper.errorCode == 0) {

                        // Adds the comment object returned by the server rather than the typed
                        // text, then inserts it at the end, scrolls there and raises the total by
                        // one.
                        getListItems().add(commentWrapper.getComment());
                        getAdapter().notifyItemInserted(getListItems().size() - 1);
                        getRecyclerView().scrollToPosition(getListItems().size() - 1);
                        setTotalRecords(getTotalRecords() + 1);
                        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.comments, "" + getTotalRecords()));
                    }
                     else {
                        Toast.makeText(getActivity(), commentWrapper.errstr, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On a non-200 send, the loader's exception message is shown if there is one,
                    // and otherwise the no-network string.
                    if (rdata.getException() != null)
                        Toast.makeText(getActivity(), rdata.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.EDIT_SEND_COMMENT:
                if (rdata.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The row already shows the new text from onClick, so this only scrolls back
                    // and shows the server's errstr, whatever its error code.
                    res = gson.fromJson(rdata.getServerResponse(), Response.class);

                    getRecyclerView().scrollToPosition(rdata.getBundle().getInt("position"));
                    Toast.makeText(getActivity(), res.errstr, Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.LIKE_COMMENT:

                break;
            case R.id.DELETE_COMMENT:
                if (rdata.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    res1 = gson.fromJson(rdata.getServerResponse(), com.elvolia.models.responcewraper.Response.class);
                    if (res1.errorCode == 0) {
                        // getInt returns an int, so remove works by index; e.g. position 3 removes
                        // the fourth row, and the same index is passed to notifyItemRemoved after
                        // the list has shrunk.
                        getListItems().remove(rdata.getBundle().getInt("position"));
                        setTotalRecords(getTotalRecords() - 1);
                        getAdapter().notifyItemRemoved(rdata.getBundle().getInt("position"));
                        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.comments, "" + getTotalRecords()));
                    }
 else {
                        Toast.makeText(getActivity(), res1.errstr, Toast.LENGTH_LONG).show();

                    }

                }
                else {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public void onListItemClick(View view, CommentViewHolder holder, int position, final Comment data) {
        switch (view.getId()) {
            case R.id.edit:
                morePopup(view, data, position);
                break;
            case R.id.likeButton:
                likeComment(data.getId());
                break;
            default:
                Intent intent = new Intent(getActivity(), UserProfile.class);
                // The profile screen receives the author's id, name and user name as the "id",
                // "name" and "uName" extras.
                intent.putExtra("id", data.getUserData().getId());
                intent.putExtra("name", data.getUserData().getName());
                intent.putExtra("uName", data.getUserData().getUName());
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // Choosing edit sends no request; it stores the comment and its row and fills the
            // input, and the request goes out on the next send.
            case R.id.edit:
                if(pw != null) {
                    pw.dismiss();
                }
                if (view.getTag() instanceof Comment) {
                    coment = (Comment) view.getTag();
                    // Reads back the row index stored under R.id.POSITION by morePopup.
                    position = ((int) view.getTag(R.id.POSITION));
                    edtComment.setText(coment.getComment());
                }
                break;
            case R.id.delete:
                if(pw != null) {
                    pw.dismiss();
                }
                if (view.getTag() instanceof Comment) {
                    final Comment ctd = (Comment) view.getTag();
                    // Asks for confirmation first; only the "Yes" button runs deleteComment, and
                    // "No" has no listener, so it only closes the dialog.
                    Utils.showMessageOKCancel(getActivity(), getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row index is read from the tapped view's tag when "Yes" is
                            // pressed and is passed on to the delete request's bundle.
                            deleteComment(ctd.getId(), ((int) view.getTag(R.id.POSITION)));
                        }
                    }, null, "Yes", "No");
                }
                break;
            case R.id.sendComment:

                // Guests get a sign-in snackbar instead of a request.
                if (NounsApp.isGuestUser()) {
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else {

                    // Nothing is sent unless the input passes its validator.
                    if (edtComment.validateText()) {
                        if (coment != null) {
                            // The local model and row are updated before the request, so the list
                            // shows the new text even if the server later rejects the edit.
                            coment.setComment(edtComment.getText().toString());
                            getAdapter().notifyItemChanged(position);
                            editComment();
                            // Cleared only after editComment has read it, so the next send posts a
                            // new comment.
                            coment = null;
                            getRecyclerView().scrollToPosition(position);
                        } else {
                            sendComment();
                        }
                    }
                }
                break;
            default:
                // Clicks on any other view fall through to the base fragment's handling.
                super.onClick(view);
                break;
        }
    }


}
