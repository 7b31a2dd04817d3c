package com.ss.android.application.article.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.detail.newdetail.DetailViewHelper;
import com.ss.android.application.article.detail.newdetail.InstantViewTouchMask;
import com.ss.android.application.article.detail.newdetail.SmartViewLayout;
import com.ss.android.application.article.detail.newdetail.SwipeInstantView;
import com.ss.android.uilib.feed.footer.FeedViewHolder;

/**
 * The views of an article detail page (layout article_detail_fragment) and what the page knows
 * about them: the transcoded page on top (topWebView) and the article's own web page
 * (topWebViewOrigin), the scroller that brings up the info layer under them (the list with the
 * info header, the comments and the footer), the instant-view banner and offer, and the page's
 * load state.
 */
public class ArticleDetailViews {
    public View detailPage;
    public AbsDetailScrollView scrollView;
    public ViewGroup webviewContainer;
    public ScrollWebView topWebView;
    public ScrollWebView topWebViewOrigin;
    public ListView bottomListView;
    public DetailViewHelper contentHelper;
    public SwipeInstantView swipeInstantView;
    public InstantViewTouchMask touchMask;
    public SmartViewLayout smartView;
    /** Moved out of sight under the page, with the instant-view banner kept above it. */
    public View bottomPanel;

    public CommentAdapter commentAdapter;
    /** The comment list's footer: loading, no more, retry, and the write-a-comment entry. */
    public FeedViewHolder bottomHolder;
    public ArticleInfoHolder infoHolder;

    /** A web page was put in one of the web views for the bound article. */
    public boolean webLoaded;
    public boolean pageFinished;
    public boolean commentsShown;
    public boolean bottomReported;
    public boolean scrollOverShown;
    /** The comment list was scrolled at least once. */
    public boolean hasScrolled;
    /** The page that started last has the article's info embedded. */
    public boolean embedded;
    public String currentUrl;
}
