/*
 * Shows subscribe sources in a RecyclerView, with an optional header row at position 0 when a
 * positive layout id is set. While the header is present, every adapter position is one ahead of
 * the list index, so getItem, removeItem and onBindViewHolder subtract one before touching the
 * list. Source rows get a debounced item click and a follow button whose state comes from
 * resolveFollowState. Clicks are passed on to the ItemClickListener.
 */
package com.ss.android.application.article.subscribe.follower;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.subscribe.AbsSubscribeSourceFragment;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.subscribe.viewholder.FindMoreViewHolder;
import com.ss.android.application.article.subscribe.viewholder.PlaceholderViewHolder;
import com.ss.android.application.article.subscribe.viewholder.SourceViewHolder;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.article.mynews.br.R;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.utils.AuthorBadgeUtils;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.uilib.utils.VectorDrawableHelper;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Own list filled by setItems, so later adds or removals on the caller's list do not reach it.
     */
    private List<SubscribeSource> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 means no header; any value above zero turns the header row on.
     */
    private int headerLayoutId = -1;
    /**
     * When true, the last source row loses its click handler and follow button.
     */
    public boolean showFooter = false;
    ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(Object object);
        void onFollowClick(Object item, SourceViewHolder holder);
        void onFooterClick();
    }

    public FollowerListAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setHeaderLayout(int headerLayoutId) {
        this.headerLayoutId = headerLayoutId;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<SubscribeSource> i) {
        items.clear();
        items.addAll(i);
        notifyDataSetChanged();
    }

    /**
     * Maps an adapter position to a list entry. With a header, position 3 gives index 2, and
     * position 0 gives -1, which returns null.
     */
    public SubscribeSource getItem(int pos) {
        if (headerLayoutId > 0) {
            pos--;
        }

        if (pos < 0 || items == null) {
            return null;
        }

        return items.get(pos);
    }

    /**
     * Walks adapter positions rather than list indexes, so notifyItemRemoved gets the
     * header-shifted position. Only the first source with the id is removed.
     */
    public void removeItem(long sourceId) {
        int count = getItemCount();

        for (int i = 0; i < count; i++) {
            SubscribeSource item = getItem(i);

            if (item != null && sourceId == item.getSourceId()) {
                items.remove(item);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Returns 0 for the header and 1 for every other row.
     */
    @Override
    public int getItemViewType(int position) {
        if (headerLayoutId > 0 && position == 0) {
            return 0; // first item is header layout
        }

        return 1;
    }

    /**
     * List size plus one when the header is on.
     */
    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }

        int count = items.size();
        if (headerLayoutId > 0) {
            count++;
        }

        return count;
    }

    /**
     * Type 0 inflates the header layout, type 1 a source row, and any other type the footer
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == 0) { // return header
            return new PlaceholderViewHolder(context, inflater.inflate(headerLayoutId, viewGroup, false));
        } else if (type == 1) {
            return new SourceViewHolder(context, inflater.inflate(R.layout.subscribe_source_list_item, viewGroup, false));
        } else {
            return new FindMoreViewHolder(context, inflater.inflate(R.layout.subscribe_source_list_footer_layout, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Header holders get no binding; only source rows shift the position and read the list.
        if (holder instanceof SourceViewHolder) {
            SourceViewHolder sourceHolder = (SourceViewHolder) holder;
            if (headerLayoutId > 0) {
                pos--;
            }

            SubscribeSource source = items.get(pos);
            // A null, empty or whitespace-only description hides the description view.
            if (source.getDescription() == null || source.getDescription().trim().length() == 0) {
                ViewUtils.setVisibility(sourceHolder.descView, View.GONE);
            } else {
                ViewUtils.setVisibility(sourceHolder.descView, View.VISIBLE);
                sourceHolder.descView.setText(source.getDescription());
            }

            // Footer mode applies only to the last list entry, which gets no click and no follow
            // button.
            if (showFooter && pos == items.size() - 1) { // hide follow button when show footer
                sourceHolder.itemView.setOnClickListener(null);
                ViewUtils.setVisibility(sourceHolder.followButton, View.GONE);
            } else {
                // Item clicks go through a debounced listener with a 300 ms value and are ignored
                // while no listener is set.
                sourceHolder.itemView.setOnClickListener(new DebouncedClickListener(300L) {
                    @Override
                    public void onDebouncedClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(source);
                        }
                    }
                });

                ViewUtils.setVisibility(sourceHolder.followButton, View.VISIBLE);
                // The button shows the resolved state and is re-enabled, because RecyclerView
                // reuses holders across rows.
                AbsSubscribeSourceFragment.bindFollowButton(sourceHolder.followButton, resolveFollowState(source));
                sourceHolder.followButton.setEnabled(true);

                sourceHolder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onFollowClick(source, sourceHolder);
                        }
                    }
                });
            }

            // Checked after the branch above, so a source flagged with 1 loses the button even
            // when it was just made visible.
            if (source.getHideFollowButton() == 1) {
                ViewUtils.setVisibility(sourceHolder.followButton, View.GONE);
            }

            sourceHolder.titleView.setText(source.getSourceName());

            AuthorVerifyInfo verifyInfo = UserTypeUtils.getVerifyInfo(source.getAuthInfos());
            // The verification icon is scaled to 16 dp square and set to the right of the title.
            int iconSize = (int) ViewUtils.dpToPx(16);
            Drawable drawable = VectorDrawableHelper.getVectorDrawable(
                context.getResources(), verifyInfo.auth_type, iconSize, iconSize);
            sourceHolder.titleView.setCompoundDrawables(null, null, drawable, null);

            ViewUtils.setVisibility(sourceHolder.hashtagLogoView, View.GONE);
            AuthorBadgeUtils.setBadgeByInfo(sourceHolder.shiningView, verifyInfo);

            // Loads the avatar circle-cropped, with a face placeholder.
            sourceHolder.iconView.placeholder(Integer.valueOf(R.drawable.vector_pic_face))
                .circleCrop()
                .loadModel(source.getIconUrl());

            ViewUtils.setVisibility(sourceHolder.loadingView, View.GONE);
            // A follower count of zero or less hides the count view. Larger counts are shortened
            // by CountFormatter and put into the followers_count string.
            if (source.getFollowCount() > 0) {
                ViewUtils.setViewVisibility(sourceHolder.followerCountView, View.VISIBLE);
                String rawStr = context.getString(R.string.followers_count);
                sourceHolder.followerCountView.setText(String.format(rawStr,
                    CountFormatter.format(source.getFollowCount())));
            } else {
                ViewUtils.setViewVisibility(sourceHolder.followerCountView, View.GONE);
            }
        } else if (holder instanceof FindMoreViewHolder) {
            ((FindMoreViewHolder) holder).findMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFooterClick();
                    }
                }
            });
        }
    }

    /**
     * Logged-in users get the state from the manager, and it is also written back into the source.
     * Logged-out users get the source's own flag, which is true only when it equals 1.
     */
    boolean resolveFollowState(SubscribeSource source) {
        if (AccountDataManager.getInstance().isLogin()) {
            boolean hasFollow = SubscribeManager.getInstance().isSubscribed(source.getSourceId());
            source.setHasSubscribed(hasFollow ? 1 : 0);

            return hasFollow;
        }

        return source.getHasSubscribed() == 1;
    }
}
