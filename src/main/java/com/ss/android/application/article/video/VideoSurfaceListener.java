/*
 * TextureView surface listener that hands each registered PlayerEventListener a SurfaceWrapper for
 * the current SurfaceTexture when the surface is created, resized or destroyed. wrapperFor keeps
 * one wrapper and replaces it, releasing its Surface, when a different texture arrives. Listeners
 * bind media players through bindToMediaPlayer, which creates the Surface lazily. On destroy,
 * listeners are told first, then the Surface is released and the wrapper dropped. Returning false
 * leaves the SurfaceTexture for the caller to release.
 */
package com.ss.android.application.article.video;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.ss.android.application.article.video.control.VideoPlayerView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoSurfaceListener implements TextureView.SurfaceTextureListener {

   private static final class SurfaceWrapper implements VideoPlayerView.MediaPlayerCallback {

      // ~ Instance fields -----------------------------------------------------
      private SurfaceTexture surfaceTexture;
      /**
       * Created on the first non-null bind and reused until release, which lets a later bind
       * create a new one.
       */
      private Surface surface;

      // ~ Constructors --------------------------------------------------------
      public SurfaceWrapper(SurfaceTexture surfaceTexture) {
         this.surfaceTexture = surfaceTexture;
      }

      // ~ Methods -------------------------------------------------------------

      @Override
      public void bindToMediaPlayer(IMediaPlayer player) {
         // A null player is ignored. Every bind reuses one Surface over the same texture.
         if (player != null) {
            if (surface == null) surface = new Surface(surfaceTexture);
            player.setSurface(surface);
         }
      }

      private void release() {
         if (surface != null) {
            surface.release();
            surface = null;
         }
      }
   }

   // ~ Instance fields -----------------------------------------------------
   private Map<VideoPlayerView.PlayerEventListener, Object> listeners =
      new ConcurrentHashMap<VideoPlayerView.PlayerEventListener, Object>();
   private SurfaceWrapper currentWrapper;

   private SurfaceWrapper wrapperFor(SurfaceTexture surface) {
      // Compares textures by identity. A new texture releases the old wrapper's Surface before
      // building a wrapper for the new one.
      if (currentWrapper == null || currentWrapper.surfaceTexture != surface) {
         if (currentWrapper != null) currentWrapper.release();
         currentWrapper = new SurfaceWrapper(surface);
      }
      return currentWrapper;
   }

   public void addListener(VideoPlayerView.PlayerEventListener listener) {
      listeners.put(listener, listener);
   }

   public void clearListeners() {
      listeners.clear();
   }

   // ~ Methods -------------------------------------------------------------

   @Override
   public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
      SurfaceWrapper wrapper = wrapperFor(surface);
      for (VideoPlayerView.PlayerEventListener listener : listeners.keySet()) {
         // Listeners get 0 for the sizes rather than the texture's width and height.
         listener.onSurfaceCreated(wrapper, 0, 0);
      }
   }

   @Override
   public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
      SurfaceWrapper wrapper = wrapperFor(surface);
      for (VideoPlayerView.PlayerEventListener listener : listeners.keySet()) {
         listener.onSurfaceChanged(wrapper, 0, 0, 0);
      }
   }

   @Override
   public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
      SurfaceWrapper wrapper = wrapperFor(surface);
      for (VideoPlayerView.PlayerEventListener listener : listeners.keySet()) {
         listener.onSurfaceDestroyed(wrapper);
      }
      // Released only after every listener has had onSurfaceDestroyed, so they can unbind the
      // player from the Surface first.
      wrapper.release();
      currentWrapper = null;
      // Returning false tells TextureView not to release the SurfaceTexture itself.
      return false;
   }

   @Override
   public void onSurfaceTextureUpdated(SurfaceTexture surface) {

   }
}
