/*
 * Data loader callbacks for the video engine. Only onTaskProgress does any work: it passes the
 * task key of progress reports of task type 2 to every LogListener held by PlayerFactory. The URL
 * and auth callbacks return null, and the remaining callbacks do nothing.
 */
package com.ss.android.application.article.video;

import com.ss.android.utils.callback.LogListener;
import com.ss.ttvideoengine.DataLoaderHelper;
import com.ss.ttvideoengine.DataLoaderListener;
import com.ss.ttvideoengine.Resolution;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoDataLoaderListener implements DataLoaderListener {
   // ~ Methods -----------------------------------------------------------------
   @Override
   public String authStringForFetchVideoModel(String videoId, Resolution resolution) {
      return null;
   }

   @Override
   public String apiStringForFetchVideoModel(Map<String, String> hashMap, String videoId, Resolution resolution) {
      return null;
   }

   @Override
   public void dataLoaderError(String key, int error, com.ss.ttvideoengine.utils.Error err) {

   }

   @Override
   public void onLogInfo(int what, String logType, JSONObject log) {

   }

   @Override
   public void onTaskProgress(DataLoaderHelper.DataLoaderTaskProgressInfo progressInfo) {
      List<LogListener> listeners = PlayerFactory.getInstance().getListeners();
      // A null report, a null listener list or any other task type sends nothing.
      if (progressInfo != null && listeners != null && progressInfo.mTaskType == 2) {
         for (LogListener listener : listeners) {
            listener.onLog(progressInfo.mKey);
         }
      }
   }

   @Override
   public void onNotify(int what, long progress, long total, String path) {

   }
}
