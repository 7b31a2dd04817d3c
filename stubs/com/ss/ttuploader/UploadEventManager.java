// Part of the stand-in for the TT uploader (not served by any registry; an uploader):
// no upload server is reached here, so nothing is uploaded: start() reports a failure to the
// listener (image: what 2; video: type 2) with error code ERROR_NOT_AVAILABLE.
// UploadEventManager: the uploader's log events, taken out once (none are made here).
package com.ss.ttuploader;

import org.json.JSONArray;

public class UploadEventManager {
    public static final UploadEventManager instance = new UploadEventManager();

    private JSONArray events = new JSONArray();
    private JSONArray imageEvents = new JSONArray();

    synchronized void addEvent(boolean image, String event) {
        (image ? imageEvents : events).put(event);
    }

    public synchronized JSONArray popAllEvents() {
        JSONArray out = events;
        events = new JSONArray();
        return out.length() == 0 ? null : out;
    }

    public synchronized JSONArray popAllImageEvents() {
        JSONArray out = imageEvents;
        imageEvents = new JSONArray();
        return out.length() == 0 ? null : out;
    }
}
