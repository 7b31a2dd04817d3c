// Part of the stand-in for the TT video engine (not served by any registry; a video
// engine): its data-loader and network-client contracts, which the app implements.
// DataLoaderListener: the app's hooks of the engine's data loader.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.utils.Error;

import org.json.JSONObject;

import java.util.Map;

public interface DataLoaderListener {
    String authStringForFetchVideoModel(String videoId, Resolution resolution);

    String apiStringForFetchVideoModel(Map<String, String> params, String videoId, Resolution resolution);

    void dataLoaderError(String key, int error, Error err);

    void onLogInfo(int what, String logType, JSONObject log);

    void onTaskProgress(DataLoaderHelper.DataLoaderTaskProgressInfo progressInfo);

    void onNotify(int what, long progress, long total, String path);
}
