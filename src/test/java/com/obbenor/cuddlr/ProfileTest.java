/*
 * Exercises the "me" tab of MainActivity and ProfileSettingsActivity with Robolectric against a
 * live Parse server, checking both the screens and what the server stored. signedIn creates and
 * logs in a user, changes fields on the server, fakes a GPS fix and waits until the tab's refresh
 * has subscribed the push channel. Tests then click views and answer dialogs, reading results back
 * through stored and subscribed. The request field carries the settings screen's launch from
 * openSettings to the later receiveResult that hands control back to the main screen.
 */
package com.obbenor.cuddlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.getspoonr.spoonr.R;
import com.parse.ParseUser;

import org.apache.commons.io.IOUtils;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Issue 4: the "me" tab (ProfileFragment) and the settings screen, against the running server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestBase {
    /**
     * Set by openSettings and reused when the test hands the settings result back to MainActivity.
     */
    private IntentForResult request;

    /**
     * Rethrows any checked exception as an AssertionError, so server calls can sit inside the
     * lambdas given to idleUntil.
     */
    private static <T> T get(Callable<T> call) {
        try {
            return call.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static ShadowLocationManager locations() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    private static SharedPreferences prefs(Context app) {
        return app.getSharedPreferences(app.getString(R.string.preference_file_cuddlr), Context.MODE_PRIVATE);
    }

    /** The main screen on the "me" tab, the terms already accepted. */
    private static MainActivity meTab() {
        Context app = RuntimeEnvironment.getApplication();
        prefs(app).edit().putBoolean(app.getString(R.string.preference_t_and_c_accepted), true).commit();
        // The intent carries "fra" set to 0, and the tests read the "me" tab's views from the
        // result.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("fra", 0)).setup().get();
    }

    /** A new user logged in with a fix (fields changed after the log-in), on the "me" tab once its refresh subscribed the channel. */
    private static MainActivity signedIn(String name, JSONObject changed) throws Exception {
        String username = Server.createUser(Server.newEmail(name), name, null);
        // The fields are written after the log-in, so the values the tab shows must come from its
        // own fetch and not from the log-in's user.
        Server.rest("PUT", "users/" + Server.logIn(username).getObjectId(), changed == null ? new JSONObject() : changed);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity main = meTab();
        // One installation on the username's channel plus the visible logged-in panel mark the
        // tab's refresh as done.
        idleUntil(() -> subscribed(username) == 1 && shown(main, R.id.profile_loggedInPanel));
        return main;
    }

    /** Installations on the server subscribed to this channel. */
    private static int subscribed(String channel) {
        // $all matches installations whose channels array contains this channel.
        String where = "{\"channels\":{\"$all\":[\"" + channel + "\"]}}";
        return get(() -> Server.rest("GET", "classes/_Installation?where=" + URLEncoder.encode(where, "UTF-8"), null)
                .getJSONArray("results").length());
    }

    private static JSONObject stored() {
        // Reads the current user's record from the server, not from the client's ParseUser.
        return get(() -> Server.user(ParseUser.getCurrentUser().getUsername()));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void click(Activity screen, int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
        }
    }

    private static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A ProgressDialog is itself an AlertDialog, so it is filtered out; null means no answer
        // dialog is showing yet.
        return dialog instanceof ProgressDialog ? null : dialog;
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    @Test
    public void profileShowsTheUserAndRefreshSavesLocationAndChannel() throws Exception {
        MainActivity out = meTab();
        assertTrue(shown(out, R.id.profile_notLoggedInPanel) && !shown(out, R.id.profile_loggedInPanel));

        String description = "0123456789".repeat(8);
        MainActivity main = signedIn("Eve", new JSONObject().put("positives", 5).put("negatives", 2)
                .put("selfDescription", description).put("genderAndCuddleTypesString", "Eve is Female, cuddles Male"));
        // The location is saved by the refresh after the tab shows, so it is awaited.
        idleUntil(() -> stored().has("location"));
        assertEquals(51.5, stored().getJSONObject("location").getDouble("latitude"), 1e-9);
        assertTrue(stored().has("lastActive") && !shown(main, R.id.profile_notLoggedInPanel));
        assertEquals("Eve", text(main, R.id.profile_userName));
        // The positives text has no space before the number, while the negatives one does.
        assertEquals("\uf0d85", text(main, R.id.profile_positives_up_arrow));
        assertEquals("\uf0d7 2", text(main, R.id.profile_negatives_down_arrow));
        // The 80-character description shows as its first 75 characters plus "..." inside curly
        // quotes.
        assertEquals("\u201c" + description.substring(0, 75) + "...\u201d", text(main, R.id.profile_description));
        // The leading "Eve is " of the stored string is dropped.
        assertEquals("Female, cuddles Male", text(main, R.id.profile_gender_and_cuddle_types));
    }

    @Test
    public void noFixInTimeShowsTheNoLocationDialog() throws Exception {
        Server.logIn(Server.createUser(Server.newEmail("Nia"), "Nia", null));
        MainActivity main = meTab();
        // Waits until the app has asked for location updates, then moves the clock 1 ms past the
        // timeout with no fix delivered.
        idleUntil(() -> !locations().getLocationUpdateListeners().isEmpty());
        ShadowLooper.idleMainLooper(LocationFinder.TIMEOUT_MS + 1, TimeUnit.MILLISECONDS);
        assertEquals(main.getString(R.string.no_location), message());
        assertFalse(stored().has("location"));
    }

    @Test
    public void choosingAPictureUploadsItAsTheProfilePhoto() throws Exception {
        MainActivity main = signedIn("Pia", null);
        click(main, R.id.profile_take_picture);
        // Item 0 of the picture dialog starts a pick for result, which the test answers with a
        // file URI.
        shadowOf(dialog()).clickOnItem(0);
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        File picture = new File(main.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 1400x1000 JPEG written to the cache dir stands as the picked picture.
            Bitmap.createBitmap(1400, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idleUntil(() -> stored().has("profilePicURL"));
        assertTrue(stored().getBoolean("customImage"));
        byte[] uploaded = IOUtils.toByteArray(new URL(stored().getString("profilePicURL")));
        Bitmap thumbnail = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals("500x500", thumbnail.getWidth() + "x" + thumbnail.getHeight()); // halved to 700x500, cut square

        // Marks the user reported on the server, then refreshes so the client's user carries the
        // flag before the picture button is tried again.
        Server.rest("PUT", "users/" + ParseUser.getCurrentUser().getObjectId(), new JSONObject().put("reported", true));
        ((ProfileFragment) main.getFragmentManager().findFragmentByTag("tab:0")).refreshProfile();
        idleUntil(() -> ParseUser.getCurrentUser().has("reported"));
        click(main, R.id.profile_take_picture);
        assertEquals(main.getString(R.string.photo_disabled_message), message());
    }

    @Test
    public void logOutAfterConfirmingUnsubscribesAndShowsTheLoggedOutPanel() throws Exception {
        MainActivity main = signedIn("Lou", null);
        String username = ParseUser.getCurrentUser().getUsername();
        click(main, R.id.profile_logout);
        // The negative button cancels, so the user and the logged-in panel stay.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ParseUser.getCurrentUser() != null && shown(main, R.id.profile_loggedInPanel));

        click(main, R.id.profile_logout);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ParseUser.getCurrentUser() == null);
        assertTrue(shown(main, R.id.profile_notLoggedInPanel) && !shown(main, R.id.profile_loggedInPanel));
        // Logging out removes the channel subscription and sets userLoggedOut on the server.
        assertEquals(0, subscribed(username));
        assertTrue(Server.user(username).getBoolean("userLoggedOut"));
    }

    private ProfileSettingsActivity openSettings(MainActivity main) {
        click(main, R.id.profile_edit_profile);
        request = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(ProfileSettingsActivity.class, request.intent).setup().get();
    }

    /**
     * Finds views by their visible label text and clicks the first; it throws if no view carries
     * that text.
     */
    private static void press(Activity screen, int label) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(label), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void settingsSaveTheUserAndPreferencesAndDeleteLogsOut() throws Exception {
        MainActivity main = signedIn("Fay", null);
        String username = ParseUser.getCurrentUser().getUsername();
        ProfileSettingsActivity settings = openSettings(main);
        ((EditText) settings.findViewById(R.id.profile_user_name)).setText("Faye");
        // Female is clicked, then Male; the stored gender 2 and "is Male" show that Male is what
        // remains.
        click(settings, R.id.profile_checkbox_gender_female, R.id.profile_checkbox_gender_male);
        // Female and genderfluid give cuddleTypes 1 | 4 = 5.
        click(settings, R.id.profile_checkbox_potential_female, R.id.profile_checkbox_potential_fluid);
        ((EditText) settings.findViewById(R.id.profile_a_few_word_on_cuddling)).setText("Warm and kind");
        ((SeekBar) settings.findViewById(R.id.profile_search_radius)).setProgress(35);
        assertEquals("Search radius: 35", text(settings, R.id.profile_search_radius_text));
        // Choosing km and by-date leaves the mi and distance buttons unchecked.
        click(settings, R.id.km_button, R.id.search_by_date);
        assertFalse(settings.miButton.isChecked() || settings.distanceButton.isChecked());
        press(settings, R.string.settings_save);
        idleUntil(settings::isFinishing);

        JSONObject user = stored();
        assertEquals(2, user.getInt("gender"));
        assertEquals(1 | 4, user.getInt("cuddleTypes"));
        assertEquals("Faye is Male, cuddles Female/Genderfluid", user.getString("genderAndCuddleTypesString"));
        assertEquals("Warm and kind", user.getString("selfDescription"));
        assertTrue(user.getString("first_name").equals("Faye") && user.getBoolean("customName"));
        SharedPreferences prefs = prefs(settings);
        // Each getInt default differs from the expected value, so a preference that was never
        // written fails the assert.
        assertEquals(35, prefs.getInt(settings.getString(R.string.preference_search_radius), 0));
        assertEquals(1, prefs.getInt(settings.getString(R.string.preference_search_mikm), 0));
        assertEquals(0, prefs.getInt(settings.getString(R.string.preference_search_distance), 1));
        // The result handed back is a cancel, yet the main screen is expected to show the new
        // name.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idleUntil(() -> text(main, R.id.profile_userName).equals("Faye"));
        assertEquals("Male, cuddles Female/Genderfluid", text(main, R.id.profile_gender_and_cuddle_types));

        settings = openSettings(main);
        // Delete asks first; after Yes the record gets deleted set and the screen finishes.
        press(settings, R.string.settings_delete);
        assertEquals(settings.getString(R.string.delete_confirmation), message());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(settings::isFinishing);
        assertTrue(stored().getBoolean("deleted"));
        // Once main receives the result, it is expected to log out and drop the channel
        // subscription.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idleUntil(() -> ParseUser.getCurrentUser() == null);
        assertTrue(shown(main, R.id.profile_notLoggedInPanel));
        assertEquals(0, subscribed(username));
    }

    @Test
    public void facebookShowsItsFailureAndTwitterChangesNothing() throws Exception {
        MainActivity main = meTab();
        click(main, R.id.profile_imageButtonFBLogin);
        // The failure dialog may come only after a delay, so the wait polls until a non-progress
        // dialog is latest.
        idleUntil(() -> dialog() != null);
        AlertDialog failed = dialog();
        assertEquals("Unable to log you in with Facebook at this time.", message());
        failed.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        click(main, R.id.profile_imageButtonTwitterLogin);
        ShadowLooper.idleMainLooper();
        // The Twitter button opens no new dialog and logs nobody in.
        assertSame(failed, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ParseUser.getCurrentUser() == null && !failed.isShowing() && shown(main, R.id.profile_notLoggedInPanel));
        click(main, R.id.profile_imageButtonEmailLogin);
        assertEquals(loginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTwitterProfileRequestDeliversTheAnswer() throws Exception { // as TwitterVerifyRequest fetches it
        // A one-element array lets the anonymous class store the result, because a captured local
        // must stay effectively final.
        String[] answer = {null};
        new HttpRequestTask() {
            public HttpUriRequest createRequest() {
                // Asks the Parse server's health endpoint, whose JSON status is expected to be
                // "ok".
                return new HttpGet(RuntimeEnvironment.getApplication().getString(R.string.parse_server_url) + "health");
            }

            public void handleResult(String result) {
                answer[0] = result;
            }
        }.start();
        // idleUntil keeps the main looper running while waiting for handleResult to store the
        // answer.
        idleUntil(() -> answer[0] != null);
        assertEquals("ok", new JSONObject(answer[0]).getString("status"));
    }
}
