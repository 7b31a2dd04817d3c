// Part of the stand-in for the VAST library (not served by any registry): a VAST 2/3
// video-ad document parser (InLine and Wrapper ads, wrappers fetched with OkHttp).
// FetchException: a wrapper's ad tag could not be fetched.
package com.bytedance.vast.exception;

public class FetchException extends Exception {
    public FetchException(String message, Throwable cause) {
        super(message, cause);
    }
}
