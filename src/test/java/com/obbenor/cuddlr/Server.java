/*
 * Gives tests direct access to the Parse server they run against. rest sends one master-key
 * request to the app's parse_server_url resource plus a path and parses the JSON reply, and user
 * and createUser are built on it. lines reads a log holding one JSON object per line and keeps the
 * entries whose field contains a string; mails and pushes apply it to the outbox and the push log.
 * Every user made by createUser gets the shared PASSWORD, which is what lets logIn sign in with a
 * username alone.
 */
package com.obbenor.cuddlr;

import com.getspoonr.spoonr.R;
import com.parse.ParseException;
import com.parse.ParseUser;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The tests' side door to the running Parse server (stubs/parse-server): REST with the master key, the outbox and the push log. */
final class Server {
    static final String APP_ID = "qi18IDmoMJNyHNSSDChTlWWXrBfrvZlrtfRIg8n4";
    static final String MASTER_KEY = "cuddlr-local-master-key";
    static final File OUTBOX = new File("stubs/parse-server/outbox.jsonl");
    static final File PUSH_LOG = new File("stubs/parse-server/push.jsonl");
    static final String PASSWORD = "secret1";

    static String newEmail(String name) {
        return (name + System.nanoTime() + "@example.com").toLowerCase();
    }

    /**
     * The path is appended to the base as it stands, and a body is sent only when one is given.
     * The reply is parsed whatever the status, so a Parse error comes back as its JSON object
     * instead of an exception.
     */
    static JSONObject rest(String method, String path, JSONObject body) throws IOException, JSONException {
        String base = RuntimeEnvironment.getApplication().getString(R.string.parse_server_url);
        HttpURLConnection http = (HttpURLConnection) new URL(base + path).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("X-Parse-Application-Id", APP_ID);
        http.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        if (body != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            // Closing the stream finishes the body before the response code is asked for.
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // For codes of 400 and up getInputStream throws, so the error stream carries the reply
        // instead.
        InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
        return new JSONObject(IOUtils.toString(in, StandardCharsets.UTF_8));
    }

    /** The user stored under this username (the e-mail key), or null. */
    static JSONObject user(String username) throws IOException, JSONException {
        // Parse's REST query takes its constraint as URL-encoded JSON, here an object holding only
        // the username.
        String where = URLEncoder.encode(new JSONObject().put("username", username).toString(), "UTF-8");
        JSONArray found = rest("GET", "users?where=" + where, null).getJSONArray("results");
        return found.length() == 0 ? null : found.getJSONObject(0);
    }

    /** A user who signed up by e-mail and opened the verification link; fields are set with the master key. */
    static String createUser(String email, String firstName, JSONObject fields) throws Exception {
        // The stored username is the e-mail key, not the address; it is returned so callers can
        // pass it to logIn and user.
        String username = CuddlrUtils.toEmailKey(email);
        JSONObject created = rest("POST", "users", new JSONObject().put("username", username)
                .put("email", email).put("password", PASSWORD).put("first_name", firstName).put("eAccount", true));
        // When fields is given, emailVerified is put into the caller's own object, so that object
        // comes back changed.
        JSONObject change = fields == null ? new JSONObject() : fields;
        rest("PUT", "users/" + created.getString("objectId"), change.put("emailVerified", true));
        return username;
    }

    static ParseUser logIn(String username) throws ParseException {
        return ParseUser.logIn(username, PASSWORD);
    }

    /**
     * A log that does not exist yet gives an empty list. The match is a substring test on the
     * field's text, so an array field is searched in its JSON form, and an entry without the key
     * makes get throw.
     */
    static List<JSONObject> lines(File log, String key, String value) throws IOException, JSONException {
        List<JSONObject> found = new ArrayList<>();
        if (log.exists()) {
            for (String line : Files.readAllLines(log.toPath())) {
                JSONObject entry = new JSONObject(line);
                if (entry.get(key).toString().contains(value)) {
                    found.add(entry);
                }
            }
        }
        return found;
    }

    /** The mails sent to this address, oldest first. */
    static List<JSONObject> mails(String email) throws IOException, JSONException {
        return lines(OUTBOX, "to", email);
    }

    /** The pushes sent to this username's channel, oldest first. */
    static List<JSONObject> pushes(String username) throws IOException, JSONException {
        // Quoting the username matches a whole array element: for bob, ["bob"] contains the quoted
        // name but ["bobby"] does not.
        return lines(PUSH_LOG, "channels", "\"" + username + "\"");
    }

    /** Opens the link in a mail, as its reader would. */
    static int open(String mailText) throws IOException {
        // The link runs from the first http to the next whitespace; a text with no http makes
        // substring throw.
        String link = mailText.substring(mailText.indexOf("http")).split("\\s")[0];
        HttpURLConnection http = (HttpURLConnection) new URL(link).openConnection();
        // Redirects are not followed, so a redirecting link reports its own 3xx code.
        http.setInstanceFollowRedirects(false);
        return http.getResponseCode();
    }
}
