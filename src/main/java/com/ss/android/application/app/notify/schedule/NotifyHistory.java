/*
 * Keeps an in-memory list of recently posted notification ids and their post times, mirrored as
 * JSON under "notify_list" in the "app_notify_info" preferences. init loads the saved list once.
 * addNotify removes duplicates of the id, trims expired or excess entries and cancels their
 * notifications through the JsonUtils service, then appends the new entry and writes the whole
 * list back on an AsyncTask. The static lock is held only around the preference read and write,
 * not around use of the list.
 */
package com.ss.android.application.app.notify.schedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.bytedance.i18n.business.framework.push.service.JsonUtils;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.utils.async.AsyncTaskUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 记录以及保存最近的Notify历史信息
 */
public class NotifyHistory {

    private static final String tag = "NotifyHistory";
    /**
     * Sorts newest first: a larger time orders earlier, so times 5 and 3 come out as 5, 3.
     */
    private static final Comparator<NotifyEntry> timeDescComparator = new Comparator<NotifyEntry>() {
        @Override
        public int compare(NotifyEntry lhs, NotifyEntry rhs) {
            if ( lhs.time == rhs.time ){
                return 0;
            }
            if ( lhs.time > rhs.time ){
                return -1;
            }
            return 1;
        }
    };

    /**
     * 记录最近推送的消息、以及推送时间
     */
    private static class NotifyEntry{
        public int id;
        public long time;
        public NotifyEntry(int id,long time){
            this.id = id;
            this.time = time;
        }
    }

    private final static List<NotifyEntry> entries = new ArrayList<>();
    private final static Object lock = new Object();
    private volatile static NotifyHistory instance = null;
    private volatile static boolean loaded = false;

    /**
     * loaded is set even when nothing was stored or parsing failed, so later calls never retry the
     * load.
     */
    public static void init(Context context){
        if ( !loaded ) {
            loadEntries(context);
            loaded = true;
        }
    }

    /**
     * Parses into a local list and drops entries whose id is 0 or less; a missing time becomes 0.
     * If parsing fails partway, the entries read so far are still used. An empty result leaves the
     * shared list untouched instead of clearing it.
     */
    private static void loadEntries(Context context){
        List<NotifyEntry> entries = new ArrayList<>();
        try {
            final String entriesJson;
            synchronized (lock) {
                SharedPreferences pref = context.getSharedPreferences("app_notify_info", Context.MODE_PRIVATE);
                entriesJson = pref.getString("notify_list",null);
            }
            if ( !StringUtils.isEmpty(entriesJson) ) {
                JSONArray array = new JSONArray(entriesJson);
                int len = array.length();
                for (int i=0;i < len;i++){
                    JSONObject obj = array.getJSONObject(i);
                    long time = obj.optLong("time",0);
                    int id = obj.optInt("id",0);
                    if ( id > 0 ) {
                        entries.add(new NotifyEntry(id, time));
                    }
                }
            }
        }
        catch (Throwable ignored){}
        if ( !entries.isEmpty() ){
            try {
                NotifyHistory.entries.clear();
                NotifyHistory.entries.addAll(entries);
            }
            catch (Throwable ignored){}
        }
    }

    /**
     * Removing an existing entry with the same id first means a re-posted id moves to the end with
     * the new time.
     */
    @SuppressWarnings("WeakerAccess")
    public static void addNotify(Context context, int notifyId, AppData inst){
        //去重
        for ( Iterator<NotifyEntry> it = entries.iterator();it.hasNext(); ){
            NotifyEntry entry = it.next();
            if ( entry.id == notifyId ) {
                it.remove();
            }
        }

        int max = inst.getNotifyMaxCount();
        int max2 = inst.getNotifyKeepCount();
        long expire = inst.getNotifyExpireSeconds();

        // Clamps the settings. The keep count defaults to 5 within 1 to 10, the max count defaults
        // to 2 within 1 to 10, and the expiry defaults to 1800 s within 600 to 259200 s.
        if ( max2 <= 0 ) {
            max2 = 5;
        } else if (max2 > 10) {
            max2 = 10;
        }
        if ( max < 1 ) {
            max = 2;
        } else if (max > 10){
            max = 10;
        }
        if ( expire <= 0 ) {
            expire = 30 * 60;
        } else if ( expire < 10 * 60 ) {
            expire = 10 * 60;
        } else if ( expire > 3 * 24 * 60 * 60 ){
            expire = 3 * 24 * 60 * 60;
        }
        // Seconds to milliseconds, so the default of 1800 becomes 1 800 000.
        expire = expire * 1000;
        // Both limits drop by one to leave room for the entry that is appended after trimming.
        max--;
        max2--;

        final long now = System.currentTimeMillis();
        //检查已经收到的推送,删除已过期或不在保持序列里的项
        try {
            int len = entries.size();
            // Trimming starts only when the list is longer than max. It then walks from the oldest
            // entry down to index max and stops at the first entry that is unexpired and below
            // index max2. With defaults (max 1, max2 4) and three fresh entries, index 2 passes
            // and nothing is removed. With max 9, max2 4 and 12 entries, indices 11, 10 and 9 are
            // all removed whatever their age.
            if (len > max) {
                Collections.sort(entries,timeDescComparator);
                for ( int i = len - 1;i >= max;i-- ) {
                    NotifyEntry entry = entries.get(i);
                    if ( (now - entry.time <= expire) && i < max2 ) { //未过期,并且在保持序列里
                        break;
                    }
                    entries.remove(i);
                    try {
                        // The entry is already gone from the list, so a failed cancel is simply
                        // ignored.
                        ServiceManager.getServiceOrNull(JsonUtils.class).cancelNotification(entry.id);
                    }
                    catch (Exception ignored){}
                }
            }
        }
        catch (Exception e) {
            Logger.error(tag, "check notify list exception: " + e);
        }

        //把当前的消息加入列表
        entries.add(new NotifyEntry(notifyId,now));

        // The JSON is built on the caller's thread from the current list, and only the write is
        // deferred. If building it fails, nothing is saved but the new entry stays in memory.
        try {
            //将列表做成json,并保存在SharedPreferences
            JSONArray array = new JSONArray();
            for ( NotifyEntry entry : entries ){
                JSONObject obj = new JSONObject();
                obj.put("id",entry.id);
                obj.put("time",entry.time);
                array.put(obj);
            }
            String entriesJson = array.toString();
            AsyncTaskUtils.execute(new SaveListTask(context), new String[]{entriesJson});
        }
        catch (Exception ignored){}
    }

    /**
     * Raw AsyncTask: params are cast to String[] and only the first element is written. A null
     * context, or null or empty params, writes nothing.
     */
    private static class SaveListTask extends AsyncTask {

        Context context;

        public SaveListTask(Context context){
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveList((String[]) params);
        }

        protected Void saveList(String... ses) {
            try {
                if ( context == null || ses == null || ses.length < 1 ){
                    return null;
                }

                String listJson = ses[0];
                saveEntries(context,listJson);
            }
            catch (Throwable ignored){}
            return null;
        }
    }

    /**
     * Holds the lock so this write does not interleave with the read in loadEntries. apply()
     * commits to disk asynchronously.
     */
    static void saveEntries(Context context, String entriesJson){
        synchronized (lock) {
            SharedPreferences pref = context.getSharedPreferences("app_notify_info",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("notify_list",entriesJson);
            editor.apply();
        }
    }
}
