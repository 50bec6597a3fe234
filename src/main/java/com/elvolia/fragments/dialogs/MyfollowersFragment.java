/*
 * Turns the inherited follower list into a picker for sharing an item over chat. Rows toggle in
 * and out of selectedusers, and Send delivers one chat message to each picked follower; the
 * message body is JSON holding the "id" and "type" arguments, the typed caption and the sender's
 * name. Tapping a row's tvFollow sends the same body without a caption to that one user and opens
 * ConversationActivity for them. Search edits store the text in the inherited searchTerm and
 * reload through getListData.
 */
package com.elvolia.fragments.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.mobicomkit.api.account.user.MobiComUserPreference;
import com.beltabex.mobicomkit.api.attachment.FileMeta;
import com.beltabex.mobicomkit.api.conversation.Message;
import com.beltabex.mobicomkit.api.conversation.MessageIntentService;
import com.beltabex.mobicomkit.api.conversation.MobiComConversationService;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.chat.ConversationActivity;
import com.elvolia.fragments.user.Followers;
import com.elvolia.models.user.TinyUser;
import com.elvolia.viewholders.TinyUserViewHolder;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyfollowersFragment extends Followers {
    private AppCompatEditText editTextsearch;
    /**
     * Kept in step with each row's isSelected flag by onListItemClick; Send iterates this list.
     */
    ArrayList<TinyUser> selectedusers = new ArrayList<>();
    private EditText edComment;
    /**
     * Created in onCreateView, before any listener can send.
     */
    protected MobiComConversationService conversationService;

    public static MyfollowersFragment newInstance() {
        MyfollowersFragment f = new MyfollowersFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast assumes the host is an AppCompatActivity; the action bar is made transparent
        // only when one exists.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        }
        decorateActionBar(getToolBar());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        conversationService = new MobiComConversationService(getActivity());
        // Reuses the invite dialog's layout, and the Done label is renamed "Send" below.
        View view = inflater.inflate(R.layout.dialogue_invite_to, container, false);
        findAllViews(view);
        return view;
    }

    @Override
    protected void findAllViews(View v) {
        super.findAllViews(v);
        getAdapter().setShowChat(true);
        editTextsearch = (AppCompatEditText) v.findViewById(R.id.edtSearch);
        ((TextView)v.findViewById(R.id.tvDone)).setText("Send");
        edComment = (EditText) v.findViewById(R.id.ed_comment);
        // These settings let the caption wrap onto as many lines as needed instead of scrolling
        // sideways.
        edComment.setHorizontallyScrolling(false);
        edComment.setMaxLines(Integer.MAX_VALUE);

        editTextsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit reloads the list with the new term.
                searchTerm = editable.toString();
                getListData();
            }
        });

        editTextsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) (getContext()).getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });
        v.findViewById(R.id.rlDone).setOnClickListener(this);
        v.findViewById(R.id.rlCancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlCancel:
                dismiss();
                break;
            case R.id.rlDone:
                if (selectedusers != null && selectedusers.size() != 0) {
                    for (TinyUser user :
                            selectedusers) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("id", getArguments().getString("id"));
                            object.put("type", getArguments().getString("type"));
                            // The same caption goes to every picked user, each in a separate
                            // message.
                            object.put("caption", edComment.getText().toString());
                            object.put("senderName", NounsApp.getUser().getUserData().getName());
                            // The JSON string is sent as plain message text with the DEFAULT
                            // content type, and no metadata or files.
                            sendMessage(user, object.toString(), null, null, null, (short) Message.ContentType.DEFAULT.getValue());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void onListItemClick(View view, TinyUserViewHolder holder, int position, TinyUser user) {
        switch (view.getId()) {
            case R.id.listItem:
                // The row's flag and list membership flip together, and only that row is redrawn;
                // ArrayList.remove removes the first element equal to user.
                if (!holder.getData().isSelected) {
                    selectedusers.add(user);
                    holder.getData().isSelected = true;
                } else {
                    selectedusers.remove(user);
                    holder.getData().isSelected = false;
                }
                getAdapter().notifyItemChanged(position);
                break;
            case R.id.tvFollow:
                // Sends without a caption, opens the chat with this user by id and display name,
                // and closes the dialog; the selection is left unchanged.
                JSONObject object = new JSONObject();
                try {
                    object.put("id", getArguments().getString("id"));
                    object.put("type", getArguments().getString("type"));

                    object.put("senderName", NounsApp.getUser().getUserData().getName());
                    sendMessage(user, object.toString(), null, null, null, (short) Message.ContentType.DEFAULT.getValue());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getActivity(), ConversationActivity.class);
                intent.putExtra("userId", user.getId());
                intent.putExtra("displayName", user.getName());

                startActivity(intent);
                dismiss();
                break;
        }

    }

    /**
     * Builds an outbox message addressed to the user's id as both recipient and contact, marks it
     * read and stored on the device, stamps the source as the mobile app, and hands it to the
     * conversation service with MessageIntentService. The toast appears as soon as the message is
     * handed off, not when it is delivered.
     */
    public void sendMessage(TinyUser user, String message, Map<String, String> messageMetaData, FileMeta fileMetas, String fileMetaKeyStrings, short messageContentType) {
        MobiComUserPreference userPreferences = MobiComUserPreference.getInstance(getActivity());
        Message messageToSend = new Message();
        messageToSend.setTo(user.getId());
        messageToSend.setContactIds(user.getId());
        messageToSend.setContentType(messageContentType);
        messageToSend.setRead(Boolean.TRUE);
        messageToSend.setStoreOnDevice(Boolean.TRUE);
        if (messageToSend.getCreatedAtTime() == null) {
            // The creation time is the device clock plus the stored offset, for example 1000 +
            // (-200) = 800 ms.
            messageToSend.setCreatedAtTime(System.currentTimeMillis() + userPreferences.getDeviceTimeOffset());
        }
        messageToSend.setSendToDevice(Boolean.FALSE);
        messageToSend.setType(Message.MessageType.OUTBOX.getValue());
        messageToSend.setTimeToLive(null);
        messageToSend.setMessage(message);
        messageToSend.setDeviceKeyString(userPreferences.getDeviceKeyString());
        messageToSend.setScheduledAt(null);
        messageToSend.setSource(Message.Source.MT_MOBILE_APP.getValue());

        // File and metadata fields are passed through as given; both callers here pass null.
        messageToSend.setFileMetaKeyStrings(fileMetaKeyStrings);
        messageToSend.setFileMetas(fileMetas);
        messageToSend.setMetadata(messageMetaData);
        conversationService.sendMessage(messageToSend, MessageIntentService.class);
        Toast.makeText(getActivity(), "Message sent to " + user.getName() + " and it will be delivered soon!", Toast.LENGTH_SHORT).show();
    }

}
