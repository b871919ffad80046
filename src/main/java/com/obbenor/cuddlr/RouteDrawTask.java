/*
 * Second stage after DirectionsFetchTask. In the background it parses the downloaded JSON into
 * routes with DirectionsParser, where each route is a list of point maps holding "lat" and "lng"
 * strings. On the UI thread it turns them into a magenta polyline on the tracking activity's map.
 * A parsing failure prints a stack trace and leaves the result null, so nothing is drawn.
 */
package com.obbenor.cuddlr;

import android.graphics.Color;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

class RouteDrawTask extends AsyncTask {
    final TrackingActivity trackingActivity;

    RouteDrawTask(TrackingActivity activity) {
        this.trackingActivity = activity;
    }

    protected List<List<HashMap<String, String>>> parseRoutes(String... jsonData) {
        JSONObject jObject;
        List<List<HashMap<String, String>>> routes = null;

        try {
            jObject = new JSONObject(jsonData[0]);
            DirectionsParser parser = new DirectionsParser();
            // Starts parsing data
            routes = parser.parseRoutes(jObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return routes;
    }

    // Executes in UI thread, after the parsing process
    protected void drawRoutes(List<List<HashMap<String, String>>> result) {
        ArrayList<LatLng> points;
        PolylineOptions lineOptions = null;

        // Traversing through all the routes
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                points = new ArrayList<LatLng>();
                // lineOptions is replaced for every route, so after the loop it holds only the
                // last route. An empty route list leaves it null, and nothing is added to the map.
                lineOptions = new PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    // Point values arrive as strings and are parsed here; the coordinates are kept
                    // in route order.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);
                lineOptions.width(5.0F);
                lineOptions.color(Color.MAGENTA);
            }
        }

        // Drawing the polyline of the last route on the Google Map
        if (lineOptions != null) {
            trackingActivity.map.addPolyline(lineOptions);
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // execute must be given the JSON text as its first argument, because it is cast to String
        // here.
        return parseRoutes((String) objects[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        drawRoutes((List<List<HashMap<String, String>>>) result);
    }
}
