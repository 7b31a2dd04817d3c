/*
 * Supplies one process-wide login handler, built on first use by getInstance with double-checked
 * locking on the class. The handler it builds is the private no-op subclass, so login and
 * onActivityResult both return false and the callback is never touched.
 */
package com.ss.android.application.social.kakao;

import android.app.Activity;
import android.content.Intent;

public abstract class KakaoAuthHandler {
  /**
   * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
   * constructed handler.
   */
  private static volatile KakaoAuthHandler instance;

  public abstract boolean login(Activity activity, final KakaoLoginCallback callback);

  public interface KakaoLoginCallback {
  }

  public static KakaoAuthHandler getInstance() {
    if (instance == null) {
      synchronized (KakaoAuthHandler.class) {
        if (instance == null) {
          instance = new NoOpKakaoAuthHandler();
        }
      }
    }
    return instance;
  }

  public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

  private static class NoOpKakaoAuthHandler extends KakaoAuthHandler {

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
      return false;
    }

    @Override
    public boolean login(Activity activity, KakaoLoginCallback callback) {
      return false;
    }
  }
}
