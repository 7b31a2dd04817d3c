// Part of the stand-in for the TT uploader (not served by any registry; an uploader):
// no upload server is reached here, so nothing is uploaded: start() reports a failure to the
// listener (image: what 2; video: type 2) with error code ERROR_NOT_AVAILABLE.
// TTVideoInfo: the state of a video upload (progress, resulting video id and cover, error).
package com.ss.ttuploader;

public class TTVideoInfo {
    public long mProgress;
    public String mVideoId;
    public String mCoverUrl;
    public String mCoverUri;
    public long mErrcode;
}
