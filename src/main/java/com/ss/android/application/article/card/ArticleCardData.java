/*
 * Holds one feed card parsed from a JSON object: its id, title, description, optional more-button
 * fields, and weather data read from the same object.
 */
package com.ss.android.application.article.card;

import com.ss.android.application.article.feed.weather.WeatherModel;
import com.ss.android.utils.GsonProvider;

import org.json.JSONObject;

public class ArticleCardData {
    public long id = 0;
    public String title = "";
    public String description;
    public boolean hasMoreButton = false;
    public String moreButtonTitle = "";
    public String moreButtonUrl = "";
    public String moreButtonJson = "";
    public WeatherModel weather;
    /** Set when the user dismissed the pinned banner this card closes; the feed drops it. */
    public boolean disliked;

    public void parseJson(JSONObject obj) {
        id = obj.optLong("id");
        title = obj.optString("title");
        description = obj.optString("description");
        JSONObject moreBtnJson = obj.optJSONObject("more_button");
        // Gson reads the weather model from the whole card object rather than from a nested key,
        // so its fields come from the card's top level.
        WeatherModel model = GsonProvider.getGson().fromJson(obj.toString(), WeatherModel.class);
        weather = model;
        if (moreBtnJson != null) {
            moreButtonJson = moreBtnJson.toString();
            hasMoreButton = true;
            moreButtonTitle = moreBtnJson.optString("title");
            moreButtonUrl = moreBtnJson.optString("open_url");
        } else {
            // Only the flag is reset here; the more-button title, URL and JSON keep whatever an
            // earlier parse left in them.
            hasMoreButton = false;
        }
    }
}
