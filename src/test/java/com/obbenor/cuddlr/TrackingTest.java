/*
 * Integration tests of the tracking and rating screens against the running Parse server. Before
 * each test, a fresh creator and recipient are placed at one geo point, a CuddleRequest between
 * them is set to status 4, and the recipient is signed in. Server state is read through the
 * master-key REST helpers and the push log. Location fixes and incoming pushes are injected
 * through Robolectric's LocationManager shadow and through a broadcast of the Parse receive
 * action. Asynchronous work is awaited with idleUntil on polled conditions.
 */
package com.obbenor.cuddlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.getspoonr.spoonr.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Issue 7: tracking an accepted cuddle (chat, shared location, arrival) and rating it, against the running server. */
public class TrackingTest extends AppTestBase {
    static final double LAT = 52.52, LNG = 13.40;
    /**
     * Usernames of the two users made for each test, as createUser returns them, and the id of the
     * request between them, which rate replaces with a new one.
     */
    String creator, me, requestId;

    @Before
    public void acceptedCuddle() throws Exception {
        // These static maps outlive a single test, so alerts and conversations left by earlier
        // tests are cleared first.
        MatchStateManager.alertedUsers.clear();
        MatchStateManager.conversations.clear();
        // Both users get this Parse GeoPoint as their location, so they start at the same spot.
        JSONObject here = new JSONObject().put("__type", "GeoPoint").put("latitude", LAT).put("longitude", LNG);
        // The creator's picture is a drawable resource; the chat test waits for it by its 48 px
        // width.
        creator = Server.createUser(Server.newEmail("Cat"), "Cat", new JSONObject().put("location", here)
                .put("profilePicURL", "drawable://" + R.drawable.compass_sharing));
        me = Server.createUser(Server.newEmail("Rob"), "Rob", new JSONObject().put("location", here));
        requestId = newRequest();
        // From here on the tests act as the recipient.
        Server.logIn(me);
    }

    /**
     * Makes a request from the creator to me, naming both by username, then sets its status to 4
     * in a second update; each call gives a new id.
     */
    String newRequest() throws Exception {
        String id = Server.rest("POST", "classes/CuddleRequest", new JSONObject().put("creator", creator)
                .put("recipient", me).put("creator_name", "Cat").put("recipient_name", "Rob")).getString("objectId");
        Server.rest("PUT", "classes/CuddleRequest/" + id, new JSONObject().put("status", 4));
        return id;
    }

    /**
     * Turns checked exceptions into assertion failures, so that server calls fit in the lambdas
     * passed to idleUntil and to streams.
     */
    static <T> T q(Callable<T> call) {
        try {
            return call.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static JSONObject request(String id) {
        return q(() -> Server.rest("GET", "classes/CuddleRequest/" + id, null));
    }

    /**
     * count=1 with limit=0 has Parse return only the number of matching messages; optInt gives 0
     * when the reply has no count.
     */
    static int count(JSONObject where) {
        return q(() -> Server.rest("GET", "classes/Message?count=1&limit=0&where="
                + URLEncoder.encode(where.toString(), "UTF-8"), null)).optInt("count");
    }

    /**
     * Keeps the data object of each push to the user that has the key; the tests look for rid on
     * chat messages, z on location pings and c on arrival.
     */
    static List<JSONObject> pushes(String username, String key) {
        return q(() -> Server.pushes(username)).stream().map(p -> p.optJSONObject("data")).filter(d -> d.has(key)).collect(Collectors.toList());
    }

    TrackingActivity open() throws Exception {
        var screen = Robolectric.buildActivity(TrackingActivity.class, new Intent().putExtra("cuddleRequestId", requestId)).setup().get();
        // Waits for the screen to load its request from the server, since every later check needs
        // it.
        idleUntil(() -> screen.cuddleRequest != null);
        return screen;
    }

    /**
     * Imitates an incoming Parse push by broadcasting the receive action with the payload as
     * com.parse.Data text, then idles so the receiver has run by the time this returns.
     */
    static void push(Context context, JSONObject data) {
        context.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data.toString()));
        ShadowLooper.idleMainLooper();
    }

    JSONObject partnerAt(int z, double lat, double lng) throws Exception {
        // Builds a partner payload in the same shape as the app's own pings: z, the position under
        // l as a and o, and the creator as t.
        return new JSONObject().put("z", z).put("l", new JSONObject().put("a", lat).put("o", lng)).put("t", creator);
    }

    static void fix(Context context, double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // fixes closer than the requested interval are dropped
        // The fix is stamped after the clock has moved, so it carries the current elapsed time.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow hands the fix to the registered listeners, and the idle lets their work run.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String column(TrackingActivity screen, String key) {
        // Lists one field of every shown message in order; for message this gives [Hi Rob, Hi Cat,
        // On my way].
        return screen.messages.stream().map(m -> m.get(key)).collect(Collectors.toList()).toString();
    }

    @Test
    public void chatShowsHistoryMarksItReadAndSendsMessages() throws Exception {
        // Three unread messages, two of them from the creator, are seeded with the master key
        // before the screen opens.
        for (String[] m : new String[][] {{creator, me, "Hi Rob"}, {me, creator, "Hi Cat"}, {creator, me, "On my way"}}) {
            Server.rest("POST", "classes/Message", new JSONObject().put("from", m[0]).put("to", m[1])
                    .put("messageBody", m[2]).put("read", false));
        }
        MatchStateManager.getInstance().fetchUserHistory(); // as the main screen does: flags a partner with unread messages
        idleUntil(() -> MatchStateManager.alertedUsers.containsKey(creator));

        TrackingActivity screen = open();
        // All three seeded messages load, oldest first.
        idleUntil(() -> screen.messages.size() == 3);
        View bar = screen.getActionBar().getCustomView();
        assertEquals("Cat", text(bar.findViewById(R.id.custom_action_bar_title)));
        ImageView picture = bar.findViewById(R.id.custom_action_bar_icon);
        idleUntil(() -> picture.getDrawable().getIntrinsicWidth() == 48); // Cat's picture, not the 96 px placeholder
        assertEquals("[Hi Rob, Hi Cat, On my way]", column(screen, "message"));
        assertEquals("[self, remote, self]", column(screen, "source"));
        // The picture shows beside the creator's message at position 0 and is gone for my reply at
        // position 1.
        assertEquals(View.VISIBLE, screen.messageAdapter.getView(0, null, null).findViewById(R.id.chat_message_picture).getVisibility());
        assertEquals(View.GONE, screen.messageAdapter.getView(1, null, null).findViewById(R.id.chat_message_picture).getVisibility());
        assertEquals(View.VISIBLE, screen.messagePanel.getVisibility());
        JSONObject unread = new JSONObject().put("from", creator).put("to", me).put("read", false);
        // Opening the chat marks the creator's messages as read on the server, so the count of
        // unread ones falls to 0.
        idleUntil(() -> count(unread) == 0);

        // Text of only whitespace is not sent, so the button stays clickable.
        screen.messageInput.setText("  ");
        screen.newMessageButton.performClick();
        assertTrue(screen.newMessageButton.isClickable()); // nothing sent
        screen.messageInput.setText("See you soon");
        screen.newMessageButton.performClick();
        idleUntil(() -> screen.messages.size() == 4);
        assertEquals("", screen.messageInput.getText().toString());
        // Two messages are from me: the seeded Hi Cat and the new See you soon.
        assertEquals(2, count(new JSONObject().put("from", me).put("to", creator)));
        // The creator gets exactly one chat push, carrying my username, my first name, the request
        // id and the text as its alert.
        assertEquals("[" + new JSONObject().put("rid", me).put("fn", "Rob").put("cid", requestId)
                .put("aps", new JSONObject().put("alert", "See you soon")) + "]", pushes(creator, "rid").toString());

        // The current session is found by its token and deleted with the master key, so the next
        // send fails.
        String mySession = "sessions?where=" + URLEncoder.encode(new JSONObject().put("sessionToken",
                com.parse.ParseUser.getCurrentUser().getSessionToken()).toString(), "UTF-8"); // then signed out elsewhere
        Server.rest("DELETE", "sessions/" + Server.rest("GET", mySession, null).getJSONArray("results").getJSONObject(0).getString("objectId"), null);
        screen.messageInput.setText("Lost?");
        screen.newMessageButton.performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Failed to send your message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The failed message is not added, and the list stays at 4.
        assertEquals(4, screen.messages.size());
    }

    @Test
    public void sharingLocationPingsThePartnerAndDrawsMarkersAndTheRoute() throws Exception {
        TrackingActivity screen = open();
        // The first click turns sharing on, which the stored request shows as
        // recipientSharedLocation true.
        screen.shareLocationButton.performClick();
        idleUntil(() -> request(requestId).optBoolean("recipientSharedLocation"));
        fix(screen, LAT, LNG);
        // With sharing on, a fix sends the creator one ping with z 1, my position and my username.
        idleUntil(() -> pushes(creator, "z").size() == 1);
        JSONObject ping = pushes(creator, "z").get(0);
        assertEquals(new JSONObject().put("z", 1).put("l", new JSONObject().put("a", LAT).put("o", LNG)).put("t", me).toString(), ping.toString());
        // One marker is drawn after this first fix.
        assertEquals(1, screen.map.markers.size());

        screen.shareLocationButton.performClick();
        // optBoolean defaults to true here, so the wait ends only once the flag is stored as
        // false.
        idleUntil(() -> !request(requestId).optBoolean("recipientSharedLocation", true));
        // The partner shares a spot 0.01 degrees east, at longitude 13.41.
        push(screen, partnerAt(1, LAT, 13.41));
        fix(screen, LAT, LNG); // markers are redrawn on the next fix
        idleUntil(() -> pushes(creator, "z").size() == 2);
        // With sharing off, the next ping carries z 0.
        assertEquals(0, pushes(creator, "z").get(1).getInt("z"));
        assertEquals(1, screen.map.markers.size());
        // The only marker is now the partner's, placed at 13.41 and titled with the partner's
        // first name.
        var partner = screen.map.markers.get(0);
        assertEquals(13.41, partner.position.longitude, 1e-9);
        assertEquals("Cat", partner.title);

        screen.shareLocationButton.performClick(); // both share: a fix draws the walking route to the partner
        idleUntil(() -> request(requestId).optBoolean("recipientSharedLocation"));
        fix(screen, LAT, LNG);
        // The route runs from my fix at 52.52, 13.40 to the partner at 52.52, 13.41.
        idleUntil(() -> screen.map.polylines.size() == 1);
        var route = screen.map.polylines.get(0).points;
        assertEquals(LAT, route.get(0).latitude, 1e-9);
        assertEquals(LNG, route.get(0).longitude, 1e-9);
        assertEquals(LAT, route.get(route.size() - 1).latitude, 1e-9);
        assertEquals(13.41, route.get(route.size() - 1).longitude, 1e-9);
    }

    @Test
    public void arrivingWithin50MetresCompletesTheCuddleOnceAndOpensTheRating() throws Exception {
        TrackingActivity screen = open();
        // My fix at the shared point is where the distances below are measured from.
        fix(screen, LAT, LNG);
        push(screen, partnerAt(0, LAT + 0.0006, LNG)); // 67 m
        assertEquals(View.GONE, screen.findViewById(R.id.arrived_panel).getVisibility());
        // At roughly 111 km per degree, 0.0003 degrees of latitude is about 33 m, inside 50 m,
        // while the 0.0006 above is about 67 m, outside.
        push(screen, partnerAt(0, LAT + 0.0003, LNG));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.arrived_panel).getVisibility());
        // Arrival swaps the map panel for the arrived panel.
        assertEquals(View.GONE, screen.findViewById(R.id.map_panel).getVisibility());
        // Arrival sends the creator one push with c.
        idleUntil(() -> pushes(creator, "c").size() == 1);
        fix(screen, LAT, LNG);
        idleUntil(() -> pushes(creator, "z").size() == 2);
        // A later fix still pings, as the second z shows, but no second c push is sent.
        assertEquals(1, pushes(creator, "c").size());

        screen.findViewById(R.id.arrived_done).performClick();
        Intent rating = shadowOf(screen).getNextStartedActivity();
        assertEquals(PostCuddleActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals(requestId, rating.getStringExtra("cuddleRequestId"));
        // Done opens the rating for the same request and closes the tracking screen.
        assertTrue(screen.isFinishing());

        TrackingActivity again = open(); // the partner arrived first and says so
        // A c push from the partner shows the arrived panel on a fresh screen, and this screen
        // then sends its own c push as well.
        push(again, new JSONObject().put("c", true));
        assertEquals(View.VISIBLE, again.findViewById(R.id.arrived_panel).getVisibility());
        idleUntil(() -> pushes(creator, "c").size() == 2);
    }

    /**
     * Each call rates a new request from the same creator, clicking only once the button is
     * enabled.
     */
    PostCuddleActivity rate(int button) throws Exception {
        requestId = newRequest();
        var screen = Robolectric.buildActivity(PostCuddleActivity.class, new Intent().putExtra("cuddleRequestId", requestId)).setup().get();
        idleUntil(() -> screen.findViewById(button).isEnabled());
        screen.findViewById(button).performClick();
        return screen;
    }

    int score(String key) {
        // Reads a counter on the creator's user with the master key; it is 0 when the field is
        // missing.
        return q(() -> Server.user(creator)).optInt(key);
    }

    @Test
    public void ratingSavesTheFlagAndReportsThePartner() throws Exception {
        int[] buttons = {R.id.post_cuddle_awesome, R.id.post_cuddle_good, R.id.post_cuddle_ok};
        String[] raters = {me, "", ""}; // "good" and "ok" report nobody
        for (int i = 0; i < buttons.length; i++) {
            PostCuddleActivity screen = rate(buttons[i]);
            idleUntil(screen::isFinishing);
            // Each of these ratings finishes the screen and starts the main screen.
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            String rater = raters[i];
            idleUntil(() -> rater.equals(request(requestId).optString("rate"))); // the rating is in: the flag must be kept
            // The status goes from 4 to 1 | 4 | 32, which is 37.
            assertEquals(1 | 4 | 32, request(requestId).getInt("status"));
            // The creator is the same in every iteration, so positives staying at 1 after good and
            // ok shows that only awesome adds to it.
            assertEquals(1, score("positives"));
        }

        PostCuddleActivity screen = rate(R.id.post_cuddle_didnt_happen); // cancelled, and the partner reported
        idleUntil(() -> me.equals(request(requestId).optString("rate")));
        // Didn't happen ends at 1 | 4 | 64, which is 69; it records me as the rater and adds one
        // negative.
        idleUntil(() -> request(requestId).optInt("status") == (1 | 4 | 64));
        assertEquals(1, score("negatives"));
        // A dialog titled with the reported text confirms the report.
        assertEquals(screen.getString(R.string.action_reported), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        screen = rate(R.id.post_cuddle_inappropriate);
        // Inappropriate asks for confirmation first, and the positive button goes ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        idleUntil(() -> me.equals(request(requestId).optString("rate")));
        idleUntil(() -> request(requestId).optInt("status") == (1 | 4 | 32 | 64)); // its save may still be on its way
        // This second report brings negatives to 2 while positives stays at 1; the status is 1 | 4
        // | 32 | 64, which is 101.
        assertEquals(2, score("negatives"));
        assertEquals(1, score("positives"));
        AlertDialog reported = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.action_reported), shadowOf(reported).getTitle().toString());
        // The neutral button of the reported dialog starts the report screen, built here from that
        // intent, which names the creator.
        reported.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        var report = Robolectric.buildActivity(ReportUserActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Cat", text(report.findViewById(R.id.report_user_name)));
    }

    @Test
    public void aClosedRequestIsNotTracked() throws Exception {
        // Only 32 is stored, replacing 4; opening the screen then shows the expired dialog, whose
        // neutral button finishes it.
        Server.rest("PUT", "classes/CuddleRequest/" + requestId, new JSONObject().put("status", 32));
        var screen = Robolectric.buildActivity(TrackingActivity.class, new Intent().putExtra("cuddleRequestId", requestId)).setup().get();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry this cuddle request has expired", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }
}
