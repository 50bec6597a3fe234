package com.elvolia.activities.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltabex.mobicomkit.api.account.user.MobiComUserPreference;
import com.beltabex.mobicomkit.api.conversation.Message;
import com.beltabex.mobicomkit.api.conversation.MessageIntentService;
import com.beltabex.mobicomkit.api.conversation.MobiComConversationService;
import com.beltabex.mobicommons.people.contact.Contact;
import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat with one user ("userId", "displayName"): the stored messages, refreshed from the chat
 * server, and a box to send one. Opening it marks the conversation read.
 */
public class ConversationActivity extends OptionsBaseActivity {

    String userId;
    MobiComConversationService conversationService;
    ArrayAdapter<Message> adapter;
    ListView lvMessages;
    EditText edtMessage;
    Button btnSend;

    private final BroadcastReceiver messagesChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showMessages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_conversation);
        userId = getIntent().getStringExtra("userId");
        conversationService = new MobiComConversationService(this);
        String displayName = getIntent().getStringExtra("displayName");
        if (displayName != null) {
            // Kept so that the recent chats show the name.
            Contact contact = new Contact(userId);
            contact.setFullName(displayName);
            conversationService.saveContact(contact);
        }
        findAllViews();
        getSupportActionBar().setTitle(displayName);
        showMessages();
    }

    @Override
    protected void findAllViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lvMessages = (ListView) findViewById(R.id.conversation_messages);
        edtMessage = (EditText) findViewById(R.id.conversation_text);
        btnSend = (Button) findViewById(R.id.conversation_send);
        btnSend.setOnClickListener(this);
        adapter = new ArrayAdapter<Message>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Message message = getItem(position);
                TextView text = (TextView) row.findViewById(android.R.id.text1);
                TextView time = (TextView) row.findViewById(android.R.id.text2);
                text.setText(messageText(message));
                time.setText(DateUtils.getRelativeTimeSpanString(message.getCreatedAtTime()));
                int gravity = message.isTypeOutbox() ? Gravity.END : Gravity.START;
                text.setGravity(gravity);
                time.setGravity(gravity);
                return row;
            }
        };
        lvMessages.setAdapter(adapter);
    }

    /**
     * A shared food spot or list is sent as JSON; its caption is shown.
     */
    private static String messageText(Message message) {
        String text = message.getMessage();
        if (text != null && text.startsWith("{")) {
            try {
                return new JSONObject(text).optString("caption", text);
            } catch (JSONException e) {
                return text;
            }
        }
        return text;
    }

    private void showMessages() {
        adapter.clear();
        adapter.addAll(conversationService.getMessages(userId));
        conversationService.read(userId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(messagesChanged,
                new IntentFilter(MobiComConversationService.MESSAGES_CHANGED));
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                conversationService.sync();
                return null;
            }
        }.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messagesChanged);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSend) {
            String text = edtMessage.getText().toString().trim();
            if (text.length() > 0) {
                send(text);
                edtMessage.setText("");
            }
        } else {
            super.onClick(v);
        }
    }

    private void send(String text) {
        MobiComUserPreference userPreferences = MobiComUserPreference.getInstance(this);
        Message message = new Message();
        message.setTo(userId);
        message.setContactIds(userId);
        message.setContentType(Message.ContentType.DEFAULT.getValue());
        message.setRead(Boolean.TRUE);
        message.setStoreOnDevice(Boolean.TRUE);
        message.setCreatedAtTime(System.currentTimeMillis() + userPreferences.getDeviceTimeOffset());
        message.setSendToDevice(Boolean.FALSE);
        message.setType(Message.MessageType.OUTBOX.getValue());
        message.setMessage(text);
        message.setDeviceKeyString(userPreferences.getDeviceKeyString());
        message.setSource(Message.Source.MT_MOBILE_APP.getValue());
        conversationService.sendMessage(message, MessageIntentService.class);
    }
}
