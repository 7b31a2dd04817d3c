/*
 * A dislike dialog over a caller-supplied option list in mode 0, so the submit button stays
 * hidden. An expose event closes the dialog through the base handler, then submits that option
 * with the current selection to the callback. Other item events keep the base behaviour.
 */
package com.ss.android.application.article.dislike.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.detailaction.WrapHeightLinearLayoutManager;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.framework.statistic.model.DislikeOptions;

import java.util.List;

public class ReasonDialog extends DislikeDialogBase {
  private List<DislikeOptions.DislikeOption> items2;

  public ReasonDialog(Activity owner, List<DislikeOptions.DislikeOption> item2) {

    super(owner);
    // getItems first runs in onCreate, so assigning the list after super() still comes before its
    // use.
    this.items2 = item2;
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected List<DislikeOptions.DislikeOption> getItems() {
      return items2;
  }

  @Override
  protected int getMode() {
    return 0;
  }

  @Override
  protected RecyclerView.LayoutManager createLayoutManager() {
    return new WrapHeightLinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
  }

  @Override
  public void onItemExpose(BaseDislikeOption item, int position) {
    this.handleReasonClick((DislikeOptions.DislikeOption) item, position);
  }

  public void handleReasonClick(DislikeOptions.DislikeOption item, int position) {
    // The base handler starts the slide-out, and the callback runs right after it, before the
    // delayed dismiss.
    super.onItemExpose(item, position);
    if(this.callback != null) {
      this.callback.onDislikeSubmit(item, this.adapter.getSelectedItems());
    }
  }
}
