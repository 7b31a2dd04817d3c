/*
 * Builds the text and URLs sent with a share, switching between two modes on
 * AppConstants.useOneLink. With it off, most paths end in buildTemplateText, which fills the
 * configured share template with title, media name, link and download link. With it on, text comes
 * from the AppData share template through TemplateFormatter, or from the whatsappSuffix settings.
 * Several methods simply expose settings values under ShareConfig's method names.
 */
package com.ss.android.application.social.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.init.service.FeatureProvider;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.article.share.base.ShareSettings;
import com.ss.android.application.article.share.channel.ShareConfig;
import com.ss.android.application.article.share.channel.ShareManager;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.buzz.WebViewDelegate;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.share.IShareSummary;
import com.ss.android.utils.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareTextBuilder implements ShareConfig {

    /**
     * Delegates to TemplateFormatter with the package name, the AppData template string and the
     * parameter map.
     */
    @Override
    public String formatUrl(String mPlatformSharePkg, Map<String, String> mShareParamsMap) {
        return TemplateFormatter.format(mPlatformSharePkg, AppData.getInstance().getShareTemplate(), mShareParamsMap);
    }

    @Override
    public String buildShareParams(Map<String, Object> arguments) {
        return buildTemplateTextFromMap(arguments);
    }

    /**
     * Reads the AppData share template as JSON and returns its share_subject field. An empty
     * template gives null, a parse failure is logged and gives null, and a missing key gives
     * optString's empty string.
     */
    @Override
    public String getChannelName() {
        String shareTemplate = AppData.getInstance().getShareTemplate();
        if (TextUtils.isEmpty(shareTemplate)){
            return null;
        }else {
            String share_subject = null;
            try {
                JSONObject object = new JSONObject(shareTemplate);
                share_subject = object.optString("share_subject");
            } catch (Exception e){
                ErrorReporter.logError(e);
            }
            return share_subject;
        }
    }

    /**
     * Returns the one-key share strategy value from ShareSettings as the int this method reports.
     */
    @Override
    public int getIconResId() {
        return ShareSettings.getInstance().getOneKeyShareStrategy();
    }

    /**
     * Asks the WebViewDelegate service for its activity class. Any exception from the lookup or
     * the call is printed, and the plain Activity class is returned instead.
     */
    @Override
    public Class<? extends Activity> getActivityClass() {
        try {
            WebViewDelegate webViewDelegate = ServiceManager.getService(WebViewDelegate.class);
            return webViewDelegate.getActivityClass();
        } catch (Exception e){
            e.printStackTrace();
        }
        return Activity.class;
    }

    @Override
    public String getShareTitle() {
        return ArticleApplication.getInstance().getString(R.string.app_name);
    }

    @Override
    public String getShareDescription() {
        return ServiceManager.getServiceOrNull(FeatureProvider.class).getTabName();
    }

    /**
     * Maps each known platform name to its own flag in the short link config, and the three
     * whatsapp variants share one flag. Matching is exact, so a case difference or any unlisted
     * name, including null, returns false.
     */
    @Override
    public boolean isSupportedUrl(String platform) {
        if (TextUtils.equals(platform, "whatsapp")
                || TextUtils.equals(platform, "whatsapp_apk")
                || TextUtils.equals(platform, "whatsapp_status")){
            return ShareSettings.getInstance().shortLinkConfig.getValue().whatsapp_enable;
        } else if (TextUtils.equals(platform, "band")) {
            return ShareSettings.getInstance().shortLinkConfig.getValue().band_enable;
        } else if (TextUtils.equals(platform, "facebook")) {
            return ShareSettings.getInstance().shortLinkConfig.getValue().fb_enable;
        } else if (TextUtils.equals(platform, "kakao")) {
            return ShareSettings.getInstance().shortLinkConfig.getValue().kakao_enable;
        } else if (TextUtils.equals(platform, "line")) {
            return ShareSettings.getInstance().shortLinkConfig.getValue().line_enable;
        } else if (TextUtils.equals(platform, "message")) {
            return ShareSettings.getInstance().shortLinkConfig.getValue().message_enable;
        } else if (TextUtils.equals(platform, "system")) {
            return ShareSettings.getInstance().shortLinkConfig.getValue().system_enable;
        } else if (TextUtils.equals(platform, "twitter")) {
            return ShareSettings.getInstance().shortLinkConfig.getValue().twitter_enable;
        }else if (TextUtils.equals(platform, "email")) {
            return ShareSettings.getInstance().shortLinkConfig.getValue().email_enable;
        }else if (TextUtils.equals(platform, "fbmessenger")) {
            return ShareSettings.getInstance().shortLinkConfig.getValue().fbmessenger_enable;
        }
        return false;
    }

    /**
     * With useOneLink off, returns the template text built with translatedUrl, or with the
     * summary's share URL when translatedUrl is empty.
     */
    @Override
    public String getShareTextForPlatform(final Context context, final IShareSummary share, final String translatedUrl) {
        if(!AppConstants.useOneLink){
            String url = translatedUrl;

            if(TextUtils.isEmpty(url)){
                url = share.getShareUrl();
            }
            return buildTemplateText(share, url);
        }
        final AppSettings.ShareWhatsappSuffix shareWhatsappPrefix = ShareSettings.getInstance().whatsappSuffix.getValue();

        // With the prefix disabled, the result is only the one-link suffix text and the suffix URL
        // on two lines; the summary and translatedUrl are ignored.
        if (!shareWhatsappPrefix.share_whatsapp_prefix_enable){
            return shareWhatsappPrefix.share_whatsapp_one_link_only_suffix_text + "\n" + shareWhatsappPrefix.share_whatsapp_suffix_url;
        } else {

            String prefixText = share.getPrefixText();

            // For share type 4, the challenge type in the extras overrides the summary's prefix. A
            // topic clears it, effect and song use their configured texts or fall back to string
            // resources, and any other value keeps the summary's prefix.
            if (share.getShareType() == 4){
                Object type = share.getExtras().get("share_ugc_challenge_type");
                if (type != null){
                    String typeStr = type.toString();

                    switch (typeStr) {
                        case "challenge_topic":
                            // An empty prefix is not left blank: it is replaced by the general
                            // default below.
                            prefixText = "";
                            break;
                        case "effect":
                            prefixText = shareWhatsappPrefix.share_whatsapp_prefix_challenge_effect_text;
                            if (TextUtils.isEmpty(prefixText)){
                                prefixText = context.getResources().getString(R.string.ugc_aggregate_effect_share_title);
                            }
                            break;
                        case "song":
                            prefixText = shareWhatsappPrefix.share_whatsapp_prefix_challenge_music_text;
                            if (TextUtils.isEmpty(prefixText)) {
                                prefixText = context.getResources().getString(R.string.ugc_aggregate_music_share_title);
                            }
                            break;
                    }
                }
            }

            // Fallback order for an empty prefix is the configured share_whatsapp_prefix_text,
            // then the share_has_hd_version string. For example, a topic challenge with no
            // configured text yields that string resource.
            String prefix_text = prefixText;
            if (TextUtils.isEmpty(prefixText)) {
                prefix_text = TextUtils.isEmpty(shareWhatsappPrefix.share_whatsapp_prefix_text) ?
                        context.getResources().getString(R.string.share_has_hd_version) : shareWhatsappPrefix.share_whatsapp_prefix_text;
            }

            StringBuilder builder = new StringBuilder();

            // When the prefix is hidden, both the prefix line and the summary's URL line are
            // dropped, and only the suffix block remains.
            if(!share.isPrefixHidden()){
                builder.append(prefix_text)
                        .append("\n")
                        .append(share.getShareUrl())
                        .append("\n");
            }

            // The suffix block is the suffix text, a newline, then onelink prefix +
            // (translatedUrl, or the configured onelink URL when it is empty) + onelink suffix,
            // with no separators between those three.
            builder.append(shareWhatsappPrefix.share_whatsapp_suffix_text)
                    .append("\n")
                    .append(shareWhatsappPrefix.share_whatsapp_onelink_prefix)
                    .append(TextUtils.isEmpty(translatedUrl) ? shareWhatsappPrefix
                            .share_whatsapp_onelink_url : translatedUrl)
                    .append(shareWhatsappPrefix.share_whatsapp_onelink_suffix);
            return builder.toString();
        }
    }

    /**
     * With useOneLink on, every input URL is replaced by the same constant address; otherwise the
     * input is returned unchanged.
     */
    @Override
    public String transformUrl(String url) {
        if(AppConstants.useOneLink) {
            // Translate to One Link
            return "https://app.onelink.example/abcd";
        }else{
            return url;
        }
    }

    /**
     * In one-link mode the text is just the summary's share URL, and the url argument is ignored.
     */
    @Override
    public String getShareTextForChannel(final IShareSummary share, final String url) {

        if(AppConstants.useOneLink){
            return share.getShareUrl();
        }else{
            return buildTemplateText(share, url);
        }
    }

    /**
     * Profile shares (type 1) use the profile template, the profile download link and the
     * {media_link} placeholder; every other type uses the common template and {article_link}. An
     * empty template gives title, newline, url. Otherwise every occurrence of each placeholder is
     * replaced, with a null title or media name becoming an empty string. For example,
     * "{article_title} {article_link}" with title "A" and url "u" gives "A u".
     */
    private String buildTemplateText(final IShareSummary share, final String url) {
        String downloadLink;
        String shareTemplate;
        String linkTemplateName;

        if (share.getShareType() == 1) {
            downloadLink = ShareSettings.getInstance().shareTemplates.getValue().profileDownloadLink;
            shareTemplate = ShareSettings.getInstance().shareTemplates.getValue().profileShare;
            linkTemplateName = "{media_link}";
        } else {
            downloadLink = ShareSettings.getInstance().shareTemplates.getValue().articleDownloadLink;
            shareTemplate = ShareSettings.getInstance().shareTemplates.getValue().commonTemplate;
            linkTemplateName = "{article_link}";
        }
        if (TextUtils.isEmpty(shareTemplate)) {
            return share.getTitle() + "\n" + url;
        } else {
            String articleTitle = share.getTitle() == null ? "" : share.getTitle();
            String mediaName = share.getMediaName() != null ? share.getMediaName() : "";

            return shareTemplate.replace("{app_name}", getShareTitle())
                    .replace("{article_title}", articleTitle)
                    .replace("{media_name}", mediaName)
                    .replace(linkTemplateName, url)
                    .replace("{download_link}", downloadLink);
        }
    }

    /**
     * Map form of buildTemplateText. share_type counts only when stored as an Integer; otherwise
     * it is 0 and the common template is used. title, share_url and author_name are read with
     * toString. A null url becomes an empty string inside a template. On the empty-template path,
     * string concatenation prints a null title or url as "null".
     */
    private String buildTemplateTextFromMap(Map<String, Object> arguments) {
        int shareType = arguments.get("share_type") instanceof Integer ? (int)arguments.get("share_type") : 0;
        String title = arguments.get("title") != null ? arguments.get("title").toString() : null;
        String url = arguments.get("share_url") != null ? arguments.get("share_url").toString() : null;
        String mediaName = arguments.get("author_name") != null ? arguments.get("author_name").toString() : null;
        String downloadLink;
        String shareTemplate;
        String linkTemplateName;

        if (shareType == 1) {
            downloadLink = ShareSettings.getInstance().shareTemplates.getValue().profileDownloadLink;
            shareTemplate = ShareSettings.getInstance().shareTemplates.getValue().profileShare;
            linkTemplateName = "{media_link}";
        } else {
            downloadLink = ShareSettings.getInstance().shareTemplates.getValue().articleDownloadLink;
            shareTemplate = ShareSettings.getInstance().shareTemplates.getValue().commonTemplate;
            linkTemplateName = "{article_link}";
        }
        if (TextUtils.isEmpty(shareTemplate)) {
            return title + "\n" + url;
        } else {
            String articleTitle = title == null ? "" : title;

            return shareTemplate.replace("{app_name}", getShareTitle())
                    .replace("{article_title}", articleTitle)
                    .replace("{media_name}", mediaName == null ? "" : mediaName)
                    .replace(linkTemplateName, url == null ? "" : url)
                    .replace("{download_link}", downloadLink);
        }
    }

    /**
     * A null summary is reported and yields an empty string. In one-link mode, the title and share
     * URL are formatted through ShareManager's formatUrl for the system platform, and the first
     * literal "[]" in the result is removed.
     */
    @Override
    public String getShareText(final Context context, final IShareSummary share) {
        if (share == null) {
            ThrowableReporter.reportSafely(new RuntimeException("summary is null"));
            return "";
        }else if(AppConstants.useOneLink) {

            Map<String, String> params = new HashMap<>();
            String title = share.getTitle();
            if (title == null || TextUtils.isEmpty(title.trim())) {
                // This writes back to the caller's summary, so later getTitle calls also see the
                // empty string instead of null or whitespace.
                share.setTitle("");
            }
            params.put("title", share.getTitle());
            params.put("share_url", share.getShareUrl());

            String text = ShareManager.getInstance().formatUrl(
                    "system", params);
            if (!TextUtils.isEmpty(text)) {
                text = text.replaceFirst("\\[]", "");
            }
            return text;
        } else {

            return buildTemplateText(share, share.getShareUrl());
        }
    }

    /**
     * In one-link mode, the formatted text is prefixed by the summary's custom text and a newline,
     * unless the custom text is empty or the package is system. Otherwise the result is the
     * template text with translatedUrl, falling back to the share URL when it is empty.
     */
    @Override
    public String formatUrlForShare(String packageName, Map<String, String> parameters,
            IShareSummary summary, final String translatedUrl) {
        if(AppConstants.useOneLink) {
            String s = formatUrl(packageName, parameters);
            if(!TextUtils.isEmpty(summary.getCustomText()) && !packageName.equals("system")) {
                s = summary.getCustomText() + "\n" + s;
            }
            return s;
        } else {
            return buildTemplateText(summary, TextUtils.isEmpty(translatedUrl) ? summary.getShareUrl() : translatedUrl);
        }
    }

}
