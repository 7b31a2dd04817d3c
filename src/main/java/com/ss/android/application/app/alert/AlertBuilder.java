/*
 * Collects alert settings through chained setters and hands them to the registered AlertFactory
 * service, which builds the AlertDialog2. Each setter only stores its arguments and returns the
 * builder, so call order does not matter and a later call overwrites an earlier one. The options
 * string stays raw JSON until build runs, when parseOptions turns it into an AlertData.
 */
package com.ss.android.application.app.alert;

import android.content.Context;
import android.content.DialogInterface;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.dislike.ui.DislikeAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertBuilder {
    private Context context;
    private String positiveText;
    private String negativeText;
    private String neutralText;

    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnDismissListener externalDismissListener;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener neutralListener;

    private String message;
    private String title;
    private String optionsJson;
    private DislikeAdapter.ItemListener optionListener;
    private int iconType;
    /**
     * Both default to true, so a built dialog is cancelable and closes on outside touches unless
     * setCancelable says otherwise.
     */
    private boolean cancelable = true;
    private boolean cancelOnTouchOutside = true;
    private int iconOverride;

    public AlertBuilder(Context context) {
        this.context = context;
    }

    /**
     * The label is converted to a String right away, so a styled CharSequence loses its spans.
     */
    public AlertBuilder setPositiveButton(CharSequence title, DialogInterface.OnClickListener listener) {
        this.positiveText = title.toString();
        this.positiveListener = listener;
        return this;
    }

    public AlertBuilder setNegativeButton(CharSequence title, DialogInterface.OnClickListener listener) {
        this.negativeText = title.toString();
        this.negativeListener = listener;
        return this;
    }

    public AlertBuilder setNeutralButton(CharSequence title, DialogInterface.OnClickListener listener) {
        this.neutralText = title.toString();
        this.neutralListener = listener;
        return this;
    }

    public AlertBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Only stores the raw JSON, so a malformed string shows up at build time as a null AlertData
     * rather than as an error here.
     */
    public AlertBuilder setOptions(String json, DislikeAdapter.ItemListener listener) {
        this.optionsJson = json;
        this.optionListener = listener;
        return this;
    }

    public AlertBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public AlertBuilder setIconType(int iconType) {
        this.iconType = iconType;
        return this;
    }

    public AlertBuilder setCancelable(boolean cancelable, boolean cancelOnTouchOutside) {
        this.cancelable = cancelable;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        return this;
    }

    /**
     * Parsing runs on every build call, so each built dialog gets its own AlertData even when the
     * same builder is reused.
     */
    public AlertDialog2 build() {
        return ServiceManager.getServiceOrNull(AlertFactory.class)
            .createAlert(
                context,
                title,
                positiveText,
                negativeText,
                neutralText,
                dismissListener,
                externalDismissListener,
                positiveListener,
                negativeListener,
                neutralListener,
                optionListener,
                iconType,
                iconOverride,
                cancelable,
                cancelOnTouchOutside,
                message,
                parseOptions(optionsJson)
            );
    }

    /**
     * Returns null for a null string, or for JSON that fails to parse after printing the stack
     * trace; otherwise each element of "content" becomes one AlertOption. Example:
     * {"type":2,"content":[{"id":7,"value":"Spam","selected":true}]} gives type 2 and one selected
     * option with id 7, value "Spam", and empty action, event and image URL, because optString
     * falls back to "".
     */
    private AlertData parseOptions(final String optionString) {
        if (optionString == null) {
            return null;
        }
        try {
            AlertData data = new AlertData();
            JSONObject jsonObject = new JSONObject(optionString);
            // A missing "type" yields 0 through optInt.
            data.type = jsonObject.optInt("type");
            JSONArray array = jsonObject.optJSONArray("content");
            // A missing or non-array "content" leaves the option list empty rather than failing.
            for (int i = 0; array != null && i < array.length(); i++) {
                AlertOption option = new AlertOption();
                JSONObject item = array.optJSONObject(i);
                option.setSelected(Boolean.valueOf(item.optBoolean("selected")));
                option.value = item.optString("value");
                option.action = item.optString("action");
                // The same fixed view type is set on every parsed option.
                option.setViewType(6);
                option.id = item.optInt("id");
                option.event = item.optString("event");
                option.imageUrl = item.optString("image_url");

                data.options.add(option);
            }
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
