/*
 * Routes incoming URIs by host to a screen opened through SchemaRouter. catalog opens the
 * subscribe page or a default channel, news opens an article or a topic from query parameters, and
 * any other host is treated as a topic. Article ids become open URLs through the UriResolver
 * service, all-digit tag ids open a channel directly, and other tags are looked up by name in the
 * category store. Each route sends a left-page click statistic first, and every schema opened here
 * carries the same enter_from and comment_click_by values.
 */
package com.ss.android.framework.migration.nr;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.uri.ArticleEntry;
import com.bytedance.i18n.business.framework.legacy.service.uri.UriHandler;
import com.bytedance.i18n.business.framework.legacy.service.uri.UriResolver;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.framework.blinkfeed.SubscribeIntentProviderImpl;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchemaUriHandler implements UriHandler {
    @Override
    public boolean handleUri(Context context, Uri uri) {
        if (uri == null || context == null) {
            return false;
        }
        String host = uri.getHost();
        // A URI with no host, such as a relative one, is not handled.
        if (host == null) {
            return false;
        }
        if (host.equals("catalog")) {
            return openCatalog(context);
        } else if (host.equals("news")) {
            String articleid = uri.getQueryParameter("articleid");
            String tagId = uri.getQueryParameter("tagid");
            String tagName = uri.getQueryParameter("tagname");
            // A news URI needs articleid or tagid; tagname alone is rejected.
            if (TextUtils.isEmpty(articleid) && TextUtils.isEmpty(tagId)) {
                return false;
            }
            try {
                // When both are present, articleid takes priority.
                if (TextUtils.isEmpty(articleid)) {
                    return openTopic(context, tagId, tagName);
                } else {
                    return openArticle(context, articleid, tagId);
                }
            } catch (Exception e) {

            }
        } else {
            // Any other host goes to openTopic even without query parameters; a null tagid fails
            // the digit check and falls through to the lookup by tagname.
            String tagId = uri.getQueryParameter("tagid");
            String tagName = uri.getQueryParameter("tagname");
            try {
                return openTopic(context, tagId, tagName);
            } catch (Exception e) {

            }
        }
        // Reached when a route throws; the exception is swallowed and the URI reported as
        // unhandled.
        return false;
    }

    private static boolean openCatalog(Context context) {
        if (context == null) {
            return false;
        }
        reportClick(context, "catelog");
        // The subscribe page is used only when the category store lists a category named
        // subscribe; otherwise channel 0 opens.
        if (TopbuzzServiceProxy.INSTANCE.getCategoryStore(BaseApplication.getInstance()).getCategoryNames().contains("subscribe")) {
            EventParamHelper ep =
                    new EventParamHelper(SchemaRouter.class.getName());
            ep.put("enter_from", "vendor_left_page");
            ep.put("comment_click_by", "click_other");
            return SchemaRouter.getInstance()
                    .openSchema(context, SubscribeIntentProviderImpl.buildSubscribeUri(), ep);
        }
        return openChannel(context, "0");
    }

    private static boolean openArticle(Context context, String articleId, String tagId) {
        if (TextUtils.isEmpty(articleId)) {
            return false;
        }
        reportClick(context, "article");
        UriResolver uriResolver = ServiceManager.getServiceOrNull(UriResolver.class);
        // Long.valueOf throws on a non-numeric id such as "abc", and handleUri catches that and
        // returns false.
        ArticleEntry articleEntry = uriResolver.resolve(Long.valueOf(articleId));
        // An unknown id, or an entry without openUrl, falls back to channel 0 instead of failing.
        if (articleEntry != null && articleEntry.openUrl != null) {
            EventParamHelper ep =
                    new EventParamHelper(SchemaRouter.class.getName());
            ep.put("enter_from", "vendor_left_page");
            ep.put("comment_click_by", "click_other");
            return SchemaRouter.getInstance().openSchema(context, articleEntry.openUrl, ep);
        }
        return openChannel(context, "0");
    }

    private static boolean openTopic(Context context, String tagId, String tagName) {
        reportClick(context, "topic");
        // Only an all-digit tag id such as "123" opens a channel directly; "abc" or null goes to
        // the lookup by name.
        boolean isLegacyChannel = isNumericId(tagId);
        if (isLegacyChannel) {
            return openChannel(context, tagId);
        }
        return openCategory(context, tagName);
    }

    private static boolean openCategory(Context context, String tagName) {
        List<CategoryItem> categorys =
                TopbuzzServiceProxy.INSTANCE.getCategoryStore(context)
                        .getCategories(tagName, 0);
        // The first matching category is used; no match leaves the URI unhandled.
        if (categorys != null && categorys.size() > 0) {
            return openChannel(context, categorys.get(0).category);
        }
        return false;
    }

    private static boolean openChannel(Context context, String category) {
        if (context == null) {
            return false;
        }
        // Only channel_id varies, and tab and position are fixed values.
        String schema = new Uri.Builder()
                .scheme("sslocal")
                .authority("main")
                .appendQueryParameter("tab", "general")
                .appendQueryParameter("position", "General")
                .appendQueryParameter("channel_id", String.valueOf(category))
                .build().toString();
        EventParamHelper ep =
                new EventParamHelper(SchemaRouter.class.getName());
        ep.put("enter_from", "vendor_left_page");
        ep.put("comment_click_by", "click_other");
        return SchemaRouter.getInstance().openSchema(context, schema, ep);
    }

    private static boolean isNumericId(String id) {
        // matches needs the whole string to be digits; null is checked as empty text, which does
        // not match.
        Matcher matcher = Pattern.compile("[0-9]+").matcher(id == null ? "" : id);
        return matcher.matches();
    }

    /**
     * Sends one click event per route, tagged with the route label (catelog, article or topic),
     * and does nothing for a null context.
     */
    static void reportClick(Context context, String click_by) {
        if (context == null) {
            return;
        }
        EventUtils.NrLeftPageClickEvent ev = new EventUtils.NrLeftPageClickEvent();
        ev.click_by = click_by;
        ev.brand = "vendor";
        StatisticSender.send(context, ev);
    }

}
