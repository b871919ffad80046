package com.obbenor.cuddlr;

import android.os.AsyncTask;
import android.util.Log;

class DirectionsFetchTask extends AsyncTask {
    final TrackingActivity trackingActivity;

    DirectionsFetchTask(TrackingActivity activity) {
        this.trackingActivity = activity;
    }

    // Fetches data from url passed
    protected String fetchRoute(String... url) {
        String data = "";
        try {
            // Fetching the data from web service
            HttpFetcher http = new HttpFetcher();
            data = http.download(url[0]);
        } catch (Exception e) {
            Log.d("Background Task", e.toString());
        }
        return data;
    }

    // Executes in UI thread, after the download has finished
    protected void startRouteParse(String result) {
        super.onPostExecute(result);
        RouteDrawTask parser = new RouteDrawTask(this.trackingActivity);
        // Starts parsing data
        parser.execute(result);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchRoute((String) objects[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        startRouteParse((String) result);
    }
}
