/*
 * Passes Parse pushes on to the tracking activity. It parses the JSON in the "com.parse.Data"
 * extra and forwards the intent to handleIntent when the payload has "rid", all of "z", "l" and
 * "t", or "c". A payload that is missing or not JSON skips that step, and the default Parse push
 * handling runs afterwards in every case.
 */
package com.obbenor.cuddlr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingPushReceiver extends ParsePushBroadcastReceiver {
    final TrackingActivity trackingActivity;

    public TrackingPushReceiver(TrackingActivity activity) {
        super();
        trackingActivity = activity;
    }


    @Override
    public void onPushReceive(Context context, Intent intent){
        Bundle extras = intent.getExtras();
        String pushData = extras.getString("com.parse.Data");

        if (pushData != null) {
            JSONObject data = null;
            try {
                data = new JSONObject(pushData);

                Boolean gotChatData = (data.has("rid"));
                // All three keys must be present; a payload with only some of them is forwarded
                // only if another check matches.
                Boolean gotLiveData = (data.has("z") && data.has("l") && data.has("t"));
                Boolean gotCompletedData = (data.has("c"));
                if (gotChatData || gotLiveData || gotCompletedData) {
                    // update the chat view here
                    this.trackingActivity.handleIntent(intent);
                }

            } catch (JSONException e) {
                // Not a JSON payload; fall through to the default handling
            }
        }
        super.onPushReceive(context, intent);
    }
}
