/*
 * Loads trending search words and per-query suggestions from the SearchDataSource service. Each
 * load parses the JSON response into an ApiResponse wrapper on a background scheduler and delivers
 * the result on the Android main thread. Results are kept in memory: one trending object, and a
 * map from query text to suggestion list. Both caches are checked before a request is made.
 * Callbacks fire only for responses whose message is "success" and whose data is present;
 * exceptions end in an empty onError, so the caller hears nothing on failure.
 */
package com.ss.android.application.app.search;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.featureflags.ApiResponse;
import com.ss.android.application.app.search.model.SearchEntity;
import com.ss.android.application.app.search.service.SearchDataSource;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.GsonProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class SearchRepository {
    /**
     * Keyed by the exact query string, so "News" and "news" are cached separately; only non-null
     * lists are stored.
     */
    HashMap<String, ArrayList<SearchEntity.SuggestionWord>> suggestionCache = new HashMap<>();
    private SearchEntity.SearchTrending cachedTrending;

    public void loadTrending(boolean fromCache, final TrendingCallback callback) {
        // When the cache is requested but still empty, or no callback was given, control falls
        // through to a network load.
        if (fromCache) {
            SearchEntity.SearchTrending trending = getCachedTrending();
            if (trending != null && callback != null) {
                callback.onTrendingLoaded(trending);
                return;
            }
        }

        Observable.create(new Observable.OnSubscribe<SearchEntity.SearchTrending>() {
            @Override
            public void call(Subscriber<? super SearchEntity.SearchTrending> subscriber) {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    SearchDataSource dataSource = ServiceManager.getServiceOrNull(SearchDataSource.class);
                    // If no SearchDataSource is registered, this call throws inside the try, and
                    // the empty onError receives the exception.
                    String response = dataSource.fetchTrending(params);
                    ApiResponse<SearchEntity.SearchTrending> result =
                        GsonProvider.get().fromJson(response,
                            new com.google.gson.reflect.TypeToken<ApiResponse<SearchEntity.SearchTrending>>() {
                            }.getType());
                    // A response with any other message, or with no data, completes without
                    // onNext, so neither the cache nor the callback is touched.
                    if (result != null && "success".equals(result.message) && result.getData() != null) {
                        subscriber.onNext(result.getData());
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPools2.getIoScheduler()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<SearchEntity.SearchTrending>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(SearchEntity.SearchTrending searchTrending) {
                onTrendingLoaded(searchTrending);

            }

            public void onTrendingLoaded(SearchEntity.SearchTrending trending) {
                // Trending data whose hotWords list is empty is dropped: it is not cached, not
                // pushed to SearchTrendingHolder, and not reported.
                if (trending != null && trending.hotWords != null && trending.hotWords.size() > 0) {
                    setCachedTrending(trending);
                    SearchTrendingHolder.INSTANCE.updateTrending(trending);
                    if (callback != null) {
                        callback.onTrendingLoaded(trending);
                    }
                }
            }
        });
    }

    public void loadSuggestions(final String query, final SuggestionCallback callback) {
        // A cache hit calls back synchronously, before this method returns, whereas a miss calls
        // back later on the main thread.
        if (suggestionCache.containsKey(query)) {
            callback.onSuggestionsLoaded(suggestionCache.get(query), query);
            return;
        }
        Observable.create(new Observable.OnSubscribe<ArrayList<SearchEntity.SuggestionWord>>() {
            @Override
            public void call(Subscriber<? super ArrayList<SearchEntity.SuggestionWord>> subscriber) {
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("query", query);
                    SearchDataSource dataSource = ServiceManager.getServiceOrNull(SearchDataSource.class);
                    String response = dataSource.fetchByParams(params);

                    ApiResponse<SearchEntity.SuggestionResponse> result =
                        GsonProvider.get().fromJson(response,
                            new com.google.gson.reflect.TypeToken<ApiResponse<SearchEntity.SuggestionResponse>>() {
                            }.getType());
                    if (result != null && "success".equals(result.message) && result.getData() != null) {
                        subscriber.onNext(result.getData().suggestions);
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPools2.getNetworkScheduler()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<ArrayList<SearchEntity.SuggestionWord>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ArrayList<SearchEntity.SuggestionWord> item) {
                onSuggestionsLoaded(item);

            }

            public void onSuggestionsLoaded(ArrayList<SearchEntity.SuggestionWord> item) {
                if (item != null) {
                    // The query captured at call time is the cache key and is passed back with the
                    // list, so a reply to an older query still reports its own text.
                    suggestionCache.put(query, item);
                    callback.onSuggestionsLoaded(item, query);
                }
            }
        });
    }

    private SearchEntity.SearchTrending getCachedTrending() {
        return cachedTrending;
    }

    void setCachedTrending(SearchEntity.SearchTrending trending) {
        cachedTrending = trending;
    }

    /**
     * Only suggestions are dropped; the cached trending object stays in place.
     */
    public void clearCache() {
        suggestionCache.clear();
        suggestionCache = new HashMap<>();
    }

    public interface SuggestionCallback {
        void onSuggestionsLoaded(List<SearchEntity.SuggestionWord> data, String query);
    }

    public interface TrendingCallback {
        void onTrendingLoaded(SearchEntity.SearchTrending trending);
    }
}
