package com.ss.android.application.article.category.listener;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.category.dragsortgridview.DragSortAdapter;

/**
 * Lets the rows of a DragSortAdapter be dragged up and down while enabled; rows the adapter keeps in
 * place cannot be picked up or passed. Swiping is off.
 */
public class DragSortCallback extends ItemTouchHelper.Callback {

    public interface DragStateListener {
        void onStateChanged(int state);
    }

    private boolean enabled;
    private DragStateListener dragStateListener;

    /** The context is taken for the callers' form; the callback draws nothing itself. */
    public DragSortCallback(Context context) {
        super();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDragStateListener(DragStateListener listener) {
        this.dragStateListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (!enabled || !(adapter instanceof DragSortAdapter)
                || !((DragSortAdapter) adapter).isMovable(viewHolder.getAdapterPosition())) {
            return 0;
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        return adapter instanceof DragSortAdapter
                && ((DragSortAdapter) adapter).moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // The adapter starts drags itself on a long press of a movable row.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Never called: no swipe direction is ever allowed.
        throw new UnsupportedOperationException("category rows cannot be swiped");
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (dragStateListener != null) {
            dragStateListener.onStateChanged(actionState);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter instanceof DragSortAdapter) {
            ((DragSortAdapter) adapter).onDragFinished(viewHolder.getAdapterPosition());
        }
    }
}
