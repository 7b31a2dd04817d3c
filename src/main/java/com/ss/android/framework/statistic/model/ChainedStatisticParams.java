/*
 * Collects JSON sources as deferred observables in a list and folds them into one JSONObject when
 * the result of getObservable is subscribed. Slot 0 holds the base mCurrentJson inherited from
 * StatisticParams. Each combine call with usable input appends a further source, so parsing, map
 * conversion and reading of passed objects all wait until subscription.
 * mergeArticleParamsToViewWithPrefix swaps slot 0 in place, so the base source stays first in the
 * merge order.
 */
package com.ss.android.framework.statistic.model;

import android.text.TextUtils;

import com.ss.android.utils.app.ActivityUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Statistic params that merge several JSON sources into a single JSON object.
 */
public class ChainedStatisticParams extends StatisticParams {


    public static final String MAP_KEY_POINT_TO_JSON_STRING = "##__jsonString_";


    /**
     * Sources are merged on subscription, in the order they were added. The first entry is the
     * current mCurrentJson observable. Being transient, the list is not serialized.
     */
    private transient List<Observable<JSONObject>> mTransformations;

    /**
     * Seeds the chain with the base JSON so that slot 0 exists before any combine call, and before
     * the set(0, ...) in mergeArticleParamsToViewWithPrefix.
     */
    public ChainedStatisticParams() {
        mTransformations = new LinkedList<>();
        mTransformations.add(mCurrentJson);
    }

    public void combineJsonObject(final String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        // Parsing waits until subscription. A malformed string becomes an empty object instead of
        // an error, and a null or empty string adds no source at all.
        mTransformations.add(Observable.fromCallable(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                JSONObject object;
                try {
                    object = new JSONObject(json);
                } catch (JSONException e) {
                    object = new JSONObject();
                }
                return object;

            }
        }));
    }

    /**
     * combine the JSON object, in the mean time filter those keys started with a upper case;
     *
     * @param json json object
     * @param ignoreUpperCase should filter those who starts with upper case
     */
    public void combineJsonObject(final String json, boolean ignoreUpperCase) {
        if (!ignoreUpperCase) {
            combineJsonObject(json);
            return;
        }
        if (TextUtils.isEmpty(json)) { return; }

        mTransformations.add(Observable.fromCallable(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                JSONObject object;
                try {
                    object = new JSONObject(json);
                    Iterator<String> iterator = object.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Keys are dropped by their first character only, through the key
                        // iterator. For example {"Foo":1,"bar":2} keeps only bar. On a parse error
                        // the whole source becomes an empty object.
                        if (key != null && key.length() > 0 && Character.isUpperCase(key.charAt(0))) {
                            iterator.remove();
                        }
                    }
                } catch (JSONException e) {
                    object = new JSONObject();
                }
                return object;

            }
        }));
    }

    /**
     * @param jsons json object
     */
    public void combineJsonObject(final JSONObject... jsons) {
        if (jsons == null) {
            return;
        }
        // A null array adds nothing. Each element gets its own source, read from the array at
        // subscription time, so a slot changed before then is what gets merged.
        for (int i = 0; i < jsons.length; ++i) {
            final int index = i;
            mTransformations.add(Observable.fromCallable(new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    return jsons[index];
                }
            }));
        }

    }

    public void combineMap(final Map<String, ?> map) {
        // A null or empty map adds no source, and any failure building the object from the map
        // yields an empty object.
        if (map == null || map.size() == 0) {
            return;
        }

        mTransformations.add(Observable.fromCallable(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                JSONObject object;
                try {
                    object = new JSONObject(map);
                } catch (Exception e) {
                    object = new JSONObject();
                }
                return object;
            }
        }));
    }


    public void combineEvent(StatisticParams... events) {
        if (events == null) {
            return;
        }
        for (int i = 0; i < events.length; ++i) {
            // Null entries are skipped; each other event contributes whatever its getObservable
            // returns at this call.
            if (events[i] != null) {
                mTransformations.add(events[i].getObservable());
            }
        }
    }

    @Override
    public Observable<JSONObject> getObservable() {

        // With only the base source there is nothing to fold, so it is returned directly without
        // the reduce.
        if (mTransformations.size() <= 1) {
            return mCurrentJson;
        }

        // concatMap subscribes the sources one after another in list order. reduce then folds them
        // starting from a new empty JSONObject seed and emits once, after the last source
        // completes. With sources A, B and C the result is mergeJson(mergeJson(mergeJson({}, A),
        // B), C).
        return Observable.from(mTransformations)
                .concatMap(new Func1<Observable<JSONObject>, Observable<? extends JSONObject>>() {
                    @Override
                    public Observable<? extends JSONObject> call(Observable<JSONObject> jsonObjectObservable) {
                        return jsonObjectObservable;
                    }
                })
                .reduce(new JSONObject(), new Func2<JSONObject, JSONObject, JSONObject>() {
                    @Override
                    public JSONObject call(JSONObject left, JSONObject right) {
                        return ActivityUtils.mergeJson(left, right);
                    }

                });
    }


    public void mergeArticleParamsToViewWithPrefix(StatisticParams params, boolean isV3) {
        if (params != null) {
            // Slot 0 must be replaced as well, otherwise getObservable would keep merging the old
            // base observable. A null params leaves both unchanged.
            mCurrentJson = StatisticSender.mergeParamsWithPrefix(mCurrentJson, params.mCurrentJson, isV3);
            mTransformations.set(0, mCurrentJson);
        }
    }
}
