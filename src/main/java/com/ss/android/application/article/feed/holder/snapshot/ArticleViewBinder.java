/*
 * Static helpers that fill the shared parts of feed article holders: titles, plain text, hashtags,
 * group-card buttons and visibility by card type. They also check whether a video can play in the
 * list, record read times, and read an ImageInfo back from an image view's tag. No state is kept.
 * Each method works only on the views and items passed in, and several return quietly when a view
 * or article is null.
 */
package com.ss.android.application.article.feed.holder.snapshot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.topic.TopicConfig;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.article.cardparse.DelayResolver;
import com.ss.android.application.article.feed.BaseFeedHolder;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.view.feed.StaticTextView;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.topbuzz.feature.contract.DarkThemeMarker;
import com.ss.android.topbuzz.feature.contract.ViewMarker;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * Common binders used by artcile view holders
 */
public class ArticleViewBinder {

    /**
     * Lists the card types that count as displayable. Any other type, including 0, does not.
     */
    public static boolean isDisplayableType(int type) {
        return type == 1
               || type == 2
               || type == 4
               || type == 5
               || type == 8
               || type == 9
               || type == 10
               || type == 18
               || type == 21;
    }

    public static void setVisibilityForType(View view, int type) {
        // Types that can't be displayed become INVISIBLE rather than GONE, so the view keeps its
        // space in the layout.
        ViewUtils.setVisibility(view, isDisplayableType(type) ? View.VISIBLE : View.INVISIBLE);
    }

    public static void bindTitle(BaseFeedHolder holder, final TextView titleView, FeedItem card) {
        final Article article = card.article;
        if (titleView == null || article == null) {
            return;
        }
        String originTitle = article.mTitle;
        // A title is trimmed only when its video asks for it. Otherwise surrounding spaces stay.
        if (article.mVideo.shouldTrimTitle() && originTitle != null) {
            originTitle = originTitle.trim();
        }
        String title = originTitle;

        // An empty title on a story article in a ViewMarker holder falls back to the empty-video
        // title string, so the view is not hidden.
        if (TextUtils.isEmpty(title) && holder instanceof ViewMarker
            && TextUtils.equals("story", article.mArticleSubClass)) {
            title = titleView.getContext().getString(R.string.video_download_empty_title);
        }

        if (StringUtils.isEmpty(title)) {
            ViewUtils.setVisibility(titleView, View.GONE);
        } else {
            ViewUtils.setVisibility(titleView, View.VISIBLE);
            titleView.setText(title);
            int flags = titleView.getPaintFlags();
            // The strike-through bit is set or cleared without touching the other paint flags, so
            // a recycled view loses a strike-through left from its previous article.
            if (article.mUserBury) {
                titleView.setPaintFlags(flags | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                titleView.setPaintFlags(flags & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }

            // A dropped article is marked selected, and its enabled state is left as it was.
            // Otherwise the title is enabled only while mReadTimestamp is zero or less, that is,
            // while the article is unread.
            if (article.mDropped) {
                titleView.setSelected(true);
            } else {
                titleView.setEnabled(article.mReadTimestamp <= 0);
            }

        }
    }

    /**
     * Shows the text in the view, or hides the view when the text is empty. A null view is left
     * alone.
     */
    public static void bindText(TextView view, String text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            ViewUtils.setVisibility(view, View.GONE);
        } else {
            ViewUtils.setVisibility(view, View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * Returns true only when the hashtag was shown.
     */
    public static boolean bindHashtag(SSTextView textView, String hashtag) {
        if (StringUtils.isEmpty(hashtag) || textView == null) {
            ViewUtils.updateVisibility(textView, View.GONE);
            return false;
        }

        // The text is capped at 20 characters plus an ellipsis. A 25-character tag gives 26
        // characters with the hash, which are cut to 20 and become 23 with the dots.
        String text = "#" + hashtag;
        if (text.length() > 20) {
            text = text.substring(0, 20) + "...";
        }
        textView.setText(text);
        ViewUtils.updateVisibility(textView, View.VISIBLE);
        return true;
    }

    public static void bindTitleColor(BaseFeedHolder holder, StaticTextView titleView, FeedItem card) {
        // The title text comes from bindStaticTitle, and the color then shows the read state. An
        // unread title is white in a DarkThemeMarker holder and black otherwise, and a read title
        // uses C3_test.
        bindStaticTitle(holder, titleView, card);
        if (card.article.mReadTimestamp <= 0) {
            if (holder instanceof DarkThemeMarker) {
                titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.white));
            } else {
                titleView.setTextColor(Color.BLACK);
            }
        } else {
            titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.C3_test));
        }
    }

    public static void bindStaticTitle(BaseFeedHolder holder, StaticTextView titleView, FeedItem card) {
        final Article article = card.article;
        if (titleView == null || article == null) {
            return;
        }
        // Unlike bindTitle, this always trims the title and applies no strike-through or enabled
        // state.
        String title = article.mTitle.trim();

        if (TextUtils.isEmpty(title) && holder instanceof ViewMarker
            && TextUtils.equals("story", article.mArticleSubClass)) {
            title = titleView.getContext().getString(R.string.video_download_empty_title);
        }

        if (StringUtils.isEmpty(title)) {
            ViewUtils.setVisibility(titleView, View.GONE);
        } else {
            ViewUtils.setVisibility(titleView, View.VISIBLE);
            titleView.setText(title);
        }
    }

    public static void bindGroupCardClick(final View groupCardTv, final ArticleActionCallback callback,
                                          final FeedItem card) {
        if (groupCardTv == null) {
            return;
        }
        // The button shows only when group cards are enabled and the card has a large image. Each
        // bind sets a new listener in place of the previous one.
        if (TopicConfig.isGroupCardEnabled() && card.hasLargeImage()) {
            ViewUtils.setVisibility(groupCardTv, View.VISIBLE);
            groupCardTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onLabelClick(card, v, "group_card");
                    }
                }
            });
        } else {
            ViewUtils.setVisibility(groupCardTv, View.GONE);
        }
    }

    public static boolean canPlayVideo(Article article, FeedItem item) {
        // Playback needs three things: the item is liked or the video allows list play, the
        // article is a detail video type, and the video comes from one of the listed sources.
        boolean listPlay = (item != null && item.liked) || (article != null && article.mVideo != null
                                                            && article.mVideo.listPlay);
        return article != null && article.isDetailVideoType() && listPlay &&
               (ArticleExtensionsKt.isYouTubeVideo(article.mVideo) || article.mVideo.isNative() ||
                article.mVideo.isNativeEncrypt()
                || article.mVideo.isYoutubePs() || article.mVideo.isYoutubeLeech()
                || article.mVideo.isFacebook()
                || article.mVideo.isLeech() || article.mVideo.isDailymotion()
                || article.mVideo.isGif()
                || article.mVideo.isGifEncrypt()
               );
    }

    public static void recordReadTime(Context context, FeedItem item) {
        if (context == null || item == null) {
            return;
        }
        // A missing AppContextHolder returns before any timestamp is written.
        AppContextHolder appContextHolder = AppContextHolder.getInstance(context);
        if (appContextHolder == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // The item is stamped first, whatever its type. The branch below only decides what is
        // saved.
        DelayResolver.setReadTimestamp(item, currentTime);
        // type 0 items keep the read time on their article
        if (item.type == 0) {
            Article article = item.article;
            if (article == null) {
                return;
            }
            article.mReadTimestamp = currentTime;
            appContextHolder.updateArticle(article);
        } else {
            appContextHolder.updateFeedItem(item);
        }
    }

    public static ImageInfo getImageInfo(ImageView imageView) {
        // An image view yields info only when it is visible and its tag_image_info tag holds an
        // ImageInfo.
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            Object tag = imageView.getTag(R.id.tag_image_info);
            if (tag instanceof ImageInfo) {
                return (ImageInfo) tag;
            }
        }
        return null;
    }
}
