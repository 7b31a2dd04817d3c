// Stand-in for the network base library's HttpResponseException (not served by any
// registry): an HTTP response whose status is not a success.
package com.bytedance.frameworks.baselib.network.http.exception;

import java.io.IOException;

public class HttpResponseException extends IOException {
    private final int statusCode;

    public HttpResponseException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
