/*
 * Keeps two values in one preference store, reached through a single shared instance: a debug flag
 * and a list of integers saved through Gson. Each getter and setter goes straight to its pref, so
 * a write is seen by the next read through any caller.
 */
package com.ss.android.application.app.mine;

import com.google.gson.reflect.TypeToken;
import com.ss.android.framework.prefs.PrefStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The debug title font sizes that the settings' font dialog edits: whether they are on, and the
 * four sizes in the order normal, small, large, extra large (empty until set).
 */
public class FontSizeStore extends PrefStore {

    private static final FontSizeStore instance = new FontSizeStore();

    private final BooleanPref debugEnabled = new BooleanPref("debug_title_font_enabled", false);

    /**
     * The anonymous TypeToken subclass keeps the generic type List<Integer>, which Gson needs to
     * read the saved list back despite type erasure.
     */
    private final GsonPref<List<Integer>> customSizes = new GsonPref<>("debug_title_font_sizes",
            new ArrayList<Integer>(), new Lazy<TypeToken<List<Integer>>>() {
                @Override
                protected TypeToken<List<Integer>> create() {
                    return new TypeToken<List<Integer>>() {
                    };
                }
            });

    public static FontSizeStore getInstance() {
        return instance;
    }

    public boolean isDebugEnabled() {
        return debugEnabled.getValue();
    }

    public void setDebugEnabled(boolean enabled) {
        debugEnabled.setValue(enabled);
    }

    public List<Integer> getFontSizes() {
        // A null stored value becomes a fresh empty list that is not saved, so callers never get
        // null.
        List<Integer> sizes = customSizes.getValue();
        return sizes != null ? sizes : new ArrayList<Integer>();
    }

    public void setCustomSizes(List<Integer> sizes) {
        // Saves a copy, so later changes to the caller's list do not reach the stored value; a
        // null list throws here.
        customSizes.setValue(new ArrayList<>(sizes));
    }

    @Override
    protected String getPrefName() {
        return "debug_font_size";
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }
}
