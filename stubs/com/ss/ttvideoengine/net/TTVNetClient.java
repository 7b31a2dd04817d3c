// Part of the stand-in for the TT video engine (not served by any registry; a video
// engine): its data-loader and network-client contracts, which the app implements.
// net.TTVNetClient: how the engine fetches json (the app's client does the request);
// CompletionListener hears the json or the error.
package com.ss.ttvideoengine.net;

import com.ss.ttvideoengine.utils.Error;

import org.json.JSONObject;

import java.util.Map;

public abstract class TTVNetClient {
    public interface CompletionListener {
        void onCompletion(JSONObject json, Error error);
    }

    public abstract void startTask(String url, CompletionListener listener);

    public void startTask(String url, Map<String, String> params, CompletionListener listener) {
        startTask(url, listener);
    }

    public abstract void cancel();
}
