// Part of the stand-in for the TT uploader (not served by any registry; an uploader):
// no upload server is reached here, so nothing is uploaded: start() reports a failure to the
// listener (image: what 2; video: type 2) with error code ERROR_NOT_AVAILABLE.
// TTUploaderBase: the settings the two uploaders share.
package com.ss.ttuploader;

import java.util.HashMap;
import java.util.Map;

public abstract class TTUploaderBase {
    /** The error code of an upload that no server took. */
    public static final long ERROR_NOT_AVAILABLE = -100001L;

    protected String fileUploadDomain;
    protected String userKey;
    protected String cookie;
    protected String authorization;
    protected int fileRetryCount;
    protected int sliceRetryCount;
    protected int sliceSize;
    protected int socketNum;
    protected int sliceTimeout;
    protected int maxFailTime;
    protected final Map<Integer, String> traceConfig = new HashMap<>();
    protected volatile boolean closed;

    public void setFileUploadDomain(String domain) { fileUploadDomain = domain; }

    public void setUserKey(String key) { userKey = key; }

    public void setUploadCookie(String cookie) { this.cookie = cookie; }

    public void setAuthorization(String authorization) { this.authorization = authorization; }

    public void setFileRetryCount(int count) { fileRetryCount = count; }

    public void setSliceReTryCount(int count) { sliceRetryCount = count; }

    public void setSliceSize(int size) { sliceSize = size; }

    public void setSocketNum(int num) { socketNum = num; }

    public void setSliceTimeout(int timeout) { sliceTimeout = timeout; }

    public void setMaxFailTime(int times) { maxFailTime = times; }

    public void setTraceIDConfig(Map<Integer, String> config) {
        traceConfig.clear();
        if (config != null) {
            traceConfig.putAll(config);
        }
    }

    public void stop() {
    }

    public void close() {
        closed = true;
    }
}
