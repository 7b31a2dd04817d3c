package com.ss.android.uilib.base.page;

/**
 * Hears the lifecycle of a page ({@link PageStateProvider}). A page calls the first name of each
 * step (onCreate, onStart, onResume, onPause, onStop, onDestroy, onViewCreated, onDestroyView,
 * onShown, onHidden); by default each hands the call on to its page- and fragment-named forms
 * (onPageCreate, then onFragmentCreate...), so a listener overrides the names it likes.
 */
public interface LifecycleListener {

    default void onCreate() {
        onPageCreate();
    }

    default void onPageCreate() {
        onFragmentCreate();
    }

    default void onFragmentCreate() {
    }

    default void onStart() {
        onPageStart();
    }

    default void onPageStart() {
        onFragmentStart();
    }

    default void onFragmentStart() {
    }

    default void onResume() {
        onPageResume();
    }

    default void onPageResume() {
        onFragmentResume();
    }

    default void onFragmentResume() {
    }

    default void onPause() {
        onPagePause();
    }

    default void onPagePause() {
        onFragmentPause();
    }

    default void onFragmentPause() {
    }

    default void onStop() {
        onPageStop();
    }

    default void onPageStop() {
        onFragmentStop();
    }

    default void onFragmentStop() {
    }

    default void onDestroy() {
        onPageDestroy();
    }

    default void onPageDestroy() {
        onFragmentDestroy();
    }

    default void onFragmentDestroy() {
    }

    default void onViewCreated() {
        onFragmentViewCreated();
    }

    default void onFragmentViewCreated() {
    }

    default void onDestroyView() {
        onPageRecycle();
    }

    /** The page's view goes (to be made again if the page comes back). */
    default void onPageRecycle() {
        onViewDestroyed();
    }

    default void onViewDestroyed() {
    }

    default void onDetach() {
        onPageDetach();
    }

    default void onPageDetach() {
    }

    default void onShown() {
        onPageShow();
    }

    default void onPageShow() {
        onFragmentVisible();
    }

    default void onFragmentVisible() {
    }

    default void onHidden() {
        onPageHide();
    }

    default void onPageHide() {
    }

    default void onSaveInstanceState() {
    }

    default void onRestoreInstanceState() {
    }
}
