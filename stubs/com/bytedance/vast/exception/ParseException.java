// Part of the stand-in for the VAST library (not served by any registry): a VAST 2/3
// video-ad document parser (InLine and Wrapper ads, wrappers fetched with OkHttp).
// ParseException: the document is not VAST that can be read.
package com.bytedance.vast.exception;

public class ParseException extends Exception {
    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
