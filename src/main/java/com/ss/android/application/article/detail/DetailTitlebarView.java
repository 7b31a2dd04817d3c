package com.ss.android.application.article.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.framework.statistic.helper.EventParamHelper;

/**
 * The detail page's title bar: back and close, the article's source as title (with an optional
 * subtitle), its first topic, a comment count entry, and share, dislike and more buttons. Clicks go
 * to the host's ClickCallback.
 */
public class DetailTitlebarView extends LinearLayout {

    /** What the title bar's buttons ask of the page. */
    public interface ClickCallback {
        boolean onBackClick();

        boolean onCloseClick();

        void onMenuClick();

        void onTopicClick();

        void onDislikeClick();

        void onShareClick(String type);

        void onMoreActionClick();
    }

    private final View backView;
    private final View closeView;
    private final View infoView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView topicView;
    private final TextView commentView;
    private final View shareView;
    private final View dislikeView;
    private final View moreView;
    private ClickCallback clickCallback;
    private ArticleUpdateListener host;
    private Article article;
    private int style;
    private EventParamHelper eventParamHelper;

    public DetailTitlebarView(Context context) {
        this(context, null);
    }

    public DetailTitlebarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailTitlebarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.detail_titlebar_view, this);
        backView = findViewById(R.id.detail_titlebar_back);
        closeView = findViewById(R.id.detail_titlebar_close);
        infoView = findViewById(R.id.detail_titlebar_info);
        titleView = findViewById(R.id.detail_titlebar_title);
        subtitleView = findViewById(R.id.detail_titlebar_subtitle);
        topicView = findViewById(R.id.detail_titlebar_topic);
        commentView = findViewById(R.id.detail_titlebar_comment);
        shareView = findViewById(R.id.detail_titlebar_share);
        dislikeView = findViewById(R.id.detail_titlebar_dislike);
        moreView = findViewById(R.id.detail_titlebar_more);
        backView.setOnClickListener(v -> {
            // A back the page does not handle shows the close button, as the next press leaves.
            if (clickCallback != null && !clickCallback.onBackClick()) {
                closeView.setVisibility(VISIBLE);
            }
        });
        closeView.setOnClickListener(v -> {
            if (clickCallback != null) {
                clickCallback.onCloseClick();
            }
        });
        infoView.setOnClickListener(v -> {
            if (clickCallback != null) {
                clickCallback.onMenuClick();
            }
        });
        topicView.setOnClickListener(v -> {
            if (clickCallback != null) {
                clickCallback.onTopicClick();
            }
        });
        shareView.setOnClickListener(v -> {
            markActionPosition();
            if (clickCallback != null) {
                clickCallback.onShareClick("title_bar");
            }
        });
        dislikeView.setOnClickListener(v -> {
            if (clickCallback != null) {
                clickCallback.onDislikeClick();
            }
        });
        moreView.setOnClickListener(v -> {
            markActionPosition();
            if (clickCallback != null) {
                clickCallback.onMoreActionClick();
            }
        });
        setStyle(0);
    }

    /** The page's event params: the title bar's share and more clicks mark them as coming from it. */
    public void setEventParamHelper(EventParamHelper eventParamHelper) {
        this.eventParamHelper = eventParamHelper;
    }

    private void markActionPosition() {
        if (eventParamHelper != null) {
            eventParamHelper.put("action_position", "title_bar");
        }
    }

    public void setClickCallback(ClickCallback callback) {
        this.clickCallback = callback;
    }

    /** The page whose article the bar shows again after a reset or a user state change. */
    public void bindHost(ArticleUpdateListener host) {
        this.host = host;
    }

    /** Shows the article's source as title and its first topic. */
    public void bindArticle(Article article) {
        this.article = article;
        if (article == null) {
            return;
        }
        setTitle(article.mSource);
        setSubtitle(null);
        BuzzTopic topic = article.mTopicList == null || article.mTopicList.isEmpty() ? null : article.mTopicList.get(0);
        if (topic != null && !TextUtils.isEmpty(topic.getName())) {
            topicView.setText("#" + topic.getName());
            topicView.setVisibility(VISIBLE);
        } else {
            topicView.setVisibility(GONE);
        }
    }

    /** Back to the article's own title after the page set another one. */
    public void resetTitle() {
        Article current = host != null && host.getArticle() != null ? host.getArticle() : article;
        bindArticle(current);
        setTitleAlpha(255);
    }

    /** After the author was blocked or unblocked: the bar shows the article's current state. */
    public void refreshUserState() {
        resetTitle();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    public void showTitleInfo() {
        infoView.setVisibility(VISIBLE);
    }

    public void hideTitleInfo() {
        infoView.setVisibility(INVISIBLE);
    }

    /** 0 (transparent) to 255 (opaque) for the title and subtitle. */
    public void setTitleAlpha(int alpha) {
        infoView.setAlpha(Math.max(0, Math.min(255, alpha)) / 255f);
    }

    /** Everything but the back button. */
    public void setContentVisible(boolean visible) {
        int visibility = visible ? VISIBLE : INVISIBLE;
        infoView.setVisibility(visibility);
        shareView.setVisibility(visibility);
        dislikeView.setVisibility(visibility);
        moreView.setVisibility(visibility);
        if (!visible) {
            topicView.setVisibility(INVISIBLE);
            commentView.setVisibility(INVISIBLE);
        }
    }

    /**
     * The comment count entry shows while the page asks for it and no comment detail is loaded
     * over the page.
     */
    public void updateCommentEntry(boolean show, boolean loadCommentDetail) {
        boolean visible = show && !loadCommentDetail && article != null;
        if (visible) {
            commentView.setText(getResources().getString(R.string.detail_titlebar_comments,
                    CountFormatter.format(getContext(), Math.max(0, article.mCommentCount))));
        }
        commentView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** 1 is the dark bar (over galleries); any other style is the light one. */
    public void setStyle(int style) {
        this.style = style;
        boolean dark = style == 1;
        setBackgroundColor(dark ? 0x00000000 : 0xFFFFFFFF);
        int textColor = dark ? 0xFFFFFFFF : 0xFF222222;
        titleView.setTextColor(textColor);
        subtitleView.setTextColor(dark ? 0xFFCCCCCC : 0xFF777777);
        topicView.setTextColor(textColor);
        commentView.setTextColor(textColor);
    }

    public int getStyle() {
        return style;
    }
}
