// Stand-in for the Retrofit fork's Call<T> (not served by any registry); b_2 is its
// obfuscated name.
package com.bytedance.retrofit2;

public interface Call<T> extends b_2<T> {
    default void cancel() {
        e();
    }

    default boolean isCanceled() {
        return b();
    }

    default boolean isExecuted() {
        return f();
    }
}
