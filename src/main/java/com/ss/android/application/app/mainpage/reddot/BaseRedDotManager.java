/*
 * Keeps one tab's red-dot value in a LiveData and mirrors it in the red_dot_local_data preferences
 * under data_<tabId>, with per-item viewed flags under viewed_<tabId>_<id>. The constructor loads
 * the stored value, or an empty string if none, as both current and previous value. updateValue
 * acts only on a changed value: it saves it, wipes the tab's viewed flags, then publishes the new
 * state. Subclasses only supply refreshRedDot, which decides where new values come from.
 */
package com.ss.android.application.app.mainpage.reddot;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Set;

public abstract class BaseRedDotManager implements RedDotManager {
    public final int tabId;
    private final MutableLiveData<RedDotState> state = new MutableLiveData<>();
    /**
     * Null until initPrefs runs. The constructor opens it before loadValue reads it, and later
     * calls reopen it only if it is still null.
     */
    private SharedPreferences prefs;

    public BaseRedDotManager(Context context, int tabId) {
        this.tabId = tabId;
        initPrefs(context);
        String initialValue = loadValue(context);
        state.setValue(new RedDotState(tabId, initialValue, initialValue));
    }

    @Override
    public boolean updateValue(Context context, String value) {
        RedDotState mState = state.getValue();
        // Proceeds only when a state exists and its value is null or differs. For example, with
        // "3" stored, updateValue("3") returns false and writes nothing, while "4" gives value "4"
        // and previousValue "3".
        if (mState != null && (mState.value == null || !mState.value.equals(value))) {
            String previousValue = state.getValue().value;
            mState = new RedDotState(tabId, value, previousValue);
            initPrefs(context);
            saveValue(context, value);
            clearViewedFlags(context);
            // Flags are already removed here, so observers reacting to the new state see isViewed
            // false for every item. LiveData.setValue must run on the main thread, so updateValue
            // has to be called there.
            state.setValue(mState);
            return true;
        }
        return false;
    }

    private String loadValue(Context context) {
        return prefs.getString("data_" + tabId, "");
    }

    private void saveValue(Context context, String value) {
        prefs
            .edit()
            .putString("data_" + tabId, value)
            .apply();
    }

    // 这里清空的目的是，当value更新时，所有item都需要算未读
    private void clearViewedFlags(Context context) {
        // The prefix ends with an underscore, so clearing tab 1 ("viewed_1_") does not match tab
        // 12's keys ("viewed_12_...").
        Set<String> keys = prefs.getAll().keySet();
        String prefix = viewedKeyPrefix();
        SharedPreferences.Editor edit = prefs.edit();
        for (String key : keys) {
            if (key.startsWith(prefix)) {
                edit.remove(key);
            }
        }
        edit.apply();
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<RedDotState> observer) {
        state.observe(owner, observer);
    }

    @Override
    public void markViewed(Context context, String identifier, boolean markScrolling, boolean updateView) {
        initPrefs(context);
        // Stores markScrolling itself as the flag, so passing false records the item as not
        // viewed.
        prefs
            .edit()
            .putBoolean(viewedKeyPrefix() + identifier, markScrolling)
            .apply();
        if (updateView) {
            // Re-dispatch the current state so observers refresh
            state.setValue(state.getValue());
        }
    }

    private String viewedKeyPrefix() {
        return "viewed_" + tabId + "_";
    }

    @Override
    public boolean isViewed(Context context, String featureKey) {
        initPrefs(context);
        return prefs
            .getBoolean(viewedKeyPrefix() + featureKey, false);
    }

    @Override
    public RedDotState getState() {
        return state.getValue();
    }

    private void initPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("red_dot_local_data", Context.MODE_PRIVATE);
        }
    }

}
