/*
 * Holds a card's heading data (title, description and weather), copied from ArticleCardData or
 * parsed from a JSON object. Unlike CardPayload, its title is the card's own title.
 */
package com.ss.android.application.article.card;

import com.ss.android.application.article.feed.weather.WeatherModel;
import com.ss.android.utils.GsonProvider;

import org.json.JSONObject;

public class CardSummary {

    public boolean enabled;
    public String title;
    public WeatherModel weather;
    public String description;
    /** Set when the user dismissed the pinned banner this summary heads; the feed drops it. */
    public boolean disliked;

    public CardSummary(ArticleCardData card) {
        title = card.title;
        weather = card.weather;
        description = card.description;
    }

    public CardSummary() {
    }

    public void parseJson(JSONObject obj) {
        title = obj.optString("title");
        // Weather is read from the whole object, as in ArticleCardData.parseJson. A missing title
        // or description becomes an empty string.
        WeatherModel model = GsonProvider.getGson().fromJson(obj.toString(), WeatherModel.class);
        weather = model;
        description = obj.optString("description");
    }
}
