/*
 * Static helpers used across the app: they read cuddle-request ParseObjects (status, expiry,
 * creator and recipient fields) relative to the logged-in ParseUser, build profile picture URLs
 * from ids prefixed with "fb", turn dates and distances into display text, and pull fields out of
 * user data maps. Distance display works in two steps: distanceToLocation or distanceMeters give
 * meters, and formatDistance renders them, returning an empty string for the -1 that
 * distanceToLocation gives on failure. getDistanceText instead passes a stored distance to
 * describeTravelTime, which words a travel time through formatDuration. Several request helpers
 * call ParseUser.getCurrentUser() without a null check, so they expect a logged-in user.
 */
package com.obbenor.cuddlr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.ocpsoft.prettytime.PrettyTime;
import org.ocpsoft.prettytime.units.JustNow;

public class CuddlrUtils {
    /**
     * Reports every application as unrestricted; the argument is not read.
     */
    public static boolean isRestricted(ApplicationInfo applicationInfo) {
        return false;
    }

    /**
     * A closed status counts as expired whatever the stored date, so the expiry comparison is
     * reached only for requests that are not closed. For example, a request stamped by setExpiry
     * at time T reads as expired once the clock passes T plus one hour.
     */
    public static boolean isExpired(ParseObject cuddleRequest) {
        Date now = new Date();

        if (CuddleStatus.isClosed(cuddleRequest.getInt("status"))) {
            return true;
        }

        if (now.after(cuddleRequest.getDate("expiry"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the logged-in user's username equals the request's "recipient" field; the creator
     * field is not compared. It needs a logged-in user because getCurrentUser() is dereferenced
     * directly.
     */
    public static boolean isRecipientCurrentUser(ParseObject cuddleRequest) {
        if (ParseUser.getCurrentUser().getUsername().equals(cuddleRequest.getString("recipient"))) {
            return true;
        }
        return false;
    }

    /**
     * Text counts as blank when nothing remains after trimming whitespace and removing line
     * breaks. A null argument throws NullPointerException.
     */
    public static Boolean isBlank(String data) {
        data = data.trim().replaceAll("\n", "").replaceAll("\r","");
        return data.length() == 0;
    }

    /**
     * Returns the logged-in user's own display name for the request: "recipient_name" when they
     * are the recipient, otherwise "creator_name".
     */
    public static String getCurrentUserName(ParseObject cuddleRequest) {
        if (isRecipientCurrentUser(cuddleRequest)) {
            return cuddleRequest.getString("recipient_name");
        }
        return cuddleRequest.getString("creator_name");
    }

    /**
     * The username counterpart of getCurrentUserName: it gives the party that is not the logged-in
     * user, which is "creator" when the user is the recipient and "recipient" otherwise.
     */
    public static String getOtherUsername(ParseObject cuddleRequest) {
        if (ParseUser.getCurrentUser().getUsername().equals(cuddleRequest.getString("recipient"))) {
            return cuddleRequest.getString("creator");
        }
        return cuddleRequest.getString("recipient");
    }

    public static String toEmailKey(String email) {
        email = "em" + email;
        String[] special = { "@",".", "!", "#", "$", "%", "&", "'", "*", "+", "-", "/", "=","?", "^", "_", "`", "{", "|", "}", "~"};

        for (String spec : special) {
            email = email.replace(spec, "");
        }
        return email;
    }

    /**
     * Sets "expiry" to one hour from now (60 * 60 * 1000 = 3,600,000 ms). Only the object in
     * memory changes; nothing here saves it.
     */
    public static void setExpiry(ParseObject cuddleRequest) {
        cuddleRequest.put("expiry", new Date(System.currentTimeMillis() + 60 * 60 * 1000));
    }

    /**
     * Builds the 500x500 square picture URL from the id exactly as given. Unlike
     * getFacebookPictureUrl, it strips no "fb" prefix.
     */
    public static String facebookPictureUrl(String id) {
        return "https://graph.facebook.com/" + id + "/picture?type=square&width=500&height=500";
    }

    public static String timeAgo(Date date) {
        String timeText = "";

        try {
            PrettyTime prettyTime = new PrettyTime();
            // Raises the JustNow unit's limit to 60000 ms, so any time within one minute of now is
            // worded as just now.
            prettyTime.getUnit(JustNow.class).setMaxQuantity(60000L);
            timeText = prettyTime.format(date);

            // Only the plural "months ago" is matched, so a one-month result keeps its text. Any
            // text containing "year" is replaced below.
            if (timeText.contains("months ago")) {
                timeText = "Recently";
            }

            if (timeText.contains("year")) {
                timeText = "Recently";
            }
        } catch (Exception ex) {
            timeText = "";
        }

        return timeText;
    }

    /**
     * Converts the logged-in user's stored "location" geo point into an Android Location with an
     * empty provider name. Returns null when no one is logged in or no location is stored.
     */
    public static Location getCurrentUserLocation() {
        ParseUser currentUser = ParseUser.getCurrentUser();
        Location location = null;

        if (currentUser != null && currentUser.containsKey("location")) {
            ParseGeoPoint point = currentUser.getParseGeoPoint("location");
            location = new Location("");
            location.setLatitude(point.getLatitude());
            location.setLongitude(point.getLongitude());
        }

        return location;
    }

    /**
     * Strips the two-character "fb" prefix, so "fb12345" gives the URL for 12345. A null id, or
     * one without the prefix, yields null.
     */
    public static String getFacebookPictureUrl(String facebookId) {
        String pictureUrl = null;
        if (facebookId != null && facebookId.startsWith("fb")) {
            pictureUrl = "https://graph.facebook.com/" + facebookId.substring(2)+ "/picture?type=square&width=500&height=500";
        }
        return pictureUrl;
    }

    /**
     * Parses "distance" from its string form and describes it as a travel time. An absent key
     * gives an empty string; a non-numeric value throws NumberFormatException.
     */
    public static String getDistanceText(HashMap data) {
        String distanceText = "";

        if (data.containsKey("distance")) {
            Double distance = Double.parseDouble(data.get("distance").toString());
            distanceText = describeTravelTime(distance);
        }

        return distanceText;
    }

    public static String checkLastActive(HashMap data){
        String formattedDate = "";

        try {
            // The pattern is the layout of Date.toString() output, so a lastActive value written
            // from a Date's default text parses.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy");


            String lastActive = "";
            if (data.containsKey("lastActive")) {
                lastActive = data.get("lastActive").toString();
            }
            if (lastActive.length() != 0) {
                try {
                    // Only validates the date; the parsed value is not used
                    dateFormat.parse(lastActive);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }

        } catch (Exception e) {

        }

        return formattedDate;
    }

    /**
     * Takes meters. Any negative distance, including the -1 that distanceToLocation reports on
     * failure, gives an empty string. For example, 2500 gives "2.50 km away", or "1.55 mi away"
     * with imperialUnits (2500 / 1609.344 ≈ 1.553). String.format uses the default locale, so the
     * decimal separator can differ, and imperialUnits is unboxed, so it must not be null.
     */
    public static String formatDistance(double distance, Boolean imperialUnits) {
        if (distance < 0) {
            return "";
        }

        String adjustedDistance;
        if(imperialUnits) {
            adjustedDistance = String.format("%.2f", distance / 1609.344);
            adjustedDistance = adjustedDistance + " mi away";
        } else {
            adjustedDistance = String.format("%.2f", distance / 1000);
            adjustedDistance = adjustedDistance + " km away";
        }
        return adjustedDistance;
    }

    /**
     * Haversine great-circle distance in meters on a sphere of radius 6,366,000 m. For two points
     * one degree of latitude apart on the same meridian: a = sin²(0.008727) ≈ 7.615e-5, c ≈
     * 0.017453 rad, so d ≈ 111,108 m.
     */
    public static double distanceMeters(LatLng point1, LatLng point2) {
        double lat1 = point1.latitude;
        double lat2 = point2.latitude;
        double lon1 = point1.longitude;
        double lon2 = point2.longitude;

        double R = 6366000;
        double dLat = Math.toRadians(lat2-lat1);
        double dLon = Math.toRadians(lon2-lon1);
        double curlat1 = Math.toRadians(lat1);
        double curlat2 = Math.toRadians(lat2);

        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                Math.cos(curlat1) * Math.cos(curlat2) *
                        Math.sin(dLon/2) * Math.sin(dLon/2);

        double c = 2 * Math.asin(Math.sqrt(a));
        double d = R * c;
        return d;
    }

    /**
     * Uses the same haversine as distanceMeters, between the point in data's "location" and the
     * logged-in user's stored location. The value's text is stripped of "ParseGeoPoint[" and "]"
     * and split at the comma into latitude, then longitude, so "ParseGeoPoint[51.5,-0.1]" gives
     * 51.5 and -0.1. Any failure, such as a missing key, unparsable text or no stored user
     * location, prints the stack trace and returns -1.
     */
    public static double distanceToLocation(HashMap data) {
        double d = -1;
        try {
            String locationString = data.get("location").toString().replace("ParseGeoPoint[", "").replace("]", "");
            String[] coordinates = locationString.split(",", -1);
            double lat1 = Double.parseDouble(coordinates[0]);
            Location current = CuddlrUtils.getCurrentUserLocation();
            double lat2 = current.getLatitude();
            double lon1 = Double.parseDouble(coordinates[1]);
            double lon2 = current.getLongitude();

            double R = 6366000;
            double dLat = Math.toRadians(lat2 - lat1);
            double dLon = Math.toRadians(lon2 - lon1);
            double curlat1 = Math.toRadians(lat1);
            double curlat2 = Math.toRadians(lat2);

            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                    Math.cos(curlat1) * Math.cos(curlat2) *
                            Math.sin(dLon / 2) * Math.sin(dLon / 2);

            double c = 2 * Math.asin(Math.sqrt(a));
            d = R * c;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return d;
    }

    /**
     * Chooses a mode by distance and converts the distance to seconds at 5, 15 or 60 distance
     * units per hour. For example: 2 → 2 / 5 * 3600 = 1440 s → "24 min walk"; 6 → 1440 s → "24 min
     * bike"; 30 → 1800 s → "30 min by car"; anything below 0.1 → "right here".
     */
    public static String describeTravelTime(double distance) {
        if (distance < 0.1) {
            return "right here";
        }
        if (distance < 4) {
            return formatDuration((int) (distance / 5 * 60*60)) + " walk";
        }

        if (distance < 8) {
            return formatDuration((int) (distance / 15 * 60*60)) + " bike";
        }

        return formatDuration((int) (distance / 60 * 60 * 60)) + " by car";
    }

    /**
     * Shows whole minutes when there is at least one, dropping the leftover seconds (90 → "1
     * min"). Under a minute it shows seconds (45 → "45 sec").
     */
    public static String formatDuration(int seconds) {
        int mins = seconds / 60;
        int sec = seconds % 60;

        if (mins == 0) {
            return sec + " sec";
        }

        return mins + " min" ;
    }

    /**
     * A stored accurate URL wins over the id. Otherwise, an id starting with "fb" gives the graph
     * picture URL with the prefix removed. Anything else gives an empty string, not null as in
     * getFacebookPictureUrl.
     */
    public static String getProfilePictureUrl(Object id, Object accuratePictureUrl) {
        String imageUrl = "";

        if (accuratePictureUrl != null) {
            imageUrl = accuratePictureUrl.toString();
        } else if (id != null && id.toString().startsWith("fb"))  {
            imageUrl = "https://graph.facebook.com/" + id.toString().substring(2) + "/picture?type=square&width=500&height=500";
        }

        return imageUrl;
    }

    /**
     * Shows a cancelable dialog with one OK button that runs successAction. Dismissing it with
     * Back does not run the action.
     */
    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener successAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok, successAction);
        AlertDialog dialog = builder.create();

        // Show the new dialog
        dialog.show();
    }

    public static String getSelfDescription(HashMap data) {
        String selfDescription = "";
        if (data.containsKey("selfDescription")) {
            selfDescription = data.get("selfDescription").toString();
        }

        return selfDescription;
    }

    /**
     * Removes the phrase "<name> is " from "genderString", where name is the full "first_name",
     * else "name", else "Unknown". For example, first_name "Ana" with genderString "Ana is a
     * woman" gives "a woman". A name value that is not a String throws ClassCastException.
     */
    public static String getGenderDescription(HashMap data) {
        String genderDescription = "";
        if (data.containsKey("genderString")) {
            String name = "";
            if (data.containsKey("first_name")) {
                name = (String) data.get("first_name");
            } else if (data.containsKey("name")) {
                name = (String) data.get("name");
            } else {
                name = "Unknown";
            }

            name = name + " is ";
            genderDescription = data.get("genderString").toString().replace(name, "");
        }

        return genderDescription;
    }

    /**
     * Picks "first_name", then "name", then "Unknown", and keeps the part before the first space,
     * so "Mary Ann Lee" gives "Mary".
     */
    public static String getFirstName(HashMap data) {
        String name = "";
        if (data.containsKey("first_name")) {
            name = (String) data.get("first_name");
        } else if (data.containsKey("name")) {
            name = (String) data.get("name");
        } else {
            name = "Unknown";
        }
        if (name.contains(" ")) {
            String[] parts = name.split(" ");
            name = parts[0];
        }
        return name;
    }

    /**
     * Uses the same fallback order as getFirstName, but reads a ParseObject and does not cut the
     * name to its first word.
     */
    public static String getDisplayName(ParseObject data) {
        String name = "";
        if (data.containsKey("first_name")) {
            name = data.getString("first_name");
        } else if (data.containsKey("name")) {
            name = data.getString("name");
        } else {
            name = "Unknown";
        }

        return name;
    }
}
