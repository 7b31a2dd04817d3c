/*
 * Stores and reads push-related strings in a MultiProcessSharedProvider holder, keyed by an
 * integer type: 1 for ssids, 2 for dns and 3 for applog_header. saveSsids and loadSsids wrap type
 * 1, turning a string map into a string with StringUtils and back again. Every method catches and
 * discards exceptions, so a failure shows up only as nothing saved or an empty result.
 */
package com.ss.android.utils.app;

import android.content.Context;

import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.Map;

public class PushDataStore {
    public static void saveValue(Context context, int type, String jsonStr) {
        try {
            MultiProcessSharedProvider.SharedPrefsHolder sp = MultiProcessSharedProvider.getHolder(context);
            if (sp == null) {
                return;
            }
            MultiProcessSharedProvider.SharedPrefsEditor editor = sp.edit();
            // An unknown type writes no key, although apply still runs on the empty edit.
            switch (type) {
                case 1: {
                    editor.putString("ssids", jsonStr);
                    break;
                }
                case 2: {
                    editor.putString("dns", jsonStr);
                    break;
                }
                case 3: {
                    editor.putString("applog_header", jsonStr);
                    break;
                }
            }
            if (Logger.isDebug()) {
                Logger.debug("PushService", "saveData = " + jsonStr);
            }
            editor.apply();
        }
        catch (Exception e) {
        }
    }

    /**
     * Returns the string stored for the type, or "" when the holder is missing, the type is
     * unknown, reading fails or the stored value is not a String, so callers never get null.
     */
    public static String loadValue(Context context, int type) {
        Object json = "";
        try {
            MultiProcessSharedProvider.SharedPrefsHolder sp = MultiProcessSharedProvider.getHolder(context);
            if (sp == null) {
                return "";
            }
            switch (type) {
                case 1: {
                    json = sp.getString("ssids", "");
                    break;
                }
                case 2: {
                    json = sp.getString("dns", "");
                    break;
                }
                case 3: {
                    json = sp.getString("applog_header", "");
                    break;
                }
            }
        }
        catch (Exception e) {
            json = "";
        }
        // The instanceof test also turns a null value into "".
        return json instanceof String ? (String)json : "";
    }

    /**
     * Ignores a null context or map; otherwise it serializes the map and saves it as type 1.
     */
    public static void saveSsids(Context context, Map<String, String> ssids) {
        String ssidsString;
        if (context == null || ssids == null) {
            return;
        }

        if (Logger.isDebug()) {
            Logger.debug("PushService", "saveSSIDs start");
        }
        try {
            ssidsString = StringUtils.mapToString(ssids);
            saveValue(context, 1, ssidsString);
        }
        catch (Exception e) {
        }
    }

    /**
     * Fills the caller's map from the stored ssids string. When nothing is stored, or on any
     * exception, the map is not passed to stringToMap.
     */
    public static void loadSsids(Context context, Map<String, String> ssids) {
        if (context == null || ssids == null) {
            return;
        }
        if (Logger.isDebug()) {
            Logger.debug("PushService", "getSSIDs start");
        }
        try {
            String ssidsString = loadValue(context, 1);
            // An empty stored value means no ssids were saved, so parsing is skipped.
            if (StringUtils.isEmpty(ssidsString)) {
                return;
            }
            StringUtils.stringToMap(ssidsString, ssids);
        }
        catch (Exception e) {
        }
    }
}
