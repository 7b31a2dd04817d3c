package com.ss.android.application.article.video;

/**
 * Display mode 1: a video that plays inside the article's web page. The page's own player does the
 * playing, so this controller keeps the base player's answers and reports mode 1.
 */
public class WebVideoController extends AbstractVideoPlayer2 {
    public WebVideoController() {
        displayMode = 1;
    }
}
