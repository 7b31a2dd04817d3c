/*
 * Singleton PlaybackController that forwards playback calls to one current
 * VideoFullscreenController and builds controllers by display mode. getPlayer caches one
 * controller per mode in players. pause() and release() first release the current controller
 * through releaseCurrentPlayer, then make the mode 3 or mode 2 controller current. A successful
 * release(boolean) clears currentPlayer and evicts that controller from the cache. With no current
 * controller, nearly every forwarding method does nothing or returns a default such as null, 0, -1
 * or false. fullscreenPending, written through setSharing, changes how onPause and reset behave in
 * full screen.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.control.PlaybackController;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.control.VideoPlayerView;
import com.ss.android.application.article.video.degrade.DegradeVideoPlayer;
import com.ss.android.application.article.video.playback.VideoUrlProvider;
import com.ss.android.application.article.video.settings.VideoSettings;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Map;

public class VideoCenter extends AbstractVideoPlayer2 implements PlaybackController {
   private VideoCenter() {

   }

   /**
    * Lazily builds and caches one controller per mode, 0 through 7. An unknown mode stores null
    * under its key, and because containsKey is then true, later calls for that mode return the
    * cached null.
    */
   public VideoFullscreenController getPlayer(int displayMode) {
      if (players.containsKey(displayMode)) return players.get(displayMode);
      AbstractVideoPlayer2 result = null;
      if (displayMode == 0) {
         result = new YouTubeVideoPresenter();
      } else if (displayMode == 1) {
         result = new WebVideoController();
      } else if (displayMode == 2) {
         result = new ArticleVideoManager();
      } else if (displayMode == 3) {
         result = new GifVideoManager();
      } else if (displayMode == 4) {
         result = new YouTubeVideoPlayer();
      } else if (displayMode == 5) {
         result = new AdVideoManager();
      } else if (displayMode == 6) {
         result = new SimpleVideoPlayer();
      } else if (displayMode == 7) {
         result = new DailyMotionVideoPlayer();
      }
      // Stored even when result is null, which is what makes a repeat call for an unknown mode
      // skip straight to the cached null.
      players.put(displayMode, result);
      return result;
   }

   /**
    * Mode-to-controller cache; release(boolean) removes the entry whose value is the released
    * controller.
    */
   private Map<Integer, VideoFullscreenController> players = new HashMap<>();

   private static VideoCenter instance = null;

   /**
    * Created on first call; the second null check inside the lock keeps two racing threads from
    * each building an instance.
    */
   public static VideoCenter getInstance() {
      if (instance == null) {
         synchronized (VideoCenter.class) {
            if (instance == null) {
               instance = new VideoCenter();
            }
         }
      }
      return instance;
   }

   /**
    * Set only by pause() and release(); until one of them runs, all the forwarding methods find no
    * controller.
    */
   private VideoFullscreenController currentPlayer;
   /**
    * When AppConstants.USE_DUOTAI_ADS is set, isFullScreen returns this flag instead of asking the
    * controller; it starts false.
    */
   private boolean adShowing = false;

   @Override
   public void attach(FragmentActivity activity) {
      // Only on API 17 and up. It creates or reuses the mode 4 controller, and only if that is a
      // YouTubeVideoPlayer does it run the player's init and then reapply the app locale from
      // AppData to the activity's resources.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
         VideoFullscreenController temp = getPlayer(4);
         if (temp != null && (temp instanceof YouTubeVideoPlayer)) {
            YouTubeVideoPlayer.init(activity, false);
            try {
               Resources resources = activity.getResources();
               Configuration configuration = resources.getConfiguration();
               configuration.locale = AppData.getInstance().getAppLocale();
               resources.updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
            } catch (Throwable e) {
               // restoring the app locale is best effort
            }
         }
      }
   }

   private VideoFullscreenController getCurrentPlayer() {
      return currentPlayer;
   }

   @Override
   public void pause() {
      // The mode 3 controller becomes current even if the old controller refused to release, since
      // releaseCurrentPlayer drops release's result.
      releaseCurrentPlayer();
      currentPlayer = getPlayer(3);
   }

   @Override
   public void release() {
      releaseCurrentPlayer();
      // Same order as pause(), but the mode 2 controller becomes current.
      currentPlayer = getPlayer(2);
   }

   public void releaseCurrentPlayer() {
      // Always asks for a reset and ignores whether the release succeeded.
      release(true);
   }

   @Override
   public void init(FragmentActivity activity, VideoConfig config) {
      if (getCurrentPlayer() != null) {
         getCurrentPlayer().init(activity, config);
      }
   }

   @Override
   public void setPlaybackCallback(PlaybackCallback callback) {
      if (getCurrentPlayer() != null) {
         getCurrentPlayer().setPlaybackCallback(callback);
      }
   }

   @Override
   public void rebind(FragmentActivity activity, VideoConfig config) {
      if (getCurrentPlayer() != null) {
         getCurrentPlayer().rebind(activity, config);
      }
   }

   @Override
   public void bindLayout(ViewGroup layout) {
      if (getCurrentPlayer() != null) {
         getCurrentPlayer().bindLayout(layout);
      }
   }

   @Override
   public VideoPlayerView getVideoView() {
      if (getCurrentPlayer() != null) {
         return getCurrentPlayer().getVideoView();
      } else {
         return null;
      }
   }

   @Override
   public void loadVideo(Article article, int displayMode, int showTime,
                         boolean startFromFullscreen, VideoFullscreenController.ControlFilter controlFilter) {
      if (getCurrentPlayer() != null) {
         getCurrentPlayer().loadVideo(article, displayMode, showTime, startFromFullscreen, controlFilter);
      }
   }

   @Override public EventParamHelper getEventParamHelper() {return null;}

   @Override public void setMute(boolean isMuted) {
   }

   @Override
   public void loadAdVideo(AdSource model,
                          boolean fullscreen,
                          boolean startFromFullscreen,
                          int showTime,
                          int relasedRestore) {
      if (getCurrentPlayer() != null) {
         getCurrentPlayer().loadAdVideo(model, fullscreen, startFromFullscreen, showTime, relasedRestore);
      }
   }

   @Override
   public void play() {
      if (getCurrentPlayer() != null) {
         getCurrentPlayer().play();
      }
   }

   /**
    * Pauses the current controller when it plays. pause() itself is PlaybackController's (it
    * switches to the mode 3 controller), so the controller's pause goes by this name here.
    */
   public void pauseCurrentPlayer() {
      if (getCurrentPlayer() != null
         && getCurrentPlayer().isPlaying()) {
         getCurrentPlayer().pause();
      }
   }

   @Override
   public boolean release(boolean needReset) {
      // With no current controller, the release counts as done and returns true.
      boolean result = true;
      if (getCurrentPlayer() != null) {
         result = getCurrentPlayer().release(needReset);
         if (result) {
            Logger.debug("VideoCenter", "release fail");
            // Drops the controller from the cache, so the next getPlayer for that mode builds a
            // new instance.
            players.values().remove(currentPlayer);
            currentPlayer = null;
         }
      }
      return result;
   }

   @Override
   public void seekTo(long progress) {
      if (getCurrentPlayer() != null) {
         getCurrentPlayer().seekTo(progress);
      }
   }

   @Override
   public void setEventContext(ArticleEventListener eventListener, Article article) {
      if (getCurrentPlayer() != null) {
         getCurrentPlayer().setEventContext(eventListener, article);
      }
   }

   @Override
   public boolean isFullScreen() {
      if (AppConstants.USE_DUOTAI_ADS) {
         return adShowing;
      } else {
         // Without ad mode this is false when no controller is current.
         return getCurrentPlayer() != null && getCurrentPlayer().isFullScreen();
      }
   }

   @Override
   public boolean isPlaying() {
      return getCurrentPlayer() != null && getCurrentPlayer().isPlaying();
   }

   @Override
   public boolean isIdle() {
      VideoFullscreenController temp = getCurrentPlayer();
      // isIdle and isReleaseLocked report true with no controller, while isCompleted and isPlaying
      // report false.
      return temp == null || temp.isIdle();
   }

   @Override
   public boolean isCompleted() {
      VideoFullscreenController temp = getCurrentPlayer();
      return temp != null && temp.isCompleted();
   }

   @Override
   public boolean isReleaseLocked() {
      VideoFullscreenController temp = getCurrentPlayer();
      return temp == null || temp.isReleaseLocked();
   }

   @Override
   public void destroy() {
      VideoFullscreenController temp = getCurrentPlayer();
      if (temp != null) {
         temp.destroy();
      }
   }

   @Override
   public void updateVideoSize(int state, int error, boolean remain) {
      VideoFullscreenController temp = getCurrentPlayer();
      if (temp != null) {
         temp.updateVideoSize(state, error, false);
      }
   }

   @Override
   public Article getArticle() {
      if (getCurrentPlayer() != null) {
         return getCurrentPlayer().getArticle();
      }
      return null;
   }

   @Override
   public String getPlayUrl() {
      if (getCurrentPlayer() != null) {
         return getCurrentPlayer().getPlayUrl();
      }
      return null;
   }

   @Override
   public int getDisplayMode() {
      // -1 stands for no current controller, since all real modes are 0 or higher.
      return getCurrentPlayer() != null ? getCurrentPlayer().getDisplayMode() : -1;
   }

   @Override
   public long getDuration() {
      if (getCurrentPlayer() != null) {
         return getCurrentPlayer().getDuration();
      }
      return 0;
   }

   @Override
   public long getCurrentPosition() {
      return getCurrentPlayer() != null ? getCurrentPlayer().getCurrentPosition() : 0;
   }

   /**
    * Built with the no-argument constructor, so it posts to the looper of the thread that first
    * created the singleton.
    */
   private Handler handler = new Handler();

   @Override
   public void onResume(Context context) {
      // Clears pendingRelease and makes the player view visible before the
      // controller resumes.
      pendingRelease = false;
      View view = null;
      if (getVideoView() != null) {
         view = getVideoView().getView();
      }
      if (view != null) {
         ViewUtils.setVisibility(view, View.VISIBLE);
      }
      if (getCurrentPlayer() != null) {
         getCurrentPlayer().onResume(context);
      }
   }

   @Override
   public void onPause(Context context) {
      if (getCurrentPlayer() != null) {
         // In full screen with fullscreenPending set, only the controller's pause is called instead
         // of its onPause.
         if (isFullScreen() && fullscreenPending) {
            getCurrentPlayer().pause();
         } else {
            getCurrentPlayer().onPause(context);
         }
      }
   }

   @Override
   public boolean onBackPressed() {
      if (getCurrentPlayer() != null) {
         return getCurrentPlayer().onBackPressed();
      } else {
         return false;
      }
   }

   @Override
   public boolean canPlay(Context context) {
      // True only when YouTubeVideoPresenter reports its service available and the screen is
      // strictly wider than the min_youtube_player_width dimension.
      if (YouTubeVideoPresenter.isServiceAvailable(context) && ViewUtils.getScreenWidth(context) > context.getResources()
          .getDimensionPixelSize(R.dimen.min_youtube_player_width)) {
         return true;
      }
      return false;
   }

   @Override
   public boolean isSharing() {
      // isSharing and setSharing read and write fullscreenPending, not playback or audio state.
      return fullscreenPending;
   }

   @Override
   public void setSharing(boolean isMuted) {
      fullscreenPending = isMuted;
   }

   /**
    * Written by setSharing and cleared at the end of reset; onPause and reset check it together
    * with isFullScreen.
    */
   private boolean fullscreenPending;
   /**
    * Cleared by onResume and read through isPendingRelease.
    */
   private boolean pendingRelease = false;

   @Override
   public void reset() {
      // In full screen with fullscreenPending set, a task posted 300 ms later turns off full
      // screen on the current top activity, or skips that if there is none. The check must come
      // before fullscreenPending is cleared below.
      if (getInstance().isFullScreen() && fullscreenPending) {
         handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               Activity activity = AppData.getInstance().getTopActivity();
               if (activity != null) {
                  StatusBarUtils.setFullScreen(activity, false);
               }
            }
         }, 300);
      }
      // Playback resumes unless the current controller has completed; with no controller, play()
      // does nothing.
      if (!isCompleted()) {
         play();
      }
      fullscreenPending = false;
   }


   public boolean isPendingRelease() {
      return pendingRelease;
   }

   /**
    * Builds a fresh controller on every call, unlike getPlayer, which caches. Mode 2 depends on
    * the new-player setting, and unknown modes give null.
    */
   @Override
   public VideoFullscreenController selectItem(int displayMode) {
      if (displayMode == 0) {
         return new YouTubeVideoPresenter();
      } else if (displayMode == 1) {
         return new WebVideoController();
      } else if (displayMode == 2) {
         // The VideoSettings data-loader setting picks a VideoUrlProvider; otherwise a fresh
         // ArticleVideoManager is wrapped in DegradeVideoPlayer.
         if (VideoSettings.INSTANCE.isVideoModelDataLoaderEnabled()) {
            return new VideoUrlProvider();
         } else {
            return new DegradeVideoPlayer(new ArticleVideoManager());
         }
      } else if (displayMode == 3) {
         return new GifVideoManager();
      } else if (displayMode == 4) {
         return new YouTubeVideoPlayer();
      } else if (displayMode == 5) {
         return new AdVideoManager();
      } else if (displayMode == 6) {
         return new SimpleVideoPlayer();
      } else if (displayMode == 7) {
         return new DailyMotionVideoPlayer();
      }

      return null;
   }
}
