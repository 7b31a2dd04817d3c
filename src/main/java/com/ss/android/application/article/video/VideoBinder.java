/*
 * Android Binder that carries the VideoSourceController given at construction, so a bound client
 * can get it back through getPlayer.
 */
package com.ss.android.application.article.video;

import android.os.Binder;

import com.ss.android.application.article.video.control.VideoSourceController;

public class VideoBinder extends Binder {
   // ~ Instance fields -----------------------------------------------------
   private VideoSourceController player;

   // ~ Constructors --------------------------------------------------------

   public VideoBinder(VideoSourceController player) {
      this.player = player;
   }

   // ~ Methods -------------------------------------------------------------

   public VideoSourceController getPlayer() {
      return player;
   }
}
