package com.obbenor.cuddlr;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpFetchTask extends AsyncTask {
    
    // The request object to convert into an HttpUriRequest and process
    private HttpRequestTask requestFactory;
    
    public HttpFetchTask(HttpRequestTask requestFactory) {
        this.requestFactory = requestFactory;
        
    }
    
    /**
     * Converts an incoming stream from an HTTP request to a string
     * 
     * @param is InputStream
     * @return String
     * @throws IOException
     */
    private static String readStream(InputStream is) throws IOException {
        String result = "";
        // get the underlying stream into an array buffer to read data from
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        String line;
        
        try {
            // loop through and get each line of the HTTP response object
            while ((line = rd.readLine()) != null) {
                result += line;
            }
        } finally {
            // close the stream
            is.close();
        }
        
        return result;                
    }
    
    /**
     * Fetches a URL and returns the result as a string
     * 
     * @param urls The URLs to get
     * @return String
     */    
    protected String fetchUrl(String... urls) {
        InputStream isr = null;
        String result = ""; 

        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(this.requestFactory.createRequest());
            HttpEntity entity = response.getEntity();
            isr = entity.getContent();

            if(isr != null) {
                // converts the stream from the HTTP Request
                // into something we can work with.
                result = readStream(isr);
            }
            else {
                result = "Did not work!";
            }

        } catch (Exception e) {
            Log.d("InputStream", e.toString());
        }
        
        return result;
    }
    
    protected void deliverResult(String output) {
        // Delivers the output to the delegate to be processed
        this.requestFactory.handleResult(output);
    }
    
    
    @Override
    protected Object doInBackground(Object[] params) {
        // execute the task with params passed in as objects
        return fetchUrl(Arrays.copyOf(params, params.length, String[].class));
    }
    
    @Override
    protected void onPostExecute(Object result) {
        // the result will always be a string
        deliverResult((String)result);        
    }
}
