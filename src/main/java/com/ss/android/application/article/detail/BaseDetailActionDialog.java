/*
 * Shows a dialog with two horizontal lists: share targets on top and article actions below, each
 * chosen by dialogType. onCreate sizes the window, records the usable width in screenWidth, finds
 * the views and calls setupLists. setupLists runs initTargets, turns the targets into ActionItem
 * lists with buildItems and attaches adapters and spacing decorations in bindList. Item clicks
 * come back through onItemClick and go to the ActionListener, and the dialog then closes unless
 * suppressDismiss was called. refreshAdapters rebuilds the items so they reflect the current
 * article's counts and selection flags.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.article.model.ArticleInfo;
import com.ss.android.application.article.share.MessengerHelper;
import com.ss.android.application.article.share.WhatsAppHelper;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.dialog.BaseActivityDialog;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ui.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseDetailActionDialog extends BaseActivityDialog implements ItemClickListener{
    protected RecyclerView topRecyclerView;
    protected RecyclerView bottomRecyclerView;
    protected RecyclerView.ItemDecoration topItemDecoration;
    protected RecyclerView.ItemDecoration bottomItemDecoration;
    protected TextView closeButton;
    protected View dividerView;
    protected View bottomBar;

    protected DialogType dialogType;
    protected List<ShareTarget> shareTargets;
    protected List<ShareTarget> actionTargets;
    ActionListener actionListener;
    private ShareData shareData;
    private ArticleInfo article;
    protected Resources resources;
    protected AppCore appCore;
    /**
     * Either the display width or, on large screens, the fixed dialog width; bindList divides this
     * width among the items.
     */
    private int screenWidth;
    /**
     * One-shot flag: set by suppressDismiss and cleared after the next handled item click.
     */
    private boolean skipDismiss = false;

    public BaseDetailActionDialog(Activity context,
                                  ActionListener actionListener, DialogType dialogType, ShareData shareData) {
        super(context, R.style.l4);
        this.dialogType = dialogType;
        this.resources = context.getResources();
        this.appCore = AppCore.getInstance();
        this.actionListener = actionListener;
        this.shareData = shareData;
    }

    protected int getLayoutId() {
        return R.layout.ak;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(true);

        // The window becomes centered only if the display exceeds both of these sizes and
        // AppCore.isLargeScreen also agrees.
        final int minTabletWidth = resources.getDimensionPixelSize(R.dimen.fp);
        final int minTabletHeight = resources.getDimensionPixelSize(R.dimen.fn);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        DisplayUtils.getSize(display, point);
        screenWidth = point.x;
        Window window = getWindow();
        // centered fixed-width dialog on large screens, full-width bottom dialog otherwise
        if (point.x > minTabletWidth && point.y > minTabletHeight && AppCore.isLargeScreen(activity, point.x, point.y) ) {
            window.setLayout(minTabletWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            // bindList reads screenWidth, so items are spaced within the dialog's fixed width
            // rather than across the whole display.
            screenWidth = minTabletWidth;
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }

        // These views must be found before setupLists, because initTargets hides bottomBar and
        // bottomRecyclerView directly.
        topRecyclerView = (RecyclerView) findViewById(R.id.hy);
        bottomRecyclerView = (RecyclerView) findViewById(R.id.i0);
        closeButton = (TextView) findViewById(R.id.gt);
        closeButton.setOnClickListener(closeClickListener);
        dividerView = findViewById(R.id.o);
        bottomBar = findViewById(R.id.hz);

        setupLists();
        ViewUtils.setBackgroundRes(closeButton, R.drawable.cq);
        ViewUtils.setBackgroundColorRes(dividerView, resources, R.color.ht);
    }

    /**
     * Both lists are bound with showAsGrid true and centerAlign false, so the grid branch of
     * bindList's spacing math is the one used here.
     */
    protected void setupLists() {
        initTargets();

        List<ActionItem> shareItems = buildItems(shareTargets);
        bindList(topRecyclerView, shareItems, true, false);
        List<ActionItem> actionItems = buildItems(actionTargets);
        bindList(bottomRecyclerView, actionItems, true, false);
    }

    /**
     * Reuses each existing adapter and swaps in new items, for example after setArticle changes
     * like counts. A list left without an adapter because it was empty at bind time is skipped, so
     * it stays hidden.
     */
    public void refreshAdapters() {
        List<ActionItem> shareItems = buildItems(shareTargets);
        if (topRecyclerView != null && topRecyclerView.getAdapter() != null) {
            ActionAdapter adapter = (ActionAdapter) topRecyclerView.getAdapter();
            adapter.setItems(shareItems);
            adapter.notifyDataSetChanged();
        }
        List<ActionItem> actionItems = buildItems(actionTargets);
        if (bottomRecyclerView != null && bottomRecyclerView.getAdapter() != null) {
            ActionAdapter adapter = (ActionAdapter) bottomRecyclerView.getAdapter();
            adapter.setItems(actionItems);
            adapter.notifyDataSetChanged();
        }
    }

    public void setArticle(ArticleInfo article) {
        this.article = article;
    }

    /**
     * Calls the overridable onCloseClick, so subclasses can change what the close button does.
     */
    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseDetailActionDialog.this.onCloseClick(v);
        }
    };

    protected void onCloseClick(View v) {
        // Ignores clicks unless isActive() returns true.
        if(!isActive()) return;
        dismiss();
    }

    public ShareData getShareData() {
        return shareData;
    }

    protected void bindList(RecyclerView recyclerView, List<ActionItem> items,
            boolean showAsGrid, boolean centerAlign) {
        if(recyclerView == null) return;
        // The layout manager is set even when the list is about to be hidden for having no items.
        recyclerView.setLayoutManager(new WrapHeightLinearLayoutManager(activity,
            LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);

        // A null list (no targets) and a list whose targets were all filtered out are both hidden,
        // and no adapter is attached.
        if(items == null || items.isEmpty()) {
            ViewUtils.setVisibility(recyclerView, View.GONE);
            return;
        }

        recyclerView.setAdapter(new ActionAdapter(activity, this, items));

        final int itemSpacing;
        final int itemPadding;
        final int count = items.size();
        if(centerAlign){
            itemSpacing = resources.getDimensionPixelOffset(R.dimen.fr);
            int itemWidth = resources.getDimensionPixelOffset(R.dimen.fq);
            // Centers the row. For example, with screenWidth 1080, item width 200, spacing 40 and
            // 3 items, padding = (1080 − 600 − 80) / 2 = 200 on each side. Too many items make
            // this negative, and then no decoration is added.
            itemPadding = (screenWidth - itemWidth * count - (count - 1)*itemSpacing)/2;
        } else {
            if (showAsGrid || items.size() > 4 ) {
                itemPadding = resources.getDimensionPixelOffset(R.dimen.fo);
                int width = resources.getDimensionPixelOffset(R.dimen.ft);
                // Spacing splits what is left after the end padding, the fr width and four item
                // widths into four gaps. For example, (1080 − 80 − 40 − 4×200) / 4 = 40.
                itemSpacing = (screenWidth - width - itemPadding - resources.getDimensionPixelOffset(R.dimen.fq) * 4) / 4;
            } else {
                int width = resources.getDimensionPixelOffset(R.dimen.fo);
                // Used only for at most four items when not in grid mode: padding on both ends,
                // and the leftover width after four item widths is split into three gaps.
                itemSpacing = (screenWidth - width * 2 - resources.getDimensionPixelOffset(R.dimen.fq) * 4) / 3;
                itemPadding = width;
            }
        }
        // Zero or negative spacing, for example on a narrow screen, adds no decoration, and the
        // items use the adapter's own layout.
        if(itemSpacing > 0 && itemPadding >= 0) {
            RecyclerView.ItemDecoration itemDecoration = new SpacingDecoration(this, itemSpacing, itemPadding);

            // Any earlier decoration on the same list is removed first, so calling bindList again
            // does not stack spacing.
            if (recyclerView == topRecyclerView) {
                if (topItemDecoration != null) {
                    topRecyclerView.removeItemDecoration(topItemDecoration);
                }
                topItemDecoration = itemDecoration;
                recyclerView.addItemDecoration(itemDecoration);
            } else if (recyclerView == bottomRecyclerView) {
                if (bottomItemDecoration != null) {
                    bottomRecyclerView.removeItemDecoration(bottomItemDecoration);
                }
                bottomItemDecoration = itemDecoration;
                recyclerView.addItemDecoration(itemDecoration);
            }
        }
    }

    /**
     * Returns null for null or empty input, which bindList treats as hidden. The result may also
     * be empty when every target is filtered out.
     */
    private List<ActionItem> buildItems(List<ShareTarget> targets) {
        if( targets == null || targets.isEmpty() ) {
            return null;
        }
        List<ActionItem> items = new ArrayList<>();
        for( ShareTarget target : targets ) {
            ActionItem item = new ActionItem();
            // Unavailable targets are skipped, so the list size can be smaller than the target
            // list.
            if(!isTargetAvailable(target)) {
                continue;
            }
            item.target = target;
            item.iconResId = target.iconResId;
            item.textResId = target.textResId;

            switch (target) {
                case LIKE:
                    if(article != null && article.userLiked) {
                        item.selected = true;
                    }
                    // A positive count replaces the label resource with the number, for example
                    // "12". textResId is set to 0 so the count text is used instead of the label.
                    if( article != null && article.likeCount > 0) {
                        item.textResId = 0;
                        item.text = String.valueOf(article.likeCount);
                    }
                    break;
                case DIG:
                    if(article != null && article.userDigged) {
                        item.selected = true;
                    }
                    if( article != null && article.diggCount > 0) {
                        item.textResId = 0;
                        item.text = String.valueOf(article.diggCount);
                    }
                    item.animFromResId = target.animFromResId;
                    item.animToResId = target.animToResId;
                    item.iconType = 2;
                    break;
                case BURY:
                    if(article != null && article.userBuried) {
                        item.selected = true;
                    }
                    if( article != null && article.buryCount > 0) {
                        item.textResId = 0;
                        item.text = String.valueOf(article.buryCount);
                    }
                    item.animFromResId = target.animFromResId;
                    item.animToResId = target.animToResId;
                    item.iconType = 1;
                    break;
                case FAVOURITE:
                    if(article != null && article.userFavorited) {
                        item.selected = true;
                    }
                    // Any non-null article gives FAVOURITE a fixed string and color in place of
                    // its default label, whether or not the user has favorited it.
                    if (article != null) {
                        item.textResId = 0;
                        item.text = activity.getString(R.string.bg);
                        item.textColorResId = R.color.i7;
                    }
                    break;
                default:
                    break;
            }
            items.add(item);
        }
        return items;
    }

    private boolean isTargetAvailable(ShareTarget target) {
        // LINE is always excluded. WhatsApp and Messenger appear only when their helpers report
        // the app as available.
        return  !((target == ShareTarget.WHATSAPP && !WhatsAppHelper.isAvailable(getContext())) ||
                  (target == ShareTarget.MESSENGER && !MessengerHelper.isAvailable(getContext())) ||
                  (target == ShareTarget.LINE));
    }

    protected void initTargets() {
        // DETAIL_SHARE leaves actionTargets unset and hides the bottom section. LIST_VIDEO fills
        // both lists. Any other type assigns neither list, so bindList hides both.
        switch (dialogType) {
            case DETAIL_SHARE:
                shareTargets = Arrays.asList(ShareTarget.FACEBOOK, ShareTarget.TWITTER, ShareTarget.LINE,
                        ShareTarget.WHATSAPP, ShareTarget.MESSENGER,  ShareTarget.LINK);
                bottomBar.setVisibility(View.GONE);
                bottomRecyclerView.setVisibility(View.GONE);
                break;
            case LIST_VIDEO:
                shareTargets = Arrays.asList(ShareTarget.FACEBOOK, ShareTarget.TWITTER, ShareTarget.LINE,
                        ShareTarget.WHATSAPP, ShareTarget.MESSENGER, ShareTarget.LINK);
                actionTargets = Arrays.asList(ShareTarget.DIG, ShareTarget.BURY,
                        ShareTarget.FAVOURITE, ShareTarget.REPORT);
                break;
        }
    }

    /**
     * Must be called while onActionClick is running for the current click, since onItemClick
     * checks the flag right after the listener returns.
     */
    public void suppressDismiss() {
        skipDismiss = true;
    }

    @Override
    public void onItemClick(ActionItem item, View view, BaseDetailActionDialog dialog) {
        if(!isActive()) {
            return;
        }
        // With no listener the click is ignored: the dialog stays open and skipDismiss is not
        // reset.
        if (actionListener != null) {
            actionListener.onActionClick(item, view, this);

            if (!skipDismiss) {
                dismiss();
            }
            // Reset after every handled click, so one suppression keeps the dialog open for a
            // single click only.
            skipDismiss = false;
        }

    }

}
