/*
 * Keeps the phone-login region settings: handleJsonArray parses a JSON array of regions and their
 * code types, swaps the result into memory and writes it to private SharedPreferences.
 * interceptUrl answers whether a URL's path matches any entry in allowedPaths. The preferences
 * file is opened lazily on first save, using the context captured when the object is built.
 */
package com.ss.android.application.social.phone;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.application.app.core.JsonUrlInterceptor;
import com.ss.android.framework.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manage the setting items of phone login client
 */
public class PhoneLoginSettings implements JsonUrlInterceptor {

    List<String> allowedPaths = new ArrayList<>();

    SharedPreferences prefs;

    private Context context = AppContext.context;

    RegionItem[] regionItems;
    String[] regionNames;

    static final class RegionItem {
        String region;
        int[] codeTypes;
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("phone_login_settings", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    @Override
    public void handleJsonArray(JSONArray setting_items) {
        if (null == setting_items) {
            return;
        }

        try {
            // Built into a new array and assigned only after every entry parses, so a missing key
            // or wrong type throws JSONException and leaves the old items in place and unsaved.
            // For [{"region":"a","code_types":[1,2]}] the result is one item with code types {1,
            // 2}.
            RegionItem[] newItems = new RegionItem[setting_items.length()];

            for (int i = 0; i < setting_items.length(); i++) {
                RegionItem item = new RegionItem();
                JSONObject jsonItem = setting_items.getJSONObject(i);
                item.region = jsonItem.getString("region");

                JSONArray codeArray = jsonItem.getJSONArray("code_types");
                int[] codeTypes = new int[codeArray.length()];
                for (int j = 0; j < codeArray.length(); j++) {
                    codeTypes[j] = codeArray.getInt(j);
                }
                item.codeTypes = codeTypes;
                newItems[i] = item;
            }

            regionItems = newItems;
            regionNames = null;
            saveSettings();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveSettings() {
        if (regionItems == null) {
            return;
        }
        JSONArray jsonArr = new JSONArray();
        // Each item is written as region plus type_array; one that fails to serialize is skipped
        // and the rest are still saved.
        for (RegionItem item : regionItems) {
            JSONObject jsonItem = new JSONObject();
            try {
                jsonItem.put("region", item.region);
                JSONArray jsonItems = new JSONArray();
                for (int code : item.codeTypes) {
                    jsonItems.put(code);
                }
                jsonItem.put("type_array", jsonItems);
                jsonArr.put(jsonItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // apply writes to disk in the background, replacing the previous setting_items string.
        getPrefs().edit().putString("setting_items", jsonArr.toString()).apply();
    }

    @Override
    public boolean interceptUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);

        return isAllowed(uri);
    }

    public boolean isAllowed(Uri uri) {
       String uriPath = uri.getPath();
       // A URI with no path, such as a bare host, is never allowed.
       if (TextUtils.isEmpty(uriPath)) {
           return false;
       }
       for (String path: allowedPaths) {
            // Matches when an allowed entry contains the URI path as a substring: path /a matches
            // entry /a/b, but path /a/b does not match entry /a.
            if (!path.contains(uriPath)) {
                continue;
            }
            return true;
       }
       return false;
    }

}
