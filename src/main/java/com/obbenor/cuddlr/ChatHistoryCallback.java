/*
 * Turns the chat history returned by a cloud function into the row maps that TrackingActivity's
 * message adapter shows. It then switches the screen into chat mode, or shows the hint when there
 * is no history. Each row has a "message" text and a "source" tag, and rows not sent by the
 * current user also carry the other party's picture URL.
 */
package com.obbenor.cuddlr;

import android.view.View;

import com.getspoonr.spoonr.R;
import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;

class ChatHistoryCallback implements FunctionCallback<Object> {
    final TrackingActivity activity;

    ChatHistoryCallback(TrackingActivity act) {
        activity = act;
    }

    @Override
    public void done(Object result, ParseException e) {
        if (e == null) {
            // The cast is unchecked, so the cloud result must be a list of ParseObject.
            ArrayList<ParseObject> messages = (ArrayList<ParseObject>) result;
            int messageCount = messages.size();

            String currentUsername = ParseUser.getCurrentUser().getUsername();
            // Walks from the last element to the first, so rows are appended in reverse of the
            // server's order: for three messages, indices 2, 1 and 0 are added in that order.
            for (int i = messageCount - 1; i > -1; i--) {
                ParseObject message = messages.get(i);
                HashMap<String, String> messageHash = new HashMap<String, String>();
                messageHash.put("message", message.get("messageBody").toString());

                String source = "self";
                // Messages sent by the current user are tagged "remote"; all others keep "self"
                // and get the other party's picture URL.
                if (currentUsername.equals(message.get("from").toString())) {
                    // remote message
                    source = "remote";
                } else {
                    // self message
                    // add image URL
                    String imageURL = "";
                    if (CuddlrUtils.isRecipientCurrentUser(activity.cuddleRequest)) {
                        // the creator is the other user
                        imageURL = activity.cuddleRequest.getString("creatorProfilePicURL");
                    } else {
                        imageURL = activity.cuddleRequest.getString("recipientProfilePicURL");
                    }
                    messageHash.put("imageURL", imageURL);
                }
                messageHash.put("source", source);
                activity.messages.add(messageHash);
            }

            if (messageCount > 0) {
                activity.messagePanel.setVisibility(View.VISIBLE);
                activity.messageToggleButton.setImageResource(R.drawable.speechbubble_empty);
                activity.messageToggleButton.setVisibility(View.GONE);
                activity.shareLocationButton.setVisibility(View.GONE);
                activity.markMessagesRead();
            } else {
                activity.cuddleHintView.setVisibility(View.VISIBLE);
            }
        }

        // Refreshes the list even when the call failed, in which case no rows were added.
        activity.messageAdapter.notifyDataSetChanged();
    }
}
