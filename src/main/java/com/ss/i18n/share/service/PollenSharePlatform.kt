/*
 * Lists the share platforms, each with a lowercase key, as a Parcelable enum so a value can travel
 * in intents and bundles. Only the constant's name is written. The CREATOR reads it back through
 * valueOf, so both sides must use the same constant names.
 */
package com.ss.i18n.share.service

import android.os.Parcel
import android.os.Parcelable

enum class PollenSharePlatform(val platform: String) : Parcelable {
    FACEBOOK("facebook"), TWITTER("twitter"),
    WHATSAPP("whatsapp"), WHATSAPP_CONTACT("whatsapp_contact"), XENDER("xender"),
    FACEBOOK_STORY("facebook_story"),
    KAKAO_TALK("kakao_talk"),
    KAKAO_STORY("kakao_story"),
    EMAIL("email"),
    FB_MESSAGER("fb_messager"),
    SYSTEM("system"),
    LINE("line"),
    MESSAGE("message");

    override fun describeContents(): Int =
        0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    class PollenSharePlatformCreator : Parcelable.Creator<PollenSharePlatform> {
        /**
         * An unknown name makes valueOf throw IllegalArgumentException. A null string fails at the
         * non-null assertion.
         */
        override fun createFromParcel(source: Parcel): PollenSharePlatform =
            valueOf(source.readString()!!)

        override fun newArray(size: Int): Array<PollenSharePlatform?> =
            arrayOfNulls(size)
    }

    /**
     * The companion is the CREATOR that Android looks up, and it forwards both calls to one
     * PollenSharePlatformCreator instance.
     */
    companion object CREATOR : Parcelable.Creator<PollenSharePlatform> by PollenSharePlatformCreator()
}
