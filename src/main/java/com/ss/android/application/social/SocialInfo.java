/*
 * Mutable profile snapshot for a social account, with a field-by-field copy constructor and value
 * equality over every field except enabled.
 */
package com.ss.android.application.social;

import android.text.TextUtils;

public class SocialInfo {
    public String title;
    public String subtitle;
    public String avatarUrl;
    public boolean bound;
    public boolean synced;
    public long createdAt;
    public long userId;
    public boolean enabled = true;
    public boolean hidden;
    public boolean verified;

    public SocialInfo() {
    }

    /**
     * Copies each field one by one; other must not be null.
     */
    public SocialInfo(SocialInfo other) {
        this.title = other.title;
        this.subtitle = other.subtitle;
        this.avatarUrl = other.avatarUrl;
        this.bound = other.bound;
        this.synced = other.synced;
        this.createdAt = other.createdAt;
        this.userId = other.userId;
        this.enabled = other.enabled;
        this.hidden = other.hidden;
        this.verified = other.verified;
    }

    @Override
    public int hashCode() {
        // Mixes only userId and four flags, with each true counted as 1231 and each false as 1237;
        // for example, userId 2 with only synced true gives 62 + 6155 + 3711 = 9928. The long sum
        // is cast to int, so large ids wrap, and equal objects still hash alike because equals
        // compares all of these fields.
        return (int) (this.userId * 31L + hashBoolean(this.synced) * 5 + hashBoolean(this.bound) + hashBoolean(this.hidden) + hashBoolean(this.verified));
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof SocialInfo) {
            SocialInfo other = (SocialInfo) object;
            // enabled is not compared, so two infos that differ only in it are equal; text fields
            // use TextUtils.equals, which treats two nulls as equal.
            if (TextUtils.equals(this.title, other.title) && TextUtils.equals(this.subtitle, other.subtitle) && TextUtils.equals(this.avatarUrl, other.avatarUrl) && this.bound == other.bound && this.synced == other.synced && this.createdAt == other.createdAt && this.hidden == other.hidden && this.verified == other.verified && this.userId == other.userId) {
                return true;
            }
        }
        return false;
    }

    public static int hashBoolean(boolean value) {
        return value ? 1231 : 1237;
    }
}
