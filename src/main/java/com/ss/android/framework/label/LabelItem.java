/*
 * Label id and text pair parsed from JSON.
 */
package com.ss.android.framework.label;

import android.text.TextUtils;

import org.json.JSONObject;

public class LabelItem {
    public String labelId;
    public String labelText;

    public LabelItem(String id, String text) {
        this.labelId = id;
        this.labelText = text;
    }

    public static LabelItem parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // optString yields an empty string for missing keys. parse therefore returns null for a
        // null object, and also unless both label_id and label_text are present and non-empty.
        String labelId = jsonObject.optString("label_id");
        String labelText = jsonObject.optString("label_text");
        if (TextUtils.isEmpty(labelId)) {
            return null;
        }
        if (TextUtils.isEmpty(labelText)) {
            return null;
        }
        return new LabelItem(labelId, labelText);
    }
}
