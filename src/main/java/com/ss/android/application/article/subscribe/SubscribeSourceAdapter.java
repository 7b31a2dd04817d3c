/*
 * Horizontal RecyclerView adapter for the followed strip. Position 0 is always an add header, and
 * the remaining rows are up to ten sources or hashtag forums. setItems copies and caps the list,
 * then puts a marker object in front so list indices match adapter positions. Paddings are
 * computed once in the constructor and applied on each bind. Clicks go to the
 * SubscribeItemListener: the header calls onAddClick, and rows call onSourceClick or
 * onHashtagClick after a 300 ms debounce.
 */
package com.ss.android.application.article.subscribe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.mynews.br.R;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.application.subscribe.model.SubscribeForum;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.AuthorBadgeUtils;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscribeSourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SubscribeListView {
    /**
     * View type ids. Only the position decides which one is used; see getItemViewType.
     */
    private static int TYPE_HEAD = 1;
    private static int TYPE_ITEM = 2;
    /**
     * May be null; every click path checks it before calling.
     */
    SubscribeItemListener listener;
    private int itemWidth;
    private int paddingTop;
    private int paddingBottom;
    private int paddingStart;
    private int paddingEnd;

    /**
     * After setItems, index 0 holds a HeaderItem marker and the data follows it.
     */
    private List<Object> items = new ArrayList<>();
    private Context context;


    public SubscribeSourceAdapter(Context context, SubscribeItemListener listener) {
        this.context = context;
        this.listener = listener;
        // Dimensions are fixed from the screen at construction. They change only if initDimensions
        // is called again.
        this.initDimensions();
    }

    @Override
    public void setItems(List<Object> list) {
        items.clear();
        // The list is copied and capped at ten. For example, 14 items keep the first 10, giving 11
        // rows once the header is added.
        if (list.size() > 10) {
            items.addAll(list.subList(0, 10));
        } else {
            items.addAll(list);
        }
        // The marker keeps item indices equal to adapter positions, which lets onBindViewHolder
        // read items.get(position) directly.
        this.items.add(0, new SubscribeSourceAdapter.HeaderItem());
        // Rebinds every row, header included.
        this.notifyDataSetChanged();
    }

    /**
     * Common base for both holder kinds, which onBindViewHolder tells apart with instanceof.
     */
    private static class SubscribeViewHolder extends RecyclerView.ViewHolder {
        SubscribeViewHolder(View view) {
            super(view);
        }
    }

    public class SourceViewHolder extends SubscribeViewHolder {
        public View rootView;
        public SSImageView iconView;
        public TextView nameView;
        public ShiningView shiningView;
        public SSImageView hashtagLogo;

        public SourceViewHolder(View view) {
            super(view);
            this.rootView = view.findViewById(R.id.subscribed_source);
            this.iconView = view.findViewById(R.id.subscribed_source_icon);
            this.nameView = view.findViewById(R.id.subscribed_source_name);
            this.shiningView = view.findViewById(R.id.shining_view);
            this.hashtagLogo = view.findViewById(R.id.hashtag_logo);
        }
    }

    public class HeadViewHolder extends SubscribeViewHolder {
        TextView addText;
        SSImageView addIcon;
        public View rootView;

        HeadViewHolder(View view) {
            super(view);
            this.rootView = view.findViewById(R.id.subscribe_source_horizontal_head_item_root_view);
            this.addIcon = view.findViewById(R.id.subscribed_head_add_icon);
            this.addText = view.findViewById(R.id.subscribed_head_add_text);
        }
    }

    /**
     * Empty marker placed at index 0. It is only counted and never read.
     */
    private class HeaderItem {
    }

    public void initDimensions() {
        // Screen width minus 252 dp, split nine ways. For example, a 1080 px screen at density 3
        // gives (1080 - 756) / 9 = 36 px.
        this.itemWidth = (int) (ViewUtils.getScreenWidth(this.context) - ViewUtils.dpToPx(this.context, 252)) / 9;
        // Rows get 10 dp start, 16 dp top and bottom, and 20 dp end.
        this.paddingStart = (int) ViewUtils.dpToPx(this.context, 10);
        this.paddingTop = (int) ViewUtils.dpToPx(this.context, 16);
        this.paddingBottom = (int) ViewUtils.dpToPx(this.context, 16);
        this.paddingEnd = (int) ViewUtils.dpToPx(this.context, 20);
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, whatever the items list holds.
        if (position == 0) {
            return TYPE_HEAD;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            View headerView = LayoutInflater.from(this.context).inflate(R.layout.subscribe_source_horizontal_head_item_venus, parent, false);
            return new HeadViewHolder(headerView);
        } else if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.subscribe_source_horizontal_item_venus, parent, false);
            return new SourceViewHolder(itemView);
        } else {
            // An unknown type is reported and still gets an item row, so a holder is always
            // returned.
            ThrowableReporter.reportSafely(new Throwable("Unexpected viewType" + viewType));
            View defaultView = LayoutInflater.from(this.context).inflate(R.layout.subscribe_source_horizontal_item_venus, parent, false);
            return new SourceViewHolder(defaultView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SourceViewHolder) {
            // The position indexes items directly because the header marker occupies index 0.
            this.bindItem((SubscribeSourceAdapter.SourceViewHolder) holder, items.get(position));
        } else if (holder instanceof HeadViewHolder) {
            this.bindHeader((SubscribeSourceAdapter.HeadViewHolder) holder);
        } else {
            ThrowableReporter.reportSafely(new Throwable("Unexpected viewHolder" + holder));
        }
    }

    private void bindItem(SubscribeSourceAdapter.SourceViewHolder holder, Object source) {
        holder.rootView.setPadding(this.paddingStart, this.paddingTop, this.paddingEnd, this.paddingBottom);
        bindSourceData(holder, source);
    }

    private void bindHeader(SubscribeSourceAdapter.HeadViewHolder holder) {
        // The header's click listener is set again on each bind, replacing the previous one.
        holder.rootView.setOnClickListener((view) -> {
            this.onHeaderClick(view);
        });
        // The header swaps the item paddings: 20 dp start and 10 dp end.
        holder.rootView.setPadding(this.paddingEnd, this.paddingTop, this.paddingStart, this.paddingBottom);
    }

    private void onHeaderClick(View view) {
        if (this.listener != null) {
            this.listener.onAddClick();
        }
    }

    private void bindSourceData(SubscribeSourceAdapter.SourceViewHolder holder, Object sourceOrForum) {
        if (sourceOrForum instanceof SubscribeForum) {
            SubscribeForum forum = (SubscribeForum) sourceOrForum;
            holder.hashtagLogo.setVisibility(View.VISIBLE);
            // Forums hide the badge view, and sources hide the hashtag logo.
            holder.shiningView.setVisibility(View.GONE);
            // Plain hashtags get a circular crop and the hashtag placeholder. Invite and official
            // forums keep the uncropped image with the team placeholder. A missing avatar passes
            // null to loadUrl.
            if (!forum.isInviteForum() && !forum.isOfficialForum()) {
                holder.iconView.placeholder(R.drawable.vector_hashtag_placeholder).circleCrop().loadUrl(forum.getAvatar() != null ? forum.getAvatar().getFirstUrl() : null);
            } else {
                holder.iconView.placeholder(R.drawable.vector_football_team_placeholder).loadUrl(forum.getAvatar() != null ? forum.getAvatar().getFirstUrl() : null);
            }
            holder.nameView.setText(forum.getDisplayName());
            // The listener is rebuilt on each bind, so a recycled row always reports the forum it
            // currently shows. Taps within 300 ms of each other are dropped.
            holder.rootView.setOnClickListener(new DebouncedClickListener(300L) {
                @Override
                public void onDebouncedClick(View view) {
                    if (listener != null) {
                        listener.onHashtagClick(forum);
                    }
                }
            });
        } else if (sourceOrForum instanceof SubscribeSource) {
            SubscribeSource source = (SubscribeSource) sourceOrForum;
            holder.hashtagLogo.setVisibility(View.GONE);

            // The badge view is set from the source's auth infos.
            AuthorBadgeUtils.setBadgeByText(holder.shiningView, source.getAuthInfos());

            // Sources always use the face placeholder with a circular crop.
            holder.iconView.placeholder(R.drawable.vector_pic_face).circleCrop().loadUrl(source.getIconUrl());

            holder.nameView.setText(source.getSourceName());
            // Same debounced, rebuilt-per-bind listener as for forums, reporting the source.
            holder.rootView.setOnClickListener(new DebouncedClickListener(300L) {
                @Override
                public void onDebouncedClick(View view) {
                    if (listener != null) {
                        listener.onSourceClick(source);
                    }
                }
            });
        } else {
            // Any other type is reported, and the row keeps the content from its last bind apart
            // from the padding.
            ThrowableReporter.reportSafely(new Throwable("Unexpected model" + sourceOrForum));
        }
    }


    @Override
    public int getItemCount() {
        // items starts as an empty list, so this is 0 before setItems and the data count plus one
        // after.
        return this.items == null ? 0 : this.items.size();
    }


}
