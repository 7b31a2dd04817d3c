package com.ss.android.application.article.detail;

import android.content.Intent;

/**
 * A fragment that shows one detail page: the hosting Activity hands it the bars' clicks and
 * other user actions. The boolean answers tell whether the fragment consumed the action.
 */
public interface DetailEventListener {

    void setHost(ArticleUpdateListener host);

    void onShareClick();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** False: the fragment does not consume back, and the Activity handles it. */
    default boolean onBackClick() {
        return false;
    }

    default boolean onCloseClick() {
        return false;
    }

    default boolean handleBackPressed() {
        return false;
    }

    /** Toolbar and menu actions: fragments that offer them override these; the others ignore them. */
    default void onMenuClick() {
    }

    default void onFavoriteClick() {
    }

    default void onLikeClick() {
    }

    default void onDislikeClick() {
    }

    default void onMoreActionClick() {
    }

    default void onToolbarAction(String type) {
    }

    default void onShareClick(String type) {
        onShareClick();
    }

    default void writeComment(String position) {
    }

    default void scrollToComment(String position) {
    }

    default void onScrollDirectionChanged(int direction) {
    }

    default void onUserBlocked(long authorId) {
    }

    default void onSlideProgress(float ratio) {
    }

    /** Whether the page's own content takes this touch rather than the swipe-to-exit gesture. */
    default boolean shouldInterceptTouch(android.view.MotionEvent ev) {
        return false;
    }

    /** The page is left by the swipe-to-exit gesture (a video page stops its player). */
    default void onExitBySwipe() {
    }
}
