/*
 * Builds and fills the bottom action bar of an article detail page. addActionView inflates one of
 * several layouts into the given LinearLayout and then resizes its items to fit the screen.
 * bindShareItems must run afterwards on that same view, because it looks up the share slots by id,
 * fills them with icons from the share service and tags each slot with its action id under
 * shareTagKey. setShareClickListeners attaches one listener to both share slots, and reportShare
 * passes a chosen action id to the share helper. The needBar flag selects the save-video variant,
 * where a save-video item takes the first share slot and only the second share slot is bound.
 */
package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.article.share.base.ShareActionsManager;
import com.ss.android.application.article.share.base.ShareActionOptions;
import com.ss.android.application.article.share.base.ShareServiceLocator;
import com.ss.android.application.article.share.channel.ShareAppChecker;
import com.ss.android.application.article.share.helper.ShareIconBinder;
import com.ss.android.article.mynews.br.R;
import com.ss.android.detailaction.DetailActionItem2;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.share.PlatformShareInfo;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.List;

public class DetailActionLayout {

    /**
     * Returns the layout config's left-margin value unchanged as the style value.
     */
    public static int getTopBarStyle() {
        return ServiceDelegate.INSTANCE.getLayoutConfig().getLeftMargin();
    }

    public static View addActionView(LinearLayout bottomView, boolean needBar) {
        Context ctx = bottomView.getContext();
        int leftRightPadding = (int) ViewUtils.dipToPxFloat(ctx, 16);
        int topBottomPadding = (int) ViewUtils.dipToPxFloat(ctx, 16);
        // The bar's parent must give it margin layout params, or this cast throws; the 16 dp inset
        // on every side also feeds the width calculation in adjustItemWidths.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomView.getLayoutParams();
        marginLayoutParams.setMargins(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);

        int itemResource;
        // The Japan check picks a fixed layout; every other region takes its layout resource from
        // the shared layout config.
        FeatureFlagService featureFlagService = ServiceManager.getServiceOrNull(FeatureFlagService.class);
        if (featureFlagService.isJapan()) {
            itemResource = R.layout.detail_info_natant_view_layout_jp_480;
        } else {
            itemResource = ServiceDelegate.INSTANCE.getLayoutConfig().getHeight();
        }

        // With attachToRoot set to true, inflate adds the layout under bottomView and returns
        // bottomView itself, so the caller gets the bar rather than the inflated child.
        View container = LayoutInflater.from(ctx).inflate(needBar ? R.layout.detail_info_natant_view_layout_save_video :
                        itemResource, bottomView, true
        );
        // Widths can only be adjusted after inflating, since the item views must exist for the id
        // lookups.
        adjustItemWidths(leftRightPadding, bottomView, needBar);
        return container;
    }

    /**
     * 屏幕够宽时，把底部操作栏各项的宽度设为内容宽度的四分之一
     */
    private static void adjustItemWidths(int leftRightPadding, LinearLayout bottomView, boolean needBar) {
        if (bottomView == null || bottomView.getContext() == null) {
            return;
        }
        Context ctx = bottomView.getContext();
        int screenWidth = ViewUtils.getScreenWidth(ctx);
        // Example: a 1080 px wide screen at density 3 gives 48 px padding per side, so
        // contentWidth is 1080 - 96 = 984.
        int contentWidth = screenWidth - leftRightPadding * 2;

        final int minItemWidth = (int)ViewUtils.dipToPxFloat(ctx, 48);
        final int minTotal = minItemWidth * 4;
        // If the content can't give four items 48 dp each, the layout keeps its own widths; at
        // density 3 that floor is 576 px, which 984 clears.
        if (contentWidth <= minTotal) {
            return;
        }

        // Each lookup assumes the inflated layout defines these ids inside LinearLayout parents; a
        // missing id or another parent type makes the code below throw. In the save-video variant
        // the save-video item stands in for the first share slot.
        View digView = bottomView.findViewById(R.id.detail_dig_view);
        View buryView = bottomView.findViewById(R.id.detail_bury_view);
        View favorView = bottomView.findViewById(R.id.detail_favor_view);
        View share1View = bottomView.findViewById(needBar ? R.id.detail_save_video :  R.id.share_item1);
        View share2View = bottomView.findViewById(R.id.share_item2);

        // With 984 px of content this gives 246 px, which is applied to each of the five items
        // below.
        int itemWidth = contentWidth / 4;

        LinearLayout.LayoutParams params;

        params = (LinearLayout.LayoutParams) digView.getLayoutParams();
        params.width = itemWidth;
        digView.setLayoutParams(params);


        params = (LinearLayout.LayoutParams) buryView.getLayoutParams();
        params.width = itemWidth;
        buryView.setLayoutParams(params);


        params = (LinearLayout.LayoutParams) favorView.getLayoutParams();
        params.width = itemWidth;
        favorView.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) share1View.getLayoutParams();
        params.width = itemWidth;
        share1View.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) share2View.getLayoutParams();
        params.width = itemWidth;
        share2View.setLayoutParams(params);
    }

    /**
     * A resource id serves as the tag key because View.setTag(int, Object) accepts only
     * application resource ids as keys.
     */
    public static final int shareTagKey = R.layout.detail_info_first_header_bg_round;

    /**
     * Makes the bar visible first, then binds either the single-slot save-video variant or both
     * share slots.
     */
    public static void bindShareItems(View bottomView, boolean needBar, final ShareActionOptions aOptions) {
        bottomView.setVisibility(View.VISIBLE);
        Context ctx = bottomView.getContext();
        if (needBar) {
            bindFirstShareItem(ctx, bottomView, aOptions);
            return;
        }
        bindTwoShareItems(ctx, bottomView, aOptions);
    }

    private static void bindFirstShareItem(Context ctx, View bottomView, final ShareActionOptions aOptions) {
        // The first share slot is taken by the save-video item here, so the first action item goes
        // into the share_item2 slot.
        SimpleDetailActionItemView item1 = bottomView.findViewById(R.id.share_item2);
        ImageView icon1 = item1.getIcon();

        ShareActionsManager actionsManager = ShareServiceLocator.getService();
        final List<DetailActionItem2> actionItemList = actionsManager.getActionItems(
                aOptions);

        DetailActionItem2 actionItem1;
        // Falls back to the manager's default item at index 0 when the options give no list or an
        // empty one.
        if (actionItemList != null && actionItemList.size() >= 1) {
            actionItem1 = actionItemList.get(0);
        } else {
            actionItem1 = actionsManager.getActionItem(0);
        }

        // Action id 8 gets the app icon looked up by its share info's package name, plus a
        // distinct text color and the download background; if the share info or icon view is
        // missing, it uses the normal icon path instead.
        if (actionItem1.getId() == 8) {
            // 设置分享按钮的图标
            PlatformShareInfo platformShareInfo = actionItem1.getShareInfo();
            if (null != platformShareInfo &&  null != icon1) {
                String packageName = platformShareInfo.getPackageName();
                final ShareAppChecker instance = ShareAppChecker.INSTANCE;
                final Drawable logo = instance.getAppIcon(packageName);
                icon1.setImageDrawable(logo);
            } else {
                loadActionIcon(icon1, actionItem1, 28, 56);
            }

            if (null != item1.getTextView()) {
                item1.getTextView().setTextColor(ctx.getResources().getColor(R.color.detail_action_item_txt_color_c2));
            }
            if (null != item1.getIcon()) {
                item1.getIcon().setBackgroundResource(R.drawable.appdownloader_detail_download_bg);
            }
        } else {
            loadActionIcon(icon1, actionItem1, 28, 56);
        }
        // Stores the action id on the slot, so a click handler can tell which action the slot
        // shows.
        item1.setTag(shareTagKey, actionItem1.getId());
    }

    private static void bindTwoShareItems(Context ctx, View bottomView, final ShareActionOptions aOptions) {
        SimpleDetailActionItemView item1 = bottomView.findViewById(R.id.share_item1);
        SimpleDetailActionItemView item2 = bottomView.findViewById(R.id.share_item2);

        ImageView icon1 = item1.getIcon();
        ImageView icon2 = item2.getIcon();

        DetailActionItem2 actionItem1;
        DetailActionItem2 actionItem2;
        ShareActionsManager actionsManager = ShareServiceLocator.getService();
        final List<DetailActionItem2> actionItemList = actionsManager.getActionItems(
                aOptions);
        // The list needs at least two entries; with exactly one, both slots fall back to the
        // manager's defaults at indexes 0 and 1, and that single entry is not used.
        if (actionItemList != null && actionItemList.size() >= 2) {
            actionItem1 = actionItemList.get(0);
            actionItem2 = actionItemList.get(1);
        } else {
            actionItem1 = actionsManager.getActionItem(0);
            actionItem2 = actionsManager.getActionItem(1);
        }
        // Same special case as in the single-slot binder, applied to each slot in turn, but with
        // detail_action_item_bg as the icon background.
        if (actionItem1.getId() == 8) {
            // 设置分享按钮的图标
            PlatformShareInfo platformShareInfo = actionItem1.getShareInfo();
            if (null != platformShareInfo &&  null != icon1) {
                String packageName = platformShareInfo.getPackageName();
                final ShareAppChecker instance = ShareAppChecker.INSTANCE;
                final Drawable logo = instance.getAppIcon(packageName);
                icon1.setImageDrawable(logo);
            } else {
                loadActionIcon(icon1, actionItem1, 28, 56);
            }

            if (null != item1.getTextView()) {
                item1.getTextView().setTextColor(ctx.getResources().getColor(R.color.detail_action_item_txt_color_c2));
            }
            if (null != icon1) {
                icon1.setBackgroundResource(R.drawable.detail_action_item_bg);
            }
        } else {
            loadActionIcon(icon1, actionItem1, 28, 56);
        }
        item1.setTag(shareTagKey, actionItem1.getId());

        if (actionItem2.getId() == 8) {
            // 设置分享按钮的图标
            PlatformShareInfo platformShareInfo = actionItem2.getShareInfo();
            if (null != platformShareInfo &&  null != icon2) {
                String packageName = platformShareInfo.getPackageName();
                final ShareAppChecker instance = ShareAppChecker.INSTANCE;
                final Drawable logo = instance.getAppIcon(packageName);
                icon2.setImageDrawable(logo);
            } else {
                loadActionIcon(icon2, actionItem2, 28, 56);
            }

            if (null != item2.getTextView()) {
                item2.getTextView().setTextColor(ctx.getResources().getColor(R.color.detail_action_item_txt_color_c2));
            }
            if (null != icon2) {
                icon2.setBackgroundResource(R.drawable.detail_action_item_bg);
            }
        } else {
            loadActionIcon(icon2, actionItem2, 28, 56);
        }
        item2.setTag(shareTagKey, actionItem2.getId());
    }

    private static void loadActionIcon(ImageView iconView, DetailActionItem2 actionItem, int targetSize, int iconSize) {
        // Local-resource path: with targetSize 28 and iconSize 56 the padding is (56 - 28) / 2 =
        // 14 dp per side, which fits the image into 28 dp inside a 56 dp box.
        if (actionItem.getIconResId() > 0 && iconView != null) {
            int padding = (int) ViewUtils.dipToPx(iconView.getContext(), (iconSize - targetSize) / 2);
            iconView.setPadding(padding, padding, padding, padding);
            iconView.setImageResource(actionItem.getIconResId());
            iconView.setBackgroundResource(actionItem.getBackgroundResId());
            return;
        }
        // Items without a local icon resource, and any call with a null icon view, go to the
        // ShareIconBinder service with the same offset of 14.
        ServiceManager.getServiceOrNull(ShareIconBinder.class).bindIconWithSize(iconView, actionItem, (iconSize - targetSize) / 2, 0);
    }

    public static void setShareClickListeners(View bottomView, View.OnClickListener listener) {
        // Either slot may be missing from the inflated layout, so only the slots found get the
        // listener; both share one listener, which can tell them apart by view or by the
        // shareTagKey tag.
        SimpleDetailActionItemView shareItem1 = bottomView.findViewById(R.id.share_item1);
        SimpleDetailActionItemView shareItem2 = bottomView.findViewById(R.id.share_item2);
        if (shareItem1 != null) {
            shareItem1.setOnClickListener(listener);
        }
        if (shareItem2 != null) {
            shareItem2.setOnClickListener(listener);
        }
    }

    /**
     * Forwards the chosen id to the share helper and names the natant-view button as the event
     * source.
     */
    public static void reportShare(int shareItemId, Article curArticle, ArticleShareHelper2 mShareHelper) {
        mShareHelper.performAction(curArticle, shareItemId, EventUtils.ShareButtonIds.natantViewButton);
    }
}
