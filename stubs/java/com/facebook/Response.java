// Stand-in for the Facebook SDK's Response: what a Graph request answers; here only ever an error.
package com.facebook;

public final class Response {
    final String error;

    Response(String error) {
        this.error = error;
    }
}
