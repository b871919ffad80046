package com.obbenor.cuddlr;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * An HTTP request whose answer is fetched in the background by an HttpFetchTask.
 */
abstract class HttpRequestTask {
    public abstract HttpUriRequest createRequest();

    public abstract void handleResult(String result);

    void start() {
        new HttpFetchTask(this).execute();
    }
}
