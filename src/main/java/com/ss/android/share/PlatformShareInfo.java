package com.ss.android.share;

import com.google.gson.annotations.SerializedName;

/**
 * A share channel of the system's share sheet that the user picked: the app's label, package
 * and activity, and the title and url that went to it. Kept as JSON in the share settings.
 */
public class PlatformShareInfo {

    @SerializedName("name")
    private String name;

    @SerializedName("package_name")
    private String packageName;

    @SerializedName("class_name")
    private String className;

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    public PlatformShareInfo() {
    }

    public PlatformShareInfo(String name, String packageName, String className) {
        this.name = name;
        this.packageName = packageName;
        this.className = className;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
