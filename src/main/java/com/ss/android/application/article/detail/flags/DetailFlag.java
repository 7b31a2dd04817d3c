/*
 * Mutable holder for one boolean that callers can share and change in place.
 */
package com.ss.android.application.article.detail.flags;

public class DetailFlag {
    public boolean flag;

    public DetailFlag(boolean flag) {
        this.flag = flag;
    }
}
