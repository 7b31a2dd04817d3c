package com.ss.android.application.article.category.listener;

/**
 * Told each time a dragged category row moves from one position to another.
 */
public interface DragMoveListener {
    void onMove(int initialPosition, int finalPosition, String isMove);
}
