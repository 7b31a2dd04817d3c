package com.ss.android.application.article.category.dragsortgridview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryRow;
import com.ss.android.application.article.category.listener.DragListener;
import com.ss.android.application.article.category.listener.DragMoveListener;

import java.util.Collections;
import java.util.List;

/**
 * The chosen categories of one tab as a list whose rows can be reordered by dragging: a long press
 * on a row the user may edit picks it up. Rows that are not editable keep their place and are not
 * passed by a dragged row. The tab id is taken for the callers' form. Each row's view is tagged
 * with its CategoryItem for the click listener.
 */
public class DragSortAdapter extends RecyclerView.Adapter<DragSortAdapter.RowHolder> {

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        RowHolder(TextView view) {
            super(view);
            nameView = view;
        }
    }

    private final Context context;
    private final ItemTouchHelper itemTouchHelper;
    private List<CategoryRow> items;
    private boolean enabledDrag;
    private DragListener dragListener;
    private DragMoveListener dragMoveListener;
    private View.OnClickListener onItemClickListener;

    public DragSortAdapter(Context context, ItemTouchHelper itemTouchHelper, List<CategoryRow> items, int tabId) {
        this.context = context;
        this.itemTouchHelper = itemTouchHelper;
        this.items = items;
    }

    public void setEnabledDrag(boolean enabledDrag) {
        this.enabledDrag = enabledDrag;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setDragMoveListener(DragMoveListener dragMoveListener) {
        this.dragMoveListener = dragMoveListener;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    public List<CategoryRow> getDataList() {
        return items;
    }

    public void setItems(List<CategoryRow> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** A row may move while dragging is on and its category is editable. */
    public boolean isMovable(int position) {
        if (!enabledDrag || position < 0 || position >= items.size()) {
            return false;
        }
        CategoryRow row = items.get(position);
        return row instanceof CategoryItem && ((CategoryItem) row).enable_edit;
    }

    /** Moves a dragged row one step onto target; false (nothing moves) when either row is fixed. */
    public boolean moveItem(int from, int to) {
        if (from == to || !isMovable(from) || !isMovable(to)) {
            return false;
        }
        Collections.swap(items, from, to);
        notifyItemMoved(from, to);
        if (dragMoveListener != null) {
            dragMoveListener.onMove(from, to, "move");
        }
        return true;
    }

    public void onDragFinished(int position) {
        if (dragListener != null) {
            dragListener.onDragFinished(position);
        }
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        CategoryRow row = items.get(position);
        CategoryItem item = row instanceof CategoryItem ? (CategoryItem) row : null;
        holder.nameView.setText(item != null ? item.getName() : null);
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(onItemClickListener);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (!isMovable(pos)) {
                    return false;
                }
                itemTouchHelper.startDrag(holder);
                if (dragListener != null) {
                    dragListener.onDragStarted(pos);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }
}
