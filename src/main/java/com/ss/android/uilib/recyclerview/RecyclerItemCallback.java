package com.ss.android.uilib.recyclerview;

/**
 * An item of a list that lets go of what it holds when its view is recycled (to bind another
 * item) or when the list is destroyed. Each step's first name hands on by default to its other
 * names, so an item overrides the names it likes.
 */
public interface RecyclerItemCallback {

    default void onViewRecycled() {
        onUnbind();
    }

    default void onUnbind() {
        onReset();
    }

    default void onReset() {
        onRelease();
    }

    default void onRelease() {
    }

    default void onHolderDestroy() {
        onDestroy();
    }

    default void onDestroy() {
    }
}
