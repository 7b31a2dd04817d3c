package com.ss.android.application.subscribe;

/**
 * Every callback is a no-op by default, so implementers override only what they need.
 */
public interface SubscribeListener {
    default void onSubscribeChanged(long j, boolean z, int i) {
    }

    default void onSubscribeChangedByName(String str, boolean z) {
    }

    default void onSubscribeFlagChanged(long j, boolean z) {
    }

    default void onSubscribeStateChanged(long j, boolean z) {
    }
}
