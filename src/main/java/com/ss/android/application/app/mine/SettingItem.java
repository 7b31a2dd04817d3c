/*
 * Gson-mapped named int setting, with selected false unless the JSON sets it.
 */
package com.ss.android.application.app.mine;

import com.google.gson.annotations.SerializedName;

class SettingItem {
    @SerializedName("name")
    public String name;
    @SerializedName("value")
    public int value;
    @SerializedName("selected")
    public boolean selected = false;
}
