/*
 * Shows an article's block words in the dislike-dialog layout and passes the user's choice to a
 * BlockWordListener. Items come from the article's mBlockWordsList. Picking one runs the base
 * click handling, reports the word through DislikeController with a copy of the statistics params,
 * and then calls the listener. The back button and any key release call onConfirm when a listener
 * is set. The word path has no null check, so setListener must be called before a word is picked.
 */
package com.ss.android.application.article.blockword;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.dislike.DislikeController;
import com.ss.android.application.article.dislike.ui.DislikeDialog;
import com.ss.android.application.article.dislike.ui.DislikeDialogBase;
import com.ss.android.application.article.dislike.ui.DislikeWord;
import com.ss.android.application.detailcallback.ArticleActionHandler;
import com.ss.android.article.mynews.br.R;
import com.ss.android.detailaction.WrapHeightLinearLayoutManager;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.BaseDislikeOption;

import java.util.List;

public class BlockWordDialog extends DislikeDialogBase implements ArticleActionHandler {
   private Article article;
   BlockWordListener listener;
   private EventParamHelper statisticsParams;

   @Override
   public void onItemClick(BaseDislikeOption option, int position) {
      this.onBlockWordSelected((DislikeWord) option, position);
   }

   @Override
   public void setListener(BlockWordListener listener) {
      this.listener = listener;
   }

   public BlockWordDialog(Activity activity, Article article, EventParamHelper statisticsParams) {
      super(activity);
      this.article = article;
      this.statisticsParams = statisticsParams;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Runs after the base onCreate, which must already have set up titleText and backButton for
      // these calls to work.
      this.updateButtons();
   }

   private void updateButtons() {
      this.titleText.setText(this.getContext().getResources().getString(R.string.block_dlg_title));
      this.backButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // With no listener set, the back button does nothing at all, not even dismiss the
            // dialog.
            if (BlockWordDialog.this.listener != null) {
               BlockWordDialog.this.listener.onConfirm();
               BlockWordDialog.this.dismissWithAnimation();
            }
         }
      });
   }

   @Override
   protected List<DislikeWord> getItems() {
      return this.article.mBlockWordsList;
   }

   public void onBlockWordSelected(DislikeWord word, int position) {
      super.onItemClick(word, position);
      // The params are wrapped with DislikeDialog's class name rather than this class's, and the
      // source label is fixed as Floating Window.
      DislikeController.getInstance().reportDislikeReason(this.article, word, new EventParamHelper(this.statisticsParams, DislikeDialog.class.getName()), "Floating Window", this.getContext());
      // No null check here, unlike the back button and key paths, so a missing listener throws
      // after the report has already been sent.
      this.listener.onBlockWordSelected(word);
   }

   @Override
   protected RecyclerView.LayoutManager createLayoutManager() {
      return new WrapHeightLinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      // onConfirm fires on every key release, not only the back key, and before the base class
      // handles the event.
      if (this.listener != null) {
         this.listener.onConfirm();
      }

      return super.onKeyUp(keyCode, event);
   }

   @Override
   protected int getMode() {
      return 2;
   }
}
