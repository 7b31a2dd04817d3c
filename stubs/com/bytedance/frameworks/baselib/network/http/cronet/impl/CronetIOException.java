// Stand-in for the network base library's CronetIOException (not served by any
// registry): an I/O failure of the native client with its status code. Nothing here throws it:
// no native client runs.
package com.bytedance.frameworks.baselib.network.http.cronet.impl;

import java.io.IOException;

public class CronetIOException extends IOException {
    private final int statusCode;

    public CronetIOException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
