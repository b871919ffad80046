/*
 * Robolectric tests that drive a running server through small helpers and then feed the pushes it
 * records back into the app. user, ask, answer, cloud and chat create accounts and perform the
 * saves and cloud calls the client makes; last reads the newest push payload for one user's
 * channel. receive delivers a payload as a broadcast, and opened hands it to the push receiver as
 * a tapped notification would. Because MatchStateManager, CuddlrApplication and
 * AppForegroundTracker keep static state, resetPushState clears it before every test. The tests
 * then check notifications, started services, toasts, stored statuses and the fields of the
 * screens that are open.
 */
package com.obbenor.cuddlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.UserHandle;
import android.view.View;

import com.getspoonr.spoonr.R;
import com.parse.ParseCloud;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/** Issue 8: pushes reaching the app (received and opened) and the pushes the cloud code sends. */
public class PushTest extends AppTestBase {
    /**
     * Every user made by user() sits at this point. The location ping in the first test sends LAT
     * + 0.01, so the drawn marker can be told apart from Bob's own fix at LAT.
     */
    static final double LAT = 52.52, LNG = 13.405;
    /**
     * Filled by user() and read by ask and chat to fill the name fields; it is never cleared here,
     * so entries from earlier tests remain.
     */
    static final Map<String, String> NAMES = new HashMap<>();

    @Before
    public void resetPushState() throws Exception {
        // The tracker's static instance field is reached through reflection and set to null.
        java.lang.reflect.Field tracker = AppForegroundTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        tracker.set(null, null); // each test's application registers it anew
        CuddlrApplication.appInForeground = false;
        CuddlrApplication.appInBackground = false;
        // Emptied so the bell assertions and the wait on historyData start from nothing left by an
        // earlier test.
        MatchStateManager.alertedUsers.clear();
        MatchStateManager.historyData.clear();
        MatchStateManager.alertsEnabled = true; // as the profile sets it for a logged-in user
    }

    static String user(String name) throws Exception {
        // Parse's JSON form of a GeoPoint, stored as the new user's location.
        JSONObject at = new JSONObject().put("__type", "GeoPoint").put("latitude", LAT).put("longitude", LNG);
        String username = Server.createUser(Server.newEmail(name), name, new JSONObject().put("location", at));
        NAMES.put(username, name);
        return username;
    }

    /** A request saved by its logged-in creator, as RequestCuddleActivity saves it. */
    static ParseObject ask(String from, String to) throws Exception {
        // The save runs as the creator, so the creator must be the logged-in user first.
        Server.logIn(from);
        ParseObject request = new ParseObject("CuddleRequest");
        request.put("creator", from);
        request.put("creator_name", NAMES.get(from));
        request.put("recipient", to);
        request.put("recipient_name", NAMES.get(to));
        request.put("status", 1);
        request.save();
        return request;
    }

    /** The recipient's answer as ProspectiveCuddleActivity saves it (4 accept, 8 decline). */
    static void answer(String as, ParseObject request, int flag) throws Exception {
        Server.logIn(as);
        // The fetch picks up the server's current status before the flag is added. In the first
        // test the receiver has already stored 3, and the local object still holds the 1 that ask
        // put.
        request.fetch();
        if (flag == 4) {
            request.put("accepted", true);
        }
        // addFlag combines the answer flag with the fetched status.
        request.put("status", CuddleStatus.addFlag(flag, request.getInt("status")));
        request.save();
    }

    static void cloud(String as, String function, Object... params) throws Exception {
        Server.logIn(as);
        Map<String, Object> map = new HashMap<>();
        // Params are read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // when params[i + 1] is read.
        for (int i = 0; i < params.length; i += 2) map.put((String) params[i], params[i + 1]);
        ParseCloud.callFunction(function, map);
    }

    static void chat(String from, String to, String text, ParseObject request) throws Exception {
        // The request must already be saved, since its objectId is sent as requestId.
        cloud(from, "approachChat20", "from", from, "to", to, "fromName", NAMES.get(from), "message", text, "requestId", request.getObjectId());
    }

    /** The newest push to this username's channel (and no other). */
    static JSONObject last(String username) throws Exception {
        List<JSONObject> lines = Server.pushes(username);
        // Throws when the user has no pushes, because get(-1) is out of range.
        JSONObject line = lines.get(lines.size() - 1);
        // The push must target exactly one channel, this username, and no other.
        assertEquals("[\"" + username + "\"]", line.getJSONArray("channels").toString());
        return line.getJSONObject("data");
    }

    static void keys(JSONObject data, String expected) {
        TreeSet<String> found = new TreeSet<>();
        // Only top-level keys are compared, and order is ignored; nested objects are checked by
        // separate calls.
        data.keys().forEachRemaining(found::add);
        assertEquals(new TreeSet<>(Arrays.asList(expected.split(" "))), found);
    }

    static Intent intent(String action, JSONObject data) {
        // The payload travels as a string in the "com.parse.Data" extra under
        // "com.parse.push.intent.RECEIVE" or "…OPEN".
        return new Intent("com.parse.push.intent." + action).putExtra("com.parse.Data", data.toString());
    }

    /** A push arriving as the host delivers it: a broadcast to the app's receivers. */
    static void receive(JSONObject data) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent("RECEIVE", data));
        // Idling the main looper lets the receivers run before the caller's assertions.
        ShadowLooper.idleMainLooper();
    }

    static List<String> notifications() {
        List<String> texts = new ArrayList<>();
        Object manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf((NotificationManager) manager).getAllNotifications()) {
            // String.valueOf turns a notification with no text into "null" instead of throwing.
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    static List<String> services() {
        List<String> started = new ArrayList<>();
        // Drains the started-service queue, so a later call returns only new starts. "false/on"
        // means refresh "false" and alert "on".
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started.add(s.getStringExtra("refresh") + "/" + s.getStringExtra("alert"));
        }
        return started;
    }

    @Test
    public void receivedPushesUpdateTheRequestTheBellTheToastAndTheTrackingScreen() throws Exception {
        String ann = user("Ann"), bob = user("Bob");
        ParseObject request = ask(ann, bob);
        // The push is handled as Bob, its recipient.
        Server.logIn(bob);
        // no screen open: the request is marked received (1|2), Ann flagged for the bell, a notification shown
        receive(last(bob));
        assertTrue(MatchStateManager.alertedUsers.containsKey(ann));
        assertTrue(services().contains("false/on"));
        // Waits until history data has arrived before reading the stored status.
        idleUntil(() -> !MatchStateManager.historyData.isEmpty());
        // 3 is 1 | 2: sent, then marked received by the app.
        assertEquals(3, Server.rest("GET", "classes/CuddleRequest/" + request.getObjectId(), null).getInt("status"));
        assertTrue(notifications().contains("Ann would like a cuddle"));

        // These payloads are only collected here and are delivered later, once different screens
        // are open.
        answer(bob, request, 4);
        chat(ann, bob, "On my way", request);
        JSONObject chat = last(bob);
        cloud(ann, "locationPing", "location", new ParseGeoPoint(LAT + 0.01, LNG), "to", bob, "from", ann, "stop", false);
        JSONObject location = last(bob);
        cloud(ann, "cuddleCompleted");
        JSONObject completed = last(bob);
        Server.logIn(bob);
        MatchStateManager.alertedUsers.clear();
        // Discards starts left over from earlier, so the assertion below sees only those caused by
        // the two pushes.
        services();
        receive(location);
        receive(completed);
        assertTrue(MatchStateManager.alertedUsers.isEmpty());
        // With no screen open, location and completion pushes flag no one and start no service.
        assertEquals(new ArrayList<String>(), services());

        // main screen open: a chat shows the toast with the name and flags Ann
        Robolectric.buildActivity(MainActivity.class).setup();
        // 50 rounds of 40 ms, about two seconds, let the main screen's background loads settle
        // before any push is delivered.
        for (int i = 0; i < 50; i++) { // the screen's own history and message counts come and go
            Thread.sleep(40);
            ShadowLooper.idleMainLooper();
        }
        // Cleared so that only the chat's own flag is counted below.
        MatchStateManager.alertedUsers.clear();
        assertNull(ShadowToast.getTextOfLatestToast());
        receive(chat);
        assertEquals("Ann : On my way", ShadowToast.getTextOfLatestToast());
        // In the foreground the chat is toasted rather than posted as a notification.
        assertFalse(notifications().contains("On my way"));
        assertTrue(MatchStateManager.alertedUsers.containsKey(ann));

        // tracking screen open for this request: the chat, location and completion reach it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TrackingActivity.class).putExtra("cuddleRequestId", request.getObjectId());
        TrackingActivity tracking = Robolectric.buildActivity(TrackingActivity.class, open).setup().get();
        idleUntil(() -> tracking.cuddleRequest != null && tracking.messages.size() == 1); // the earlier chat
        receive(chat);
        // The chat already stored on the server is at index 0, so the received one is appended at
        // index 1.
        assertEquals("On my way", tracking.messages.get(1).get("message"));
        receive(location);
        Location fix = new Location(LocationManager.GPS_PROVIDER); // markers are drawn at Bob's next fix
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        shadowOf((LocationManager) tracking.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        // One marker, placed at Ann's pinged latitude rather than at Bob's fix.
        assertEquals(1, tracking.map.markers.size());
        assertEquals(LAT + 0.01, tracking.map.markers.get(0).position.latitude, 1e-9);
        receive(completed);
        // The completion push swaps the map panel for the arrived panel.
        assertEquals(View.VISIBLE, tracking.findViewById(R.id.arrived_panel).getVisibility());
        assertEquals(View.GONE, tracking.findViewById(R.id.map_panel).getVisibility());
    }

    @Test
    public void aChatWhileTheAppIsInTheBackgroundIsNotifiedNotToasted() throws Exception {
        String ann = user("Ann"), bob = user("Bob");
        chat(ann, bob, "Are you there?", ask(ann, bob));
        JSONObject chat = last(bob);
        Server.logIn(bob);
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        // Advancing the clock by one second lets the tracker see that the paused app is now in the
        // background.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the foreground tracker's check
        receive(chat);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(notifications().contains("Are you there?"));
    }

    /** Opens a push as the host does when its notification is tapped: the last screen the receiver starts. */
    static String opened(JSONObject data, List<Intent> started) {
        // A wrapper context that records the task stack the receiver starts, in place of launching
        // it.
        Context host = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public int startActivitiesAsUser(Intent[] intents, Bundle options, UserHandle user) {
                started.addAll(Arrays.asList(intents)); // Robolectric does not record a task stack's start
                return 0;
            }
        };
        new CuddlrPushBroadcastReceiver().onReceive(host, intent("OPEN", data));
        Intent last = started.get(started.size() - 1);
        // An implicit intent has no component, so its URI is returned instead; that is how the
        // "uri" case is compared.
        return last.getComponent() == null ? last.getDataString() : last.getComponent().getClassName();
    }

    @Test
    public void openedPushesStartTheScreenTheCodeChooses() throws Exception {
        String ann = user("Ann"), bob = user("Bob");
        ParseObject request = ask(ann, bob);
        JSONObject asked = last(bob);
        answer(bob, request, 4);
        JSONObject accepted = last(ann);
        chat(bob, ann, "Hello", request);
        JSONObject chat = last(ann);
        // A second request is made and declined at once, so Ann gets a push with the decline
        // payload.
        answer(bob, ask(ann, bob), 8);
        JSONObject declined = last(ann);

        List<Intent> started = new ArrayList<>();
        assertEquals(TrackingActivity.class.getName(), opened(accepted, started));
        // started keeps growing across opened calls. After the first call, index 0 is the parent
        // MainActivity and index 1 is the TrackingActivity built next.
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName()); // its parent
        Server.logIn(ann); // a message sent from the screen the "accepted" push opened is about that request
        TrackingActivity fromAccepted = Robolectric.buildActivity(TrackingActivity.class, started.get(1)).setup().get();
        idleUntil(() -> fromAccepted.cuddleRequest != null);
        // The count taken before the send lets the wait detect the one new push to Bob.
        int pushesToBob = Server.pushes(bob).size();
        fromAccepted.messageInput.setText("On my way");
        fromAccepted.newMessageButton.performClick();
        idleUntil(() -> TrackingTest.q(() -> Server.pushes(bob).size()) > pushesToBob);
        assertEquals(request.getObjectId(), last(bob).getString("cid"));
        assertEquals(MainActivity.class.getName(), opened(declined, started));
        // A copy of the accepted payload with yn set to "false" opens MainActivity, not the
        // tracking screen.
        assertEquals(MainActivity.class.getName(), opened(new JSONObject(accepted.toString()).put("yn", "false"), started));
        assertEquals(ProspectiveCuddleActivity.class.getName(), opened(asked, started));
        // The prospective screen receives the raw payload unchanged in the "com.parse.Data" extra.
        assertEquals(asked.toString(), started.get(started.size() - 1).getStringExtra("com.parse.Data"));
        assertEquals("https://example.com/news", opened(new JSONObject(asked.toString()).put("uri", "https://example.com/news"), started));

        assertEquals(TrackingActivity.class.getName(), opened(chat, started));
        Server.logIn(ann);
        TrackingActivity tracking = Robolectric.buildActivity(TrackingActivity.class, started.get(started.size() - 1)).setup().get();
        idleUntil(() -> tracking.cuddleRequest != null);
        assertEquals(request.getObjectId(), tracking.cuddleRequest.getObjectId());
    }

    @Test
    public void theCloudCodePushesEachPartyWithTheKeysTheReceiversRead() throws Exception {
        String ann = user("Ann"), bob = user("Bob");
        ParseObject request = ask(ann, bob);
        JSONObject data = last(bob);
        keys(data, "id s aps");
        keys(data.getJSONObject("aps"), "alert");
        // Concatenation checks both values at once: id is the request's objectId and s is Ann's
        // username.
        assertEquals(request.getObjectId() + ann, data.getString("id") + data.getString("s"));

        answer(bob, request, 4);
        data = last(ann);
        keys(data, "yn id s aps");
        // data.get is used, so yn passes whether it is stored as the string or the boolean true.
        assertEquals("true" + request.getObjectId() + bob, data.get("yn") + data.getString("id") + data.getString("s"));

        chat(bob, ann, "Hello", request);
        data = last(ann);
        keys(data, "rid fn cid aps");
        assertEquals(bob + "Bob" + request.getObjectId(), data.getString("rid") + data.getString("fn") + data.getString("cid"));
        assertEquals("Hello", data.getJSONObject("aps").getString("alert"));

        cloud(bob, "locationPing", "location", new ParseGeoPoint(LAT, LNG), "to", ann, "from", bob, "stop", false);
        data = last(ann);
        keys(data, "z l t");
        keys(data.getJSONObject("l"), "a o");
        // z must be 1 and t must be Bob's username.
        assertEquals(1 + bob, data.getInt("z") + data.getString("t"));

        cloud(bob, "cuddleCompleted");
        keys(last(ann), "c");
        assertTrue(last(ann).getBoolean("c"));

        ParseObject declined = ask(ann, bob);
        answer(bob, declined, 8);
        keys(last(ann), "d id s aps");
        assertEquals(declined.getObjectId(), last(ann).getString("id"));
        ParseObject later = ask(ann, bob);
        // niceDefer names only the two parties, yet the push carries the id of the newest request,
        // later.
        cloud(bob, "niceDefer", "creator", ann, "recipient", bob);
        keys(last(ann), "d id s aps");
        assertEquals(later.getObjectId(), last(ann).getString("id"));

        // Bob got one push per request; Ann got six: accept, chat, location, completion, decline
        // and defer.
        assertEquals(3, Server.pushes(bob).size()); // the three requests
        assertEquals(6, Server.pushes(ann).size());
    }
}
