// Stand-in for the chat SDK's MessageIntentService (com.beltabex.mobicomkit), written from the
// app's calls: started by MobiComConversationService.sendMessage, it posts the messages waiting
// on the device to the chat server on its worker thread.
package com.beltabex.mobicomkit.api.conversation;

import android.app.IntentService;
import android.content.Intent;

public class MessageIntentService extends IntentService {

    public MessageIntentService() {
        super("MessageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new MobiComConversationService(this).sendPending();
    }
}
