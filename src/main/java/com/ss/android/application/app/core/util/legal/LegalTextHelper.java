/*
 * Decides, when the class loads, whether the app locale's country is in a fixed list of European
 * codes. That flag picks which set of legal-text strings applyLegalText puts into a TextView.
 */
package com.ss.android.application.app.core.util.legal;

import android.content.Context;
import android.widget.TextView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.LegalTextUtils;
import com.ss.android.article.mynews.br.R;

import java.util.Locale;

public class LegalTextHelper {

    private static final String[] gdprCountries = {
        "de", "cz", "dk", "es", "fr", "hr", "it", "hu", "nl", "at", "pl", "pt", "ro", "sk", "si", "se", "gb", "bg"
    };
    public static boolean gdprRegion;

    static {
        updateGdprFlag();
    }

    /**
     * The country is matched case-insensitively. For example, Locale("en", "GB") gives "GB", which
     * matches "gb" and sets the flag. A null locale leaves the code empty and the flag false. The
     * static block runs only once, so this must be called again after a locale change.
     */
    public static void updateGdprFlag() {
        gdprRegion = false;
        String countryCode = "";
        Locale locale = AppData.getInstance().getLocale();
        if (locale != null) {
            countryCode = locale.getCountry();
        }
        for (String gdprCountry : gdprCountries) {
            if (gdprCountry.equalsIgnoreCase(countryCode)) {
                gdprRegion = true;
                break;
            }
        }
    }

    /** Forgets the region decision (back to the non-GDPR default) when the app releases its state. */
    public static void clear() {
        gdprRegion = false;
    }

    public static String getPrivacySafetyText(Context context) {
        return context.getResources().getString(R.string.setting_privacy_safety);
    }

    public static void applyLegalText(Context context, TextView textView) {
        if (!gdprRegion) {
            LegalTextUtils.setLegalText(context, textView, R.string.signin_dialog_legal_text, R.string.signin_dialog_legal_text_terms, R.string.signin_dialog_legal_text_pp, 0);
        } else {
            LegalTextUtils.setLegalText(context, textView, R.string.gdpr_legal_text, R.string.gdpr_legal_text_service_terms, R.string.gdpr_legal_text_privacy, R.string.gdpr_legal_text_cookies);
        }
    }
}
