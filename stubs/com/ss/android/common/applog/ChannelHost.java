// Part of the stand-in for the AppLog analytics SDK (not served by any registry): sorts
// a failed request's exception into the SDK's error kinds. No alternative host is picked here, so
// retHost is left as it is.
package com.ss.android.common.applog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ChannelHost {
    public static final int ERROR_UNKNOWN = 1;
    public static final int ERROR_NETWORK = 2;
    public static final int ERROR_TIMEOUT = 3;
    public static final int ERROR_NO_HOST = 4;
    public static final int ERROR_CONNECT = 5;

    public static int checkHttpRequestException(Throwable e, String[] retHost) {
        if (e instanceof SocketTimeoutException) {
            return ERROR_TIMEOUT;
        }
        if (e instanceof UnknownHostException) {
            return ERROR_NO_HOST;
        }
        if (e instanceof ConnectException) {
            return ERROR_CONNECT;
        }
        if (e instanceof IOException) {
            return ERROR_NETWORK;
        }
        return ERROR_UNKNOWN;
    }
}
