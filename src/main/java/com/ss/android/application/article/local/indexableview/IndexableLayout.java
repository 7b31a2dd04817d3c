/*
 * Turns header sections and an IndexableAdapter's items into one flat list of rows in a
 * RecyclerView, with an index bar and a sticky title laid over it in the same FrameLayout. Each
 * change (setAdapter, adding or removing a header, setFastCompare, or the adapter's setItems
 * through its data observer) calls rebuild, which regenerates the rows, the index-bar entries and
 * the sticky title together. Each row carries a section number counted over all sections in order,
 * and index-bar taps and the sticky title use that number to find the section's title row.
 */
package com.ss.android.application.article.local.indexableview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A list indexed by letter: the top header sections, then the header sections, then the adapter's
 * items grouped under the upper-case first letter of their index field ("#" for any other first
 * character), each section under a title row. An index bar at the side jumps to a section, a
 * sticky title shows the section at the top, and the load-more listener hears when the end of the
 * list comes into view.
 */
public class IndexableLayout extends FrameLayout {
    /**
     * Titles and indexed items use 0 and 1, header sections take 2 and up from nextViewType, and
     * -1 is used for title rows drawn as a plain TextView while no adapter is set.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_PLAIN_TITLE = -1;

    /** Called when the last row of the list comes into view. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final LinearLayout indexBar;
    private final TextView stickyTitle;
    private final RowAdapter rowAdapter = new RowAdapter();
    private final List<HeaderAdapter<?>> topHeaders = new ArrayList<>();
    private final List<HeaderAdapter<?>> headers = new ArrayList<>();
    private final Map<HeaderAdapter<?>, Integer> headerViewTypes = new HashMap<>();
    /**
     * The rows the RowAdapter shows; rebuild always replaces them as a whole.
     */
    private final List<Row> rows = new ArrayList<>();
    private IndexableAdapter<? extends IndexableItem> adapter;
    private OnLoadMoreListener loadMoreListener;
    private boolean stickyEnabled = true;
    private boolean fastCompare = true;
    /**
     * Stays true while the last row is in view, so onLoadMore fires once when the end is reached
     * rather than on every scroll step.
     */
    private boolean loadMoreRequested;
    /**
     * Only ever increases, so each header added gets a type no earlier header has used, even after
     * removals.
     */
    private int nextViewType = 2;

    /** One row: a section title or an item of a header section or of the indexed items. */
    private static class Row {
        int type;
        String title;
        Object item;
        HeaderAdapter<?> header;
        /**
         * The section's place among all sections, header sections first; it equals the position of
         * its entry in the index bar.
         */
        int section;
        int indexInSection;
    }

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(rowAdapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        stickyTitle = new TextView(context);
        stickyTitle.setBackgroundColor(0xFFF2F2F2);
        stickyTitle.setTextColor(0xFF999999);
        stickyTitle.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp converted to pixels, with a quarter of it used vertically; at density 2.0 that
        // gives 32 px on the sides and 8 px at top and bottom.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        stickyTitle.setPadding(padding, padding / 4, padding, padding / 4);
        // Stays hidden until updateStickyTitle finds a visible row.
        stickyTitle.setVisibility(GONE);
        addView(stickyTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setGravity(Gravity.CENTER);
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                updateStickyTitle();
                // False for an empty list, so an empty list never asks for more.
                boolean atEnd = !rows.isEmpty() && layoutManager.findLastVisibleItemPosition() == rows.size() - 1;
                if (loadMoreListener != null && atEnd && !loadMoreRequested) {
                    loadMoreListener.onLoadMore();
                }
                // Clearing the flag once the end scrolls out of view lets the next arrival at the
                // end call the listener again.
                loadMoreRequested = atEnd;
            }
        });
    }

    public <T extends IndexableItem> void setAdapter(IndexableAdapter<T> adapter) {
        if (this.adapter != null) {
            // Detaching the old adapter stops its setItems from rebuilding this layout.
            this.adapter.setDataObserver(null);
        }
        this.adapter = adapter;
        // From here on the adapter's setItems rebuilds the rows.
        adapter.setDataObserver(this::rebuild);
        rebuild();
    }

    /** A TopHeaderAdapter goes above every other header section; others follow in the order added. */
    public void addHeaderAdapter(HeaderAdapter<?> header) {
        if (header == null) {
            return;
        }
        (header instanceof TopHeaderAdapter ? topHeaders : headers).add(header);
        // The view type serves both the header's rows and the reverse lookup in
        // onCreateViewHolder.
        headerViewTypes.put(header, nextViewType++);
        rebuild();
    }

    /** Takes the section out of the list; null or a section not in the list changes nothing. */
    public void removeHeaderAdapter(HeaderAdapter<?> header) {
        // The non-short-circuit | runs both removals, so the header leaves whichever list holds
        // it, and nothing is rebuilt if neither did.
        if (header != null && (topHeaders.remove(header) | headers.remove(header))) {
            headerViewTypes.remove(header);
            rebuild();
        }
    }

    public void setStickyEnabled(boolean enabled) {
        stickyEnabled = enabled;
        // Takes effect at once: turning it off hides the title, and turning it on shows the title
        // for the first visible row.
        updateStickyTitle();
    }

    /**
     * True sorts the indexed items by their index letter alone (keeping their order within a
     * letter); false sorts them by the whole index field, ignoring case.
     */
    public void setFastCompare(boolean fastCompare) {
        this.fastCompare = fastCompare;
        rebuild();
    }

    public void setIndexBarVisibility(boolean visible) {
        indexBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    private static String indexLetter(IndexableItem item) {
        String field = item.getIndexField();
        // Null, empty and non-letter starts all go to "#"; for example "3rd Ave" and "" land in
        // "#" and "berlin" in "B". Any letter counts, so "évora" forms its own "É" section.
        if (field == null || field.isEmpty() || !Character.isLetter(field.charAt(0))) {
            return "#";
        }
        return field.substring(0, 1).toUpperCase(Locale.ROOT);
    }

    private void rebuild() {
        rows.clear();
        // The new rows may no longer reach the end, so load-more is armed again.
        loadMoreRequested = false;
        List<String> sectionIndexes = new ArrayList<>();
        // Top headers come first, then the others, and each header becomes one section with a
        // title row even if it has no items.
        List<HeaderAdapter<?>> allHeaders = new ArrayList<>(topHeaders);
        allHeaders.addAll(headers);
        for (HeaderAdapter<?> header : allHeaders) {
            int section = sectionIndexes.size();
            sectionIndexes.add(header.getIndex());
            addTitle(header.getTitle(), section);
            for (int i = 0; i < header.getItems().size(); i++) {
                Row row = new Row();
                row.type = headerViewTypes.get(header);
                row.item = header.getItems().get(i);
                row.header = header;
                row.section = section;
                row.indexInSection = i;
                rows.add(row);
            }
        }
        if (adapter != null) {
            // Sorting a copy leaves the adapter's own list in its original order.
            List<IndexableItem> items = new ArrayList<IndexableItem>(adapter.getItems());
            if (fastCompare) {
                // Collections.sort is stable, so items with the same letter keep the adapter's
                // order; for example "bonn", "aachen", "berlin" becomes "aachen", "bonn",
                // "berlin".
                Collections.sort(items, (a, b) -> indexLetter(a).compareTo(indexLetter(b)));
            } else {
                // A null field sorts as the empty string, ahead of all others.
                Collections.sort(items, (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(
                        a.getIndexField() != null ? a.getIndexField() : "", b.getIndexField() != null ? b.getIndexField() : ""));
            }
            // A LinkedHashMap puts each letter where its first item came in the sort and collects
            // all of that letter's items there, even if the whole-field sort left them apart (as
            // it can for "#").
            Map<String, List<IndexableItem>> groups = new LinkedHashMap<>();
            for (IndexableItem item : items) {
                String letter = indexLetter(item);
                if (!groups.containsKey(letter)) {
                    groups.put(letter, new ArrayList<>());
                }
                groups.get(letter).add(item);
            }
            for (Map.Entry<String, List<IndexableItem>> group : groups.entrySet()) {
                int section = sectionIndexes.size();
                sectionIndexes.add(group.getKey());
                addTitle(group.getKey(), section);
                for (int i = 0; i < group.getValue().size(); i++) {
                    Row row = new Row();
                    row.type = TYPE_CONTENT;
                    row.item = group.getValue().get(i);
                    row.section = section;
                    row.indexInSection = i;
                    rows.add(row);
                }
            }
        }
        // Rows are replaced as a whole, so the whole list is refreshed rather than single items.
        rowAdapter.notifyDataSetChanged();
        buildIndexBar(sectionIndexes);
        updateStickyTitle();
    }

    /**
     * Header sections use TYPE_TITLE too, so their titles are drawn by the adapter's title holder,
     * or as plain text when there is no adapter.
     */
    private void addTitle(String title, int section) {
        Row row = new Row();
        row.type = TYPE_TITLE;
        row.title = title;
        row.section = section;
        rows.add(row);
    }

    /**
     * Adds one TextView per section in section order, so the entry at position i jumps to section
     * i; header sections show their index key here.
     */
    private void buildIndexBar(List<String> sectionIndexes) {
        indexBar.removeAllViews();
        for (int i = 0; i < sectionIndexes.size(); i++) {
            final int section = i;
            TextView letter = new TextView(getContext());
            letter.setText(sectionIndexes.get(i));
            letter.setTextColor(Color.GRAY);
            letter.setGravity(Gravity.CENTER);
            // Each entry captures its own copy of the section number.
            letter.setOnClickListener(v -> scrollToSection(section));
            indexBar.addView(letter);
        }
    }

    /**
     * Scans for the section's title row and puts it at the top of the list; a section with no
     * title row leaves the scroll unchanged.
     */
    private void scrollToSection(int section) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).type == TYPE_TITLE && rows.get(i).section == section) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    private void updateStickyTitle() {
        // -1 while no row is laid out, which hides the title.
        int first = layoutManager.findFirstVisibleItemPosition();
        // The bound also covers a moment when rows have just shrunk and the layout still reports
        // an old position.
        if (!stickyEnabled || first < 0 || first >= rows.size()) {
            stickyTitle.setVisibility(GONE);
            return;
        }
        int section = rows.get(first).section;
        // Walks back to the section's title row; rebuild puts each section's title before its
        // items, so the walk finds it.
        for (int i = first; i >= 0; i--) {
            if (rows.get(i).type == TYPE_TITLE && rows.get(i).section == section) {
                stickyTitle.setText(rows.get(i).title);
                stickyTitle.setVisibility(VISIBLE);
                return;
            }
        }
    }

    private HeaderAdapter<?> headerOfViewType(int viewType) {
        // Searches the map by value, one header at a time; returns null for a type that no header
        // holds.
        for (Map.Entry<HeaderAdapter<?>, Integer> entry : headerViewTypes.entrySet()) {
            if (entry.getValue() == viewType) {
                return entry.getKey();
            }
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            Row row = rows.get(position);
            // With no adapter there is no onCreateTitleViewHolder to call, so title rows switch to
            // the plain type.
            return row.type == TYPE_TITLE && adapter == null ? TYPE_PLAIN_TITLE : row.type;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_PLAIN_TITLE) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }
            if (viewType == TYPE_TITLE) {
                return adapter.onCreateTitleViewHolder(parent);
            }
            if (viewType == TYPE_CONTENT) {
                return adapter.onCreateContentViewHolder(parent);
            }
            // Any other type belongs to a header section.
            return headerOfViewType(viewType).onCreateContentViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final Row row = rows.get(position);
            if (row.type == TYPE_TITLE) {
                // The holder's type shows which kind of title view was created for it.
                if (holder.getItemViewType() == TYPE_PLAIN_TITLE) {
                    ((TextView) holder.itemView).setText(row.title);
                } else {
                    adapter.onBindTitleViewHolder(holder, row.title);
                }
                // Title rows do not respond to taps.
                holder.itemView.setOnClickListener(null);
                return;
            }
            if (row.header != null) {
                ((HeaderAdapter) row.header).onBindContentViewHolder(holder, row.item);
                // Header taps go to the header itself, with the section counted over all sections.
                holder.itemView.setOnClickListener(v ->
                        ((HeaderAdapter) row.header).onItemClick(holder, row.section, row.indexInSection, row.item));
            } else {
                ((IndexableAdapter) adapter).onBindContentViewHolder(holder, (IndexableItem) row.item);
                // The listener is read at tap time, so a listener set after binding still receives
                // taps.
                holder.itemView.setOnClickListener(v -> {
                    IndexableAdapter.OnItemContentClickListener listener = adapter.getOnItemContentClickListener();
                    if (listener != null) {
                        listener.onItemClick(holder, row.section, row.indexInSection, row.item);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
