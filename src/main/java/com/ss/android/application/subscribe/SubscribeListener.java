/*
 * Receives subscription changes; every method is an empty default, so implementers override only
 * what they need.
 */
package com.ss.android.application.subscribe;

public interface SubscribeListener {
    default void onSubscribeChanged(long id, boolean subscribed, int type) {
    }

    default void onSubscribeChangedByName(String name, boolean subscribed) {
    }

    default void onSubscribeFlagChanged(long id, boolean blocked) {
    }

    default void onSubscribeStateChanged(long id, boolean subscribed) {
    }
}
