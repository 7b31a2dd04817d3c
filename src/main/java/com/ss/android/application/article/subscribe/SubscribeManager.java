/*
 * Process-wide singleton on top of SubscribeListManager that follows and unfollows sources and
 * hashtag forums through an action sheet service. It then updates the shared lists. init must run
 * before a request can reach the sheet: while actionService is null, each call reports failure
 * with the old state. On success, results from ActionCallback add or remove the item locally, and
 * when nobody is logged in the item is also put at the front of pendingItems. Account refreshes
 * clear pending items after logout, force a refresh and drop the grouped sources.
 */
package com.ss.android.application.article.subscribe;

import android.content.Context;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.Gson;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.subscribe.SubscribeListManager;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.application.subscribe.SubscribeApi.SubscribeCallback;
import com.ss.android.application.subscribe.model.SubscribeForum;
import com.ss.android.buzz.feed.component.follow.FollowStateHelper;
import com.ss.android.detailaction.ActionCallback;
import com.ss.android.detailaction.DetailActionEvent;

import java.util.List;

public class SubscribeManager extends SubscribeListManager implements AccountRefreshListener {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile SubscribeManager instance;
    /**
     * Grouped sources, null until setSubscribedList provides a list.
     */
    protected List<SubscribeGroup> sources;
    /**
     * Created in init. It stays null if init was never called or creation threw, and every
     * subscribe call then fails at once.
     */
    private DetailActionListener actionService;

    private SubscribeManager() {
        // Registered at construction, so onAccountRefresh can run before init has set context,
        // gson or the sheet.
        AccountDataManager.getInstance().addListener(this);
    }

    public static SubscribeManager getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from building two instances.
        if (instance == null) {
            synchronized (SubscribeManager.class) {
                if (instance == null) {
                    instance = new SubscribeManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, AppData appData, Gson gson) {
        // context and gson are fields inherited from SubscribeListManager.
        this.context = context;
        // Any failure while creating the sheet is swallowed and leaves actionService null. The
        // subscribe methods then report failure immediately.
        try {
            actionService = ServiceManager.getService(ActionSheetFactory.class).createActionSheet(context);
        } catch (Exception e) {
        }
        this.gson = gson;
    }

    /** The followed list has loaded and holds nothing: a list of what is followed has nothing left to show. */
    public boolean shouldClosePage() {
        return isLoaded() && getSubscribedCount() == 0;
    }

    /** No user is logged in: new subscriptions are then only queued in pendingItems. */
    public boolean isAnonymous() {
        return !AccountDataManager.getInstance().isLogin();
    }

    @Override
    public void onAccountRefresh(boolean refreshed, int status, AccountInfo accountInfo) {
        // Queued anonymous items are dropped only when nobody is logged in. Every account event
        // then forces a refresh and clears the grouped sources through setSubscribedList(null).
        if (!AccountDataManager.getInstance().isLogin() && !pendingItems.isEmpty()) {
            pendingItems.clear();
        }
        refresh(true);
        setSubscribedList(null);
    }

    @Override
    public void refresh(boolean force) {
        // When AppConstants.isDisabled is set, the refresh is skipped entirely, including the
        // forced refreshes from setup and account changes.
        if (!AppConstants.isDisabled) {
            super.refresh(force);
        }
    }

    @Override
    public void subscribeSource(boolean subscribe, SubscribeSource source, SubscribeCallback callback) {
        // A null source is ignored without calling back.
        if (source == null) {
            return;
        }

        long sourceId = source.getSourceId();
        // With no sheet, the callback gets failure and the unchanged state. For example, a follow
        // request reports (false, id, false).
        if (actionService == null) {
            if (callback != null) {
                callback.onResult(false, sourceId, !subscribe);
            }
            return;
        }
        // Action 23 is sent for a follow and 24 for an unfollow, with the id as a string and the
        // source name.
        this.actionService.onErrorResult(subscribe ? 23 : 24, String.valueOf(sourceId), source.name, new ActionCallback() {
            @Override
            public void onActionSent(boolean success, DetailActionEvent detailActionEvent, int errorCode) {
                // Error code 403 ends the callback after onStarted: no onResult is sent and
                // nothing changes locally.
                if (errorCode == 403) {
                    if (callback != null) {
                        callback.onStarted();
                    }
                    return;
                }
                boolean newState;
                // On success, the reported state equals the request, the change is tracked, and
                // the local list is updated. On failure, the reported state is the old one and the
                // list is untouched.
                if (success) {
                    newState = subscribe;
                    FollowStateHelper.Companion.trackFollow(sourceId, newState);
                    if (subscribe) {
                        // Anonymous follows are also inserted at index 0 of pendingItems, so the
                        // newest follow comes first.
                        if (!AccountDataManager.getInstance().isLogin()) {
                            pendingItems.add(0, source);
                        }
                        addSource(source);
                    } else {
                        unsubscribe(sourceId);
                    }
                } else {
                    newState = !subscribe;
                }

                if (callback != null) {
                    callback.onResult(success, sourceId, newState);
                }

            }
        });
    }

    @Override
    public void subscribeArticle(boolean subscribe, SubscribeForum forum, SubscribeCallback callback) {
        // Captures the login state at call time. The later callbacks read this value, not the live
        // one.
        subscribeArticleWithResult(subscribe, forum, callback, AccountDataManager.getInstance().isLogin());
    }

    @Override
    public void subscribeArticleWithResult(boolean subscribe, SubscribeForum forum, SubscribeCallback callback, Boolean loggedIn) {
        // Forum variant: every result goes out through onResultWithType with type 1. A null forum
        // is ignored without calling back.
        if (forum == null) {
            return;
        }

        long forumId = forum.getId();
        // Same early failure as for sources, reported as (false, id, old state, 1).
        if (actionService == null) {
            if (callback != null) {
                callback.onResultWithType(false, forumId, !subscribe, 1);
            }
            return;
        }
        // Official and invite forums go through onToggleResult, all others through onBoolResult.
        // Both callbacks handle the outcome in the same way.
        if (forum.isOfficialForum() || forum.isInviteForum()) {
            actionService.onToggleResult(subscribe, forumId, new ActionCallback() {
                @Override
                public void onActionSent(boolean success, DetailActionEvent detailActionEvent, int errorCode) {
                    boolean newState;
                    if (success) {
                        newState = subscribe;
                        if (newState) {
                            // loggedIn was captured when the request started, so a login that
                            // completes during the request still queues the forum.
                            if (!loggedIn) {
                                pendingItems.add(0, forum);
                            }
                            addSubscribedForum(forum, true);
                        } else {
                            // Removal uses type 1, the same type that is reported back in
                            // onResultWithType.
                            unsubscribeByType(forumId, 1);
                        }
                    } else {
                        newState = !subscribe;
                    }

                    if (callback != null) {
                        callback.onResultWithType(success, forumId, newState, 1);
                    }
                }
            });
        } else {
            actionService.onBoolResult(subscribe, forumId, new ActionCallback() {
                @Override
                public void onActionSent(boolean success, DetailActionEvent detailActionEvent, int errorCode) {
                    boolean newState;
                    if (success) {
                        newState = subscribe;
                        if (newState) {
                            if (!loggedIn) {
                                pendingItems.add(0, forum);
                            }
                            addSubscribedForum(forum, true);
                        } else {
                            unsubscribeByType(forumId, 1);
                        }
                    } else {
                        // A failed request reports the state from before the request.
                        newState = !subscribe;
                    }

                    if (callback != null) {
                        callback.onResultWithType(success, forumId, newState, 1);
                    }
                }
            });
        }
    }

    public List<SubscribeGroup> getSources() {
        // Returns the stored list itself, not a copy.
        return sources;
    }

    @Override
    public void setSubscribedList(List<SubscribeGroup> list) {
        // Passing null clears the old list in place before the field is dropped, so any caller
        // still holding it from getSources sees it empty.
        if (list == null && sources != null) {
            sources.clear();
        }
        sources = list;
    }


}
