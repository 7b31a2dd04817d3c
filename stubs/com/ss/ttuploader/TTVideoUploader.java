// Part of the stand-in for the TT uploader (not served by any registry; an uploader):
// no upload server is reached here, so nothing is uploaded: start() reports a failure to the
// listener (image: what 2; video: type 2) with error code ERROR_NOT_AVAILABLE.
// TTVideoUploader: uploads a video; start() fails at once (see above).
package com.ss.ttuploader;

import android.os.Handler;
import android.os.Looper;

public class TTVideoUploader extends TTUploaderBase {
    private String videoUploadDomain;
    private int enableExternDns;
    private float posterSeconds;
    private String pathName;
    private f listener;

    public void setVideoUploadDomain(String domain) { videoUploadDomain = domain; }

    public void setEnableExternDNS(int enable) { enableExternDns = enable; }

    public void setPoster(float seconds) { posterSeconds = seconds; }

    public void setPathName(String path) { pathName = path; }

    public void setListener(f listener) { this.listener = listener; }

    public void start() {
        final f l = listener;
        if (l == null || closed) {
            return;
        }
        UploadEventManager.instance.addEvent(false, "video upload not available: " + pathName);
        new Handler(Looper.getMainLooper()).post(() -> {
            TTVideoInfo info = new TTVideoInfo();
            info.mErrcode = ERROR_NOT_AVAILABLE;
            l.a(2, ERROR_NOT_AVAILABLE, info);
        });
    }
}
