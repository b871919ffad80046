/*
 * Opens a connection to the URL and returns the whole response body read as UTF-8. The nested
 * finally blocks close the stream and disconnect even when reading throws.
 */
package com.obbenor.cuddlr;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the body of a URL as text.
 */
class HttpFetcher {
    String download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // For an HTTP error status, getInputStream throws IOException, so the body of an error
            // reply is never returned.
            InputStream stream = connection.getInputStream();
            try {
                return IOUtils.toString(stream, "UTF-8");
            } finally {
                stream.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
