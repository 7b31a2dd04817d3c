/*
 * Feeds a RecyclerView with an optional header row, a list of followable entries (SubscribeSource
 * users and SubscribeForum topics) and an optional footer row. Adapter positions map onto the
 * items list by subtracting one when a header layout is set. The footer sits just after the last
 * item, and only when showFooter is set and the DisplaySettings flag hideExploreFollowEntry is
 * false. Binding resets each recycled SourceViewHolder before filling it by model type. Every
 * click goes to the ItemActionListener, which is called without a null check, so it must be set
 * before rows can be clicked.
 */
package com.ss.android.application.article.subscribe.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.subscribe.AbsSubscribeSourceFragment;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.subscribe.viewholder.FindMoreViewHolder;
import com.ss.android.application.article.subscribe.viewholder.PlaceholderViewHolder;
import com.ss.android.application.article.subscribe.viewholder.SourceViewHolder;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.application.subscribe.model.SubscribeForum;
import com.ss.android.article.mynews.br.R;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.utils.AuthorBadgeUtils;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.uilib.utils.VectorDrawableHelper;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SourceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds only the row models; header and footer rows are not stored here but are added by
     * getItemCount and getItemViewType.
     */
    private List<Object> items = new ArrayList<Object>();
    /**
     * A layout resource id; the header exists only while this is greater than zero, so the default
     * -1 means no header.
     */
    private int headerLayoutRes = -1;
    /**
     * A public field with no notify call attached, so a caller that changes it must refresh the
     * adapter itself.
     */
    public boolean showFooter = false;
    private LayoutInflater inflater;
    private Context context;

    ItemActionListener listener;

    public interface ItemActionListener {
        void onFooterClick();

        void onItemClick(Object model);

        /**
         * The holder whose follow button was pressed is passed along with its model.
         */
        void onFollowClick(Object model, SourceViewHolder holder);
    }

    public SourceListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setHeaderLayout(int headerResId) {
        headerLayoutRes = headerResId;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to sourceList are not seen
     * here; the whole list is then redrawn.
     */
    public void setItems(List<Object> sourceList) {
        items.clear();
        items.addAll(sourceList);
        notifyDataSetChanged();
    }

    /**
     * Maps an adapter position to a model and gives null for the header and the footer. With a
     * header, three items and showFooter set: position 0 becomes -1 and gives null, position 2
     * becomes 1 and gives the second item, and position 4 becomes 3, equal to the item count, and
     * gives null.
     */
    public Object getItem(int position) {
        if (headerLayoutRes > 0) {
            position--;
        }

        Object item = null;
        if (position >= 0 && items != null
                && !(showFooter && position == items.size())) {
            item = items.get(position);
        }

        return item;
    }

    /**
     * Scans adapter positions rather than list indexes, so i can go straight to notifyItemRemoved
     * while getItem handles the header offset. Only the first SubscribeSource with a matching id
     * is removed, and forum rows never match.
     */
    public void removeItemById(long id) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            Object model = getItem(i);
            if (model instanceof SubscribeSource && id == ((SubscribeSource) model).getSourceId()) {
                items.remove(model);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View types are 0 for the header, 2 for the footer and 1 for every item row. With a
        // header, two items and the footer shown, positions 0, 1, 2 and 3 give 0, 1, 1 and 2.
        if (headerLayoutRes > 0 && position == 0) {
            return 0;
        } else if (showFooter && !DisplaySettings.getInstance().hideExploreFollowEntry.getValue()
                && position == items.size() + (headerLayoutRes > 0 ? 1 : 0)) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }

        // The header and the footer each add one row on top of the items, and the footer uses the
        // same condition as getItemViewType so counts and types agree.
        int count = items.size();
        if (headerLayoutRes > 0) {
            count++;
        }

        if (showFooter && !DisplaySettings.getInstance().hideExploreFollowEntry.getValue()) {
            count++;
        }

        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 and 1 builds the footer holder.
        if (viewType == 0) {
            View view = inflater.inflate(headerLayoutRes, parent, false);
            return new PlaceholderViewHolder(context, view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.subscribe_source_list_item, parent, false);
            return new SourceViewHolder(context, view);
        } else {
            View view = inflater.inflate(R.layout.subscribe_source_list_footer_layout, parent, false);
            return new FindMoreViewHolder(context, view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SourceViewHolder) {
            final SourceViewHolder itemHolder = (SourceViewHolder) holder;
            // Header rows use PlaceholderViewHolder, so only item rows reach this branch and need
            // the one-position header offset.
            if (headerLayoutRes > 0) {
                position--;
            }

            final Object model = items.get(position);
            // Holders are recycled, so the views the binders set only under some conditions are
            // cleared first.
            resetViewHolder(itemHolder);

            if (model instanceof SubscribeSource) {
                bindUserItem((SubscribeSource) model, itemHolder, position);
            } else if (model instanceof SubscribeForum) {
                bindSourceItem((SubscribeForum) model, itemHolder, position);
            }
        } else if (holder instanceof FindMoreViewHolder) {
            ((FindMoreViewHolder) holder).findMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFooterClick();
                }
            });
        }
    }

    /**
     * Hides the optional views and clears the title text and its compound drawables. The follow
     * button is left alone because each binder sets its visibility itself.
     */
    private void resetViewHolder(SourceViewHolder holder) {
        ViewUtils.setVisibility(holder.descView, View.GONE);
        ViewUtils.setVisibility(holder.hashtagLogoView, View.GONE);
        ViewUtils.setVisibility(holder.loadingView, View.GONE);
        ViewUtils.setVisibility(holder.shiningView, View.GONE);
        ViewUtils.updateVisibility(holder.followerCountView, View.GONE);
        holder.titleView.setText(null);
        holder.titleView.setCompoundDrawables(null, null, null, null);
    }

    private void bindSourceItem(final SubscribeForum source, final SourceViewHolder holder , int position) {
        String desc = source.getDescription();
        // The description shows only when it has non-whitespace text; otherwise it stays hidden
        // from the reset.
        if (desc != null && desc.trim().length() > 0) {
            ViewUtils.setVisibility(holder.descView, View.VISIBLE);
            holder.descView.setText(desc);
        }

        ViewUtils.setVisibility(holder.followButton, View.VISIBLE);

        // Row taps go through DebouncedClickListener, while the follow button below uses a plain
        // listener.
        holder.itemView.setOnClickListener(new DebouncedClickListener(300) {
            @Override
            public void doClick(View v) {
                listener.onItemClick(source);
            }
        });

        holder.titleView.setText(source.getDisplayName());

        ViewUtils.setVisibility(holder.hashtagLogoView, View.VISIBLE);
        // Official and invite forums get the team placeholder and all others get the hashtag one.
        // The first avatar URL is loaded, or null when there is no avatar.
        if (source.isOfficialForum()|| source.isInviteForum()){
            holder.iconView.placeholder(R.drawable.vector_football_team_placeholder). load(source.getAvatar() != null ? source.getAvatar().getFirstUrl() : null);
        } else {
            holder.iconView.placeholder(R.drawable.vector_hashtag_placeholder).load(source.getAvatar() != null ? source.getAvatar().getFirstUrl() : null);
        }

        // A count of zero or less leaves the follower line hidden from the reset.
        if (source.getFollowerCount() > 0) {
            ViewUtils.updateVisibility(holder.followerCountView, View.VISIBLE);
            String format = context.getString(R.string.followers_count);
            holder.followerCountView.setText(String.format(format, CountFormatter.format(source.getFollowerCount())));
        }

        // For forums the follow state comes from the model's userSubscription field, where 1 means
        // followed.
        AbsSubscribeSourceFragment.bindFollowButton(holder.followButton, source.getUserSubscription() == 1);
        holder.followButton.setEnabled(true);

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFollowClick(source, holder);
            }
        });
    }

    private void bindUserItem(final SubscribeSource item, final SourceViewHolder holder, int position) {
        String desc = item.getDescription();
        if (desc != null && desc.trim().length() > 0) {
            ViewUtils.setVisibility(holder.descView, View.VISIBLE);
            holder.descView.setText(item.getDescription());
        }

        ViewUtils.setVisibility(holder.followButton, View.VISIBLE);

        holder.itemView.setOnClickListener(new DebouncedClickListener(300) {
            @Override
            public void doClick(View v) {
                listener.onItemClick(item);
            }
        });
        // Hiding runs after the unconditional VISIBLE above, so a getHideFollowButton value of 1
        // wins.
        if (item.getHideFollowButton() == 1) {
            ViewUtils.setVisibility(holder.followButton, View.GONE);
        }
        holder.titleView.setText(item.getSourceName());
        // The verification drawable is a 16dp square at the end of the title, picked from the
        // author's auth_type.
        AuthorVerifyInfo verifyInfo = UserTypeUtils.getAuthorVerifyInfo(item.getAuthInfos());
        int verifyLogoWidth = (int) ViewUtils.dp2px(16);
        Drawable verifyDrawable = VectorDrawableHelper.getVectorDrawable(context.getResources(), verifyInfo.auth_type, verifyLogoWidth, verifyLogoWidth);
        holder.titleView.setCompoundDrawables(null, null, verifyDrawable, null);
        // Process VerifyInfo
        AuthorBadgeUtils.setBadgeByInfo(holder.shiningView, verifyInfo);
        holder.iconView.placeholder(R.drawable.vector_pic_face).circleCrop()
                .load(item.getIconUrl());

        ViewUtils.setVisibility(holder.loadingView, View.GONE);

        // Unlike bindSourceItem, this hides the count explicitly when it is zero or less.
        if (item.getFollowCount() > 0) {
            ViewUtils.updateVisibility(holder.followerCountView, View.VISIBLE);
            String format = context.getString(R.string.followers_count);
            holder.followerCountView.setText(String.format(format, CountFormatter.format(item.getFollowCount())));
        } else {
            ViewUtils.updateVisibility(holder.followerCountView, View.GONE);
        }

        // For users the follow state comes from SubscribeManager's current set, not from a field
        // on the model.
        boolean hashSubscribed = SubscribeManager.getInstance().isSubscribed(item.getSourceId());
        AbsSubscribeSourceFragment.bindFollowButton(holder.followButton, hashSubscribed);
        holder.followButton.setEnabled(true);

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFollowClick(item, holder);
            }
        });
    }
}
