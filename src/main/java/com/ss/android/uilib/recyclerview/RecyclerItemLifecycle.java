package com.ss.android.uilib.recyclerview;

/**
 * An item of a list (a view holder or what it shows) that hears how its page and list treat it:
 * the page pauses, resumes or stops; the item shows, hides, is detached or is moved to be
 * recycled. Each step's first name hands on by default to its other names, so an item overrides
 * the names it likes.
 */
public interface RecyclerItemLifecycle {

    default void onResume() {
        onItemResume();
    }

    default void onItemResume() {
    }

    default void onPause() {
        onItemPause();
    }

    default void onItemPause() {
    }

    default void onStop() {
    }

    default void onShow() {
    }

    default void onHide() {
        onHidden();
    }

    default void onHidden() {
    }

    default void onViewDetached() {
        onDetached();
    }

    default void onDetached() {
    }

    default void onMovedToRecycle() {
        onRecycled();
    }

    default void onRecycled() {
    }
}
