/*
 * Turns statistics parameters and articles into impression descriptors, and turns packed
 * impression events back into group impression events for sending. buildImpressionParams describes
 * a topic page as an impression group keyed by its topic_id. buildArticleImpression describes one
 * article keyed by its group id. reportStatistics sends each entry of each valid packed event as
 * its own event with that event's session id merged in. JSON values are copied when the builders
 * run, so later changes to the helper or article are not seen by the returned objects.
 */
package com.ss.android.application.article.detail.newdetail.topic;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionItem;
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventNames;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicImpressions {
    public static ImpressionGroup buildImpressionParams(final EventParamHelper helper) {
        // The group key is the topic_id value turned into a string at build time.
        final String cid = String.valueOf(helper.get("topic_id"));
        final JSONObject params = new JSONObject();
        // A failing put is only printed; fields added before it stay in params and the group is
        // still returned.
        try {
            params.put("category_name", helper.get("category_name"));
            String sourceCategoryName = helper.getString("source_category_name", "");
            // The key is added only for a non-empty value, so an empty source category leaves it
            // out instead of sending an empty string.
            if (!StringUtils.isEmpty(sourceCategoryName)) {
                params.put("source_category_name", sourceCategoryName);
            }
            params.put("topic_class", 3);
            params.put("view_tab", helper.get("view_tab"));
            params.put("enter_from", helper.get("enter_from"));
            params.put("impr_id", helper.get("impr_id"));
            params.put("topic_id", helper.get("topic_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The anonymous group returns the same captured cid and params object on every call.
        return new ImpressionGroup() {
            @Override
            public int getListType() {
                return 1;
            }

            @Override
            public String getKeyName() {
                return cid;
            }

            @Override
            public JSONObject getExtra() {
                return params;
            }
        };
    }

    public static ImpressionItem buildArticleImpression(final Article article, final EventParamHelper helper) {
        final JSONObject params = new JSONObject();
        try {
            params.put("log_pb", article.mLogPb);
            params.put("group_id", String.valueOf(article.mGroupId));
            params.put("item_id", String.valueOf(article.mItemId));
            // Any exception is caught below, so for example a null article class stops filling
            // here while the item is still returned with the fields already put.
            params.put("article_class", article.mArticleClass.toLowerCase());
            String sourceCategoryName = helper.getString("source_category_name", "");
            if (!StringUtils.isEmpty(sourceCategoryName)) {
                params.put("source_category_name", sourceCategoryName);
            }
            params.put("article_sub_class", article.mArticleSubClass.toLowerCase());
            params.put("media_id", String.valueOf(article.mMediaId));
            params.put("rank", helper.getString("rank", ""));
            params.put("show_part", helper.getString("show_part", ""));
            params.put("is_wtt", ArticleExtensionsKt.isKOL(article) ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Zero minimum durations and percentage set no viewability thresholds, and the id is the
        // article's group id as a string.
        return new ImpressionItem() {
            @Override
            public int getImpressionType() {
                return 1;
            }

            @Override
            public long getMinViewabilityDuration() {
                return 0;
            }

            public long getMinViewDuration() {
                return 0;
            }

            @Override
            public float getMinViewabilityPercentage() {
                return 0;
            }

            @Override
            public String getImpressionId() {
                return String.valueOf(article.mGroupId);
            }

            @Override
            public JSONObject getImpressionExtras() {
                return params;
            }

        };
    }

    public static void reportStatistics(List<StatisticEvent> events) {
        try {
            for (StatisticEvent event : events) {
                // Invalid events are skipped entirely.
                if (!event.isValid()) {
                    continue;
                }
                int len = event.payload.length();

                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = event.payload.getJSONObject(i);
                    // Copies duration into a missing max_duration, e.g. {duration: 1200} also
                    // gains max_duration 1200; an existing max_duration is kept.
                    if (!jsonObject.has("max_duration") && jsonObject.has("duration")) {
                        jsonObject.put("max_duration", jsonObject.get("duration"));
                    }

                    EventNames.GroupImpressionEvent groupImpressionEvent = new EventNames.GroupImpressionEvent();
                    groupImpressionEvent.combineJsonObjectV3(jsonObject);
                    groupImpressionEvent.combineJsonObjectV3(event.sessionId);
                    // One send per payload entry; the catch below ends the whole loop silently on
                    // the first failure, skipping the remaining entries and events.
                    StatisticSender.sendEvent(groupImpressionEvent);
                }
            }
        } catch (Exception e) {
        }
    }
}
