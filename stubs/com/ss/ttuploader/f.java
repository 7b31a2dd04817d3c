// Part of the stand-in for the TT uploader (not served by any registry; an uploader):
// no upload server is reached here, so nothing is uploaded: start() reports a failure to the
// listener (image: what 2; video: type 2) with error code ERROR_NOT_AVAILABLE.
// f: the video upload listener under its obfuscated name: a(what, code, info) a log line,
// a(type, value, info) the upload's state (0 done, 1 progress, 2 failed).
package com.ss.ttuploader;

public interface f {
    void a(int what, int code, String info);

    void a(int type, long value, TTVideoInfo info);
}
