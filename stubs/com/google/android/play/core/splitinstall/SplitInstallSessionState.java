// Stand-in for Play Core's SplitInstallSessionState (not served by any registry): the state of one
// install session.
package com.google.android.play.core.splitinstall;

import java.util.List;

public class SplitInstallSessionState {
    private final int sessionId;
    private final int status;
    private final int errorCode;
    private final long bytesDownloaded;
    private final long totalBytes;
    private final List<String> moduleNames;

    public SplitInstallSessionState(int sessionId, int status, int errorCode, long bytesDownloaded, long totalBytes, List<String> moduleNames) {
        this.sessionId = sessionId;
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytes = totalBytes;
        this.moduleNames = moduleNames;
    }

    public List<String> moduleNames() { return moduleNames; }

    public int sessionId() { return sessionId; }

    public int status() { return status; }

    public int errorCode() { return errorCode; }

    public long bytesDownloaded() { return bytesDownloaded; }

    public long totalBytesToDownload() { return totalBytes; }
}
