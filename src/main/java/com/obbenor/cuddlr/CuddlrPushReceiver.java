/*
 * Receives push broadcasts and parses the JSON payload under the com.parse.Data extra. For a chat
 * message (a payload with rid), it shows a shortened toast while the app is not in the background
 * and flags the sender for a refresh through MatchStateManager. Location-update and completion
 * payloads are recognized but do nothing, and a malformed payload is ignored. In each case the
 * parent receiver's default handling runs afterwards.
 */
package com.obbenor.cuddlr;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class CuddlrPushReceiver extends ParsePushBroadcastReceiver {

    final CuddlrApplication application;

    public CuddlrPushReceiver(CuddlrApplication cuddlrApplication) {
        this.application = cuddlrApplication;
    }

    @Override
    public void onPushReceive(Context context, Intent intent) {

        String pushData = intent.getExtras().getString("com.parse.Data");

        if (pushData != null) {

            JSONObject data;

            try {

                data = new JSONObject(pushData);
                boolean isChatMessage = data.has("rid");
                boolean isLocationUpdate = data.has("z") && data.has("l") && data.has("t");
                boolean isCuddleCompleted = data.has("c");

                if (isChatMessage) {
                    JSONObject aps = data.getJSONObject("aps");
                    String message = data.getString("fn") + " : " + aps.getString("alert");

                    // For example, a 60-character message is cut to its first 50 characters plus
                    // three dots, 53 characters in all.
                    if (message.length() > 50)
                        message = message.substring(0, 50) + "...";

                    try {
                        if (!CuddlrApplication.appInBackground)
                            Toast.makeText(context,
                                    message, Toast.LENGTH_LONG).show();

                        final String from = data.get("rid").toString();
                        MatchStateManager.getInstance().flagUserAndRefresh(from);

                    } catch (IllegalArgumentException ex) {
                    }

                } else if (isLocationUpdate) {

                } else if (isCuddleCompleted) {

                }

            } catch (JSONException e) {

            }

        }

        super.onPushReceive(context, intent);
    }


}
