/*
 * Gson target for a city page response, holding the paged cities, the top GPS cities and the
 * states. Each list is null when its field is absent.
 */
package com.ss.android.application.article.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocalCities {
    @Expose
    @SerializedName("city")
    public List<CityItem> mCities;

    @Expose
    @SerializedName("top")
    public List<CityItem> mTopCities;

    @Expose
    @SerializedName("state")
    public List<CityItem> mStates;
}
