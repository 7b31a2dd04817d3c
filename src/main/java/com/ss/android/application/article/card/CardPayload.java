/*
 * Carries what a card's header and footer show, either copied from ArticleCardData or filled by
 * buildJson, which also merges the new values into a stored payload JSON string.
 */
package com.ss.android.application.article.card;

import com.ss.android.application.article.feed.weather.WeatherModel;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPayload {

    public boolean enabled;
    public String title;
    public String headerTitle;
    public String openUrl;
    public boolean hasMoreButton;
    public WeatherModel weather;
    public String description;

    public int index;

    /**
     * title takes the more-button title, and headerTitle takes the card's own title.
     */
    public CardPayload(ArticleCardData card) {
        title = card.moreButtonTitle;
        headerTitle = card.title;
        openUrl = card.moreButtonUrl;
        hasMoreButton = card.hasMoreButton;
        weather = card.weather;
        description = card.description;
    }

    public CardPayload() {
    }

    // Writes the parsed fields into the previous payload (or a new one) and returns it as JSON text.
    public String buildJson(JSONObject obj, String oldPayload) {
        title = obj.optString("title");
        WeatherModel model = GsonProvider.getGson().fromJson(obj.toString(), WeatherModel.class);
        this.weather = model;
        this.description = obj.optString("description");
        this.headerTitle = obj.optString("headerTitle");
        try {
            // An empty oldPayload starts a fresh object. A malformed one throws JSONException, and
            // the method then returns an empty string.
            JSONObject result = StringUtils.isEmpty(oldPayload) ? null : new JSONObject(oldPayload);
            if (result == null) {
                result = new JSONObject();
            }

            result.put("description", description);
            JSONObject weatherJson = new JSONObject(GsonProvider.getGson().toJson(weather));
            // Gson serializes the model, and only its weather sub-object is stored, under the same
            // key.
            result.put("weather", weatherJson.optJSONObject("weather"));
            result.put("title", title);
            // more_button is only taken from the old payload. When it is present, title is
            // replaced by the button title after the JSON title was written, so the returned JSON
            // keeps the card title while the field holds the button's.
            JSONObject moreButton = result.optJSONObject("more_button");
            if (moreButton != null) {
                hasMoreButton = true;
                title = moreButton.optString("title");
                openUrl = moreButton.optString("open_url");
            }

            return result.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
