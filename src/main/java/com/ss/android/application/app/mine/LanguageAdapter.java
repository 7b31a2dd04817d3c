/*
 * RecyclerView adapter that shows a list of LocaleItem entries. Each item's getType picks its row:
 * 1 gives a selectable language row and 2 gives a title row. On each bind the holder first
 * receives the item and then sets its text and listeners, so click handlers act on whatever item
 * the recycled holder currently shows. Tapping a language row toggles that item's selected flag.
 * The listener set through setOnArrowClickListener is told only when the item becomes selected.
 */
package com.ss.android.application.app.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.business.mine.service.MineAdapterFactory;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.locale.LocaleItem;
import com.ss.android.uilib.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter implements MineAdapterFactory {

    Context context;
    /**
     * A new list, but it holds the caller's LocaleItem objects, so toggling selection here changes
     * those shared objects.
     */
    private List<LocaleItem> languages = new ArrayList<>();

    LanguageSelectListener listener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only for holders built by createLanguageViewHolder.
        bindViewHolder((LanguageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLanguageViewHolder(parent, viewType);
    }

    public LanguageAdapter(Context context, List<LocaleItem> languages) {
        this.context = context;
        this.languages.addAll(languages);
    }

    @Override
    public void setOnArrowClickListener(LanguageSelectListener listener) {
        this.listener = listener;
    }

    public LanguageViewHolder createLanguageViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View singleView = LayoutInflater.from(context)
                        .inflate(R.layout.language_check_view, parent, false);
                return new ItemViewHolder(singleView);
            case 2:
                View titleView = LayoutInflater.from(context)
                        .inflate(R.layout.language_dialog_title, parent, false);
                return new TitleViewHolder(titleView);
            default:
                // onCreateViewHolder passes this null on unchanged.
                return null;
        }
    }

    public void bindViewHolder(LanguageViewHolder holder, final int position) {
        int type = getItemViewType(position);
        final LocaleItem data = languages.get(position);
        // Set before attachListeners because holders are recycled, and the click handler reads
        // this field rather than the position captured at bind time.
        holder.setItem(data);
        switch (type) {
            case 1:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.bindText(data);
                // Listeners are registered again on every bind; each set call replaces the view's
                // previous listener.
                itemViewHolder.attachListeners();
                break;
            case 2:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.bindText(data);
                titleViewHolder.attachListeners();
                break;
        }
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type stored on the LocaleItem picks both the layout and the holder class.
        return languages.get(position).getType();
    }

    @Override
    public RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
        return this;
    }

    abstract class LanguageViewHolder extends RecyclerView.ViewHolder {

        protected LocaleItem item;

        public LanguageViewHolder(View itemView) {
            super(itemView);
        }

        public void setItem(LocaleItem item) {
            this.item = item;
        }

        protected abstract void bindText(LocaleItem data);

        protected abstract void attachListeners();

    }

    private class ItemViewHolder extends LanguageViewHolder {

        TextView nameText;
        LinearLayout rootView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.language_text);
            rootView = (LinearLayout) itemView.findViewById(R.id.language_root);
        }

        @Override
        protected void bindText(LocaleItem data) {
            // The row view and its inner root both mirror the item's selected flag, so either can
            // drive the selected look.
            itemView.setSelected(data.getSelected());
            rootView.setSelected(data.getSelected());
            if (data instanceof LocaleItem) {
                final LocaleItem localizationItem = data;
                nameText.setText(localizationItem.getText());

            } else {
                nameText.setText("");
            }
        }

        @Override
        protected void attachListeners() {
            // The text turns c0 while pressed and returns to black_icon on release or cancel.
            // Returning false leaves the touch unconsumed, so the click listener still fires.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            nameText.setTextColor(context.getResources().getColor(R.color.c0));
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            nameText
                                    .setTextColor(context.getResources().getColor(R.color.black_icon));
                            break;
                    }
                    return false;
                }
            });
            // Taps closer together than 400 ms are debounced into one.
            itemView.setOnClickListener(new DebouncedClickListener(400L) {
                @Override
                public void onDebouncedClick(View v) {

                    // Only this item is toggled. Other rows keep their selected flags, and
                    // changing them is left to the listener.
                    item.setSelected(!item.getSelected());

                    itemView.setSelected(item.getSelected());
                    rootView.setSelected(item.getSelected());

                    // Deselecting an item updates the views but notifies no one.
                    if (item.getSelected() && listener != null) {
                        // The position is read at click time, so it reflects the holder's current
                        // place in the adapter.
                        listener.onSelected(item, getAdapterPosition());
                    }

                }
            });
        }
    }

    private class TitleViewHolder extends LanguageViewHolder {

        private TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // Title rows reuse the language_text id from their own layout.
            titleText = (TextView) itemView.findViewById(R.id.language_text);
        }

        @Override
        protected void bindText(LocaleItem data) {

            if (data instanceof LocaleItem) {
                LocaleItem localizationItem = data;
                titleText.setText(localizationItem.getText());
            } else {
                titleText.setText("");
            }
        }

        @Override
        protected void attachListeners() {
            // The title row takes taps with a handler that does nothing.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {

                }
            });
        }
    }
}
