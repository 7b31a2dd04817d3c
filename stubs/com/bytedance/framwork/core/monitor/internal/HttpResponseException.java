// Part of the stand-in for the APM monitor SDK (not served by any registry): the HTTP
// failure of one of its own uploads (none are made here).
package com.bytedance.framwork.core.monitor.internal;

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
