// Stand-in for the push SDK (not served by any registry): its value holder of three items, the
// type of a vendor channel's id, key and secret.
package com.ss.android.push;

public class Triple<F, S, T> {
    public final F first;
    public final S second;
    public final T third;

    public Triple(F first, S second, T third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
