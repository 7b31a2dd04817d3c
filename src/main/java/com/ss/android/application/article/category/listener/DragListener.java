package com.ss.android.application.article.category.listener;

/**
 * Told when a category row starts and stops being dragged; a listener overrides what it needs.
 */
public interface DragListener {
    default void onDragStarted(int position) {
    }

    default void onDragFinished(int position) {
    }
}
