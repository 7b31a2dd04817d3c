// Part of the stand-in for the TT uploader (not served by any registry; an uploader):
// no upload server is reached here, so nothing is uploaded: start() reports a failure to the
// listener (image: what 2; video: type 2) with error code ERROR_NOT_AVAILABLE.
// TTImageUploader: uploads images; start() fails at once (see above).
package com.ss.ttuploader;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class TTImageUploader extends TTUploaderBase {
    private final int type;
    private String processAction;
    private Map<String, Object> config;
    private String imageUploadDomain;
    private String[] filePaths = new String[0];
    private TTImageUploaderListener listener;

    public TTImageUploader() {
        this(0);
    }

    public TTImageUploader(int type) {
        this.type = type;
    }

    public void setProcessAction(String action) { processAction = action; }

    public void setConfig(Map<String, Object> config) { this.config = config; }

    public void setImageUploadDomain(String domain) { imageUploadDomain = domain; }

    public void setFilePath(int count, String[] paths) { filePaths = paths == null ? new String[0] : paths; }

    public void setListener(TTImageUploaderListener listener) { this.listener = listener; }

    public void start() {
        final TTImageUploaderListener l = listener;
        if (l == null || closed) {
            return;
        }
        UploadEventManager.instance.addEvent(true, "image upload not available: " + filePaths.length + " files");
        new Handler(Looper.getMainLooper()).post(() -> {
            TTImageInfo info = new TTImageInfo();
            info.mFileIndex = filePaths.length > 0 ? 0 : -1;
            info.mErrcode = ERROR_NOT_AVAILABLE;
            l.onNotify(2, ERROR_NOT_AVAILABLE, info);
        });
    }
}
