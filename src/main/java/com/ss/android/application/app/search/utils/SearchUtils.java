package com.ss.android.application.app.search.utils;

import android.text.TextUtils;

import com.ss.android.application.app.search.model.SearchEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the search screen's trending words.
 */
public final class SearchUtils {
    private SearchUtils() {
    }

    /**
     * The word the search box showed comes first; the same query further down the list is
     * dropped.
     */
    public static ArrayList<SearchEntity.SearchTrending.HotWord> mergeHotWord(
            SearchEntity.SearchTrending.HotWord first, List<SearchEntity.SearchTrending.HotWord> words) {
        ArrayList<SearchEntity.SearchTrending.HotWord> merged = new ArrayList<>();
        merged.add(first);
        if (words != null) {
            for (SearchEntity.SearchTrending.HotWord word : words) {
                if (word != null && !TextUtils.equals(word.query, first.query)) {
                    merged.add(word);
                }
            }
        }
        return merged;
    }

    /** The word type reported with a trending word: its own type, or "normal" without one. */
    public static String getWordType(String type) {
        return TextUtils.isEmpty(type) ? "normal" : type;
    }
}
