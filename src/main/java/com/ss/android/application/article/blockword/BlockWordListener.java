/*
 * Callback for block-word dialogs: a confirm signal and the chosen word.
 */
package com.ss.android.application.article.blockword;

import com.ss.android.application.article.dislike.ui.DislikeWord;

public interface BlockWordListener {
   void onConfirm();

   void onBlockWordSelected(DislikeWord word);
}
