/*
 * A fluent builder gathers an ad event's fields and build freezes them into final fields. Several
 * setters are aliases: event name for tag, ad id for value, four names for merging a JSON object
 * and two for merging a map. Every extra key, including log_extra, creative_id, ad_rit and
 * ad_type, lands in one JSONObject through the private put.
 */
package com.ss.android.application.article.ad.model.ad;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * One ad event as AppLog logs it (AppStateManager.applyAdModel): category, tag, label, value, ext value
 * and an ext json that carries log_extra and every extra param. Built with {@link AdEventBuilder}.
 */
public class AdEvent {

    private final String category;
    private final String tag;
    private final String label;
    private final long value;
    private final long extValue;
    private final JSONObject extJson;

    /**
     * Copies the builder's fields as they stand; extJson is the builder's own JSONObject instance,
     * not a copy.
     */
    private AdEvent(AdEventBuilder builder) {
        this.category = builder.category;
        this.tag = builder.tag;
        this.label = builder.label;
        this.value = builder.value;
        this.extValue = builder.extValue;
        this.extJson = builder.extJson;
    }

    public String getCategory() {
        return category;
    }

    public String getTag() {
        return tag;
    }

    public String getLabel() {
        return label;
    }

    public long getValue() {
        return value;
    }

    public long getExtValue() {
        return extValue;
    }

    public JSONObject getExtJson() {
        return extJson;
    }

    /**
     * Returns the same object as getExtJson.
     */
    public JSONObject getExtraJson() {
        return extJson;
    }

    public static class AdEventBuilder {
        /**
         * Category is "event" unless setEventType replaces it; tag and label stay null and both
         * numbers stay 0 when unset.
         */
        private String category = "event";
        private String tag;
        private String label;
        private long value;
        private long extValue;
        private final JSONObject extJson = new JSONObject();

        public AdEventBuilder setEventType(String eventType) {
            this.category = eventType;
            return this;
        }

        public AdEventBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** The event's name is its tag. */
        public AdEventBuilder setEventName(String eventName) {
            return setTag(eventName);
        }

        public AdEventBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        /**
         * Stored as text, e.g. 42 becomes the label "42".
         */
        public AdEventBuilder setLabel(long label) {
            return setLabel(String.valueOf(label));
        }

        public AdEventBuilder setValue(long value) {
            this.value = value;
            return this;
        }

        /** The ad's id is the event's value. */
        public AdEventBuilder setAdId(long adId) {
            return setValue(adId);
        }

        public AdEventBuilder setExtValue(long extValue) {
            this.extValue = extValue;
            return this;
        }

        public AdEventBuilder setLogExtra(String logExtra) {
            // Goes into the ext json under "log_extra", not into a field of its own.
            return put("log_extra", logExtra);
        }

        public AdEventBuilder setCreativeId(String creativeId) {
            return put("creative_id", creativeId);
        }

        /**
         * Both overloads write "creative_id", so the later call wins and the stored type follows
         * the overload used.
         */
        public AdEventBuilder setCreativeId(long creativeId) {
            return put("creative_id", creativeId);
        }

        public AdEventBuilder setAdRit(String adRit) {
            return put("ad_rit", adRit);
        }

        public AdEventBuilder setAdType(String adType) {
            return put("ad_type", adType);
        }

        /** Each key of json goes into the ext json, over a key of the same name. */
        public AdEventBuilder setExtJson(JSONObject json) {
            // A null json adds nothing; keys already present are overwritten, so call order
            // decides the winner, e.g. setAdType("a") then setExtJson({"ad_type":"b"}) leaves "b".
            if (json != null) {
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    put(key, json.opt(key));
                }
            }
            return this;
        }

        public AdEventBuilder setExtraJson(JSONObject json) {
            return setExtJson(json);
        }

        public AdEventBuilder setExtra(JSONObject json) {
            return setExtJson(json);
        }

        public AdEventBuilder setTrackExtra(JSONObject json) {
            return setExtJson(json);
        }

        public AdEventBuilder setExtraParams(Map<String, ?> params) {
            // A null map adds nothing; in org.json, an entry whose value is null removes that key
            // from the ext json rather than storing null.
            if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    put(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        public AdEventBuilder setExtras(Map<String, ?> params) {
            return setExtraParams(params);
        }

        /**
         * Every ext key passes through here; a JSONException, such as one for NaN or an infinite
         * double, is swallowed, so that key is simply not written and the chain goes on.
         */
        private AdEventBuilder put(String key, Object value) {
            try {
                extJson.put(key, value);
            } catch (JSONException ignored) {
                // a key is never null here; a non-finite number is left out
            }
            return this;
        }

        public AdEvent build() {
            // The event keeps the builder's JSONObject, so puts after build also show in the built
            // event.
            return new AdEvent(this);
        }
    }
}
