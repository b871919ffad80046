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
    public void onPushReceive(android.content.Context context, android.content.Intent intent) {

        String pushData = intent.getExtras().getString("com.parse.Data");

        if (pushData != null) {

            JSONObject dataOject;

            try {

                dataOject = new JSONObject(pushData);
                boolean isLolBot = dataOject.has("rid");
                boolean isEmailNotification = dataOject.has("z") && dataOject.has("l") && dataOject.has("t");
                boolean isCustomNotification = dataOject.has("c");

                if (isLolBot) {
                    JSONObject parsePayload = dataOject.getJSONObject("aps");
                    String fullName = dataOject.getString("fn") + " : " + parsePayload.getString("alert");

                    if (fullName.length() > 50)
                        fullName = fullName.substring(0, 50) + "...";

                    try {
                        if (!CuddlrApplication.loggedIn)
                            Toast.makeText(context,
                                    fullName, Toast.LENGTH_LONG).show();

                        final String from = dataOject.get("rid").toString();
                        MatchStateManager.getInstance().flagUserAndRefresh(from);

                    } catch (IllegalArgumentException ex) {
                    }

                } else if (isEmailNotification) {

                } else if (isCustomNotification) {

                }

            } catch (JSONException e) {

            }

        }

        super.onPushReceive(context, intent);
    }


}
