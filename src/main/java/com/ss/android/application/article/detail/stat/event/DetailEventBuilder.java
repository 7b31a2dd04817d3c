package com.ss.android.application.article.detail.stat.event;

import android.os.Bundle;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.model.ChainedStatisticParams;

import java.util.HashMap;
import java.util.Map;

/**
 * What a detail page's events say about how the page was opened: from a push (the push's click
 * time and source) or not, and the article's impression id once the article is known.
 */
public class DetailEventBuilder {
    private boolean fromPush;
    private int msgFrom;
    private long pushClickTime;
    private Article article;

    /** Reads the page's intent extras: from_notification, msg_from and TIME_PUSH_CLICK. */
    public void parseExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        fromPush = extras.getBoolean("from_notification", false);
        msgFrom = extras.getInt("msg_from", 1);
        pushClickTime = extras.getLong("TIME_PUSH_CLICK", 0L);
    }

    public boolean isFromPush() {
        return fromPush;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    /**
     * Adds enter_from (click_news_notify or click_news_alert for a push, the two kinds of push
     * message), the push click time and the article's impression id to the event.
     */
    public void fillEvent(ChainedStatisticParams event) {
        if (event == null) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        if (fromPush) {
            values.put("enter_from", msgFrom == 2 ? "click_news_alert" : "click_news_notify");
            if (pushClickTime > 0) {
                values.put("push_click_time", pushClickTime);
            }
        }
        if (article != null && article.mImprId != null) {
            values.put("impr_id", article.mImprId);
        }
        if (!values.isEmpty()) {
            event.combineMap(values);
        }
    }
}
