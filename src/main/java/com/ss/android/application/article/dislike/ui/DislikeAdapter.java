/*
 * Shows a copied list of dislike options in a RecyclerView and passes item events back to a host.
 * Each item's view type is handed to a DislikeViewFactory, looked up through ServiceManager, which
 * builds the holder with this adapter as its ItemActionListener. Holders fire the four item
 * callbacks, and the adapter forwards them to the one ItemListener set with setListener. Instances
 * come from the Builder, which gathers items and a column count before construction.
 * getSelectedItems lets hosts read the options whose selected flag is set.
 */
package com.ss.android.application.article.dislike.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.dislike.viewholder.BaseFeedbackViewHolder;
import com.ss.android.application.detailcallback.DislikeViewFactory;
import com.ss.android.framework.statistic.model.BaseDislikeOption;

import java.util.ArrayList;
import java.util.List;

public class DislikeAdapter<T extends BaseDislikeOption>
    extends RecyclerView.Adapter
    implements ItemActionListener {
  private List<T> items = new ArrayList();
  private int layoutType = 2;
  private Context context;
  private DislikeAdapter.ItemListener listener;

  /**
   * The items are copied, so later changes to the Builder's list do not reach the adapter. The
   * Builder's column count arrives here as layout.
   */
  private DislikeAdapter(Context context, List<T> items, int layout) {
    this.context = context;
    this.items.addAll(items);
    this.layoutType = layout;
  }

  @Override
  public void onItemClick(BaseDislikeOption item, int position) {
    // With no listener set, item events are dropped instead of failing.
    if(this.listener != null) {
      this.listener.onItemClick(item, position);
    }

  }

  @Override
  public void onItemChildClick(BaseDislikeOption item, int position, int childPos) {
    if(this.listener != null) {
      this.listener.onItemChildClick(item, position, childPos);
    }

  }

  @Override
  public void onItemChildExpose(BaseDislikeOption item, int position, int childPos) {
    if(this.listener != null) {
      this.listener.onItemChildExpose(item, position, childPos);
    }

  }

  @Override
  public void onItemExpose(BaseDislikeOption item, int position) {
    if(this.listener != null) {
      this.listener.onItemExpose(item, position);
    }

  }

  public void setListener(DislikeAdapter.ItemListener listener) {
    this.listener = listener;
  }

  /**
   * Filters on each option's selected flag into a new list, keeping adapter order. It returns an
   * empty list, never null, when nothing is selected.
   */
  public List<T> getSelectedItems() {
    ArrayList items = new ArrayList();

    for (T option : this.items) {
      if (option.isSelected()) {
        items.add(option);
      }
    }

    return items;
  }

  /**
   * dislikeLayout is the item view type from getItemViewType. Any exception from the lookup or the
   * factory yields a holder around a blank View whose bind and click setup do nothing, so the row
   * still renders.
   */
  public BaseFeedbackViewHolder createFeedbackViewHolder(ViewGroup parent, int dislikeLayout) {
    BaseFeedbackViewHolder holder = null;
    try {
      holder = ServiceManager.getService(DislikeViewFactory.class).createDislikeView(this.context, dislikeLayout, parent, this);
    } catch (Exception e) {
      // Fall back to an empty holder when no view factory is available
      return new BaseFeedbackViewHolder(new View(this.context)) {
        @Override
        public void bind(BaseDislikeOption item) {

        }

        @Override
        public void bindClickListener() {

        }
      };
    }

    return holder;
  }

  /**
   * setItem runs before bind and bindClickListener, so the holder already has its option when it
   * draws and wires clicks.
   */
  public void bindFeedbackViewHolder(BaseFeedbackViewHolder holder, int position) {
    BaseDislikeOption item = this.items.get(position);
    holder.setItem(item);
    holder.bind(item);
    holder.bindClickListener();
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The option's own view type picks the holder layout; DislikeWord sets 5 in fromJson.
    return this.items.get(position).getViewType();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return this.createFeedbackViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    this.bindFeedbackViewHolder((BaseFeedbackViewHolder) holder, position);
  }

  public static class Builder<T extends BaseDislikeOption> {
    private List<T> items = new ArrayList();
    /**
     * Stays 2 when setColumns is never called.
     */
    private int columns = 2;
    private Context context;

    public Builder(Context context) {
      this.context = context;
    }

    public DislikeAdapter.Builder addItems(List<T> items) {
      this.items.addAll(items);
      return this;
    }

    public DislikeAdapter.Builder setColumns(int columns) {
      this.columns = columns;
      return this;

    }

    public DislikeAdapter build() {
      return new DislikeAdapter(this.context, this.items, this.columns);
    }
  }

  /**
   * DislikeDialogBase implements this interface to react to item events.
   */
  public interface ItemListener<T extends BaseDislikeOption> {
    void onItemClick(T item, int position);

    void onItemChildClick(T item, int position, int childPos);

    void onItemChildExpose(T item, int position, int childPos);

    void onItemExpose(T item, int position);
  }
}
