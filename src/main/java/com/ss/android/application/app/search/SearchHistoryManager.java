/*
 * Loads the keywords from a JSON array in private preferences when constructed, then edits only
 * the in-memory list. Nothing persists until save writes the whole list back. The list has no size
 * limit.
 */
package com.ss.android.application.app.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The words the user searched for, newest first. Changes are kept in memory and written to the
 * preferences by save().
 */
public class SearchHistoryManager {
    private static final String PREF_NAME = "search_history";
    private static final String KEY_KEYWORDS = "keywords";

    private final SharedPreferences prefs;
    private final List<String> keywords = new ArrayList<>();

    public SearchHistoryManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            // On first use the default "[]" gives an empty history.
            JSONArray array = new JSONArray(prefs.getString(KEY_KEYWORDS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                keywords.add(array.getString(i));
            }
        } catch (Exception e) {
            // Unreadable JSON starts the history empty, dropping any entries read before the
            // failure.
            keywords.clear();
        }
    }

    public List<String> getHistory() {
        // A copy, so callers cannot change the kept list.
        return new ArrayList<>(keywords);
    }

    /** A word searched again moves to the front. */
    public void addKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Removing first keeps words unique: [b, a, c] plus "a" becomes [a, b, c].
        keywords.remove(keyword);
        keywords.add(0, keyword);
    }

    public void removeKeyword(String keyword) {
        // Only the first match goes; an unknown word changes nothing.
        keywords.remove(keyword);
    }

    public void clearHistory() {
        keywords.clear();
    }

    public void save() {
        // apply writes the preferences in the background.
        prefs.edit().putString(KEY_KEYWORDS, new JSONArray(keywords).toString()).apply();
    }
}
