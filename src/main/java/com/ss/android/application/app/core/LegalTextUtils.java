/*
 * Builds clickable legal text: a resource string is shown in a TextView with its terms, privacy
 * and cookies keywords colored and linked, each opening its policy page in the in-app browser with
 * language and region query parameters added. linkifyUrls does the same for URL spans already in a
 * TextView, swapping them for clickable colored spans. Every link click goes through openBrowser,
 * which builds a route intent to the browser activity and attaches statistic parameters.
 */
package com.ss.android.application.app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.bytedance.i18n.business.framework.legacy.service.url.StreamApiUrls;
import com.bytedance.router.SmartRouter;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.utils.kit.Logger;

public class LegalTextUtils {

    public static void setLegalText(final Context context, TextView textView,
                                    int legalStrResId,
                                    int termsKeywordResId,
                                    int privacyKeywordResId,
                                    int cookiesKeywordResId) {
        // Any failure is logged, and one that happens before setText leaves the TextView as it
        // was.
        try {
            SpannableStringBuilder terms = new SpannableStringBuilder();
            String strText = context.getResources().getString(legalStrResId);
            terms.append(strText);

            // A keyword resource id of 0 skips that link, so callers can leave out any of the
            // three.
            applyClickSpan(context, strText, terms, termsKeywordResId, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openBrowser(context, "", appendLocaleParams(StreamApiUrls.userAgreementUrl));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Removes the default underline; the keyword color comes from the
                    // ForegroundColorSpan that applyClickSpan adds next to it.
                    ds.setUnderlineText(false);
                }
            });

            applyClickSpan(context, strText, terms, privacyKeywordResId, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openBrowser(context, "", appendLocaleParams(StreamApiUrls.privacyUrl));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            });

            applyClickSpan(context, strText, terms, cookiesKeywordResId, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openBrowser(context, "", appendLocaleParams(StreamApiUrls.cookiesUrl));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            });

            textView.setText(terms);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        } catch (Exception e) {
            Logger.logException("LegalTextUIUtils", "", e);
        }
    }

    public static void applyClickSpan(Context context, String strText, SpannableStringBuilder terms, int keywordResId, ClickableSpan clickSpan) {
        if (keywordResId == 0 || terms == null) {
            return;
        }

        String keyword = context.getResources().getString(keywordResId);

        // Falls back to the lowercase keyword when the exact form is absent, so a keyword "Privacy
        // Policy" still matches "...our privacy policy". Only the first occurrence gets spans.
        if (!strText.contains(keyword)) {
            keyword = keyword.toLowerCase();
        }

        int startIdx = strText.indexOf(keyword);
        int endIdx = startIdx + keyword.length();

        final ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.new_login_legal_text_keyword));

        // indexOf gives -1 when neither form is found, which fails startIdx >= 0 and adds no span;
        // the end check keeps the range inside terms.
        if (startIdx >= 0 && endIdx <= terms.length()) {
            terms.setSpan(clickSpan, startIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            terms.setSpan(colorSpan, startIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static void linkifyUrls(final Context context, TextView txt) {
        CharSequence text = txt.getText();
        // Null or empty text returns with the TextView unchanged.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        int length = text.length();
        SpannableString str = new SpannableString(text);
        // URL spans are read from a separate copy because the builder's spans are cleared, which
        // drops the original URLSpans and any other spans in the text.
        URLSpan[] urls = str.getSpans(0, length, URLSpan.class);

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.clearSpans();

        for (final URLSpan span : urls) {
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LegalTextUtils.openBrowser(context, "", span.getURL());
                }
            };
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.new_login_legal_text_keyword));

            // Offsets come from the copy, and they match ssb because both were built from the same
            // text.
            int start = str.getSpanStart(span);
            int end = str.getSpanEnd(span);
            ssb.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        txt.setMovementMethod(LinkMovementMethod.getInstance());
        txt.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        txt.setText(ssb);
    }

    /**
     * actionURL becomes the "title" extra; the callers here pass an empty string.
     */
    static void openBrowser(Context context, String actionURL, String url) {
        final Intent intent = SmartRouter.buildRoute(context, "//browser_activity").buildIntent();
        intent.setData(Uri.parse(url));
        intent.putExtra("title", actionURL);
        StatisticHelper.attachEventParams(intent, context);
        context.startActivity(intent);
    }

    public static String appendLocaleParams(String url) {
        try {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            // Language and region are both lowercased, so a locale en_US appends language=en and
            // region=us after any existing query. Any exception returns the URL unchanged.
            String language = AppData.getInstance().getLocale().getLanguage().toLowerCase();
            String region = AppData.getInstance().getLocale().getCountry().toLowerCase();
            builder.appendQueryParameter("language", language);
            builder.appendQueryParameter("region", region);
            url = builder.build().toString();
        } catch (Exception e) {
        }
        return url;
    }
}
