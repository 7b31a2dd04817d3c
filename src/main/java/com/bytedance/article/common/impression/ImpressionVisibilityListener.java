package com.bytedance.article.common.impression;

/**
 * Told when a tracked item comes on screen or leaves it.
 */
public interface ImpressionVisibilityListener {
    void onVisibilityChanged(boolean isVisible);
}
