/*
 * Drives the nearby-cuddlers list, the request screen and its block and report menu through
 * Robolectric while a live Parse server holds the data. Each test places users at kilometre
 * offsets north of one random spot and sets the device's last known GPS fix the same way, then
 * builds MainActivity and reads tab 1's list. The helpers chain: place and request write through
 * Server's REST calls, fixAt feeds the location, tab waits for the list to settle, rows and names
 * read it, and tap or requestScreen open what a row leads to.
 */
package com.obbenor.cuddlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.getspoonr.spoonr.R;
import com.parse.ParseObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** Issue 5: cuddlers nearby, sending a cuddle request, block and report, against the running server. */
public class CuddlersTest extends AppTestBase {
    // A spot of its own for each test: nobody else's users are near
    private final double lat = Math.random() * 100 - 50, lon = Math.random() * 300 - 150;
    private final Context app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Hold what place returns for the two users that setUp creates before every test.
     */
    private String me, ann;

    @Before
    public void setUp() throws Exception {
        // The static conversations map outlives any activity, so it is emptied to keep one test's
        // open requests out of the next.
        MatchStateManager.conversations.clear();
        prefs().putBoolean(app.getString(R.string.preference_t_and_c_accepted), true).commit();
        me = place("Me", 0);
        // Ann sits 1.1 km north with scores 3 and 1, gender 1 and last activity two hours ago;
        // later tests check these values in the list row, on the request screen and in the saved
        // request.
        ann = place("Ann", 1.1, "gender", 1, "positives", 3, "negatives", 1, "selfDescription", "Hugs",
                "genderAndCuddleTypesString", "Ann is Female, cuddles Everyone", "lastActive", ago(120));
    }

    private android.content.SharedPreferences.Editor prefs() {
        return app.getSharedPreferences(app.getString(R.string.preference_file_cuddlr), Context.MODE_PRIVATE).edit();
    }

    /**
     * Builds a JSONObject from alternating keys and values, so json("a", 1) gives {"a":1} and no
     * arguments give an empty object; each key must be a String and the count even, or the cast or
     * the index throws.
     */
    private static JSONObject json(Object... keysAndValues) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    /**
     * Encodes a moment that many minutes back in Parse's Date form; ago(120) is the ISO-8601
     * instant two hours before now.
     */
    private static JSONObject ago(int minutes) throws Exception {
        return json("__type", "Date", "iso", Instant.now().minusSeconds(60L * minutes).toString());
    }

    /**
     * Creates the user with the extra fields plus a GeoPoint kmNorth kilometres north of this
     * test's spot, one degree of latitude being about 111.195 km; place("Bea", 3) lands about
     * 0.027 degrees north.
     */
    private String place(String name, double kmNorth, Object... fields) throws Exception {
        JSONObject at = json("__type", "GeoPoint", "latitude", lat + kmNorth / 111.195, "longitude", lon);
        return Server.createUser(Server.newEmail(name), name, json(fields).put("location", at));
    }

    private static String id(String username) throws Exception {
        return Server.user(username).getString("objectId");
    }

    /**
     * Sets only the two parties and their names; tests that need another status change it
     * afterwards with a PUT.
     */
    private static String request(String creator, String creatorName, String recipient, String recipientName) throws Exception {
        return Server.rest("POST", "classes/CuddleRequest", json("creator", creator, "creator_name", creatorName, "recipient", recipient,
                "recipient_name", recipientName)).getString("objectId");
    }

    /**
     * Uses the same km-to-degree conversion as place, so after fixAt(0) a user placed 1.1 km north
     * is 1.1 km from the device.
     */
    private void fixAt(double kmNorth) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat + kmNorth / 111.195);
        fix.setLongitude(lon);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AvailableCuddlesFragment tab(MainActivity main) throws InterruptedException {
        // The tab is found by its "tab:1" tag; the wait ends once the list has an item click
        // listener or either empty-state message is visible, which the tests take to mean loading
        // has finished.
        AvailableCuddlesFragment tab = (AvailableCuddlesFragment) main.getFragmentManager().findFragmentByTag("tab:1");
        View root = tab.getView();
        idleUntil(() -> ((ListView) root.findViewById(R.id.cuddlersGridView)).getOnItemClickListener() != null
                || root.findViewById(R.id.noCuddlesFoundTextView).isShown() || root.findViewById(R.id.noLocationTextView).isShown());
        return tab;
    }

    /** Rows: name, travel time, scores, description, gender text. */
    private static List<String> rows(AvailableCuddlesFragment tab) {
        ListView list = tab.getView().findViewById(R.id.cuddlersGridView);
        // Each row is inflated afresh from the adapter with no convertView, and its six texts are
        // joined with "|".
        return IntStream.range(0, list.getCount()).mapToObj(i -> texts(list.getAdapter().getView(i, null, list), R.id.grid_first_name,
                R.id.grid_time, R.id.grid_positives, R.id.grid_negatives, R.id.grid_self_description,
                R.id.grid_gender_and_cuddle_types)).collect(Collectors.toList());
    }

    private static String texts(View view, int... ids) {
        return Arrays.stream(ids).mapToObj(id -> ((TextView) view.findViewById(id)).getText()).collect(Collectors.joining("|"));
    }

    private static List<String> names(AvailableCuddlesFragment tab) {
        // The name is the text before the first "|", because rows put the first name first.
        return rows(tab).stream().map(row -> row.substring(0, row.indexOf('|'))).collect(Collectors.toList());
    }

    private static void waitForNames(AvailableCuddlesFragment tab, String... expected) throws InterruptedException {
        idleUntil(() -> names(tab).equals(Arrays.asList(expected)));
    }

    private static Intent tap(AvailableCuddlesFragment tab, String name) {
        ListView list = tab.getView().findViewById(R.id.cuddlersGridView);
        // The position comes from the adapter order the list shows; the returned intent is
        // whatever the click started, or null when it started nothing.
        int position = names(tab).indexOf(name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return shadowOf(tab.getActivity()).getNextStartedActivity();
    }

    private RequestCuddleActivity requestScreen(String name) throws Exception {
        // Always puts the device at the spot first, so the screen's distance is measured from
        // there.
        fixAt(0);
        return Robolectric.buildActivity(RequestCuddleActivity.class, tap(tab(main()), name)).setup().get();
    }

    /** The request screen: name, distance, description, gender text and scores, if shown. */
    private static String details(Activity screen) {
        // Appends " (hidden)" when the positives view is not shown, so a screen that hides the
        // scores compares differently.
        return texts(screen.getWindow().getDecorView(), R.id.profile_userName, R.id.user_distance, R.id.request_description,
                R.id.request_gender, R.id.prospective_positives, R.id.prospective_negatives)
                + (screen.findViewById(R.id.prospective_positives).isShown() ? "" : " (hidden)");
    }

    /** Blocks or reports the person through the menu, answers "Yes" and gives the app's answer: "title: message". */
    private static String confirmMenu(Activity screen, int item, String name) throws InterruptedException {
        assertTrue(screen.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The block confirmation ends with the name and a question mark, while the report one
        // begins with the name.
        assertEquals(item == R.id.action_block ? screen.getString(R.string.block_user_message) + " " + name + "?"
                : name + screen.getString(R.string.report_photo_message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The app's answer is a second dialog that arrives after the server call; waiting for a
        // different latest dialog skips past the confirmation itself.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        String said = shadowOf(answer).getTitle() + ": " + shadowOf(answer).getMessage();
        // Dismisses the answer with its neutral button and idles, so whatever that button does has
        // run before the caller checks.
        answer.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        return said;
    }

    @Test
    public void cuddlersTabListsThePeopleNearbyAsSet() throws Exception {
        // Only female and genderfluid are wanted: 1 | 4 = 5, so Cal with gender 2 must be left
        // out.
        Server.rest("PUT", "users/" + id(me), json("cuddleTypes", 1 | 4)); // female and genderfluid
        place("Bea", 3, "gender", 1, "lastActive", ago(1));
        place("Mid", 25, "gender", 4, "lastActive", ago(180));
        place("Cal", 2, "gender", 2);
        place("Far", 40, "gender", 1);
        place("Del", 1, "gender", 1, "deleted", true);
        place("Out", 1, "gender", 1, "userLoggedOut", true);
        // While logged out the list includes Me, as the next test shows; logged in, Me is left
        // out.
        Server.logIn(me);
        fixAt(0);

        // 20 miles, nearest first (the settings' defaults); the ad's row is gone (no ad is ever filled)
        MainActivity main = main();
        AvailableCuddlesFragment tab = tab(main);
        // Ann at 1.1 km, Bea at 3 km and Mid at 25 km fall within 20 miles (about 32 km); Far at
        // 40 km is beyond it, Cal's gender is not wanted, Del is deleted and Out is logged out.
        waitForNames(tab, "Ann", "Bea", "Mid", "Tryster");
        // Ann's 1.1 km is the 0.68 miles the request screen shows for her later.
        assertEquals("Ann|Travel Time: 13 min walk|3|1|\u201cHugs\u201d|Female, cuddles Everyone", rows(tab).get(0));

        // 20 km, latest active first
        prefs().putInt(app.getString(R.string.preference_search_mikm), 1)
                .putInt(app.getString(R.string.preference_search_distance), 0).commit();
        // The refresh reloads with the preferences just written, where mikm 1 means kilometres and
        // distance 0 orders by last activity, as the settings test also checks.
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        // Bea was active a minute ago and Ann two hours ago; Mid at 25 km now falls outside 20 km.
        waitForNames(tab, "Bea", "Ann", "Tryster");

        // no fix in time; nobody near
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        main = main();
        // Advances the main looper past LocationFinder's timeout, so the search gives up without a
        // fix.
        ShadowLooper.idleMainLooper(LocationFinder.TIMEOUT_MS + 1000, TimeUnit.MILLISECONDS);
        assertTrue(tab(main).getView().findViewById(R.id.noLocationTextView).isShown());
        // 500 km north is outside every radius, so the no-cuddles message shows instead of the
        // no-location one.
        fixAt(500);
        assertTrue(tab(main()).getView().findViewById(R.id.noCuddlesFoundTextView).isShown());
    }

    @Test
    public void tappingACuddlerOpensTheRequestScreenOrTheOpenRequest() throws Exception {
        String bea = place("Bea", 2), cal = place("Cal", 3);
        // logged out: a toast and the "me" tab
        fixAt(0);
        MainActivity main = main();
        AvailableCuddlesFragment tab = tab(main);
        // Logged out, Me is listed too, in distance order: Me at 0, Ann at 1.1, Bea at 2, Cal at 3
        // km.
        waitForNames(tab, "Me", "Ann", "Bea", "Cal", "Tryster");
        tap(tab, "Ann");
        assertEquals(app.getString(R.string.request_only_when_logged_in), ShadowToast.getTextOfLatestToast());
        assertEquals(0, main.viewPager.getCurrentItem());

        // logged in: the request screen with what the list passes in
        Server.logIn(me);
        // The request screen puts two apostrophes on each side of the description where the list
        // used curly quotes.
        String shown = "Ann|0.68 mi away|''Hugs''|Female, cuddles Everyone|\uf0d83|\uf0d71";
        assertEquals(shown, details(requestScreen("Ann")));

        // an open request with that person opens it instead: the answer screen (read-only for its sender), or tracking
        String sent = request(me, "Me", ann, "Ann"), received = request(bea, "Bea", me, "Me"), accepted = request(cal, "Cal", me, "Me");
        Server.rest("PUT", "classes/CuddleRequest/" + accepted, json("status", 4));
        tab = tab(main = main());
        idleUntil(() -> MatchStateManager.conversations.size() == 3);
        String opened = "";
        for (String name : new String[] {"Ann", "Bea", "Cal"}) {
            Intent open = tap(tab, name);
            // The regex keeps only the simple class name after the last dot, and a missing extra
            // prints as null.
            opened += open.getComponent().getClassName().replaceAll(".*\\.", " ") + " " + open.getExtras().get("cuddleRequestId")
                    + " " + open.getExtras().get("isReadOnly");
        }
        // My own sent request opens read-only, Bea's received one can be answered, and Cal's
        // status-4 request goes to TrackingActivity without an isReadOnly extra.
        assertEquals(" ProspectiveCuddleActivity " + sent + " true ProspectiveCuddleActivity " + received + " false"
                + " TrackingActivity " + accepted + " null", opened);

        // opened from the requests tab: the details come from getRemoteUser
        ((CuddleRequestsFragment) main.getFragmentManager().findFragmentByTag("tab:2"))
                .openRequestCuddle((ParseObject) MatchStateManager.conversations.get(ann));
        Activity remote = Robolectric.buildActivity(RequestCuddleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The positives text arrives only after the remote fetch, so it is awaited before
        // comparing with what the list path showed.
        idleUntil(() -> details(remote).contains("\uf0d8"));
        assertEquals(shown, details(remote));
    }

    @Test
    public void sendingARequestSavesItAndPushesTheRecipient() throws Exception {
        Server.logIn(me);
        RequestCuddleActivity screen = requestScreen("Ann");
        screen.findViewById(R.id.request_button).performClick();
        // The screen finishes once the send completes, so finishing is the signal to start
        // checking.
        idleUntil(screen::isFinishing);
        assertEquals("Cuddle request sent", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        String where = "classes/CuddleRequest?where=" + URLEncoder.encode(json("creator", me).toString(), "UTF-8");
        JSONArray all = Server.rest("GET", where, null).getJSONArray("results");
        // Exactly one request by me shows the button sent a single request.
        assertEquals(1, all.length());
        JSONObject saved = all.getJSONObject(0);
        JSONArray keys = new JSONArray("[recipient, creator_name, recipient_name, creator_positives, creator_negatives,"
                + " recipient_positives, recipient_negatives, status]");
        // In key order: recipient, both names, my scores 0 and 0, Ann's 3 and 1, then status 1.
        assertEquals("[\"" + ann + "\",\"Me\",\"Ann\",0,0,3,1,1]", saved.toJSONArray(keys).toString());
        JSONObject acl = saved.getJSONObject("ACL"); // both may read and write it
        assertEquals("{\"read\":true,\"write\":true}".repeat(2), "" + acl.get(id(me)) + acl.get(id(ann)));
        long hour = Instant.parse(saved.getJSONObject("expiry").getString("iso")).toEpochMilli() - System.currentTimeMillis();
        // Expiry is an hour after saving; the lower bound of 3,500,000 ms leaves 100 s for the
        // save and this query.
        assertTrue(hour > 3500000 && hour <= 3600000);
        JSONObject push = Server.pushes(ann).get(0).getJSONObject("data");
        assertEquals(saved.getString("objectId") + "|" + me + "|Me would like a cuddle",
                push.getString("id") + "|" + push.getString("s") + "|" + push.getJSONObject("aps").getString("alert"));
    }

    @Test
    public void blockAndReportPhotoFromTheRequestScreen() throws Exception {
        String bea = place("Bea", 2);
        Server.logIn(me);
        RequestCuddleActivity screen = requestScreen("Bea");
        assertEquals("Success: Photo is reported", confirmMenu(screen, R.id.action_report_photo, "Bea"));
        assertTrue(Server.user(bea).getBoolean("reported"));
        assertTrue(screen.isFinishing());

        screen = requestScreen("Ann");
        assertEquals("Success: Blocked user Ann", confirmMenu(screen, R.id.action_block, "Ann"));
        assertTrue(screen.isFinishing());
        // neither lists the other any more
        waitForNames(tab(main()), "Bea", "Tryster");
        Server.logIn(ann);
        waitForNames(tab(main()), "Bea", "Tryster");
    }

    @Test
    public void requestReportAndBlockFailWhenThePersonIsGone() throws Exception {
        Server.logIn(me);
        RequestCuddleActivity screen = requestScreen("Ann");
        // Ann is deleted after the screen has opened, so the send, report and block that follow
        // all target a user that no longer exists.
        Server.rest("DELETE", "users/" + id(ann), null);
        screen.findViewById(R.id.request_button).performClick();
        idleUntil(() -> "Cuddle request failed to be sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Error: Unable to report the photo at this time, please try again",
                confirmMenu(screen, R.id.action_report_photo, "Ann"));
        assertEquals("Error: Unable to block user at this time, please try again",
                confirmMenu(screen, R.id.action_block, "Ann"));
        // On failure the screen stays open, unlike after the successful report and block.
        assertFalse(screen.isFinishing());
    }
}
