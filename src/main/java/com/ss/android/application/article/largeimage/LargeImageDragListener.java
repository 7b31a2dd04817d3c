/*
 * Reports drag outcomes: content restored, content dismissed, and the sibling alpha during a drag.
 */
package com.ss.android.application.article.largeimage;

public interface LargeImageDragListener {

  void onRestored();

  void onDismissed();

  void onAlphaChanged(float alpha);

}
