package com.elvolia.fragments.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltabex.mobicomkit.api.conversation.Message;
import com.beltabex.mobicomkit.api.conversation.MobiComConversationService;
import com.elvolia.R;
import com.elvolia.activities.chat.ConversationActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.MessageAdapter;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.viewholders.VhMessage;

import java.util.ArrayList;

/**
 * The recent chats (DashBoardActivity.getConv(), shown by NotificationFragment): the latest
 * message of each conversation, newest first, with its unread count. A row opens the
 * conversation.
 */
public class RecentChatsFragment extends BaseFragment implements BaseAdapter.OnListItemClick<Message, VhMessage> {

    MobiComConversationService conversationService;
    ArrayList<Message> messages = new ArrayList<>();
    MessageAdapter adapter;

    private final BroadcastReceiver messagesChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showMessages();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scr_recent_chats, container, false);
        findAllViews(view);
        return view;
    }

    @Override
    protected void findAllViews(View v) {
        conversationService = new MobiComConversationService(getActivity());
        RecyclerView list = (RecyclerView) v.findViewById(R.id.scr_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MessageAdapter(getActivity(), messages);
        adapter.setOnListItemClick(this);
        list.setAdapter(adapter);
    }

    private void showMessages() {
        messages.clear();
        messages.addAll(conversationService.getLatestMessagesGroupByPeople());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        showMessages();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messagesChanged,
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
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messagesChanged);
    }

    @Override
    public void onListItemClick(View view, VhMessage holder, int position, Message message) {
        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        intent.putExtra("userId", message.getContactIds());
        intent.putExtra("displayName", conversationService.getContactById(message.getContactIds()).getDisplayName());
        startActivity(intent);
    }
}
