/*
 * Fills the text block under a video (title, description, view count, an optional activity link
 * and keyword chips) and toggles it between a collapsed and an expanded form. bindArticle shows
 * the block only for video articles and wires the fold arrow and the title to a debounced toggle
 * that drives setExpanded. Keyword chips are built lazily: setKeywords stores the data, and chips
 * are first built on the first expand, after which setKeywords rebuilds them at once. Clicks on
 * the link or on a chip open their URL through SchemaRouter and report an event through the weakly
 * held listener, which may already be gone.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.HorizontalFlowLayout;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

public class VideoDetailHolder {
    public View rootView;
    public ImageView foldImageView;
    public TextView titleView;
    public TextView contentView;
    public TextView viewCountView;
    public HorizontalFlowLayout keywordsLayout;

    /**
     * Holds the latest data from setKeywords; it is null until then.
     */
    private ArticleKeywords keywordData;

    /**
     * Becomes true after the first chip build with non-empty keywords.
     */
    private boolean keywordsBound;

    /**
     * Both rotations are created on first use and reused for later toggles.
     */
    private RotateAnimation expandAnimation;
    private RotateAnimation collapseAnimation;

    final WeakReference<ArticleEventListener> activityRef;
    public TextView activityLinkView;

    Context context;

    public VideoDetailHolder(Context context, View root, ArticleEventListener activity) {
        this.context = context;
        rootView = root;
        this.activityRef = new WeakReference<>(activity);

        bindViews(root);
    }

    private void bindViews(View root) {
        titleView = ((TextView) root.findViewById(R.id.video_title));
        contentView = ((TextView) root.findViewById(R.id.video_content));
        viewCountView = ((TextView) root.findViewById(R.id.video_view_count));
        foldImageView = ((ImageView) root.findViewById(R.id.fold_img));
        keywordsLayout = ((HorizontalFlowLayout) root.findViewById(R.id.relevant_keywords_for_video));
        activityLinkView = ((TextView) root.findViewById(R.id.activity_link));
    }

    /**
     * Null or non-video articles hide the whole block. The view count is always written, formatted
     * by CountFormatter into the view_count pattern. The fold toggle and the description are wired
     * only when the article has a video. The activity link appears only when both its URL and its
     * text are non-empty, drawn underlined and anti-aliased.
     */
    public void bindArticle(final Article article) {
        if (article == null || !article.isVideoArticle()) {
            rootView.setVisibility(View.GONE);
            return;
        }

        rootView.setVisibility(View.VISIBLE);
        if (article.mVideo != null && !StringUtils.isEmpty(article.mVideo.title)) {
            titleView.setText(article.mVideo.title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        String viewCountString = context.getString(R.string.view_count);
        String viewCount = CountFormatter.format(context, article.mViewCount);
        String viewCountStr = String.format(viewCountString, viewCount);

        viewCountView.setText(viewCountStr);

        if (article.mVideo != null) {
            foldImageView.setVisibility(View.VISIBLE);
            foldImageView.setOnClickListener(clickListener);
            titleView.setOnClickListener(clickListener);
            contentView.setText(article.mVideo.description);
        }

        if (!TextUtils.isEmpty(article.mActivityLink) && !TextUtils.isEmpty(article.mActivityText)) {
            ViewUtils.setVisibility(activityLinkView, View.VISIBLE);
            activityLinkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            activityLinkView.getPaint().setAntiAlias(true);
            activityLinkView.setText(article.mActivityText);
            activityLinkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SchemaRouter.getInstance().openSchema(context, article.mActivityLink, null);

                    ArticleEventListener listener = null;
                    if (activityRef != null) {
                        listener = activityRef.get();
                    }

                    if (listener != null) {
                        listener.onArticleEvent(new AppEvents.ActivityLinkClickEvent(), null, null);
                    }
                }
            });

        }
    }

    /**
     * The expanded flag lives in this listener and starts false, so the first click expands.
     * Direct calls to setExpanded do not update it, so the next click flips the listener's own
     * value.
     */
    private View.OnClickListener clickListener = new DebouncedClickListener(400) {
        boolean expanded = false;

        @Override
        public void onDebouncedClick(View view) {
            expanded = !expanded;
            setExpanded(expanded);
        }
    };

    /**
     * Expanding shows the description only when it has text and always shows the view count. It
     * builds the chips if they are not built yet, showing them only when keywords exist, rotates
     * the arrow from 0 to -180 degrees about its centre over 200 ms, and lifts the title's line
     * cap. Collapsing hides the description, count and chips, caps the title at two lines and
     * rotates the arrow back. setFillAfter keeps the arrow at its end angle.
     */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            if (!TextUtils.isEmpty(contentView.getText())) {
                contentView.setVisibility(View.VISIBLE);
            }
            ViewUtils.setVisibility(viewCountView, View.VISIBLE);
            if (!keywordsBound) bindKeywords();
            if (this.keywordData != null && this.keywordData.keywords != null && this.keywordData.keywords.size() > 0) {
                ViewUtils.setVisibility(keywordsLayout, View.VISIBLE);
            }
            if (expandAnimation == null) {
                expandAnimation = new RotateAnimation(0, -180,
                        RotateAnimation.RELATIVE_TO_SELF, 0.50F,
                        RotateAnimation.RELATIVE_TO_SELF, 0.50F);
                expandAnimation.setDuration(200);
                expandAnimation.setFillAfter(true);
            }
            foldImageView.startAnimation(expandAnimation);
            titleView.setMaxLines(Integer.MAX_VALUE);
        } else {
            contentView.setVisibility(View.GONE);
            ViewUtils.setVisibility(viewCountView, View.GONE);
            titleView.setMaxLines(2);
            ViewUtils.setVisibility(keywordsLayout, View.GONE);
            if (collapseAnimation == null) {
                collapseAnimation = new RotateAnimation(-180, 0,
                        RotateAnimation.RELATIVE_TO_SELF, 0.50F,
                        RotateAnimation.RELATIVE_TO_SELF, 0.50F);
                collapseAnimation.setDuration(200);
                collapseAnimation.setFillAfter(true);
            }
            foldImageView.startAnimation(collapseAnimation);
        }
    }

    public void hideView() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Before the first chip build only the data is stored; after it, the chips are rebuilt at
     * once.
     */
    public void setKeywords(ArticleKeywords data) {
        this.keywordData = data;
        if (keywordsBound) {
            bindKeywords();
        }
    }

    /**
     * Empty or missing keywords hide the layout and leave keywordsBound unchanged. Otherwise all
     * chips are replaced, the line cap is taken from the data, and each chip gets 12dp horizontal
     * and 10dp vertical padding. The show event reports the number of chips actually added.
     */
    private void bindKeywords() {
        if (null == keywordData || null == keywordData.keywords || keywordData.keywords.size() <= 0) {
            ViewUtils.setVisibility(keywordsLayout, View.GONE);
            return;
        }
        keywordsLayout.removeAllViews();
        keywordsLayout.setMaxLine(this.keywordData.maxLines);
        for (final ArticleKeywords.Keyword keyword : keywordData.keywords) {
            TextView view = new TextView(new ContextThemeWrapper(context, R.style.ActionFeed), null, 0);
            view.setText(keyword.content);
            view.setBackgroundResource(R.drawable.bg_article_keyword);
            view.setPadding((int) ViewUtils.dp2px(context, 12),
                    (int) ViewUtils.dp2px(context, 10),
                    (int) ViewUtils.dp2px(context, 12),
                    (int) ViewUtils.dp2px(context, 10));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SchemaRouter.getInstance().openSchema(context, keyword.openUrl, null);

                    ArticleEventListener listener = null;
                    if (activityRef != null) {
                        listener = activityRef.get();
                    }

                    if (listener != null) {
                        listener.onArticleEvent(new AppEvents.ArticleEntityClickEvent(), null, null);
                    }
                }
            });
            keywordsLayout.addView(view);
        }
        keywordsBound = true;

        ArticleEventListener listener = null;
        if (activityRef != null) {
            listener = activityRef.get();
        }

        if (listener != null) {
            AppEvents.ArticleEntityShowEvent event = new AppEvents.ArticleEntityShowEvent();
            event.mEntitiesCount = keywordsLayout.getChildCount();
            listener.onArticleEvent(event, null, null);
        }
    }
}
