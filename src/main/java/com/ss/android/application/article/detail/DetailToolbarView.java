package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.article.article.Article;
import com.ss.android.article.mynews.br.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The bar at the bottom of a detail page: write a comment, go to the comments (with their count),
 * like, favor, repost and share the bound article. Likes and favors made on other pages reach it
 * through DigEvent and FavorEvent while it is attached.
 */
public class DetailToolbarView extends LinearLayout {

    /**
     * What the bar's items do. The bar calls the first name of each item; by default each hands
     * the call on to the other names that pages use for it, so a page overrides the name it likes.
     */
    public interface ClickCallback {
        default void showCommentDialog() {
            onWriteCommentClick();
        }

        default void onWriteCommentClick() {
        }

        default void onCommentClick() {
            onCommentEntryClick();
        }

        default void onCommentEntryClick() {
            onViewCommentClick();
        }

        default void onViewCommentClick() {
        }

        default void onDiggClick() {
            onLikeClick();
        }

        default void onLikeClick() {
        }

        default void onFavorClick(String viewSection) {
            onFavoriteClick();
        }

        default void onFavoriteClick() {
        }

        default void onRepostClick() {
            showRepostDialog();
        }

        default void showRepostDialog() {
        }

        default void onToolbarShareClick() {
        }

        default void onShareChannelClick(int channel) {
        }

        /** Any item was clicked; position is its place in the bar, from 0. */
        default void onToolbarItemClick(int position) {
        }

        default void onPopIconClick() {
        }

        default void onBlockUserClick() {
        }

        default void onTextAction(String text) {
        }
    }

    /** The like item; pages set its selected state when a like happens elsewhere. */
    public final View mDigView;
    private final TextView writeCommentView;
    private final TextView commentCountView;
    private final View favorView;
    private final View repostView;
    private final View shareView;
    private ClickCallback clickCallback;
    private Article article;
    private int commentCount;
    private int style;
    private int toolbarType;
    private int forcedVisibility = -1;

    public DetailToolbarView(Context context) {
        this(context, null);
    }

    public DetailToolbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.detail_toolbar_view, this);
        writeCommentView = findViewById(R.id.detail_toolbar_write_comment);
        commentCountView = findViewById(R.id.detail_toolbar_comment);
        mDigView = findViewById(R.id.detail_toolbar_digg);
        favorView = findViewById(R.id.detail_toolbar_favor);
        repostView = findViewById(R.id.detail_toolbar_repost);
        shareView = findViewById(R.id.detail_toolbar_share);
        writeCommentView.setOnClickListener(v -> onItemClick(0));
        commentCountView.setOnClickListener(v -> onItemClick(1));
        mDigView.setOnClickListener(v -> onItemClick(2));
        favorView.setOnClickListener(v -> onItemClick(3));
        repostView.setOnClickListener(v -> onItemClick(4));
        shareView.setOnClickListener(v -> onItemClick(5));
        setStyle(0);
    }

    private void onItemClick(int position) {
        ClickCallback callback = clickCallback;
        if (callback == null || !isEnabled()) {
            return;
        }
        callback.onToolbarItemClick(position);
        switch (position) {
            case 0:
                callback.showCommentDialog();
                break;
            case 1:
                callback.onCommentClick();
                break;
            case 2:
                callback.onDiggClick();
                break;
            case 3:
                callback.onFavorClick("toolbar");
                break;
            case 4:
                callback.onRepostClick();
                break;
            default:
                callback.onToolbarShareClick();
                break;
        }
    }

    public void setClickCallback(ClickCallback callback) {
        this.clickCallback = callback;
    }

    /** 1 is the dark bar (over images and videos); any other style is the light one. */
    public void setStyle(int style) {
        this.style = style;
        boolean dark = style == 1;
        setBackgroundColor(dark ? 0xFF1A1A1A : 0xFFFFFFFF);
        commentCountView.setTextColor(dark ? 0xFFFFFFFF : 0xFF222222);
        writeCommentView.setBackgroundColor(dark ? 0xFF333333 : 0xFFF0F0F0);
    }

    public int getStyle() {
        return style;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }

    public int getToolbarType() {
        return toolbarType;
    }

    /** In video mode the bar takes the dark style. */
    public void setVideoMode(boolean videoMode) {
        if (videoMode) {
            setStyle(1);
        }
    }

    /** Shows the article's comment count, like and favor states. */
    public void bindArticle(Article article) {
        this.article = article;
        if (article == null) {
            return;
        }
        setCommentCount(article.mCommentCount);
        mDigView.setSelected(article.mUserDigg);
        favorView.setSelected(article.mUserRepin);
    }

    /** As bindArticle(article); clickable says whether the items take clicks yet. */
    public void bindArticle(Article article, boolean clickable) {
        bindArticle(article);
        setClickable(clickable);
        setEnabled(clickable);
    }

    public long getGroupId() {
        return article != null ? article.mGroupId : 0L;
    }

    public void setCommentCount(int count) {
        commentCount = Math.max(count, 0);
        commentCountView.setText(commentCount > 0 ? String.valueOf(commentCount) : "");
    }

    /** Sets the count when update is true, else adds count to the shown one. */
    public void updateCommentCount(int count, boolean update) {
        setCommentCount(update ? count : commentCount + count);
    }

    public void setCommentTipText(String text) {
        if (text != null && !text.isEmpty()) {
            writeCommentView.setText(text);
        }
    }

    public void setCommentInputVisible(boolean visible) {
        writeCommentView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Points the reader at the comment input by showing it pressed for a second. */
    public void showCommentGuide() {
        if (writeCommentView.getVisibility() == VISIBLE) {
            writeCommentView.setPressed(true);
            writeCommentView.postDelayed(() -> writeCommentView.setPressed(false), 1000L);
        }
    }

    /** Shows or hides the bar, unless a forced visibility is set. */
    public void setShown(boolean shown) {
        if (forcedVisibility < 0) {
            setVisibility(shown ? VISIBLE : GONE);
        }
    }

    /** A visibility that setShown no longer changes. */
    public void setForcedVisibility(int visibility) {
        forcedVisibility = visibility;
        setVisibility(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorClick(FavorEvent event) {
        if (article != null && event.itemId == article.mItemId) {
            favorView.setSelected(event.favored);
        }
    }

    /** A like (type 0) made by another page: state 1 set it, 2 took it back. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDigClick(DigEvent event) {
        if (event.type == 0 && !DetailToolbarView.class.getName().equals(event.source)) {
            mDigView.setSelected(event.state == 1);
        }
    }
}
