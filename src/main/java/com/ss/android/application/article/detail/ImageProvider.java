/*
 * Serves cached article images as read-only files to callers that open this provider's content
 * URIs, and starts background downloads on some cache misses. openFile picks one of two URI
 * parsers by a constant flag: fetchImageFile reads URL-encoded segments, and resolveImageFile
 * reads a Base64, deflate-compressed JSON segment. Both look the image up in the default image
 * loader's cache and, when allowed, hand a RequestInfo to loadImage. loadImage tracks the request
 * in ImageTargetRegistry by url and reports the outcome to every ArticleDetailData in the static
 * listener container. The static inflate buffer is shared by all calls and is used only under its
 * own lock.
 */
package com.ss.android.application.article.detail;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.framework.image.ImageUrl;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.imageloader.base.callback.ImageLoadCallback;
import com.ss.android.framework.imageloader.base.model.ImageSource;
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ListenerContainer;
import com.ss.android.utils.kit.string.DigestUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageProvider extends ContentProvider {
  /**
   * Shared across every provider instance; loadImage's UI-thread callbacks iterate it to deliver
   * onImageResult.
   */
  static ListenerContainer<ArticleDetailData> listeners =
      new ListenerContainer<ArticleDetailData>();

  /**
   * Only objects added here, and not yet removed, receive download results; pair each add with
   * removeListener.
   */
  public static void addListener(ArticleDetailData articleDetailData) {
    listeners.add(articleDetailData);
  }

  public static void removeListener(ArticleDetailData articleDetailData) {
    listeners.remove(articleDetailData);
    if (!listeners.isEmpty()) {
    }
  }

  @Override
  public boolean onCreate() {
    return false;
  }

  /**
   * The file is always opened read-only, whatever mode is asked for. A null return means no cached
   * file yet; a download may have been queued, and its result arrives later through the listeners,
   * not through this descriptor.
   */
  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    File f;
    if (AppConstants.DIRECT_IMAGE_URL_ENABLED) {
      f = fetchImageFile(getContext(), uri);
    } else {
      f = resolveImageFile(getContext(), uri);
    }
    if (f != null) {
      return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
    }
    return null;
  }

  /**
   * Needs at least six segments: action, type, URL-encoded image url, URL-encoded extra data,
   * group id and index. The group id and index are parsed before the try, so a non-numeric value
   * throws NumberFormatException out to the caller instead of returning null.
   */
  private static File fetchImageFile(Context context, Uri uri) {
    if (uri == null) {
      return null;
    }
    List<String> segments = uri.getPathSegments();
    if (segments == null) {
      return null;
    }
    int segmentCount = segments.size();
    if (segmentCount < 6) {
      return null;
    }
    String action = segments.get(0);
    String type = segments.get(1);
    String imageUrlCode = segments.get(2);
    String extraData = segments.get(3);
    long groupId = Long.parseLong(segments.get(4));
    int index = Integer.parseInt(segments.get(5));
    File file = null;
    try {
      // The cache-hit event is sent on both paths; the hit flag is set only when the cached path
      // is an existing regular file.
      BuzzEvents.RdH5ImageCacheHit event = new BuzzEvents.RdH5ImageCacheHit();
      String imageUrl = URLDecoder.decode(imageUrlCode, "UTF-8");
      extraData = URLDecoder.decode(extraData, "UTF-8");
      ImageSource imageSource = null;
      // Extra data "0" means a plain lookup by url. Any other value builds a one-url ImageSource,
      // and that same source is reused for the download so lookup and load use the same key.
      if ("0".equals(extraData)) {
        file = ImageLoaderServiceManager.getDefaultLoader().getCacheFile(imageUrl);
      } else {
        List<String> urls = new ArrayList<String>();
        urls.add(imageUrl);
        imageSource = new ImageSource(urls, extraData);
        file = ImageLoaderServiceManager.getDefaultLoader().getCacheFile(imageSource);
      }
      if (file != null && file.exists() && file.isFile()) {
        event.setCacheHit(1);
        StatisticSender.send(event);
        return file;
      } else {
        StatisticSender.send(event);
      }
      // Action "image", in any letter case, only checks the cache and never downloads.
      if ("image".equalsIgnoreCase(action)) {
        return null;
      }
      // These extras become the listener payload; loadImage later adds "result" and, on success,
      // "type" to this same map.
      Map<String, Object> extras = new HashMap<String, Object>();
      extras.put("url", imageUrl);
      extras.put("type", type);
      extras.put("gid", groupId);
      extras.put("index", index);
      JSONObject imageExtra = new JSONObject();
      imageExtra.put("position", "h5");
      RequestInfo requestInfo =
          new RequestInfo("ImageDidLoad", extras, new ArrayList<ImageUrl>(), groupId);
      loadImage(context, imageUrl, imageSource, requestInfo, imageExtra);
    } catch (Exception e) {
      Logger.warn("ImageProvider", "proivde image exception: " + e);
    }
    return null;
  }

  /**
   * Needs at least three segments. "image" must have exactly three and never downloads. "getimage"
   * must have exactly six; its sixth segment is the event name, and type "none" also disables the
   * download. Any other action returns null.
   */
  public static File resolveImageFile(Context context, Uri uri) {
    if (Logger.isDebugEnabled()) {
      Logger.verbose("ImageProvider", "== request image " + uri);
    }
    if (uri == null) {
      return null;
    }
    List<String> segments = uri.getPathSegments();
    if (segments == null) {
      return null;
    }
    int segmentCount = segments.size();
    if (segmentCount < 3) {
      return null;
    }
    String action = segments.get(0);
    String type = segments.get(1);
    String imageUrlCode = segments.get(2);
    boolean needInqueue = true;
    // Rebuilds this image's URI in the three-segment "image" form, using the authority suffix from
    // FeatureFlagService; it is later passed to listeners as "url".
    String host = "content://com.ss.android.application.article.detail.ImageProvider"
        + ServiceManager.getServiceOrNull(FeatureFlagService.class).getAuthoritySuffix();
    String loadOriginUrl = host + "/image/" + type + "/" + imageUrlCode;
    String eventName = "";
    if ("image".equals(action)) {
      if (segmentCount != 3) {
        return null;
      }
      needInqueue = false;
    } else if ("getimage".equals(action)) {
      if (segmentCount != 6) {
        return null;
      }
      eventName = segments.get(5);
      if ("none".equals(type)) {
        needInqueue = false;
      }
    } else {
      return null;
    }
    try {
      ArrayList<ImageUrl> urls = new ArrayList<ImageUrl>();
      // The third segment is decoded as URL-safe Base64, then inflated into the shared 4096-byte
      // buffer under its lock. A result of 0 bytes, or one that fills the whole buffer, is
      // rejected, so any payload of 4096 bytes or more gives null.
      byte[] imageUrlBytes = Base64.decode(imageUrlCode, Base64.URL_SAFE);
      Inflater inflater = new Inflater();
      inflater.setInput(imageUrlBytes);
      String originUrl = null;
      synchronized (inflateBuffer) {
        int len = inflater.inflate(inflateBuffer);
        inflater.end();
        if (len <= 0 || len >= inflateBuffer.length) {
          return null;
        }
        originUrl = new String(inflateBuffer, 0, len, "UTF-8");
      }
      // The JSON must hold an "origin" object with "uri" and "urls"; a missing key throws
      // JSONException, which the catch below turns into a null return. Empty url strings are
      // skipped.
      JSONObject obj = new JSONObject(originUrl);
      JSONObject uriObject = obj.getJSONObject("origin");
      String imageUri = uriObject.getString("uri");
      String imageKey = DigestUtils.digest(imageUri);
      JSONArray urlArray = uriObject.getJSONArray("urls");
      int arrayLength = urlArray.length();
      for (int i = 0; i < arrayLength; ++i) {
        String url = urlArray.getString(i);
        if (!StringUtils.isEmpty(url)) {
          urls.add(new ImageUrl(url));
        }
      }
      // Only the first url is checked in the cache; on a hit, a preload request for it is also
      // issued before the file is returned.
      if (!urls.isEmpty()) {
        String url = urls.get(0).url;
        File resultPath = ImageLoaderServiceManager.getDefaultLoader().getCacheFile(url);
        if (resultPath != null && resultPath.exists() && resultPath.isFile()) {
          ImageLoaderServiceManager.getDefaultLoader().with(context).fromUrl(url).preload();
          return resultPath;
        }
      }
      if (!needInqueue) {
        return null;
      }
      // Reached only for "getimage" on a cache miss. A non-positive group id or negative index
      // returns null without loading.
      long groupId = Long.parseLong(segments.get(3));
      int index = Integer.parseInt(segments.get(4));
      if (imageKey != null && groupId > 0 && index >= 0) {
        // get image async
        if (Logger.isDebugEnabled()) {
          Logger.verbose("ImageProvider", "image cache miss, inqueue: " + imageUri);
        }
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("index", index);
        extras.put("url", loadOriginUrl);
        // Even with valid keys, no load starts when every url was empty.
        if (urls.isEmpty()) {
          return null;
        }
        // All non-empty urls go into the RequestInfo, but only the first is downloaded.
        loadImage(context, urls.get(0).url, null,
            new RequestInfo(eventName, extras, urls, groupId), null);
      } else {
        return null;
      }
    } catch (Exception e) {
      Logger.warn("ImageProvider", "proivde image exception: " + e);
    }
    return null;
  }

  /**
   * The provider supports only openFile: query, getType and insert return null, and delete and
   * update return 0.
   */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    return null;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }

  /**
   * A single scratch buffer for all threads; resolveImageFile synchronizes on it for both the
   * inflate and the string conversion.
   */
  static final byte[] inflateBuffer = new byte[4096];

  /**
   * Equality and hash depend only on the extras map, so two requests with equal extras compare
   * equal whatever their event name, urls or group id.
   */
  static class RequestInfo {
    public RequestInfo(String action, Map<String, Object> extras, List<ImageUrl> urls, long id) {
      this.extras = extras;
      this.eventName = action;
      this.images = urls;
      this.groupId = id;
    }

    public final Map<String, Object> extras;
    public final String eventName;
    public final List<ImageUrl> images;
    public final long groupId;

    @Override
    public String toString() {
      return "RequestInfo(" + extras + ")";
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof RequestInfo) {
        RequestInfo r = (RequestInfo) o;
        return extras.equals(r.extras);
      } else {
        return false;
      }
    }

    @Override
    public int hashCode() {
      return extras.hashCode();
    }
  }

  /**
   * Loads by plain url when imageSource is null, otherwise by the source, and requests a File.
   * After submit, the request is registered under url, and each of the failure and success
   * callbacks unregisters it. Failure sets result 0. Success sets result 1 and type "origin" when
   * a file arrives; otherwise it sets result 0 plus the localized tap-to-retry tip. Every non-null
   * listener gets the same extras map. Cancellation notifies no one and does not unregister.
   */
  private static void loadImage(final Context context, final String url,
      ImageSource imageSource, final RequestInfo requestInfo,
      JSONObject imageExtra) {
    ImageRequestInfo imageRequest = (imageSource == null
        ? ImageLoaderServiceManager.getDefaultLoader().with(context).asFile().load(url)
        : ImageLoaderServiceManager.getDefaultLoader().with(context).asFile()
            .load(imageSource))
        .setLogExtra(imageExtra)
        .setCallback(new ImageLoadCallback<File>() {
          @Override
          public void onFailureInUICThread(boolean isDataCallback, ImageRequestInfo imageRequestInfo) {
            requestInfo.extras.put("result", 0);
            for (ArticleDetailData listener : listeners) {
              if (listener != null && requestInfo != null) {
                listener.onImageResult(requestInfo.eventName, requestInfo.extras, requestInfo.groupId);
              }
            }
            ImageTargetRegistry.INSTANCE.unregister(url);
          }

          @Override
          public void onLoadingCancelledInUICThread(Drawable drawable) {
          }

          @Override
          public void onSuccessInUICThread(File file, boolean isDataCallback,
              ImageRequestInfo imageRequestInfo) {
            if (file != null) {
              requestInfo.extras.put("result", 1);
              requestInfo.extras.put("type", "origin");
              Logger.debug("ImageProvider",
                  "downloadOrGetImage onNext, file path-->" + file.getAbsolutePath());
            } else {
              requestInfo.extras.put("result", 0);
              requestInfo.extras.put("tip",
                  context.getResources().getString(R.string.ss_tap_to_retry));
            }
            for (ArticleDetailData listener : listeners) {
              if (listener != null && requestInfo != null) {
                listener.onImageResult(requestInfo.eventName, requestInfo.extras, requestInfo.groupId);
              }
            }
            ImageTargetRegistry.INSTANCE.unregister(url);
          }
        }).submit();
    ImageTargetRegistry.INSTANCE.register(url, imageRequest);
  }
}
