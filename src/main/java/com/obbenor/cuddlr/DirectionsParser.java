/*
 * Flattens every leg and step of each route into one point list, in order. Points are string maps,
 * so readers must parse them back to numbers. A missing key makes the org.json getters throw
 * JSONException, and an empty routes array gives an empty list.
 */
package com.obbenor.cuddlr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Directions answer: each route becomes the list of its points ("lat", "lng"),
 * decoded from the encoded polylines of its steps.
 */
class DirectionsParser {
    List<List<HashMap<String, String>>> parseRoutes(JSONObject json) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
        JSONArray jRoutes = json.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
            JSONArray legs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < legs.length(); j++) {
                JSONArray steps = legs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < steps.length(); k++) {
                    String encoded = steps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    path.addAll(decodePolyline(encoded));
                }
            }
            routes.add(path);
        }
        return routes;
    }

    // The encoded polyline format: zig-zag signed deltas of 1e-5 degrees in 5-bit chunks
    static List<HashMap<String, String>> decodePolyline(String encoded) {
        List<HashMap<String, String>> points = new ArrayList<HashMap<String, String>>();
        int index = 0;
        // Running sums in units of 1e-5 degrees. They start at zero for each string, so each
        // step's polyline is decoded on its own.
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] coordinate = new int[2];
            for (int c = 0; c < 2; c++) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    // Each character minus 63 gives five data bits plus the continuation bit 0x20.
                    // A string that ends in the middle of a value makes charAt throw
                    // StringIndexOutOfBoundsException.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Worked example: for "AB", 'A' gives 65-63=2, so result 2 becomes +1. 'B' gives
                // 3, whose low bit is set, so it becomes ~1 = -2. The point is lat "1.0E-5" and
                // lng "-2.0E-5", because Double.toString writes small values in E notation.
                coordinate[c] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += coordinate[0];
            lng += coordinate[1];
            HashMap<String, String> point = new HashMap<String, String>();
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            points.add(point);
        }
        return points;
    }
}
