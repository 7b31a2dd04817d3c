// Stand-in for Play Core's SplitInstallSessionState under its obfuscated name d (not served by any
// registry): a() module names, b() session id, c() status, d() error code, e() bytes downloaded,
// f() total bytes to download.
package com.google.android.play.core.splitinstall;

import java.util.List;

public class d {
    private final int sessionId;
    private final int status;
    private final int errorCode;
    private final long bytesDownloaded;
    private final long totalBytes;
    private final List<String> moduleNames;

    public d(int sessionId, int status, int errorCode, long bytesDownloaded, long totalBytes, List<String> moduleNames) {
        this.sessionId = sessionId;
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytes = totalBytes;
        this.moduleNames = moduleNames;
    }

    public List<String> a() { return moduleNames; }

    public int b() { return sessionId; }

    public int c() { return status; }

    public int d() { return errorCode; }

    public long e() { return bytesDownloaded; }

    public long f() { return totalBytes; }
}
