/*
 * Customizes Parse push handling. onPushReceive uses the payload keys and the foreground state to
 * decide whether to turn a payload into a visible alert. When it does, it rewrites the data extra
 * and updates the related CuddleRequest before passing on to the base receiver. When a
 * notification is opened, onPushOpen asks getActivity which screen fits the payload, then starts
 * that screen or a URI from the payload on top of a parent back stack.
 */
package com.obbenor.cuddlr;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.parse.ParseAnalytics;
import com.parse.ParseObject;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class CuddlrPushBroadcastReceiver extends ParsePushBroadcastReceiver {
    @Override
    protected Class<? extends Activity> getActivity(final Context context, final Intent intent) {
        // Routes by payload key in the order yn, then rid, then d. {"yn":"true"} opens
        // TrackingActivity, {"yn":"false"} or {"d":true} opens MainActivity, and
        // {"rid":…,"cid":"x"} opens TrackingActivity with extras. Missing or unparsable data falls
        // through to ProspectiveCuddleActivity.
        Bundle extras = intent.getExtras();
        String rawData = extras.getString("com.parse.Data");
        Boolean showMatch = false;
        Boolean isDeclined = false;
        Boolean matchStatus = false;
        Boolean isRequest = false;
        String cuddleRequestId = "";
        if(rawData != null) {
            try {
                JSONObject jsonData = new JSONObject(rawData);
                if(jsonData.has("yn")){
                    showMatch = true;
                    matchStatus = jsonData.getString("yn").equals("true");
                }else if (jsonData.has("rid")){
                    isRequest = true;
                    if(jsonData.has("cid")){
                        cuddleRequestId = jsonData.getString("cid");
                    }
                } else if (jsonData.has("d")){
                    if(jsonData.getBoolean("d")){
                        isDeclined = true;
                    }
                }
            } catch (JSONException e) {
            }
        }

        Class activityClass;
        if(showMatch || isDeclined){
            if(matchStatus){
                activityClass = TrackingActivity.class;
            }else{
                activityClass = MainActivity.class;
            }
        } else if (isRequest) {
            // These extras go onto the incoming intent. onPushOpen copies that intent's extras
            // after calling getActivity, which is how they reach TrackingActivity.
            intent.putExtra("createCuddleObj",true);
            intent.putExtra("cuddleRequestId",cuddleRequestId);
            activityClass = TrackingActivity.class;

        } else{
            activityClass = ProspectiveCuddleActivity.class;
        }

        return activityClass;
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        ParseAnalytics.trackAppOpened(intent);

        String uriString = null;
        try {
            JSONObject pushData = new JSONObject(intent.getStringExtra("com.parse.Data"));
            // optString gives an empty string when there is no uri key, and the check below treats
            // that the same as null.
            uriString = pushData.optString("uri");
        } catch (JSONException e) {
            // Ignore uri launch behavior
        }

        // Resolved even when a URI is launched, because the parent stack below is built from this
        // class.
        Class<? extends Activity> cls = getActivity(context, intent);
        Intent activityIntent;
        if (uriString != null && !uriString.isEmpty()) {
            activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        } else {
            // Open the activity chosen for this push
            activityIntent = new Intent(context, cls);

        }

        activityIntent.putExtras(intent.getExtras());
        // TaskStackBuilder is used only from Jelly Bean on. Older versions instead start a new
        // task and clear the activities above the target.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Create a stack so the up navigation will work as expected
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(cls);
            stackBuilder.addNextIntent(activityIntent);
            stackBuilder.startActivities();
        } else {
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(activityIntent);
        }
    }



    @Override
    protected void onPushReceive(Context context, Intent intent) {
        Boolean alert = false;
        Bundle extras = intent.getExtras();
        String rawData = extras.getString("com.parse.Data");

        if(rawData != null) {
            try {
                JSONObject jsonData = new JSONObject(rawData);
                Boolean isChatMessage = jsonData.has("rid");
                Boolean isLocationUpdate = jsonData.has("z") && jsonData.has("l") && jsonData.has("t");
                Boolean isCuddleCompleted = jsonData.has("c");
                try {
                    // Alert when the app flag says not in the foreground. Otherwise the tracker is
                    // asked, and an IllegalArgumentException from it also counts as an alert.
                    if (!CuddlrApplication.appInForeground) {
                        alert = true;
                    }
                    if (!alert) {
                        alert = !AppForegroundTracker.getInstance().isInForeground();
                        CuddlrApplication.appInBackground = alert;
                    }
                } catch (IllegalArgumentException e) {
                    alert = true;
                }
                // Chat messages (rid) get through only when alerting, while location updates (z, l
                // and t all present) and completions (c) never do. For example, a chat message
                // received in the foreground skips this block.
                if ((!isChatMessage || alert) && !isLocationUpdate && !isCuddleCompleted) {
                    JSONObject aps = jsonData.getJSONObject("aps");

                    // Copies aps.alert and aps.title to top-level keys, where the base Parse
                    // receiver reads notification text. A missing aps or alert throws
                    // JSONException, which skips the rest of the block.
                    jsonData.put("alert", aps.getString("alert"));
                    if (aps.has("title")){
                        jsonData.put("title", aps.getString("title"));
                    }
                    extras.putString("com.parse.Data", jsonData.toString());
                    intent.putExtras(extras);


                    // Refers to the request by id without fetching it. A missing id key also ends
                    // the block through the JSONException catch.
                    ParseObject cuddleRequest = ParseObject.createWithoutData("CuddleRequest", jsonData.getString("id"));


                    // Status 3 is saved only when yn is absent. Both branches then set
                    // MatchStateManager's context and flag the user id in s, logging any failure
                    // to Crashlytics.
                    if (!jsonData.has("yn")) {
                        cuddleRequest.put("status", 3);
                        cuddleRequest.saveInBackground();
                        try {
                            if (jsonData.has("s")) {
                                MatchStateManager.getInstance().context = context;
                                MatchStateManager.getInstance().flagUser(jsonData.get("s").toString(), true);
                            }
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }

                    } else {
                        try {
                            if (jsonData.has("s")) {
                                MatchStateManager.getInstance().context = context;
                                MatchStateManager.getInstance().flagUser(jsonData.get("s").toString(), true);
                            }
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    }
                }
            } catch (JSONException e) {

            }

        }
        // Runs on every path, and carries the rewritten data when the block above completed.
        super.onPushReceive(context, intent);
    }
}
