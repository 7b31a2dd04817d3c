/*
 * Shows a feedback conversation in a RecyclerView, with user messages and server replies in two
 * different layouts. replaceItems replaces the whole item list, and each item's type picks the
 * holder that displays it. Binding fills in the image, the linked text, the avatar and the time,
 * then hides the time when the next message follows closely. Image taps go to the registered
 * ImageClickListener, avatar taps open the signed-in user's profile, and links in the text open a
 * browser screen. All holders share one Context and one SimpleDateFormat.
 */
package com.ss.android.application.app.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.mine.service.MineServiceHolder;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackAdapter extends RecyclerView.Adapter {
    /**
     * Holds all local items first and then all server items, in display order. getItems returns
     * this same list, so any outside change also needs a notify call.
     */
    private List<FeedbackItem> items = new ArrayList<>();
    Context context;
    ImageClickListener listener;
    /**
     * Formats timestamps given in seconds as month-day hour:minute in the default locale. A single
     * instance serves every holder.
     */
    SimpleDateFormat dateFormat;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so the cast to BaseViewHolder holds.
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FeedbackAdapter(Context context) {
        this.context = context;
        dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    }

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the list and rebuilds it with all local items ahead of all server items, then redraws
     * every row.
     */
    public void replaceItems(List<FeedbackItem> server, List<FeedbackItem> local) {
        items.clear();
        items.addAll(local);
        items.addAll(server);
        notifyDataSetChanged();
    }

    public List<FeedbackItem> getItems() {
        return items;
    }

    /**
     * Only view types 0, 1 and 2 are handled. Any other type returned by getItemViewType leaves
     * holder null.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            // message written by the user
            case 0:
                holder = new UserViewHolder(parent.getContext(), parent);
                break;
            // messages coming from the server side
            case 1:
            case 2:
                holder = new ServerViewHolder(parent.getContext(), parent);
                break;
        }
        return holder;
    }

    public void bindItem(BaseViewHolder holder, int position) {
        FeedbackItem item = items.get(position);
        holder.bind(item, position);

        // The time is hidden when the next message follows within a minute
        boolean showTime = (position >= items.size() - 1) || (items.get(position + 1).timestamp - item.timestamp > 60);
        // Example in seconds: an item at 100 followed by one at 150 gives 50, so the time is
        // hidden. A following item at 161 gives 61, so the time is shown. The last item always
        // shows its time, and the size check also keeps position + 1 in range.
        holder.setTimeVisible(showTime);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        FeedbackItem item = items.get(position);
        // The item's own type is the view type that createItemViewHolder switches on.
        return item.type;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        protected SSImageView avatarView;
        protected TextView textView;
        protected SSImageView imageView;
        protected TextView timeView;

        protected FeedbackItem item;

        /**
         * Looks up child views by shared ids, so both item layouts must define avatar, text, image
         * and time.
         */
        public BaseViewHolder(View itemView) {
            super(itemView);

            avatarView = (SSImageView) itemView.findViewById(R.id.avatar);
            textView = (TextView) itemView.findViewById(R.id.text);
            imageView = (SSImageView) itemView.findViewById(R.id.image);
            timeView = (TextView) itemView.findViewById(R.id.time);

            // These span templates are built once per holder and reused in wrapped form for every
            // link that linkify finds.
            linkColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.source_icon_color_style_green));
            underlineSpan = new UnderlineSpan();
        }

        /**
         * Each bind sets visibility again for the image and the text, so a recycled holder shows
         * nothing left over from its previous item.
         */
        protected void bind(FeedbackItem item, int position) {
            this.item = item;
            if (!TextUtils.isEmpty(item.imageUrl)) {
                imageView.setVisibility(View.VISIBLE);
                float parentPadding = ViewUtils.dpToPx(context, 136);

                int width = (int) (context.getResources().getDisplayMetrics().widthPixels - parentPadding);
                // The image is as wide as the screen minus 136dp, and its height keeps the item's
                // aspect ratio. For example, a width of 900 px and a 400 x 300 image give 300 *
                // 900 / 400 = 675 px. imageWidth must be non-zero whenever imageUrl is set,
                // because integer division by zero throws.
                int height = this.item.imageHeight * width / this.item.imageWidth;
                imageView.getLayoutParams().width = width;
                imageView.getLayoutParams().height = height;

                // The layout params were changed in place, so a new layout pass is needed before
                // the new size applies.
                imageView.requestLayout();
                imageView.placeholder(R.drawable.feedback_image_holder_bg).roundedCorners(ViewUtils.dpToPx(context, 8)).load(item.imageUrl);
            } else {
                imageView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.text)) {
                textView.setVisibility(View.VISIBLE);
                setTextWithLinks(textView, item.text);
            } else {
                textView.setVisibility(View.GONE);
            }
            imageView.setOnClickListener(imageClickListener);

            avatarView.setOnClickListener(avatarClickListener);
            // Timestamps are in seconds, and multiplying by 1000L in long arithmetic keeps large
            // values from overflowing int.
            timeView.setText(dateFormat.format(new Date(item.timestamp * 1000L)));
        }

        protected void setTimeVisible(boolean visible) {
            timeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Reads the holder's current item at click time, so after a rebind a click reports the new
         * image url. Clicks do nothing until setListener has been given a listener.
         */
        protected OnClickListener imageClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onImageClick(item.imageUrl, null, imageView);
                }
            }
        };

        protected OnClickListener avatarClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user id of zero or less means no account is signed in, so the click does
                // nothing. Otherwise the profile opened always belongs to the signed-in user,
                // whatever the item.
                long userId = AccountDataManager.getInstance().getUserId();
                if (userId <= 0) {
                    return;
                }
                String userName = AccountDataManager.getInstance().getUserName();
                String avatarUrl = AccountDataManager.getInstance().getAvatarUrl();
                EventParamHelper helper = new EventParamHelper(FeedbackAdapter.class.getName());
                MineServiceHolder.INSTANCE.getProfileClickTracker().openProfile(FeedbackAdapter.this.context, userId, avatarUrl, userName, "feedback_page", "feedback_page", helper);
            }
        };

        private final ForegroundColorSpan linkColorSpan;
        private final UnderlineSpan underlineSpan;

        private void setTextWithLinks(TextView textView, String text) {
            if (text.contains("http://") || text.contains("https://")) {
                textView.setText(linkify(text));
                // Without LinkMovementMethod the ClickableSpans would not receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                textView.setText(text);
            }
        }

        private SpannableStringBuilder linkify(String content) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(content);

            Pattern pattern = Pattern.compile("\\(?\\b(http(s)?://|www[.])[-A-Za-z0-9+&amp;@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&amp;@#/%=~_()|]");
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                final String url = matcher.group();

                // A span object can only be attached once, so each link gets its own wrapper
                builder.setSpan(CharacterStyle.wrap(underlineSpan), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(CharacterStyle.wrap(linkColorSpan), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // Each link gets its own ClickableSpan, which keeps that link's matched text as
                // its url.
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (context == null) {
                            return;
                        }
                        // Routes to the in-app browser screen with the link as the data Uri and an
                        // empty title.
                        Intent intent = com.bytedance.router.h.a(context, "//browser_activity").b();
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        intent.putExtra("title", "");
                        context.startActivity(intent);
                    }
                }, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            return builder;
        }
    }

    /**
     * Shows server replies with the fixed feedback icon as the avatar, whatever the item holds.
     */
    public class ServerViewHolder extends BaseViewHolder{
        public ServerViewHolder(Context context, ViewGroup viewGroup) {
            super(LayoutInflater.from(context).inflate(R.layout.feedback_item_server, viewGroup, false));
        }
        @Override
        protected void bind(FeedbackItem item, int position) {
            super.bind(item, position);
            // The theme text color is applied only when the app-wide flag is set; otherwise the
            // layout's own color stays.
            if (AppConstants.useThemeTextColor) {
                textView.setTextColor(context.getResources().getColor(R.color.c1));
            }
            avatarView.setImageResource(R.drawable.ic_topbuzz_feedback);

        }
    }

    public class UserViewHolder extends BaseViewHolder {
        public UserViewHolder(Context context, ViewGroup viewGroup) {
            super(LayoutInflater.from(context).inflate(R.layout.feedback_item_user, viewGroup, false));
        }

        @Override
        protected void bind(FeedbackItem item, int position) {
            super.bind(item, position);
            if (AppConstants.useThemeTextColor) {
                textView.setTextColor(context.getResources().getColor(R.color.c1));
            }
            // Loads the item's avatarUrl as a circle crop, showing a face placeholder until it
            // arrives.
            avatarView.placeholder(R.drawable.vector_pic_face).circleCrop().load(item.avatarUrl);
        }
    }
}
