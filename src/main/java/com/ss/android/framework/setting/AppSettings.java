/*
 * Keeps one process-wide set of app settings mirrored in the "app_setting" preferences file.
 * loadSettings fills the fields from that file and saveSettings writes them back; both act only
 * while the listener given to setListener is still reachable, and the listener loads or saves its
 * own values in the same pass. setListener must be called before either, since listenerRef starts
 * null. Some setters write straight to the file, while the two counters live in memory until
 * saveSettings runs.
 */
package com.ss.android.framework.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.framework.AppContext;
import com.ss.android.utils.app.SingletonHolder;
import com.ss.android.utils.compat.EditorUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

public class AppSettings {
    private static final String TAG = "AppSettings";
    /**
     * Builds the single instance lazily on first get; create delegates to newInstance.
     */
    private static SingletonHolder<AppSettings> instanceHolder = new SingletonHolder<AppSettings>() {
        @Override
        protected AppSettings create() {
            return newInstance();
        }

        protected AppSettings newInstance() {
            return new AppSettings();
        }
    };
    private Context appContext;
    private String originalChannel;
    /**
     * Held weakly, so once the listener is collected loadSettings and saveSettings silently do
     * nothing.
     */
    WeakReference<AppSettingsListener> listenerRef;
    /**
     * Also the default when the file has no clear_cache_time.
     */
    protected long clearCacheTime = 0;
    private boolean defaultInstantView;
    private int clickInstantViewTimes;
    private int instantViewCheckBoxDefaultCheckedTimes;
    private boolean hasRefreshedTips;
    private int refreshTipsCount;
    /**
     * Set to false by the only constructor, so it is always false.
     */
    public final boolean enabled;

    /**
     * Synchronized on the class, so concurrent first calls share one instance.
     */
    public static synchronized AppSettings getInstance() {
        return instanceHolder.get();
    }

    private AppSettings() {
        this.enabled = false;
    }

    public void setListener(AppSettingsListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * The context argument is ignored and everything goes through AppContext.application, so this
     * works before loadSettings has set appContext.
     */
    protected SharedPreferences getPrefs(Context context) {
        return AppContext.application.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
    }

    public void loadSettings(Context context) {
        // Stored before the listener check, so appContext is set even when nothing is loaded.
        this.appContext = context.getApplicationContext();
        AppSettingsListener listener = this.listenerRef.get();
        if (listener != null) {
            // The listener reads its values before this class reads its own.
            listener.onLoad(context);
            SharedPreferences sp = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
            // The current field value is the default, so a missing key keeps what is in memory.
            this.clearCacheTime = sp.getLong("clear_cache_time", this.clearCacheTime);
            this.originalChannel = sp.getString("original_channel", "");
            this.defaultInstantView = sp.getBoolean("default_instant_view", false);
            this.clickInstantViewTimes = sp.getInt("click_instant_view_times", 0);
            this.instantViewCheckBoxDefaultCheckedTimes = sp.getInt("instant_view_check_box_default_checked_times", 0);
            this.hasRefreshedTips = sp.getBoolean("has_refreshed_tips", false);
            // Not read from the file: every load resets it to 10.
            this.refreshTipsCount = 10;
        }
    }

    public void saveSettings(Context context) {
        AppSettingsListener listener = this.listenerRef.get();
        if (listener != null) {
            // The listener writes into this same editor, so its values and these are committed by
            // one apply. originalChannel is not written here; getOriginalChannel stores it.
            SharedPreferences.Editor editor = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
            listener.onSave(editor);
            editor.putLong("clear_cache_time", this.clearCacheTime);
            editor.putBoolean("default_instant_view", this.defaultInstantView);
            editor.putInt("click_instant_view_times", this.clickInstantViewTimes);
            editor.putInt("instant_view_check_box_default_checked_times", this.instantViewCheckBoxDefaultCheckedTimes);
            editor.putBoolean("has_refreshed_tips", this.hasRefreshedTips);
            EditorUtils.apply(editor);
        }
    }

    public void setSendUserSettingsResult(Context context, boolean result) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("send_user_settings_result", result);
        EditorUtils.apply(editor);
    }

    public boolean getSendUserSettingsResult(Context context) {
        return getPrefs(context).getBoolean("send_user_settings_result", false);
    }

    /**
     * A non-empty cached channel is returned as is. Otherwise the channel becomes "gp", is cached
     * and written to the file, so after the first call this is served from memory.
     */
    public String getOriginalChannel() {
        if (!StringUtils.isEmpty(this.originalChannel)) {
            return this.originalChannel;
        }
        String channel = null;
        try {
            channel = "gp";
        } catch (Exception e) {
        }
        this.originalChannel = channel;
        SharedPreferences.Editor edit = getPrefs(this.appContext).edit();
        edit.putString("original_channel", this.originalChannel);
        EditorUtils.apply(edit);
        return this.originalChannel;
    }

    public boolean isDefaultInstantView() {
        return this.defaultInstantView;
    }

    public void setDefaultInstantView(boolean defaultInstantView) {
        this.defaultInstantView = defaultInstantView;
        SharedPreferences.Editor edit = getPrefs(this.appContext).edit();
        edit.putBoolean("default_instant_view", this.defaultInstantView);
        EditorUtils.apply(edit);
    }

    public void setEventSenderHost(String eventSenderHost) {
        SharedPreferences.Editor edit = getPrefs(this.appContext).edit();
        edit.putString("event_sender_host", eventSenderHost);
        EditorUtils.apply(edit);
    }

    public void setEventSenderHostRecordTime(long eventSenderHostRecordTime) {
        SharedPreferences.Editor edit = getPrefs(this.appContext).edit();
        edit.putLong("event_sender_host_record_time", eventSenderHostRecordTime);
        EditorUtils.apply(edit);
    }

    public int getClickInstantViewTimes() {
        StringBuilder sb = new StringBuilder();
        sb.append("getClickInstantViewTimes, times-->");
        sb.append(this.clickInstantViewTimes);
        Logger.debug(TAG, sb.toString());
        return this.clickInstantViewTimes;
    }

    public void addClickInstantViewTimes() {
        // Keeps the counter from wrapping negative: at Integer.MAX_VALUE it drops to 1073741823
        // and the increment below makes it 1073741824.
        if (this.clickInstantViewTimes == Integer.MAX_VALUE) {
            this.clickInstantViewTimes = 1073741823;
        }
        // Only the field changes; the count reaches disk when saveSettings runs.
        this.clickInstantViewTimes++;
        StringBuilder sb = new StringBuilder();
        sb.append("addClickInstantViewTimes, times-->");
        sb.append(this.clickInstantViewTimes);
        Logger.debug(TAG, sb.toString());
    }

    public int getInstantViewCheckBoxDefaultCheckedTimes() {
        StringBuilder sb = new StringBuilder();
        sb.append("getInstantViewCheckBoxDefaultCheckedTimes, times-->");
        sb.append(this.instantViewCheckBoxDefaultCheckedTimes);
        Logger.debug(TAG, sb.toString());
        return this.instantViewCheckBoxDefaultCheckedTimes;
    }

    public void addInstantViewCheckBoxDefaultCheckedTimes() {
        // Same guard: at Integer.MAX_VALUE the counter becomes 1073741823, then 1073741824 after
        // the increment.
        if (this.instantViewCheckBoxDefaultCheckedTimes == Integer.MAX_VALUE) {
            this.instantViewCheckBoxDefaultCheckedTimes = 1073741823;
        }
        // Kept in memory only until saveSettings writes it.
        this.instantViewCheckBoxDefaultCheckedTimes++;
        StringBuilder sb = new StringBuilder();
        sb.append("addInstantViewCheckBoxDefaultCheckedTimes, times-->");
        sb.append(this.instantViewCheckBoxDefaultCheckedTimes);
        Logger.debug(TAG, sb.toString());
    }
}
