/*
 * A static facade over the SchemaHelper service, fetched from ServiceManager on every call. The
 * log methods pass through logEvent and logEventWithData into logEventWithCallback, which always
 * ends in SchemaHelper.openSchema. EVENT_NAMES maps the display labels those methods use to
 * snake_case names. A class-wide source string, read and written under the class lock, feeds the
 * stream refresh events.
 */
package com.ss.android.application.app.schema;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.schema.api.SchemaHelper;
import com.ss.android.utils.app.ParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class DeferredLinkTracker {
  /**
   * Keyed by the exact labels the log methods pass. For example, "Stream Refresh Success" maps to
   * "stream_refresh_success".
   */
  public static final Map<String, String> EVENT_NAMES = new HashMap<>();

  public static transient boolean debugEnabled;

  static {
    EVENT_NAMES.put("Fetch Deferred App Link Start", "fetch_deferred_app_link_start");
    EVENT_NAMES.put("Fetch Deferred App Link Success", "fetch_deferred_app_link_success");
    EVENT_NAMES.put("Fetch Deferred App Link Failure", "fetch_deferred_app_link_failure");
    EVENT_NAMES.put("Fetch Deferred App Link Empty", "fetch_deferred_app_link_empty");
    EVENT_NAMES.put("Stream Refresh Success", "stream_refresh_success");
    EVENT_NAMES.put("Stream Refresh Failure", "stream_refresh_failure");
    EVENT_NAMES.put("Parse Deferred App Link Params", "parse_deferred_app_link_params");
  }

  public static void logFetchStart(Context context, String link) {
    logEvent(context, "Fetch Deferred App Link Start", link);
  }

  /**
   * Arguments shift one place along the chain. logFetchSuccess(c, s, l) becomes openSchema(c,
   * "Fetch Deferred App Link Success", s, l, null).
   */
  public static void logFetchSuccess(Context context, String source, String link) {
    logEventWithData(context, "Fetch Deferred App Link Success", source, link);
  }

  public static void logFetchFailure(Context context, String source, String link) {
    logEventWithData(context, "Fetch Deferred App Link Failure", source, link);
  }

  public static void logFetchEmpty(Context context, String source) {
    // Traced through logEvent, this reaches openSchema(c, "Fetch Deferred App Link Empty", source,
    // null, null).
    logEvent(context, "Fetch Deferred App Link Empty", source);
  }

  public static void logParseParams(Context context, String source, LinkCallback callback) {
    // The caller's source goes into the link position. The data argument is null and the callback
    // is passed through.
    logEventWithCallback(context, "Parse Deferred App Link Params", source, null, callback);
  }

  public static void logStreamRefreshSuccess(Context context, LinkCallback callback) {
    // The source is read at call time through the synchronized getter, so it is null if setSource
    // was never called.
    logEventWithCallback(context, "Stream Refresh Success", getSource(), null, callback);
  }

  public static void logStreamRefreshFailure(Context context, LinkCallback callback) {
    logEventWithCallback(context, "Stream Refresh Failure", getSource(), null, callback);
  }

  public static void logEvent(Context context, String source, String link) {
    logEventWithData(context, source, link, null);
  }

  public static void logEventWithData(Context context, String source, String link, String data) {
    logEventWithCallback(context, source, link, data, null);
  }

  /**
   * Every log method ends here. When reached through the named log methods, the second argument is
   * always one of the EVENT_NAMES labels.
   */
  public static void logEventWithCallback(Context context, String source, String link, String data,
      LinkCallback callback) {
    final SchemaHelper helper = ServiceManager.getServiceOrNull(SchemaHelper.class);
    helper.openSchema(context, source, link, data, callback);
  }

  public static String getEventName(String source) {
    // Returns null for any label not in EVENT_NAMES.
    return EVENT_NAMES.get(source);
  }

  private static String source;

  /**
   * setSource and getSource synchronize on the class, so a value set on one thread is seen by the
   * stream refresh logs on another.
   */
  public static synchronized void setSource(String source) {
    DeferredLinkTracker.source = source;
  }

  public static synchronized String getSource() {
    return source;
  }

  public static LinkCallback getSchemaHandler(ParamBuilder builder) {
    // From here on, each method fetches SchemaHelper at call time and returns its result
    // unchanged. Nothing is cached in this class.
    return ServiceManager.getServiceOrNull(SchemaHelper.class).resolveRoute(builder);
  }

  public static void handleUri(Uri uri) {
    final SchemaHelper helper = ServiceManager.getServiceOrNull(SchemaHelper.class);
    helper.handleUri(uri);
  }

  public static String resolveLink(Context context, String uri, String source) {
    return ServiceManager.getServiceOrNull(SchemaHelper.class).buildSchemaUrl(context, uri, source);
  }

  public static boolean isLinkHandled(String link) {
    return ServiceManager.getServiceOrNull(SchemaHelper.class).isSchemaSupported(link);
  }

  public static Uri parseUri(String uri) {
    return ServiceManager.getServiceOrNull(SchemaHelper.class).parseUri(uri);
  }

  public static String resolveUri(String uri, Uri uri2) {
    return ServiceManager.getServiceOrNull(SchemaHelper.class).appendUriParam(uri, uri2);
  }

  public static String getLinkFlag(String flag, boolean data) {
    return ServiceManager.getServiceOrNull(SchemaHelper.class).formatBoolean(flag, data);
  }

  public static String getLinkParam(String uri, String remaining) {
    return ServiceManager.getServiceOrNull(SchemaHelper.class).appendParam(uri, remaining);
  }

  public static String buildLink(String encoded, String decoded, String encodedOrDecoded) {
    return ServiceManager.getServiceOrNull(SchemaHelper.class).buildUrl(encoded, decoded, encodedOrDecoded);
  }

  public static boolean isUriHandled(Uri uri) {
    return ServiceManager.getServiceOrNull(SchemaHelper.class).isValidUri(uri);
  }

  public static String normalizeLink(String link) {
    return ServiceManager.getServiceOrNull(SchemaHelper.class).encodeValue(link);
  }

  public static boolean isEnabled() {
    return ServiceManager.getServiceOrNull(SchemaHelper.class).isEnabled();
  }

  public static void setEnabled(boolean enabled) {
    ServiceManager.getServiceOrNull(SchemaHelper.class).setEnabled(enabled);
  }

  /** Whether the deferred app link was reported already: the flag isEnabled reads. */
  public static boolean isReported() {
    return isEnabled();
  }

  /**
   * Forwards to setEnabled, so it writes the flag that isReported reads back through isEnabled.
   */
  public static void setReported(boolean reported) {
    setEnabled(reported);
  }

  public static String getLinkFromBundle(Bundle extras) {
    return ServiceManager.getServiceOrNull(SchemaHelper.class).bundleToQuery(extras);
  }

  public static String getUriParam(Uri uri, String paramName) {
    return ServiceManager.getServiceOrNull(SchemaHelper.class).getQueryParam(uri, paramName);
  }
}
