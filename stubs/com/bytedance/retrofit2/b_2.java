// Stand-in for the Retrofit fork's Call<T> under its obfuscated name b_2 (not served by
// any registry): what a service method gives; execute() (also a()) runs it.
package com.bytedance.retrofit2;

public interface b_2<T> {
    w<T> execute() throws Exception;

    default w<T> a() throws Exception {
        return execute();
    }

    /** True once cancelled. */
    boolean b();

    /** Cancels the call. */
    void e();

    /** True once executed. */
    boolean f();
}
