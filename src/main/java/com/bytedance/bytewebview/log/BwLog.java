/*
 * Routes log calls to a pluggable Logger when one is set and to android.util.Log otherwise,
 * prefixing every tag the same way.
 */
package com.bytedance.bytewebview.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志打印类
 *
 */

public class BwLog {

	/**
	 * Static and shared by all callers; WebViewManager.init replaces it, and null means
	 * android.util.Log.
	 */
	private static Logger logger;

	public static void setLogger(Logger lg) {
		logger = lg;
	}

	public static void debug(String tag, String msg) {
		tag = formatTag(tag);
		if (logger != null) {
			logger.debug(tag, msg);
		} else {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		tag = formatTag(tag);
		if (logger != null) {
			logger.info(tag, msg);
		} else {
			Log.i(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		tag = formatTag(tag);
		if (logger != null) {
			logger.warn(tag, msg);
		} else {
			Log.w(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		tag = formatTag(tag);
		if (logger != null) {
			logger.error(tag, msg);
		} else {
			Log.e(tag, msg);
		}
	}

	public static void error(String tag, String msg, Throwable e) {
		tag = formatTag(tag);
		if (logger != null) {
			logger.error(tag, msg, e);
		} else {
			Log.e(tag, msg, e);
		}
	}

	/**
	 * Null or empty becomes "bw", "Stat" becomes "bw_Stat", and "bw_Stat2" is kept as is, so a tag
	 * is never prefixed twice.
	 */
	private static String formatTag(String tag) {
		if (TextUtils.isEmpty(tag)) {
			return "bw";
		} else if (!tag.startsWith("bw_")) {
			return "bw_" + tag;
		}
		return tag;
	}
}
