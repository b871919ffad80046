/*
 * Completes a chat send on TrackingActivity. On success it moves the conversation up in
 * MatchStateManager, appends the typed text to the list as a "remote" row and clears the input. On
 * failure it shows an error dialog and keeps the text. Both paths restore the send button's colour
 * and clickability.
 */
package com.obbenor.cuddlr;

import com.getspoonr.spoonr.R;
import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.HashMap;

class SendMessageCallback implements FunctionCallback<Object> {
    final TrackingActivity activity;

    SendMessageCallback(TrackingActivity act) {
        activity = act;
    }

    @Override
    public void done(Object result, ParseException e) {
        if (e == null) {
            MatchStateManager matchState = MatchStateManager.getInstance();
            matchState.bumpConversation(CuddlrUtils.getOtherUsername(activity.cuddleRequest));
            // add this message to the history
            HashMap<String, String> chatMessage = new HashMap<String, String>();
            // The text is read back from the input field, so the field must keep its content until
            // this reply arrives.
            chatMessage.put("message", activity.messageInput.getText().toString());
            chatMessage.put("source", "remote");
            activity.messages.add(chatMessage);
            activity.messageAdapter.notifyDataSetChanged();

            // clear message
            activity.messageInput.setText("");
            activity.newMessageButton.setTextColor(activity.getResources().getColor(R.color.secondary));
            activity.newMessageButton.setClickable(true);
        } else {
            CuddlrUtils.showDialog(activity,
                    "Error",
                    "Failed to send your message",
                    new SendErrorDismissListener(this)
            );

            // Restores the button the same way as the success path, so a failed send can be
            // retried with the text that was kept.
            activity.newMessageButton.setTextColor(activity.getResources().getColor(R.color.secondary));
            activity.newMessageButton.setClickable(true);
        }
    }
}
