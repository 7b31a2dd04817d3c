/*
 * Picks and creates a cache directory, preferring external storage and falling back to internal
 * storage. getCacheDirectory always allows external storage. When storage is mounted,
 * resolveCacheDirectory tries either the public Movies location or the app folder under external
 * Android/data, then Context.getCacheDir(), then a hard-coded /data/data path. Each external
 * helper returns null when it cannot create its folder, and that null moves resolution on to the
 * next fallback.
 */
package com.ss.android.application.social;

import android.content.Context;
import android.os.Environment;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.ss.android.article.mynews.br.R;
import com.ss.android.utils.ErrorReporter;

import java.io.File;

public final class CacheDirs {
  /**
   * Returns a cache directory, creating it if needed.
   *
   * @param useMoviesDir - if the external directory should be placed under the public movies directory.
   */
  public static File getCacheDirectory(Context context, boolean useMoviesDir) {
    File appCacheDir = resolveCacheDirectory(context, true, useMoviesDir);
    if (!appCacheDir.exists()) {
      appCacheDir.mkdirs();
    }
    return appCacheDir;
  }

  private static File resolveCacheDirectory(Context mContext, boolean mayUseExternal,
      boolean useMoviesDir) {
    File appCacheDir = null;
    String externalStorageState = "";
    // A NullPointerException while reading the storage state is swallowed silently and other
    // exceptions are logged; either way the state stays empty, so the external branch is skipped.
    try {
      externalStorageState = Environment.getExternalStorageState();
    } catch (NullPointerException e) {
    } catch (Exception e) {
      ErrorReporter.logError(e);
    }
    if (mayUseExternal
        && Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
      if (useMoviesDir) {
        appCacheDir = getMoviesCacheDirectory(mContext);
      } else {
        appCacheDir = getExternalCacheDirectory(mContext);
      }
    }
    // Falls back to internal storage when external storage is unavailable.
    if (appCacheDir == null) {
      appCacheDir = mContext.getCacheDir();
    }
    if (appCacheDir == null) {
      String cacheDirPath = "/data/data/" + mContext.getPackageName() + "/cache/";
      appCacheDir = new File(cacheDirPath);
    }
    if (!appCacheDir.exists()) {
      appCacheDir.mkdirs();
    }
    return appCacheDir;
  }

  private static File getMoviesCacheDirectory(Context mContext) {
    File cacheDir = null;
    // For a package named p, the named branch gives <Movies>/<app name> and the other branch gives
    // <Movies>/data/p/cache.
    if (AppConstants.USE_NAMED_MOVIES_DIR) {
      cacheDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
          mContext.getString(R.string.app_name));
    } else {
      File externalDir =
          new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "data");
      cacheDir = new File(new File(externalDir, mContext.getPackageName()), "cache");
    }
    if (!cacheDir.exists()) {
      if (!cacheDir.mkdirs()) {
        return null;
      }
    }
    return cacheDir;
  }

  private static File getExternalCacheDirectory(Context context) {
    File dataDir =
        new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
    // Builds the app-specific external cache path, for example <external
    // root>/Android/data/p/cache for package p.
    File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
    if (!appCacheDir.exists()) {
      if (!appCacheDir.mkdirs()) {
        return null;
      }
    }
    return appCacheDir;
  }
}
