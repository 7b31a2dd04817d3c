/*
 * Builds the action sheets used for sharing and other item actions: createArticleShareDialog turns
 * a numeric share action type into groups of DetailActionItem rows and then picks which dialog
 * implementation shows them, while createShareDialog builds a fixed sheet with one item.
 * buildShareGroups asks the share service to fill two item lists for the ShareActionsGroup matched
 * to the type, and buildShareItems and buildShareItem convert each DetailActionItem2 into a
 * display item, choosing icons and state from the Article. Landscape layout comes from whether a
 * newly created player reports full screen. Both create methods pass their dialog to a new
 * ShareDialogButtonBinder before returning it.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.appcompat.content.res.AppCompatResources;

import com.bytedance.i18n.business.framework.init.service.FeatureProvider;
import com.bytedance.i18n.business.framework.init.service.ServiceMetrics;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.business.opinions.service.OpinionSettingProvider;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.ActionPanelDialog;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.share.base.ShareActionsGroup;
import com.ss.android.application.article.share.base.ShareServiceLocator;
import com.ss.android.application.article.share.base.ShareSettings;
import com.ss.android.application.article.share.channel.ShareAppChecker;
import com.ss.android.application.article.video.control.PlaybackController;
import com.ss.android.application.share.stub.ShareSheetFactory;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.buzz.BuzzSPModel;
import com.ss.android.detailaction.ActionDialog;
import com.ss.android.detailaction.DetailActionItem;
import com.ss.android.detailaction.DetailActionItem2;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.network.AbsNetworkClient;
import com.ss.android.share.PlatformShareInfo;
import com.ss.android.uilib.utils.ImageTintHelper;
import com.ss.android.utils.ConfigProvider;
import com.ss.android.utils.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

public class ArticleShareHelper {
  /**
   * Builds a sheet with a single group holding only the item from
   * ShareActionFactory2.createItem(19), so buildShareItems never returns null here. The binder is
   * keyed by para.paraType rather than by a share action type.
   */
  public static ActionDialog createShareDialog(Activity activity, ParaInfo para, ActionDialog.OnItemClickListener<DetailActionItem, ActionDialog> listener) {
    boolean landScape;
    List<List<DetailActionItem>> groups = new ArrayList<>();
    List<DetailActionItem2> shareItems2 = new ArrayList<>();
    shareItems2.add(ShareActionFactory2.createItem(19));
    groups.add(buildShareItems(null, shareItems2));
    // landScape just mirrors isVideoSupported(); false covers both a player that is not full
    // screen and a failed player lookup.
    if (isVideoSupported()) {
      landScape = true;
    } else {
      landScape = false;
    }
    ActionPanelDialog dialog = new ActionPanelDialog(activity, landScape, para, listener, groups);
    // The binder receives the type and the dialog; no reference to it is kept here.
    new ShareDialogButtonBinder(para.paraType, dialog);
    return dialog;
  }

  /**
   * Creates a new player through PlayerProvider and reports whether it is full screen. Any
   * exception while getting the service or creating the player is reported as ignored and gives
   * false, as does a null player.
   */
  private static Boolean isVideoSupported() {
    PlaybackController playback = null;
    try {
      playback = ServiceManager.getService(PlayerProvider.class).createPlayer();
    } catch (Exception e) {
      ThrowableReporter.reportIgnored(e);
    }
    return playback != null && playback.isFullScreen();
  }

  /**
   * Picks the dialog in a fixed order: the ShareSheetFactory sheet, then the simple proxy dialog
   * for isSpecialDialogType types, then the full proxy dialog outside TopBuzz builds, and finally
   * a plain ActionPanelDialog when the chosen factory returned null or no branch applied. For
   * example, a TopBuzz build with invite disabled, type 3 and the app check failing skips all
   * three branches and gets the ActionPanelDialog.
   */
  public static ShareActionDialog createArticleShareDialog(Activity activity, Article article, ActionDialog.OnItemClickListener detailHost, ParaInfo para, EventParamHelper statisticsParamInfo, int shareActionType, RichSpanGroup richSpanGroup) {
    boolean landScape = isVideoSupported();
    List<List<DetailActionItem>> groups = buildShareGroups(article, shareActionType);
    BuzzSPModel.ShareDialogTitleConfig config = BuzzSPModel.INSTANCE.getShareDialogTitleConfig().getValue();
    // A missing invite flag in the stored title config counts as disabled.
    boolean inviteFriendsEnable = config.getInviteFriendsEnable() != null ? config.getInviteFriendsEnable().booleanValue() : false;
    ShareActionDialog dialog = null;
    // Because && binds tighter than ||, this reads as TopBuzz and either invite enabled or
    // (isWhatsAppInstalled and apkShareToggle on); the installed-app check runs only when invite
    // is disabled.
    if (AppConstants.IS_TOPBUZZ && (inviteFriendsEnable || ShareAppChecker.INSTANCE.isWhatsAppInstalled(activity) && ShareSettings.getInstance().apkShareToggle.getValue())) {
      dialog = ServiceManager.getServiceOrNull(ShareSheetFactory.class).createSheet(activity, landScape, para, detailHost, groups, statisticsParamInfo, AbsNetworkClient.getDefault(), ServiceManager.getServiceOrNull(ConfigProvider.class).getConfig());
    } else if (isSpecialDialogType(shareActionType)) {
      dialog = TopbuzzServiceProxy.INSTANCE.createSimpleShareDialog(activity, landScape, para, detailHost, groups, article, shareActionType, statisticsParamInfo);
    } else if (!AppConstants.IS_TOPBUZZ) {
      dialog = TopbuzzServiceProxy.INSTANCE.createShareDialog(activity, landScape, para, detailHost, groups, article, shareActionType, richSpanGroup, statisticsParamInfo);
    }
    // Fallback for both a null result from a factory or proxy and the case where no branch above
    // was taken.
    if (dialog == null) {
      dialog = new ActionPanelDialog(activity, landScape, para, detailHost, groups);
    }
    new ShareDialogButtonBinder(shareActionType, dialog);
    return dialog;
  }

  /**
   * Fills two item lists through configureGroup for the ShareActionsGroup matched to
   * shareActionType, passing share info built from the article with no extra arguments, then turns
   * the lists into display groups. Types 20, 14, 17, 19, 21, 22 and 23 pass null for the first
   * list, so only the second can receive items; type 6 with a null article configures nothing; any
   * unlisted type uses the same group as type 10.
   */
  private static List<List<DetailActionItem>> buildShareGroups(Article article, int shareActionType) {
    List<List<DetailActionItem>> groups = new ArrayList<>();
    List<DetailActionItem2> mShareItems1 = new ArrayList<>();
    ArrayList<DetailActionItem2> mShareItems2 = new ArrayList<>();
    // Type 18 bypasses the share service and adds the createItem(19) item directly, so the second
    // list stays empty.
    if (shareActionType == 18) {
      mShareItems1.add(ShareActionFactory2.createItem(19));
    } else if (shareActionType == 3) {
      // The repost group is used only when the opinion setting enables share repost and a non-null
      // article is not a special video source; otherwise type 3 uses the float dialog group that
      // types 12 and 28 also use.
      if (ServiceManager.getServiceOrNull(OpinionSettingProvider.class).getSettingHolder().getValue().isEnableShareRepost() && article != null && !article.isSpecialVideoSource()) {
        ShareServiceLocator.getService().configureGroup(ShareActionsGroup.SHARE_REPOST_FLOAT_DIALOG, mShareItems1, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
      } else {
        ShareServiceLocator.getService().configureGroup(ShareActionsGroup.ARTICLE_SHARE_FLOAT_DIALOG, mShareItems1, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
      }
    } else if (shareActionType == 2) {
      // The toolbar group depends on ownership: a null article or a media id that differs from the
      // signed-in user id selects the other-user group, while a match selects the own-profile
      // group.
      if (article == null || AccountDataManager.getInstance().getUserId() != article.mMediaId) {
        ShareServiceLocator.getService().configureGroup(ShareActionsGroup.NATIVE_PROFILE_OHTER_TOOL_BAR, mShareItems1, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
      } else {
        ShareServiceLocator.getService().configureGroup(ShareActionsGroup.NATIVE_PROFILE_TOOL_BAR, mShareItems1, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
      }
    } else if (shareActionType == 12 || shareActionType == 28) {
      ShareServiceLocator.getService().configureGroup(ShareActionsGroup.ARTICLE_SHARE_FLOAT_DIALOG, mShareItems1, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
    } else if (shareActionType == 24) {
      ShareServiceLocator.getService().configureGroup(ShareActionsGroup.CHALLENGE_DIALOG, mShareItems1, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
    } else if (shareActionType == 20) {
      ShareServiceLocator.getService().configureGroup(ShareActionsGroup.ABEMA_TV_DIALOG, null, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
    } else if (shareActionType == 6) {
      if (article != null) {
        ShareServiceLocator.getService().configureGroup(ShareActionsGroup.NATIVE_PROFILE_TOOL_BAR, mShareItems1, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
      }
    } else if (shareActionType == 7) {
      ShareServiceLocator.getService().configureGroup(ShareActionsGroup.DOWNLOAD_VIDEO_DIALOG, mShareItems1, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
    } else if (shareActionType == 8) {
      ShareServiceLocator.getService().configureGroup(ShareActionsGroup.VIDEO_DOWNLOADED_DIALOG, mShareItems1, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
    } else if (shareActionType == 9 || shareActionType == 11) {
      ShareServiceLocator.getService().configureGroup(ShareActionsGroup.SELF_BZCARD_DIALOG, mShareItems1, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
    } else if (shareActionType == 10) {
      ShareServiceLocator.getService().configureGroup(ShareActionsGroup.ARTICLE_MORE_FLOAG_DIALOG, mShareItems1, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
    } else if (shareActionType == 14) {
      ShareServiceLocator.getService().configureGroup(ShareActionsGroup.LOCAL_CARD_MORE, null, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
    } else if (shareActionType == 17) {
      ShareServiceLocator.getService().configureGroup(ShareActionsGroup.USER_BLOCK_DIALOG, null, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
    } else if (shareActionType == 19) {
      ShareServiceLocator.getService().configureGroup(ShareActionsGroup.USER_REPORT_DIALOG, null, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
    } else if (shareActionType == 21) {
      ShareServiceLocator.getService().configureGroup(ShareActionsGroup.OPINION_HISTORY_DIALOG, null, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
    } else if (shareActionType == 22) {
      ShareServiceLocator.getService().configureGroup(ShareActionsGroup.OPINION_DIG_DIALOG, null, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
    } else if (shareActionType == 23) {
      ShareServiceLocator.getService().configureGroup(ShareActionsGroup.OPINION_FAVOR_DIALOG, null, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
    } else if (shareActionType == 13) {
      ShareServiceLocator.getService().configureGroup(ShareActionsGroup.USER_PROFILE_LIST, mShareItems1, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
    } else if (shareActionType == 26) {
      ShareServiceLocator.getService().configureGroup(ShareActionsGroup.SHARE_LIVE, mShareItems1, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
    } else if (shareActionType == 27) {
      ShareServiceLocator.getService().configureGroup(ShareActionsGroup.GAME_CENTER, mShareItems1, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
    } else if (shareActionType == 25) {
      ShareServiceLocator.getService().configureGroup(ShareActionsGroup.SUPER_TOPIC_MANAGEMENT_DIALOG, mShareItems1, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
    } else if (shareActionType == 29) {
      ShareServiceLocator.getService().configureGroup(ShareActionsGroup.VIDEO_DETAIL, mShareItems1, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
    } else {
      ShareServiceLocator.getService().configureGroup(ShareActionsGroup.ARTICLE_MORE_FLOAG_DIALOG, mShareItems1, mShareItems2, ArticleListUtils.buildShareInfo(article, new String[0]));
    }
    // Locales are initialized on the application instance before any items below are converted.
    ServiceManager.getServiceOrNull(LocaleService.class).initLocales(BaseApplication.getInstance());
    // Buzz actions form the first group, only in TopBuzz builds with an article whose action
    // control allows them, so the final order is buzz actions, first list, second list. A null or
    // empty group is left out instead of being added empty.
    if (AppConstants.IS_TOPBUZZ && article != null && article.mActionControl.canShowBuzzActions()) {
      List<DetailActionItem> itemGroup = buildShareItems(article, ShareServiceLocator.getService().getBuzzActions());
      if (!(itemGroup == null || itemGroup.isEmpty())) {
        groups.add(itemGroup);
      }
    }
    List<DetailActionItem> itemGroup2 = buildShareItems(article, mShareItems1);
    if (itemGroup2 != null && !itemGroup2.isEmpty()) {
      groups.add(itemGroup2);
    }
    List<DetailActionItem> itemGroup3 = buildShareItems(article, mShareItems2);
    if (itemGroup3 != null && !itemGroup3.isEmpty()) {
      groups.add(itemGroup3);
    }
    return groups;
  }

  /**
   * Returns null, not an empty list, for a null or empty input, so callers check both before
   * adding a group; otherwise each entry becomes one display item in the same order.
   */
  private static List<DetailActionItem> buildShareItems(Article article, List<DetailActionItem2> itemList) {
    if (itemList == null || itemList.isEmpty()) {
      return null;
    }
    List<DetailActionItem> items = new ArrayList<>();
    for (DetailActionItem2 detailActionItem : itemList) {
      items.add(buildShareItem(article, detailActionItem));
    }
    return items;
  }

  /**
   * Copies ids, description, tag, event name and state from the action into a new DetailActionItem
   * that keeps the original as its action, then sets icons per action id. The label is the
   * platform name from the share info, or an empty string when there is no share info.
   */
  public static DetailActionItem buildShareItem(Article article, DetailActionItem2 item) {
    DetailActionItem item2 = new DetailActionItem();
    item2.action = item;
    item2.setDefaultIcon(getDefaultIcon(item));
    item2.setIconId(item.getIconId());
    item2.setTextId(item.getTextId());
    item2.setDescription(item.getDescription());
    PlatformShareInfo info = item.getShareInfo();
    String text = "";
    if (info != null) {
      text = info.getName();
    }
    item2.setText(text);
    item2.setTag(item.getTag());
    item2.setBadge(loadIconResource(item));
    item2.setEventName(item.getEventName());
    item2.setState(item.getState());
    // TopBuzz builds override the label color and size for every item before the per-action icon
    // logic runs.
    if (AppConstants.IS_TOPBUZZ) {
      item2.setTextColorId(R.color.b2);
      item2.setTextSizeId(R.dimen.buzz_share_icon_text_size);
    }
    int actionId = item.getActionId();
    // Worked example for the status icons: with mFeaturedStatus 0 and mStickStatus 1, action 42
    // gets the gray featured icon, 43 the done pin and 44 the gray remove icon. With a null
    // article, 42, 43 and 47 set no status icon while 44 gets the plain remove icon.
    switch (actionId) {
      case 9:
      case 15:
        applySaveAction(article, item2, false);
        break;
      // Action 34 gets no icon from this method; only the fields copied above apply.
      case 34:
        break;
      // Action 35 gets display type 5 on top of the normal icon lookup.
      case 35:
        item2.setDisplayType(5);
        item2.setIcon(loadIconDrawable(item));
        break;
      case 42:
        if (article != null) {
          // Any nonzero featured status wins over stick status, so the gray icon shows only for a
          // non-featured article whose stick status is exactly 1.
          if (article.mFeaturedStatus != 0) {
            item2.setStatusIcon(Integer.valueOf(R.drawable.ic_dialog_featured_done));
            break;
          } else if (article.mStickStatus == 1) {
            item2.setStatusIcon(Integer.valueOf(R.drawable.ic_dialog_featured_gray));
            break;
          } else {
            item2.setStatusIcon(Integer.valueOf(R.drawable.ic_dialog_featured));
            break;
          }
        }
        break;
      case 43:
        if (article != null) {
          // Mirror of action 42: a nonzero stick status shows the done pin, and featured status 1
          // turns it gray.
          if (article.mStickStatus != 0) {
            item2.setStatusIcon(Integer.valueOf(R.drawable.ic_dialog_pin_done));
            break;
          } else if (article.mFeaturedStatus == 1) {
            item2.setStatusIcon(Integer.valueOf(R.drawable.ic_dialog_pin_gray));
            break;
          } else {
            item2.setStatusIcon(Integer.valueOf(R.drawable.ic_dialog_pin));
            break;
          }
        }
        break;
      case 44:
        // The remove icon turns gray only when featured or stick status is exactly 1; other
        // nonzero values, such as 2, keep the normal icon.
        if (article == null || (article.mFeaturedStatus != 1 && article.mStickStatus != 1)) {
          item2.setStatusIcon(Integer.valueOf(R.drawable.ic_dialog_remove));
          break;
        } else {
          item2.setStatusIcon(Integer.valueOf(R.drawable.ic_dialog_remove_gray));
          break;
        }
      case 46:
        applySaveAction(article, item2, true);
        break;
      case 47:
        if (article != null) {
          if (article.mMyPostPinStatus == 1) {
            item2.setStatusIcon(Integer.valueOf(R.drawable.ic_dialog_pin_done));
            break;
          } else {
            item2.setStatusIcon(Integer.valueOf(R.drawable.ic_dialog_pin));
            break;
          }
        }
        break;
      case 48:
        // Digg and bury (48 and 49) pick the filled or outline icon from the user's own flags,
        // treating a null article as not set.
        if (article == null || !article.mUserDigg) {
          item2.setIcon(ImageTintHelper.instance.getDrawable(ArticleApplication.getInstance(), R.drawable.undigg_ic));
          break;
        } else {
          item2.setIcon(ImageTintHelper.instance.getDrawable(ArticleApplication.getInstance(), R.drawable.digg_ic));
          break;
        }
      case 49:
        if (article == null || !article.mUserBury) {
          item2.setIcon(ImageTintHelper.instance.getDrawable(ArticleApplication.getInstance(), R.drawable.unbury_ic));
          break;
        } else {
          item2.setIcon(ImageTintHelper.instance.getDrawable(ArticleApplication.getInstance(), R.drawable.bury_ic));
          break;
        }
      // Any other action gets the icon from loadIconDrawable, which may be null if every lookup
      // fails.
      default:
        item2.setIcon(loadIconDrawable(item));
        break;
    }
    return item2;
  }

  /**
   * Sets the save label and icon from whether the article is already repinned; mDetail picks
   * tinted drawables from ImageTintHelper over plain AppCompatResources ones. Both the save and
   * default drawables are loaded whichever state applies.
   */
  private static void applySaveAction(Article article, DetailActionItem actionItem, boolean mDetail) {
    // Selection is only ever set to true here, never cleared.
    if (article != null && article.mUserRepin) {
      actionItem.setSelected(true);
    }
    Drawable saved = null;
    Drawable def = null;
    if (mDetail) {
      saved = ImageTintHelper.instance.getDrawable(ArticleApplication.getInstance(), R.drawable.vector_detail_save_saved);
      def = ImageTintHelper.instance.getDrawable(ArticleApplication.getInstance(), R.drawable.vector_detail_save_defau);
    } else {
      saved = AppCompatResources.getDrawable(ArticleApplication.getInstance(), R.drawable.vector_detail_save_saved);
      def = AppCompatResources.getDrawable(ArticleApplication.getInstance(), R.drawable.vector_detail_save_defau);
    }
    actionItem.setTextId(0);
    actionItem.setText(ArticleApplication.getInstance().getString(actionItem.isSelected() ? R.string.action_forall_saved : R.string.action_forall_save));
    // When not selected, the default drawable replaces the saved one, so exactly one icon matches
    // the current state.
    if (!actionItem.isSelected()) {
      saved = def;
    }
    actionItem.setIcon(saved);
    // TopBuzz builds then replace the label, use display type 2 and overwrite both the icon and
    // the default icon with resources whose ids come from the FeatureProvider metrics, so the
    // state-based icon chosen above is not kept.
    if (AppConstants.IS_TOPBUZZ) {
      actionItem.setText(ArticleApplication.getInstance().getString(actionItem.isSelected() ? R.string.buzz_save_to_app : R.string.buzz_save_to_app));
      actionItem.setDisplayType(2);
      FeatureProvider buzzConfigProvider = ServiceManager.getServiceOrNull(FeatureProvider.class);
      ServiceMetrics metrics = buzzConfigProvider.getMetrics();
      actionItem.setIcon(ArticleApplication.getInstance().getResources().getDrawable(metrics.pendingCount));
      actionItem.setDefaultIcon(ArticleApplication.getInstance().getResources().getDrawable(metrics.skippedCount));
    }
  }

  /**
   * Action 8 prefers the installed app's icon for the share info's package name and falls back to
   * the tinted resource icon. Other actions try the tint helper first and, when it returns null,
   * AppCompatResources; an exception there is logged, with the channel name attached when present,
   * and null is returned.
   */
  private static Drawable loadIconDrawable(DetailActionItem2 item) {
    if (item.getActionId() == 8) {
      PlatformShareInfo shareInfo = item.getShareInfo();
      if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getPackageName())) {
        return ShareAppChecker.INSTANCE.getAppIcon(shareInfo.getPackageName());
      }
      return ImageTintHelper.instance.getDrawable(ArticleApplication.getInstance(), item.getIconId());
    }
    Drawable drawable = ImageTintHelper.instance.getDrawable(ArticleApplication.getInstance(), item.getIconId());
    if (drawable == null) {
      try {
        drawable = AppCompatResources.getDrawable(ArticleApplication.getInstance(), item.getIconId());
      } catch (Exception e) {
        if (!TextUtils.isEmpty(item.getChannelName())) {
          ErrorReporter.logError(new Exception("item.channelName: " + item.getChannelName(), e));
        } else {
          ErrorReporter.logError(e);
        }
      }
    }
    return drawable;
  }

  private static Drawable loadIconResource(DetailActionItem2 item) {
    // A badge id of 0 or below means no badge, so null is returned without touching resources.
    if (item.getBadgeId() <= 0) {
      return null;
    }
    return AppCompatResources.getDrawable(ArticleApplication.getInstance(), item.getBadgeId());
  }

  /**
   * Types 17, 21, 22 and 23 go to the simple dialog; these are also types whose first item list is
   * null in buildShareGroups.
   */
  private static boolean isSpecialDialogType(int mShareActionType) {
    return mShareActionType == 17 || mShareActionType == 22 || mShareActionType == 21 || mShareActionType == 23;
  }

  /**
   * Always returns null, so a built item has no default icon unless applySaveAction sets one in a
   * TopBuzz build.
   */
  private static Drawable getDefaultIcon(DetailActionItem2 item) {
    return null;
  }
}
