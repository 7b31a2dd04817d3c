// Part of the stand-in for the TT uploader (not served by any registry; an uploader):
// no upload server is reached here, so nothing is uploaded: start() reports a failure to the
// listener (image: what 2; video: type 2) with error code ERROR_NOT_AVAILABLE.
// TTImageInfo: the state of one image of an upload (index, progress, resulting uri).
package com.ss.ttuploader;

public class TTImageInfo {
    public int mFileIndex = -1;
    public long mProgress;
    public String mImageUri;
    public long mErrcode;
}
