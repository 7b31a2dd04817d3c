/*
 * Migrates saved articles found through a content provider: their ids are read from a content URI,
 * sent to two id-mapping endpoints, and the returned group and item ids are handed to the
 * action-sheet service as one batch. initWithFlag starts the work, which runs on a background
 * scheduler and delivers its result on the main thread. The migrating field and the secondary
 * store flag stop repeat runs unless allowGetSaved forces one. configure and init are separate
 * hooks: one adds a parameter, the other sets up the event sender. Two statistics events record
 * the query outcome and the save outcome.
 */
package com.ss.android.framework.migration.nr;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.lifecycle2.LifecycleHooks;
import com.bytedance.i18n.business.framework.legacy.service.lifecycle2.TrackingProvider;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.coremodel.ItemType;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.event.EventSender;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

@SuppressWarnings("unused")
public class NrMigrationHelper implements LifecycleHooks {
    /**
     * Set when the work is scheduled and cleared in the observer's onError and onMigrated, which
     * run on the main thread.
     */
    boolean migrating = false;
    private EventSender eventSender = ServiceManager.getServiceOrNull(EventSender.class);


    @Override
    public void configure(Map<String, String> params) {
        // Adds daf=1 only when the primary store flag is true; otherwise the map is left as it is.
        if (ServiceManager.getServiceOrNull(TrackingProvider.class).getPrimaryStore().getValue()) {
            params.put("daf", "1");
        }
    }

    @Override
    public void init(Context context) {
        if (context == null) {
            return;
        }
        // The callback is an empty anonymous subclass and overrides nothing.
        eventSender.init(context, new EventSender.Callback() {
        }, ThreadPools2.getDefaultExecutor());
    }

    @Override
    public void initWithFlag(Context context, boolean allowGetSaved) {
        if (context == null) {
            return;
        }
        // If saved item has migrated or migrating, return
        if (!migrating && !ServiceManager.getServiceOrNull(TrackingProvider.class).getSecondaryStore().getValue()
                || allowGetSaved) {
            // Passing the application context means the background work and the observer capture
            // it rather than the context given by the caller.
            startMigration(context.getApplicationContext());
        }
    }

    private void startMigration(final Context context) {
        // Set before scheduling, so a second initWithFlag call without allowGetSaved returns early
        // even before the background work starts.
        migrating = true;
        Observable.create(new Observable.OnSubscribe<ArrayList<SpipeItem>>() {
            @Override
            public void call(Subscriber<? super ArrayList<SpipeItem>> subscriber) {
                // Runs on the background scheduler chosen by subscribeOn below.
                migrate(subscriber);
            }

            public void migrate(Subscriber<? super ArrayList<SpipeItem>> observer) {
                Logger.debug("NrMigrationHelper","start nr saved article migration:");
                ArrayList<SpipeItem> results = new ArrayList<>();
                // Records the query stage: state is set to 0 when no saved ids are found, 1 when
                // both mappings succeed, and 2 when a mapping or the query fails.
                EventUtils.NrNewsSavedEvent e = new EventUtils.NrNewsSavedEvent();
                Cursor cursor = null;
                try {
                    Uri SAVED_NEWS_URI = new Uri.Builder().scheme("content").authority
                            ("newsreader.example").path("news/collection").build();
                    JSONArray idsArray = new JSONArray();
                    Logger.debug("NrMigrationHelper","query nr saved article:");
                    cursor = context.getApplicationContext().getContentResolver().query(SAVED_NEWS_URI, null, null,
                            null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            // getColumnIndexOrThrow throws if contentid is not a column; the catch
                            // below then sets state 2 and signals an error.
                            idsArray.put(cursor.getString(cursor.getColumnIndexOrThrow("contentid")));
                            cursor.moveToNext();
                        }
                    }
                    Logger.debug("NrMigrationHelper", "saved article ids:\n" + idsArray);
                    if (idsArray.length() > 0) {
                        JSONObject params = new JSONObject();
                        params.put("partner_id", 1002);
                        params.put("items", idsArray);
                        List<SpipeItem> subResults = new ArrayList<>();
                        // Both mapping servers have to answer
                        boolean valid = true;
                        // The && short-circuits, so the second server isn't asked once the first
                        // fails. Both calls append to the same subResults list, so their items are
                        // merged and duplicates are kept.
                        valid = valid && requestIdMapping("https://mapping-one.example/v1/article/get_id_mapping", params.toString(), subResults);
                        valid = valid && requestIdMapping("https://mapping-two.example/v1/article/get_id_mapping", params.toString(), subResults);
                        if (valid) {
                            if (subResults.size() > 0) {
                                results.addAll(subResults);
                            }
                            e.state = 1;
                            StringBuilder sb = new StringBuilder();
                            // Builds the item ids with a trailing comma, e.g. items 7 and 9 give
                            // "7,9,".
                            for (SpipeItem item : results) {
                                sb.append(item.mItemId);
                                sb.append(",");
                            }
                            e.news_mapping = sb.toString();
                            e.news_saved = idsArray.toString();
                        } else {
                            e.state = 2;
                            Exception exception = new Exception("mapping error");
                            observer.onError(exception);
                            ErrorReporter.logError(exception);
                        }
                    } else {
                        e.state = 0;
                    }
                    // The list is emitted even when it is empty, so onMigrated still runs and
                    // records state 0.
                    observer.onNext(results);
                } catch (Exception ex) {
                    e.state = 2;
                    observer.onError(ex);
                    ErrorReporter.logError(ex);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // The query-stage event is sent on every path, including failures.
                    StatisticSender.send(BaseApplication.getInstance(), e);
                }
                // Also reached after the catch, because the exception is not rethrown.
                observer.onCompleted();
            }
        }).subscribeOn(ThreadPools2.getBackgroundScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<ArrayList<SpipeItem>>() {
            @Override
            public void onError(Throwable e) {
                migrating = false;
                // Clearing the migrated flag lets a later initWithFlag start a new run.
                ServiceManager.getServiceOrNull(TrackingProvider.class).getSecondaryStore().setValue(false);
                EventUtils.NrSavedNewsMigrateEvent e2 = new EventUtils.NrSavedNewsMigrateEvent();
                // State 2 marks a failed run in the save-stage event; onMigrated sets 1 or 0.
                e2.migrated_state = 2;
                StatisticSender.send(BaseApplication.getInstance(), e2);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ArrayList<SpipeItem> items) {
                // One emission per run, so onMigrated handles the whole mapped list as one batch.
                onMigrated(items);
            }

            public void onMigrated(ArrayList<SpipeItem> items) {
                EventUtils.NrSavedNewsMigrateEvent e = new EventUtils.NrSavedNewsMigrateEvent();
                try {
                    if (items != null && items.size() > 0) {
                        Logger.debug("NrMigrationHelper","send batch save action:\n");
                        // An exception from the service lookup or the batch save goes to the catch
                        // below, which clears the migrated flag.
                        ServiceManager.getService(ActionSheetFactory.class).createActionSheet(context)
                                .onItemsLoaded(4, items);
                        Logger.debug("NrMigrationHelper","end nr saved article migration:!");
                        e.migrated_state = 1;
                    } else {
                        e.migrated_state = 0;
                    }
                    // An empty list also marks the migration done, so a device with no saved ids
                    // is not queried again unless allowGetSaved is set.
                    ServiceManager.getServiceOrNull(TrackingProvider.class).getSecondaryStore().setValue(true);
                } catch (Exception ex) {
                    // On failure the flag is cleared, so a later initWithFlag runs the migration
                    // again.
                    ServiceManager.getServiceOrNull(TrackingProvider.class).getSecondaryStore().setValue(false);
                    ErrorReporter.logError(ex);
                } finally {
                    // Cleared in finally so both success and failure release the running guard.
                    migrating = false;
                    StatisticSender.send(BaseApplication.getInstance(), e);
                }
            }
        });
    }

    /**
     * Returns true once a non-empty response body parses as JSON, even if it yields no usable
     * items. Empty arguments, an empty body or any exception give false.
     */
    boolean requestIdMapping(String url, String params, List<SpipeItem> outItems) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(params) || outItems == null) {
            return false;
        }
        try {
            Logger.debug("NrMigrationHelper", "send item id mapping request:\n" + params);
            String result = ServiceManager.getServiceOrNull(HttpClient.class).putForm(url, params, null);
            if (!TextUtils.isEmpty(result)) {
                JSONObject response = new JSONObject(result);
                JSONArray items = response.optJSONArray("items");
                Logger.debug("NrMigrationHelper", "item id mapping response:\n" + response);
                Logger.debug("NrMigrationHelper","start parse mapping response:");
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        // An entry that isn't an object gives null here. The exception that
                        // follows is caught below, so the call returns false even if earlier items
                        // were already added to outItems.
                        JSONObject item = items.optJSONObject(i);
                        long gid = item.optLong("group_id");
                        long iid = item.optLong("item_id");
                        // A missing or non-positive id reads as 0 or less and the entry is
                        // skipped; group 5 with no item id adds nothing.
                        if (gid > 0 && iid > 0) {
                            SpipeItem mappingItem = new SpipeItem(ItemType.ARTICLE, gid,
                                    iid, 0);
                            outItems.add(mappingItem);
                        }
                    }
                }
                Logger.debug("NrMigrationHelper","parsed items:\n" + outItems);
                return true;
            }
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
        return false;
    }
}
