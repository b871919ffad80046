/*
 * Tracks the logged-in user's sessions with other users and drives BroadcastService. History from
 * the "userHistory20" cloud call arrives through UserHistoryCallback into processHistory. That
 * method rebuilds the static conversations map, keyed by the other username, and the alertedUsers
 * set, and it queries "getNewMessages20" for each active session. pendingRequests gates the
 * refresh: each message query raises it, each NewMessagesCallback lowers it and calls
 * startRefreshService, and that method sends only at zero, then sets the count to 100. Nothing is
 * sent until context is assigned.
 */
package com.obbenor.cuddlr;

import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MatchStateManager {
    /**
     * Created lazily by getInstance. The maps below are static, so every instance shares them.
     */
    private static MatchStateManager instance = null;
    public Context context;
    /**
     * A value of 100 blocks refreshes. processHistory counts down to zero, and the flag methods
     * set it to zero directly.
     */
    int pendingRequests = 0;
    public static HashMap<String, Object> pendingMessages = new HashMap<String, Object>();
    public static HashMap<String, Object> historyData = new HashMap<String, Object>();
    public static HashMap<String, Object> conversations = new HashMap<String, Object>();
    public static HashMap<String, Object> alertedUsers = new HashMap<String, Object>();
    /**
     * Null until assigned; startAlertService unboxes it when users are flagged.
     */
    public static Boolean alertsEnabled;

    public static MatchStateManager getInstance() {
        if(instance == null) {
            instance = new MatchStateManager();
        }
        return instance;
    }

    private void fetchNewMessages(String username) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);

        ParseCloud.callFunctionInBackground("getNewMessages20", params, new NewMessagesCallback(this, username));
    }

    /**
     * Returns null when no session with that user is cached.
     */
    public ParseObject getConversation(String otherUsername) {
        ParseObject conversation = null;
        if (conversations.containsKey(otherUsername)) {
            conversation = (ParseObject) conversations.get(otherUsername);
        }

        return conversation;
    }

    public void fetchUserHistory() {
        if (ParseUser.getCurrentUser() != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            ParseCloud.callFunctionInBackground("userHistory20", params, new UserHistoryCallback(this));
        }
    }

    /**
     * With fetch, history is reloaded and the alert state is sent now. Without it, the gate is
     * opened and a refresh is sent right away.
     */
    public void flagUser(String username, Boolean fetch) {
        try {
            if (alertedUsers == null) {
                alertedUsers = new HashMap<String, Object>();
            }

            if (!alertedUsers.containsKey(username)) {
                alertedUsers.put(username, "1");
            }

            if (fetch) {
                fetchUserHistory();
                startAlertService();
            } else {
                this.pendingRequests = 0;
                startRefreshService();
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    public void setUserHistory(HashMap<String, Object> history) {
        historyData = history;
        processHistory(history);
    }

    /**
     * Resends the alert state, which turns off once no users remain flagged.
     */
    public void removeAlert(String messageSender) {
        if (alertedUsers.containsKey(messageSender)) {
            alertedUsers.remove(messageSender);
        }

        startAlertService();
    }

    /**
     * pendingRequests is set to 100 and both maps are cleared before the list is read. With
     * sessions, the count restarts at 0; each session whose status is active adds one and starts a
     * message query, and an inactive session is flagged only when it has not expired and the user
     * is its recipient. For example, two active sessions plus one pending incoming request leave
     * the count at 2 and flag one user, and the startRefreshService call after the loop sends
     * nothing until both queries answer. With no active sessions, the count stays 0 and the
     * refresh goes out at once.
     */
    public void processHistory(HashMap<String, Object> historyData) {
        try {
            ParseUser currentUser = ParseUser.getCurrentUser();
            if (currentUser == null) {
                return;
            }
            pendingRequests = 100;
            // A missing "active" list makes the size() call below throw after the maps have been
            // cleared. The catch logs it to Crashlytics and leaves pendingRequests at 100.
            ArrayList<ParseObject> activeSessions = (ArrayList<ParseObject>) historyData.get("active");
            String currentUsername = currentUser.get("username").toString();
            alertedUsers.clear();
            conversations.clear();
            if (activeSessions.size() > 0) {
                pendingRequests = 0;
                for(ParseObject aSession : activeSessions) {
                    String creatorUsername = aSession.get("creator").toString();
                    String otherUsername = "";
                    if (currentUsername.equals(creatorUsername)) {
                        otherUsername = aSession.get("recipient").toString();
                    } else {
                        otherUsername = aSession.get("creator").toString();
                    }

                    conversations.put(otherUsername, aSession);

                    if (CuddleStatus.isActive(aSession.getInt("status"))) {
                        pendingRequests++;
                        fetchNewMessages(otherUsername);
                    } else {
                        if (CuddlrUtils.isExpired(aSession)) {
                            // too late to take action (reply to an expired pending session etc)
                        } else if (CuddlrUtils.isRecipientCurrentUser(aSession)) {
                            // requires a reply. Raise an alert
                            alertedUsers.put(otherUsername, "1");
                        } else {
                            // nothing to do
                        }
                    }
                }

                startRefreshService();
            } else {
                this.pendingRequests = 0;
                alertedUsers.clear();
                conversations.clear();
                startRefreshService();
            }

        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Returns false below five conversations; from five up, it is true for odd counts (5 → true, 6
     * → false).
     */
    public boolean hasOddConversationCount() {
        Integer conversationCount =  conversations.size();
        if (conversations.size() < 5) {
            return false;
        }
        return conversationCount % 2 != 0;
    }

    /**
     * Flags the user and moves that conversation's expiry an hour ahead, then opens the gate and
     * refreshes at once.
     */
    public void flagUserAndRefresh(String username) {
        try {
            if (alertedUsers == null) {
                alertedUsers = new HashMap<String, Object>();
            }

            if (!alertedUsers.containsKey(username)) {
                alertedUsers.put(username, "1");
            }

            bumpConversation(username);

            this.pendingRequests = 0;
            startRefreshService();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Sends a refresh intent, then the alert state, then closes the gate at 100. Any call while
     * the count is not zero does nothing.
     */
    public void startRefreshService() {
        if (this.context == null) {
            return;
        }

        if (this.pendingRequests == 0) {
            Intent aIntent = new Intent(context, BroadcastService.class);
            aIntent.putExtra("refresh", "true");
            context.startService(aIntent);
            startAlertService();
            this.pendingRequests = 100;
        }
    }

    /**
     * Unlike flagUserAndRefresh, this sends no intent; the flag takes effect on the next alert or
     * refresh.
     */
    public void flagUserForAlert(String username) {
        try {
            if (alertedUsers == null) {
                alertedUsers = new HashMap<String, Object>();
            }

            if (!alertedUsers.containsKey(username)) {
                alertedUsers.put(username, "1");
            }

            bumpConversation(username);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * The alert is "on" only when some user is flagged and alertsEnabled is true. If users are
     * flagged while alertsEnabled is still null, unboxing it throws; the catch logs the exception
     * and no intent is sent.
     */
    public void startAlertService() {
        try {
            if (this.context == null) {
                return;
            }

            Intent aIntent = new Intent(context, BroadcastService.class);
            aIntent.putExtra("refresh", "false");
            if (alertedUsers == null) {
                aIntent.putExtra("alert", "off");
            } else {
                if (alertedUsers.isEmpty()) {
                    aIntent.putExtra("alert", "off");
                } else if (!alertsEnabled) {
                    aIntent.putExtra("alert", "off");
                } else {
                    aIntent.putExtra("alert", "on");
                }
            }

            context.startService(aIntent);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Only the cached object's expiry changes; nothing here saves it.
     */
    public void bumpConversation(String username) {
        if (conversations.containsKey(username)) {
            ParseObject conversation = (ParseObject) conversations.get(username);
            if (conversation != null) {
                CuddlrUtils.setExpiry(conversation);
            }
        }
    }

    /**
     * Clears every shared map and disables alerts, then sends the alert state, which is "off"
     * because no users remain flagged. pendingRequests keeps its value.
     */
    public void reset() {
        try {
            alertedUsers.clear();
            historyData.clear();
            conversations.clear();
            pendingMessages.clear();
            alertsEnabled = false;
            startAlertService();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

}
