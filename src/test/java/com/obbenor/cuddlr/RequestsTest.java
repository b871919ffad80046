/*
 * Robolectric tests of the requests tab, the answer screen and the alert bell against a running
 * server. twoUsers resets MatchStateManager and creates Ann and Bob near each other. request()
 * posts CuddleRequest rows straight through REST and may patch them with change(), so a test can
 * set any status without using the UI; stored() reads a row back. text() and rows() flatten views
 * into "|"-joined strings, so whole screens and list rows can be compared as plain text. Screens
 * are built with Robolectric, and idleUntil waits for their background loads to finish.
 */
package com.obbenor.cuddlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.getspoonr.spoonr.R;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Issue 6: the requests tab, answering a request, and the alert bell, against the running server. */
public class RequestsTest extends AppTestBase {
    private String ann, bob;

    @Before
    public void twoUsers() throws Exception {
        // The singleton's state is reset and the bell inputs start unknown (alertsEnabled null)
        // and at zero pending requests.
        MatchStateManager.getInstance().reset();
        MatchStateManager.alertsEnabled = null;
        MatchStateManager.getInstance().pendingRequests = 0;
        JSONObject near = new JSONObject().put("__type", "GeoPoint").put("latitude", 51.5).put("longitude", -0.12);
        ann = Server.createUser(Server.newEmail("ann"), "Ann", new JSONObject().put("positives", 3).put("negatives", 1)
                .put("selfDescription", "Loves tea").put("genderAndCuddleTypesString", "Ann is a woman").put("location", near)
                .put("profilePicURL", "file://" + new File("res/drawable/cuddlr01.png").getAbsolutePath()));
        // near.put changes the object already used for Ann, but Ann is created by then, so only
        // Bob moves. A difference of 0.009° in latitude is about 1.0 km, which is the 0.62 mi
        // shown later.
        bob = Server.createUser(Server.newEmail("bob"), "Bob", new JSONObject().put("location", near.put("latitude", 51.509)));
    }

    /** A request with the fields RequestCuddleActivity.onRequestClicked saves, then changed. */
    private String request(boolean fromAnn, JSONObject change) throws Exception {
        JSONObject r = new JSONObject().put("status", 1).put("deleted", false).put("message", "");
        for (String side : new String[] {"creator", "recipient"}) {
            // With fromAnn true, the creator is Ann and the recipient is Bob; with false, the two
            // sides swap. Ann's side gets 3 positives and 1 negative, and Bob's side gets zeros.
            boolean isAnn = side.equals("creator") == fromAnn;
            r.put(side, isAnn ? ann : bob).put(side + "_name", isAnn ? "Ann" : "Bob").put(side + "_positives", isAnn ? 3 : 0)
                    .put(side + "_negatives", isAnn ? 1 : 0).put(side + "_deleted", false).put(side + "SharedLocation", false);
        }
        String id = Server.rest("POST", "classes/CuddleRequest", r).getString("objectId");
        // Without a change the new objectId is returned; with one, the row is updated by PUT
        // first.
        return change == null ? id : change(id, change);
    }

    private static String change(String id, JSONObject change) throws Exception {
        Server.rest("PUT", "classes/CuddleRequest/" + id, change);
        return id;
    }

    private static JSONObject stored(String id) throws Exception {
        return Server.rest("GET", "classes/CuddleRequest/" + id, null);
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            // A hidden TextView counts as empty, so hidden labels drop out of the joined text.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String part = text(((ViewGroup) view).getChildAt(i));
            // "|" is added only between non-empty parts, which gives rows such as "Completed|You
            // to Ann|moments ago". Views that are neither TextView nor ViewGroup give "".
            all.append(all.length() > 0 && !part.isEmpty() ? "|" : "").append(part);
        }
        return all.toString();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter with no view to reuse, so off-screen rows are
            // read as well.
            rows.add(text(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static Intent tap(MainActivity main, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        // The activity the click started, or null if the click started none.
        return shadowOf(main).getNextStartedActivity();
    }

    private static MainActivity main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static ListView list(MainActivity main) {
        // The requests list lives in the fragment tagged "tab:2".
        return main.getFragmentManager().findFragmentByTag("tab:2").getView().findViewById(R.id.profile_cuddleRequestsListView);
    }

    @Test
    public void requestsTabListsTheSectionsAndOpensTheRightScreen() throws Exception {
        Intent requestsTab = new Intent().putExtra("fra", 2);
        // Logged out, the requests tab shows the not-logged-in panel.
        assertEquals(View.VISIBLE, main(requestsTab).findViewById(R.id.not_logged_in).getVisibility());

        Server.logIn(bob);
        MainActivity main = main(requestsTab);
        assertEquals(View.GONE, main.findViewById(R.id.not_logged_in).getVisibility());
        ListView list = list(main);
        // Eight rows means four section headers, each followed by its "no requests" row.
        idleUntil(() -> list.getAdapter().getCount() == 8);
        String none = main.getString(R.string.no_requests);
        assertEquals(List.of("Active (0)", none, "Completed (0)", none, "Received (0)", none, "Sent (0)", none), rows(list));

        String open = request(true, null);
        // From Bob, accepted and then completed (4 | 32).
        request(false, new JSONObject().put("accepted", true).put("status", 4 | 32));
        request(true, new JSONObject().put("status", 8));
        // From Bob, with an expiry in the past.
        request(false, new JSONObject().put("expiry", new JSONObject().put("__type", "Date").put("iso", "2020-01-01T00:00:00Z")));
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        idleUntil(() -> rows(list).get(0).equals("Active (1)"));
        List<String> rows = rows(list);
        // The expiry row says 59 or 60 minutes depending on timing, so it is matched by pattern
        // and then blanked for the exact comparison below. rows.set returns the old text, and the
        // assertion message shows the row when it fails.
        assertTrue(rows.get(1), rows.set(1, "").matches("Sent\\|Ann\\|Expires (59|60) minutes from now"));
        assertEquals(List.of("Active (1)", "", "Completed (1)", "Completed|You to Ann|moments ago", "Received (1)", "Declined|Ann|moments ago",
                "Sent (1)", "Sent (Expired)|You to Ann|moments ago"), rows);
        ImageView picture = list.getAdapter().getView(5, null, list).findViewById(R.id.list_request_userWebPicture);
        // Waits until Ann's picture has replaced the ponytail placeholder.
        idleUntil(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.ponytail);

        Intent answer = tap(main, list, 1);
        assertEquals(ProspectiveCuddleActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(open, answer.getStringExtra("cuddleRequestId"));
        assertEquals(open, tap(main, list, 7).getStringExtra("cuddleRequestId")); // the open one with Ann first

        // Once accepted, the same row leads to the tracking screen instead of the answer screen.
        change(open, new JSONObject().put("accepted", true).put("status", 4));
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        idleUntil(() -> rows(list).get(1).startsWith("Accepted"));
        assertEquals(TrackingActivity.class.getName(), tap(main, list, 1).getComponent().getClassName());

        // Cat's request keeps the Active count at 1 after Ann's request is completed, which checks
        // that completion moves only that row.
        String cat = Server.createUser(Server.newEmail("cat"), "Cat", null); // another request stays active
        Server.rest("POST", "classes/CuddleRequest", new JSONObject().put("creator", cat).put("recipient", bob).put("creator_name", "Cat"));
        change(open, new JSONObject().put("status", 32));
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        idleUntil(() -> rows(list).get(3).equals("Completed|Ann|moments ago"));
        assertEquals("Active (1)", rows(list).get(0));
        Intent profile = tap(main, list, 3); // the completed cuddle is no longer Ann's conversation
        assertEquals(RequestCuddleActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ann, ((Map<?, ?>) profile.getSerializableExtra("RequestedCuddler")).get("username"));
    }

    private ProspectiveCuddleActivity answer(String id, boolean readOnly) throws Exception {
        ProspectiveCuddleActivity screen = Robolectric.buildActivity(ProspectiveCuddleActivity.class,
                new Intent().putExtra("cuddleRequestId", id).putExtra("isReadOnly", readOnly)).setup().get();
        // The screen is ready once the request has loaded and it is either expired or showing a
        // distance.
        idleUntil(() -> screen.cuddleRequest != null && (CuddlrUtils.isExpired(screen.cuddleRequest)
                || text(screen.findViewById(R.id.user_distance)).length() > 0));
        return screen;
    }

    /** Clicks; the dialog it opened (a ProgressDialog when the app goes ahead without asking). */
    private static AlertDialog click(View button) {
        button.performClick();
        ShadowLooper.idleMainLooper();
        // ProgressDialog extends AlertDialog, so the same getter returns either kind.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Runs a menu item's android:onClick and answers "Yes"; the result dialog's message. */
    private static String menuYes(ProspectiveCuddleActivity screen, int item, String question) throws InterruptedException {
        // A PopupMenu supplies a Menu, so the screen's own onCreateOptionsMenu can fill it without
        // an action bar.
        Menu menu = new PopupMenu(screen, null).getMenu();
        screen.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(item, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the result dialog that replaces the question.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        return message(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static String lastPush(String username) throws Exception {
        List<JSONObject> pushes = Server.pushes(username);
        return pushes.get(pushes.size() - 1).getJSONObject("data").toString();
    }

    @Test
    public void recipientAnswersAndSenderSeesTheRequest() throws Exception {
        String declined = request(true, null);
        Server.logIn(bob);
        ProspectiveCuddleActivity screen = answer(declined, false);
        assertEquals("Ann|a woman|Loves tea|\uf0d83|\uf0d71|0.62 mi away", text(screen.findViewById(R.id.user_detailed_info)));
        View decline = screen.findViewById(R.id.prospective_cuddle_decline);
        // Both answer buttons must be offered to the recipient.
        assertTrue(decline.isShown() && screen.findViewById(R.id.prospective_cuddle_now).isEnabled());
        AlertDialog confirm = click(decline);
        assertEquals(screen.getString(R.string.first_time_decline), message(confirm));
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After the first confirmation was dismissed, a second click goes straight to progress, so
        // the confirmation is asked once only.
        assertTrue(click(decline) instanceof ProgressDialog); // asked once only
        idleUntil(screen::isFinishing);
        // 9 is 1 | 8: sent and declined.
        assertEquals(9, stored(declined).getInt("status"));
        // Reopening a declined request shows the expired panel.
        assertTrue(answer(declined, false).findViewById(R.id.prospective_expiredPanel).isShown());

        String later = request(true, null);
        View laterButton = (screen = answer(later, false)).findViewById(R.id.prospective_cuddle_later);
        assertEquals(screen.getString(R.string.first_time_later), message(confirm = click(laterButton)));
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(click(laterButton) instanceof ProgressDialog);
        idleUntil(screen::isFinishing);
        // 1 | 16 = 17: sent and deferred for later.
        assertEquals(1 | 16, stored(later).getInt("status"));
        assertTrue(lastPush(ann).contains("would like to cuddle another time"));

        String accepted = request(true, null);
        (screen = answer(accepted, false)).findViewById(R.id.prospective_cuddle_now).performClick();
        idleUntil(screen::isFinishing);
        assertEquals(TrackingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // 5 is 1 | 4: sent and accepted.
        assertEquals(5, stored(accepted).getInt("status"));
        assertTrue(stored(accepted).getBoolean("accepted"));
        assertTrue(lastPush(ann).contains("\"yn\":\"true\""));

        String pending = request(true, null);
        screen = answer(pending, false);
        assertEquals("Photo is reported", menuYes(screen, R.id.action_report_photo, "Ann" + screen.getString(R.string.report_photo_message)));
        assertTrue(Server.user(ann).getBoolean("reported"));
        assertEquals("Ann is blocked.", menuYes(screen, R.id.action_block, screen.getString(R.string.block_user_message) + " Ann?"));
        // Ann becomes the first entry in Bob's blocked list.
        assertEquals(ann, Server.user(bob).getJSONArray("blocked").getString(0));

        ParseUser.logOut();
        Server.logIn(ann);
        // Ann opens her own request read-only: she sees Bob and cannot answer it.
        screen = answer(pending, true);
        assertEquals("Bob", text(screen.findViewById(R.id.profile_userName)));
        assertEquals("Requested moments ago", text(screen.findViewById(R.id.timer_info_label)));
        assertFalse(screen.findViewById(R.id.prospective_cuddle_now).isShown());
    }

    /** Refreshes the requests tab, then runs BroadcastService for each start the app asked for. */
    private static void refreshAndRunServices(MainActivity main) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Throws away service starts left from before the refresh.
        while (app.getNextStartedService() != null) {
            // earlier starts
        }
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        idleUntil(() -> app.peekNextStartedService() != null);
        for (Intent started; (started = app.getNextStartedService()) != null; ) {
            // Robolectric only records service starts, so each one is created and run here by
            // hand.
            Robolectric.buildService(BroadcastService.class, started).create().startCommand(0, 1);
        }
    }

    private static int bell(MainActivity main) {
        // The bell's state is read from the resource its drawable was created from.
        return shadowOf(((ImageView) main.getActionBar().getCustomView().findViewById(R.id.alert)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bellShowsRequestsAwaitingAnAnswerAndUnreadMessages() throws Exception {
        String pending = request(true, null);
        Server.logIn(bob);
        MainActivity main = main(new Intent());
        ListView list = list(main);
        // Waits until alerts are on and the list has loaded before pressing the bell.
        idleUntil(() -> MatchStateManager.alertsEnabled == Boolean.TRUE && list.getAdapter().getCount() == 8);
        main.getActionBar().getCustomView().findViewById(R.id.alert).performClick();
        // Pressing the bell moves to page 2, the requests tab.
        assertEquals(2, main.viewPager.getCurrentItem());

        refreshAndRunServices(main);
        // A pending request from Ann turns the bell red and flags only Ann.
        idleUntil(() -> bell(main) == R.mipmap.ic_bell_red);
        assertEquals(Set.of(ann), MatchStateManager.alertedUsers.keySet());

        change(pending, new JSONObject().put("status", 8));
        refreshAndRunServices(main);
        // Once the request is declined, nothing awaits an answer, so the bell turns white and the
        // flags clear.
        idleUntil(() -> bell(main) == R.mipmap.ic_bell_white);
        assertTrue(MatchStateManager.alertedUsers.isEmpty());

        request(true, new JSONObject().put("accepted", true).put("status", 4));
        // An unread message from Ann on an accepted request flags her again.
        Server.rest("POST", "classes/Message", new JSONObject().put("from", ann).put("to", bob).put("messageBody", "Hi").put("read", false));
        refreshAndRunServices(main);
        idleUntil(() -> bell(main) == R.mipmap.ic_bell_red);
        assertEquals(Set.of(ann), MatchStateManager.alertedUsers.keySet());
    }
}
