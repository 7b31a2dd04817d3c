/*
 * Keeps an ongoing low-priority notification that cycles through feed articles.
 * refreshNotification loads a list on a background task, preferring a network page and otherwise
 * the local feed cache, then stores it on the main thread in articleList and a group-id map and
 * starts rotation. Handler message 1 shows the next article and re-posts itself after the rotate
 * interval; message 2 reloads the list after the Wi-Fi or mobile refresh interval. Connectivity
 * and screen-on broadcasts trigger a reload while a network is available, and most entry points
 * first check support, cancelling everything when it is missing.
 */
package com.ss.android.application.app.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.push.service.PermanentNotifyService;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.notify.channel.ChannelManager;
import com.ss.android.application.app.notify.channel.NotifyChannel;
import com.ss.android.application.app.notify.utils.NotifyIntentUtils;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.ArticleQuery;
import com.ss.android.article.mynews.br.R;
import com.ss.android.callback.AppInfoProvider;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.app.TimeFormatter;
import com.ss.android.utils.async.AsyncTaskUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermanentNotifyManager implements PermanentNotifyService, MessageHandler2.FragmentCallback
{
    /**
     * Base for the data URIs of the two click intents; ids 0 and 1 give the detail and more
     * intents different data.
     */
    public static final Uri permanentNotifyUri = Uri.parse("content://com.ss.android.article.base/all_permanent_notifys");
    final Context context;
    private final NotificationManager notificationManager;
    final AppData appManager;
    private final TimeFormatter timeFormatter;
    List<FeedItem> articleList;
    private long lastRefreshTime;
    /**
     * Holds the normal articles from the last refresh, keyed by group id. removeGroup deletes from
     * it, and once it is empty the rotation reloads instead of advancing.
     */
    final Map<Long, FeedItem> groupArticleMap;
    /**
     * Index of the article last shown; -1 means none yet, so the next tick shows index 0.
     */
    int currentIndex;
    /**
     * Runs on the main looper with this object as callback, so handleMessage and onPostExecute
     * change the list and map on the same thread.
     */
    final MessageHandler2 handler;
    private BroadcastReceiver connectivityReceiver;

    public PermanentNotifyManager()
    {
        lastRefreshTime = 0L;
        groupArticleMap = new HashMap<>();
        currentIndex = -1;
        handler = new MessageHandler2(Looper.getMainLooper(), this);
        // Reloads when the network comes back or the screen turns on, but only while a network is
        // available.
        connectivityReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent)
            {
                if(checkDisabled())
                    return;
                if(context != null && intent != null)
                {
                    if(appManager.isPermanentNotifyEnabled())
                    {
                        String action = intent.getAction();
                        if(("android.net.conn.CONNECTIVITY_CHANGE".equals(action) || "android.intent.action.SCREEN_ON".equals(action)) && NetworkUtils.isNetworkAvailable(context))
                            refreshNotification();
                    }
                }
            }

        };
        context = ServiceManager.getServiceOrNull(AppInfoProvider.class).getContext();
        notificationManager = (NotificationManager)context.getSystemService("notification");
        appManager = AppData.getInstance();
        timeFormatter = new TimeFormatter(context);
        try
        {
            IntentFilter filter = new IntentFilter();
            NotifyIntentUtils.addAction(filter, "android.net.conn.CONNECTIVITY_CHANGE");
            NotifyIntentUtils.addAction(filter, "android.intent.action.SCREEN_ON");
            // Registered only after appManager is assigned, because the receiver reads it; a
            // registration failure is swallowed and leaves only the handler-driven reloads.
            context.getApplicationContext().registerReceiver(connectivityReceiver, filter);
        }
        catch(Exception e) { }
    }

    @Override
    public void handleMessage(Message message)
    {
        if(checkDisabled())
            return;
        // Only a reload runs until a refresh has filled articleList.
        if(message == null || context == null || (articleList == null && message.what != 2))
            return;
        if(!appManager.isPermanentNotifyEnabled())
            return;
        try
        {
            switch(message.what)
            {
                // Shows the next cached article and schedules the following one.
                case 1:
                    if(groupArticleMap == null || groupArticleMap.isEmpty()) {
                        refreshNotification();
                    } else {
                        // Pre-increment then modulo wraps the index: with three articles it goes
                        // from -1 to 0, 1, 2 and back to 0.
                        currentIndex = ++currentIndex % articleList.size();
                        showNotification(articleList.get(currentIndex));
                        // The interval is in seconds; a value of 10 posts the next tick 10000 ms
                        // later.
                        handler.sendEmptyMessageDelayed(1, appManager.getPermanentNotifyRotateInterval() * 1000);
                    }
                break;
                // Reloads the article list.
                case 2:
                    refreshNotification();
                    break;

            }
        }
        catch(Exception exception) { }
    }

    private void showNotification(FeedItem item)
    {
        if(checkDisabled())
            return;
        if(context == null || item == null)
            return;
        // Items that are not normal articles are skipped without showing anything, while the
        // caller still schedules the next tick.
        if(!item.isNormalArticle())
            return;
        if(!appManager.isPermanentNotifyEnabled())
            return;
        try
        {
            Article article = item.article;
            ChannelManager.createChannels();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotifyChannel.LowPriorityChannel.CHANNEL_ID);
            long time = System.currentTimeMillis();
            builder.setOngoing(true);
            builder.setWhen(time);
            builder.setSmallIcon(R.drawable.status_icon);
            RemoteViews contentView = new RemoteViews(AppConstants.PACKAGE_NAME, R.layout.permanent_notification_layout);
            contentView.setImageViewResource(R.id.icon, R.drawable.icon);
            contentView.setTextViewText(R.id.title, article.mTitle);
            contentView.setTextViewText(R.id.comment, (new StringBuilder()).append(context.getString(R.string.permanent_comment_prefix)).append(CountFormatter.format(context, article.mCommentCount)).toString());
            String dateText = timeFormatter.format(article.mBehotTime / 1000L);
            contentView.setTextViewText(R.id.date, dateText);
            Uri detailUri = ContentUris.withAppendedId(permanentNotifyUri, 0L);
            Intent detailIntent = new Intent("permanent_notify_action_detail", detailUri, context, PermanentNotifyActivity.class);
            detailIntent.putExtra("group_id", article.mGroupId);
            detailIntent.putExtra("item_id", article.mItemId);
            detailIntent.putExtra("aggr_type", article.mAggrType);
            // Request code 0 is shared with the more intent, but the different action and data
            // keep the two PendingIntents apart; FLAG_UPDATE_CURRENT replaces the extras on each
            // rotation, so a tap opens the article currently displayed.
            PendingIntent detailPending = PendingIntent.getActivity(context, 0, detailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(detailPending);
            Uri moreUri = ContentUris.withAppendedId(permanentNotifyUri, 1L);
            Intent moreIntent = new Intent("permanent_notify_action_more", moreUri, context, PermanentNotifyActivity.class);
            PendingIntent morePending = PendingIntent.getActivity(context, 0, moreIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(R.id.action, morePending);
            contentView.setViewVisibility(R.id.action, View.VISIBLE);
            Notification notification = builder.build();
            // The custom RemoteViews is set on the built notification and replaces the builder's
            // default content layout.
            notification.contentView = contentView;
            // The fixed tag and id make each rotation replace the same notification, and
            // cancelNotification removes it with the same pair.
            notificationManager.notify("ss_permanent_notify", 0, notification);
        }
        catch(Throwable e) { }
    }

    @Override
    public void cancelNotification()
    {

        // Both message types are removed first, so no pending tick or reload shows the
        // notification again after it is cancelled.
        handler.removeMessages(1);
        handler.removeMessages(2);
        notificationManager.cancel("ss_permanent_notify", 0);
    }

    boolean checkDisabled()
    {
        // When support is missing, every caller of this check also cancels the notification and
        // the pending messages.
        if(!appManager.isPermanentNotifySupported())
        {
            cancelNotification();
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public void onNetworkChanged()
    {
        if(checkDisabled())
            return;
        if(!appManager.isPermanentNotifyEnabled())
            return;
        // With a list already loaded, the rotation restarts at once; removing pending ticks first
        // keeps a single rotation chain running.
        if(articleList != null)
        {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        } else
        {
            refreshNotification();
        }
    }

    @Override
    public void removeGroup(long groupId)
    {
        if(groupArticleMap != null)
            groupArticleMap.remove(Long.valueOf(groupId));
    }

    public void refreshNotification()
    {
        if(checkDisabled())
            return;
        if(!appManager.isPermanentNotifyEnabled())
            return;
        final AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            List<FeedItem> fetched;

            @Override
            protected Boolean doInBackground(Void... params)
            {
                Boolean bool = Boolean.FALSE;
                try
                {
                    int count = appManager.getPermanentNotifyCount();
                    // A null or empty result leaves fetched unset and reports failure.
                    List<FeedItem> articles = fetchArticles(count);
                    if(articles != null && !articles.isEmpty())
                    {
                        fetched = articles;
                        bool = Boolean.TRUE;
                    }
                    else
                    {
                        bool = Boolean.FALSE;
                    }
                }
                catch(Exception e) { }
                return bool;
            }

            @Override
            protected void onPostExecute(Boolean success)
            {
                super.onPostExecute(success);
                // On failure the current list, map and rotation stay as they are; only the reload
                // timer below is rescheduled.
                if(success.equals(Boolean.TRUE))
                {
                    articleList = fetched;
                    // The map is rebuilt from the new list, skipping null items, non-normal items
                    // and items without an article.
                    groupArticleMap.clear();
                    for(FeedItem item : fetched)
                    {
                        if(item != null && item.isNormalArticle() && item.article != null)
                            groupArticleMap.put(item.article.mGroupId, item);
                    }
                    // Resetting to -1 and posting an immediate tick shows the first article of the
                    // new list right away.
                    currentIndex = -1;
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(1);
                }
                handler.removeMessages(2);
                int interval;
                long delay;
                // The interval seconds are multiplied by 1000, so 1800 gives a delay of 1,800,000
                // ms. With no network no reload is scheduled, and the connectivity receiver starts
                // one when the network returns.
                if(NetworkUtils.isWifi(context))
                {
                    interval = appManager.getPermanentNotifyWifiRefreshInterval();
                    delay = interval * 1000;
                }
                else if(!NetworkUtils.isNetworkAvailable(context))
                {
                    delay = 0L;
                }
                else
                {
                    interval = appManager.getPermanentNotifyMobileRefreshInterval();
                    delay = interval * 1000;
                }
                if(delay > 0L)
                    handler.sendEmptyMessageDelayed(2, delay);
            }


        }
;
        // The task is always started on the main thread; a call from another thread posts the
        // start to the main-looper handler.
        if(Looper.getMainLooper().getThread() == Thread.currentThread())
            AsyncTaskUtils.execute(task, new Void[0]);
        else
            handler.post(new Runnable() {

                @Override
                public void run()
                {
                    AsyncTaskUtils.execute(task, new Void[0]);
                }


            }
);
    }

    List<FeedItem> fetchArticles(int count)
    {
        if(checkDisabled())
            return null;
        if(!appManager.isPermanentNotifyEnabled())
            return null;
        try
        {
            boolean networkFirst = NetworkUtils.isNetworkAvailable(context);
            long startTime = System.currentTimeMillis();
            List<FeedItem> resultData = null;

            long topBehotTime = 0L;

            // The local cache is read first, so its topTime can serve as the cursor for the remote
            // query.
            ArticleQuery localQuery = queryFeed(count, true, 0L);
            boolean hasLocalData = hasArticles(localQuery);
            if(hasLocalData)
                topBehotTime = localQuery.topTime;

            if(networkFirst)
            {
                ArticleQuery remoteQuery = queryFeed(count, false, topBehotTime);
                boolean hasRemoteData = hasArticles(remoteQuery);
                if(hasRemoteData)
                {
                    List<FeedItem> remoteArticles = remoteQuery.data;
                    // Remote results are used only when hasMore is set; otherwise they are
                    // dropped, and the local cache is queried again and returned.
                    if(remoteQuery.hasMore)
                    {
                        resultData = remoteArticles;
                        lastRefreshTime = System.currentTimeMillis();
                        return resultData;
                    }
                }
                localQuery = queryFeed(count, true, 0L);
                hasLocalData = hasArticles(localQuery);
            }
            if(hasLocalData)
            {
                // A local query time later than startTime is clamped to startTime, so
                // lastRefreshTime never lies ahead of this fetch.
                if(localQuery.lastQueryTime > 0L)
                {
                    lastRefreshTime = localQuery.lastQueryTime;
                    if(lastRefreshTime > startTime)
                        lastRefreshTime = startTime;
                }
            }
            // localQuery is null when the query failed or was rejected; a non-null query can still
            // return an empty list, which refreshNotification treats as failure.
            if(localQuery != null) {
                resultData = localQuery.data;
            }
            return resultData;
        }
        catch(Exception exception) { }
        return null;
    }

    private ArticleQuery queryFeed(int count, boolean localPull, long cursor)
    {
        if(checkDisabled())
            return null;
        if(context == null)
            return null;
        if(!appManager.isPermanentNotifyEnabled())
            return null;
        // A count of 0 or less falls back to 5 items.
        int remoteCount = 5;
        if(count > 0)
            remoteCount = count;
        long topBehotTime = 0L;
        // Local reads always start from 0; only remote queries use the cursor.
        if(localPull)
            topBehotTime = 0L;
        else
            topBehotTime = cursor;
        try
        {
            ArticleQuery query = new ArticleQuery(0, "0", localPull, topBehotTime, 0L, remoteCount, false, false, "permanent_notify", null, "General");
            // fetchArticles reads the local list first, so a remote pull goes past the local cache to the network.
            query.hasLocalLoaded = !localPull;

            // A rejected query returns null, just as an exception does, so callers cannot tell the
            // two apart.
            if(TopbuzzServiceProxy.INSTANCE.getFeedService().handleFeedQuery(context,query))
                return query;
            else
                return null;
        }
        catch(Exception exception) { }
        return null;
    }

    private boolean hasArticles(ArticleQuery query)
    {
        return query != null && query.data != null && !query.data.isEmpty();
    }


}
