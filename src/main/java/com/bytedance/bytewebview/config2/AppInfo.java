/*
 * Carries application identity fields that reach AppMonitor.init through the config, and is built
 * with a fluent Builder.
 */
package com.bytedance.bytewebview.config2;

public class AppInfo {
    public String appId;
    public String appName;
    public String channel;
    public String versionName;
    public String deviceId;
    public int versionCode;
    public int buildNumber;

    /**
     * Copies each builder value as it stands at build time, so later builder changes don't reach
     * an AppInfo already built.
     */
    private AppInfo(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        channel = builder.channel;
        versionName = builder.versionName;
        deviceId = builder.deviceId;
        versionCode = builder.versionCode;
        buildNumber = builder.buildNumber;
    }

    /**
     * Each with* method sets one field and returns the same builder for chaining; fields never set
     * stay null for strings and 0 for ints.
     */
    public static final class Builder {
        String appId;
        String appName;
        String channel;
        String versionName;
        String deviceId;
        int versionCode;
        int buildNumber;

        public final Builder withAppId(String value) {
            appId = value;
            return this;
        }

        public final Builder withAppName(String value) {
            appName = value;
            return this;
        }

        public final Builder withChannel(String value) {
            channel = value;
            return this;
        }

        public final Builder withVersionName(String value) {
            versionName = value;
            return this;
        }


        public final Builder withDeviceId(String value) {
            deviceId = value;
            return this;
        }

        public final Builder withVersionCode(int value) {
            versionCode = value;
            return this;
        }

        public final Builder withBuildNumber(int value) {
            buildNumber = value;
            return this;
        }

        /**
         * No field is required, and each call makes a new AppInfo, so one builder can produce
         * several.
         */
        public final AppInfo build() {
            return new AppInfo(this);
        }
    }
}
