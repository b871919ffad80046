/*
 * Drives the sign-up and log-in screens under Robolectric against the server reached through the
 * Server helper. It checks form validation, stored user fields, the mails sent and the screens
 * started afterwards. Each step clicks a real button and then waits with idleUntil for the next
 * shown dialog, because the server calls finish asynchronously.
 */
package com.obbenor.cuddlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.getspoonr.spoonr.R;
import com.parse.ParseUser;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Issue 3: e-mail sign-up, verification, log-in and account help, against the running server. */
public class AccountTest extends AppTestBase {

    /**
     * Waits until the latest dialog is a new object, is showing and is not a ProgressDialog.
     * ProgressDialog extends AlertDialog, so without that check the spinner shown during a request
     * would count as the answer.
     */
    private static AlertDialog dialogAfter(AlertDialog before) throws InterruptedException {
        idleUntil(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != before && latest != null && latest.isShowing() && !(latest instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static AlertDialog signUp(signUpActivity screen, String name, String email, String password) throws InterruptedException {
        ((TextView) screen.findViewById(R.id.nameField)).setText(name);
        ((TextView) screen.findViewById(R.id.emailField)).setText(email);
        ((TextView) screen.findViewById(R.id.passwordField)).setText(password);
        // Captured before the click, so a repeated message still needs a new dialog, as with the
        // two password_not_valid checks in a row.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.signUpButton).performClick();
        return dialogAfter(before);
    }

    @Test
    public void signUpChecksTheFormThenCreatesTheUserAndSendsTheMail() throws Exception {
        signUpActivity screen = Robolectric.buildActivity(signUpActivity.class).setup().get();
        String email = Server.newEmail("Ann");
        assertEquals(screen.getString(R.string.no_data_on_sign_up), message(signUp(screen, "", email, "secret1")));
        assertEquals(screen.getString(R.string.name_too_short_sign_up), message(signUp(screen, "Al", email, "secret1")));
        // Passwords of five and nine characters are both rejected, while the seven-character
        // secret1 passes later.
        assertEquals(screen.getString(R.string.password_not_valid), message(signUp(screen, "Ann", email, "12345")));
        assertEquals(screen.getString(R.string.password_not_valid), message(signUp(screen, "Ann", email, "123456789")));
        // None of the rejected tries may have created a user under the address's toEmailKey form.
        assertNull(Server.user(CuddlrUtils.toEmailKey(email)));

        // Sign-up is typed in upper case, yet the stored email must equal the address as
        // generated, under the same key.
        AlertDialog done = signUp(screen, "Ann", email.toUpperCase(), "secret1");
        assertEquals(screen.getString(R.string.sign_up_confirmation_require), message(done));
        JSONObject stored = Server.user(CuddlrUtils.toEmailKey(email));
        assertEquals(email, stored.getString("email"));
        assertEquals("Ann", stored.getString("first_name"));
        // Signing up leaves nobody logged in, and the verification mail arrives asynchronously, so
        // the test waits for it.
        assertNull(ParseUser.getCurrentUser());
        idleUntil(() -> mailCount(email) == 1);
        assertTrue(Server.mails(email).get(0).getString("text").contains("verify_email"));

        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the sign-up dialog goes on to the login screen.
        assertEquals(loginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        signUpActivity again = Robolectric.buildActivity(signUpActivity.class).setup().get();
        // A second sign-up with the same address must say "already exists" without showing the key
        // form of the address.
        String taken = message(signUp(again, "Ann", email, "secret1"));
        assertTrue(taken, taken.contains("already exists"));
        assertTrue(!taken.contains(CuddlrUtils.toEmailKey(email)));
    }

    /**
     * Any exception from Server.mails is rethrown as AssertionError, so the count can be read
     * inside the idleUntil lambdas.
     */
    private static int mailCount(String email) {
        try {
            return Server.mails(email).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static AlertDialog logIn(loginActivity screen, String email, String password) throws InterruptedException {
        ((TextView) screen.findViewById(R.id.emailField)).setText(email);
        ((TextView) screen.findViewById(R.id.passwordField)).setText(password);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.loginButton).performClick();
        // Returns null when the click has already finished the screen, since no dialog would
        // follow.
        if (screen.isFinishing()) {
            return null;
        }
        return dialogAfter(before);
    }

    @Test
    public void logInNeedsTheVerifiedAccountAndOpensTheMeTab() throws Exception {
        String email = Server.newEmail("Bea");
        signUpActivity signUp = Robolectric.buildActivity(signUpActivity.class).setup().get();
        signUp(signUp, "Bea", email, "secret1");

        loginActivity screen = Robolectric.buildActivity(loginActivity.class).setup().get();
        assertEquals(screen.getString(R.string.no_data_on_login_up), message(logIn(screen, "", "")));
        // A wrong password shows the server's own message text, not a resource string.
        assertEquals("Invalid username/password.", message(logIn(screen, email, "wrong12")));

        // The right password for an unverified account shows the action_required dialog and logs
        // nobody in.
        AlertDialog unverified = logIn(screen, email, "secret1");
        assertEquals(screen.getString(R.string.action_required_title), shadowOf(unverified).getTitle().toString());
        assertNull(ParseUser.getCurrentUser());

        idleUntil(() -> mailCount(email) == 1);
        // Server.open, given the mail text, must answer with HTTP 302, a redirect.
        assertEquals(302, Server.open(Server.mails(email).get(0).getString("text")));
        ((TextView) screen.findViewById(R.id.emailField)).setText(email);
        ((TextView) screen.findViewById(R.id.passwordField)).setText("secret1");
        // Clicks directly instead of using logIn, because success finishes the screen with no
        // dialog to wait for.
        screen.findViewById(R.id.loginButton).performClick();
        idleUntil(screen::isFinishing);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // fra 0 selects the first tab, which MainPagerAdapter fills with ProfileFragment at
        // position 0.
        assertEquals(0, main.getIntExtra("fra", -1));
        // The logged-in username is the toEmailKey form of the address.
        assertEquals(CuddlrUtils.toEmailKey(email), ParseUser.getCurrentUser().getUsername());
    }

    private static AlertDialog accountHelp(loginActivity screen, String email, int button) throws InterruptedException {
        screen.findViewById(R.id.account_help).performClick();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.account_help_popup_title), shadowOf(help).getTitle().toString());
        ((EditText) shadowOf(help).getView()).setText(email);
        help.getButton(button).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the second resend step waits 2.5 s
        return dialogAfter(help);
    }

    @Test
    public void accountHelpResetsThePasswordAndResendsTheVerification() throws Exception {
        String email = Server.newEmail("Cy");
        Server.createUser(email, "Cy", null);
        loginActivity screen = Robolectric.buildActivity(loginActivity.class).setup().get();
        String inbox = screen.getString(R.string.please_check_your_inbox);

        assertEquals(screen.getString(R.string.email_is_required), message(accountHelp(screen, "", AlertDialog.BUTTON_POSITIVE)));
        assertEquals(screen.getString(R.string.no_user), message(accountHelp(screen, Server.newEmail("nobody"), AlertDialog.BUTTON_POSITIVE)));
        // Waiting for the first mail first makes sure the mail at index 1 is the password reset.
        idleUntil(() -> mailCount(email) == 1); // the verification mail
        assertEquals(inbox, message(accountHelp(screen, email, AlertDialog.BUTTON_POSITIVE)));
        idleUntil(() -> mailCount(email) == 2);
        assertTrue(Server.mails(email).get(1).getString("subject").contains("Password Reset"));

        String unverifiedEmail = Server.newEmail("Di");
        signUpActivity signUp = Robolectric.buildActivity(signUpActivity.class).setup().get();
        signUp(signUp, "Dina", unverifiedEmail, "secret1");
        idleUntil(() -> mailCount(unverifiedEmail) == 1);
        // The neutral button resends the verification mail, where the positive button asks for a
        // password reset.
        assertEquals(inbox, message(accountHelp(screen, unverifiedEmail, AlertDialog.BUTTON_NEUTRAL)));
        idleUntil(() -> mailCount(unverifiedEmail) == 2);
        assertTrue(Server.mails(unverifiedEmail).get(1).getString("text").contains("verify_email"));
    }
}
