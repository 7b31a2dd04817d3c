/*
 * Builds the lists of share channels and secondary actions shown in the app's share panels. The
 * constructor picks a channel order, either the one stored in ShareSettings or a default that
 * depends on feature flags and locale, and keeps it in static fields that every instance reads and
 * updates. configureGroup fills two caller-supplied lists per panel group. The first gets the
 * installed, option-filtered channels from getActionItems plus a few group-specific extras; the
 * second gets fixed actions for that group, later pruned by options and settings. getActionItem,
 * addActionItem and insertActionItem look up and reorder the shared list, writing changes back to
 * ShareSettings.
 */
package com.ss.android.application.article.share.base;

import android.content.Context;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.feedback.FeedbackServiceLocator;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.share.ShareActionFactory2;
import com.ss.android.application.article.share.channel.ShareAppChecker;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.BuzzSPModel;
import com.ss.android.buzz.InteractionSwitches;
import com.ss.android.detailaction.DetailActionItem2;
import com.ss.android.share.PlatformShareInfo;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.app.LocaleHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ShareActionProvider implements ShareActionsManager {
    private final String providerName = "ShareProvider";

    /**
     * Channel order shared by all instances. After construction it is the same list object as
     * defaultActions, so reordering through addActionItem or insertActionItem also changes
     * defaultActions.
     */
    private static List<DetailActionItem2> enabledActions;
    /**
     * Holds either the list loaded from ShareSettings or the computed defaults, and is reassigned
     * by each constructor call.
     */
    private static List<DetailActionItem2> defaultActions;

    /**
     * Each action field holds a separate item created per instance. When the defaults are used,
     * the static lists hold these same objects, so the icons and backgrounds set by
     * initActionIcons appear in those lists.
     */
    private DetailActionItem2 facebookAction = ShareActionFactory2.create(0);
    /**
     * Starts empty. Only getDefaultActionItems exposes it, and it returns this same list object.
     */
    private static List<DetailActionItem2> savedActions = new ArrayList<>();
    private DetailActionItem2 copyLinkAction = ShareActionFactory2.create(27);
    private DetailActionItem2 twitterAction = ShareActionFactory2.create(1);
    private DetailActionItem2 messengerAction = ShareActionFactory2.create(2);
    private DetailActionItem2 smsAction = ShareActionFactory2.create(5);
    private DetailActionItem2 systemShareAction = ShareActionFactory2.create(6);
    private DetailActionItem2 whatsappAction = ShareActionFactory2.create(3);
    private DetailActionItem2 whatsappStatusAction = ShareActionFactory2.create(30);
    private DetailActionItem2 whatsappApkAction = ShareActionFactory2.create(31);
    private DetailActionItem2 pointAction = ShareActionFactory2.create(4);
    private DetailActionItem2 kakaoTalkAction = ShareActionFactory2.create(24);
    private DetailActionItem2 kakaoStoryAction = ShareActionFactory2.create(25);
    private DetailActionItem2 bandAction = ShareActionFactory2.create(26);
    private DetailActionItem2 shareMoreAction = ShareActionFactory2.create(7);
    private DetailActionItem2 emailAction = ShareActionFactory2.create(9);
    private DetailActionItem2 facebookStoryAction = ShareActionFactory2.create(46);
    private DetailActionItem2 downloadAction = ShareActionFactory2.create(21);
    private DetailActionItem2 downloadedAction = ShareActionFactory2.create(22);
    private DetailActionItem2 linkAction = ShareActionFactory2.create(13);
    private DetailActionItem2 saveAction = ShareActionFactory2.create(10);
    private DetailActionItem2 reportAction = ShareActionFactory2.create(11);
    private DetailActionItem2 deleteAction = ShareActionFactory2.create(19);
    private DetailActionItem2 blockUserAction = ShareActionFactory2.create(28);
    private DetailActionItem2 cardAction = ShareActionFactory2.create(14);
    private DetailActionItem2 moreAction = ShareActionFactory2.create(7);
    private DetailActionItem2 feedbackAction = ShareActionFactory2.create(32);
    private DetailActionItem2 contactsAction = ShareActionFactory2.create(33);
    private DetailActionItem2 pinAction = ShareActionFactory2.create(40);
    private DetailActionItem2 unpinAction = ShareActionFactory2.create(41);
    private DetailActionItem2 topicAction = ShareActionFactory2.create(42);
    private DetailActionItem2 topicShareAction = ShareActionFactory2.create(43);
    private DetailActionItem2 bzCardAction = ShareActionFactory2.create(47);
    private DetailActionItem2 topicManageAction = ShareActionFactory2.create(44);
    private DetailActionItem2 extraAction = ShareActionFactory2.create(45);
    private DetailActionItem2 mentionAction = ShareActionFactory2.create(48);
    private DetailActionItem2 inviteAction = ShareActionFactory2.create(49);

    public ShareActionProvider() {
        // If this is null or empty, the constructor falls through to the defaults.
        List<DetailActionItem2> actions = ShareSettings.getInstance().getShareActions();
        // Computed up front because both branches below may need them.
        List<DetailActionItem2> defaults = getDefaultActions();
        if (actions != null && actions.size() > 0) {
            defaultActions = actions;
            // Fall back to the defaults when the stored order misses any default action
            for (DetailActionItem2 item : defaults) {
                // Example: stored [facebook, twitter] against defaults [facebook, copyLink,
                // twitter, ...] lacks copyLink, so the whole stored order is discarded rather than
                // merged. Stored items that are not in the defaults are kept as long as no default
                // is missing.
                if (defaultActions.contains(item)) {
                    continue;
                } else {
                    defaultActions = defaults;
                    break;
                }
            }
        } else {
            defaultActions = defaults;
        }

        // Both static fields refer to one list; nothing is copied.
        enabledActions = defaultActions;

        // Icons and backgrounds are set only when AppConstants.IS_TOPBUZZ is set. Otherwise the
        // items keep what ShareActionFactory2 gave them.
        if (AppConstants.IS_TOPBUZZ) {
            initActionIcons();
        }
    }

    /**
     * Appends to the caller's lists rather than replacing them, so callers that reuse a list get
     * duplicates. detailActions receives share channels and detailActions2 receives secondary
     * actions. Either list may be null and is then skipped; if both are null, the method returns
     * at once.
     */
    @Override
    public void configureGroup(final ShareActionsGroup group, final List<DetailActionItem2> detailActions, final List<DetailActionItem2> detailActions2, final ShareActionOptions options) {
        if (detailActions == null && detailActions2 == null) {
            return;
        }

        // Computed once, even when only detailActions2 is supplied. It already drops unavailable
        // apps and channels excluded by options, and it is empty when sharing is disabled.
        List<DetailActionItem2> actionItems = getActionItems(options);
        if (detailActions != null) {
            // These six groups get the channel row plus a trailing share-more entry, preceded by
            // linkAction when the facebook-story panel flag is on. Both extras are added only when
            // options.extra enables sharing.
            if (group == ShareActionsGroup.ARTICLE_MORE_FLOAG_DIALOG ||
                    group == ShareActionsGroup.DOWNLOAD_VIDEO_DIALOG ||
                    group == ShareActionsGroup.VIDEO_DOWNLOADED_DIALOG ||
                    group == ShareActionsGroup.SELF_BZCARD_DIALOG ||
                    group == ShareActionsGroup.SUPER_TOPIC_MANAGEMENT_DIALOG ||
                    group == ShareActionsGroup.VIDEO_DETAIL) {
                detailActions.addAll(actionItems);
                if (options.extra.isEnableShare()) {
                    if (ServiceManager.getServiceOrNull(FeatureFlagService.class).hasFacebookStoryPanel()) {
                        detailActions.add(linkAction);
                    }
                    detailActions.add(shareMoreAction);
                }
            } else if (group == ShareActionsGroup.NATIVE_PROFILE_TOOL_BAR ||
                    group == ShareActionsGroup.NATIVE_PROFILE_OHTER_TOOL_BAR) {
                // The profile toolbars get only the channels here. Their link and share-more
                // entries go into detailActions2 instead.
                detailActions.addAll(actionItems);
            } else if (group == ShareActionsGroup.SHARE_REPOST_FLOAT_DIALOG) {
                detailActions.addAll(actionItems);
                // The repost dialog always gets linkAction, regardless of enableShare, while
                // share-more still depends on it.
                detailActions.add(linkAction);
                if (options.extra.isEnableShare()) {
                    detailActions.add(shareMoreAction);
                }
            } else if (group == ShareActionsGroup.SHARE_LIVE) {
                detailActions.addAll(actionItems);
                if (options.extra.isEnableShare()) {
                    detailActions.add(shareMoreAction);
                }
            } else if (group == ShareActionsGroup.GAME_CENTER) {
                // GAME_CENTER gets only channels here; its link and share-more entries are added
                // to detailActions2 below.
                detailActions.addAll(actionItems);
            } else {
                detailActions.addAll(actionItems);
            }
        }
        // Read once, before the detailActions2 branches. Only ARTICLE_MORE_FLOAG_DIALOG and the
        // two download dialogs consult it.
        boolean showFeedback = FeedbackServiceLocator.getFeedbackDisplaySettings().isShowFeedbackInFeedMore();
        if (detailActions2 != null) {
            // This first if-chain handles the groups whose row depends on feature flags, and the
            // second chain below handles the rest. No group appears in both chains, so at most one
            // of them adds items.
            if (group == ShareActionsGroup.ARTICLE_MORE_FLOAG_DIALOG) {
                if (ServiceManager.getServiceOrNull(FeatureFlagService.class).hasFacebookStoryPanel()) {
                    detailActions2.addAll(Arrays.asList(facebookStoryAction, mentionAction, inviteAction, saveAction, reportAction, feedbackAction));
                } else if (ServiceManager.getServiceOrNull(FeatureFlagService.class).hasCopyLinkTwitterPanel() && options.showTitle) {
                    detailActions2.addAll(Arrays.asList(emailAction, linkAction, saveAction, reportAction, deleteAction));
                } else {
                    detailActions2.addAll(Arrays.asList(emailAction, linkAction, saveAction, reportAction));
                }
                // The contains check is needed because the facebook-story list already includes
                // feedbackAction.
                if (showFeedback && !detailActions2.contains(feedbackAction)) {
                    detailActions2.add(feedbackAction);
                }
            } else if (group == ShareActionsGroup.USER_PROFILE_LIST) {
                detailActions2.addAll(Arrays.asList(emailAction, linkAction, reportAction));
            } else if (group == ShareActionsGroup.VIDEO_DETAIL) {
                // Uses the same flag ladder as the article dialog, but without mentionAction and
                // inviteAction and without the showFeedback step.
                if (ServiceManager.getServiceOrNull(FeatureFlagService.class).hasFacebookStoryPanel()) {
                    detailActions2.addAll(Arrays.asList(facebookStoryAction, linkAction, saveAction, reportAction, feedbackAction));
                } else if (ServiceManager.getServiceOrNull(FeatureFlagService.class).hasCopyLinkTwitterPanel() && options.showTitle) {
                    detailActions2.addAll(Arrays.asList(emailAction, linkAction, saveAction, reportAction, deleteAction));
                } else {
                    detailActions2.addAll(Arrays.asList(emailAction, linkAction, saveAction, reportAction));
                }
            }

            if (group == ShareActionsGroup.DOWNLOAD_VIDEO_DIALOG) {
                detailActions2.addAll(Arrays.asList(downloadAction, linkAction, saveAction, reportAction));
                // Feedback is gated by the feed-more display setting here, while CHALLENGE_DIALOG
                // and SHARE_LIVE always list it.
                if (showFeedback) {
                    detailActions2.add(feedbackAction);
                }
            } else if (group == ShareActionsGroup.VIDEO_DOWNLOADED_DIALOG) {
                detailActions2.addAll(Arrays.asList(downloadedAction, linkAction, saveAction, reportAction));
                if (showFeedback) {
                    detailActions2.add(feedbackAction);
                }
            } else if (group == ShareActionsGroup.ARTICLE_SHARE_FLOAT_DIALOG) {
                detailActions2.addAll(Arrays.asList(linkAction, shareMoreAction));
            } else if (group == ShareActionsGroup.CHALLENGE_DIALOG) {
                detailActions2.addAll(Arrays.asList(linkAction, feedbackAction, shareMoreAction));
            } else if (group == ShareActionsGroup.NATIVE_PROFILE_TOOL_BAR ||
                    group == ShareActionsGroup.NATIVE_PROFILE_OHTER_TOOL_BAR) {
                detailActions2.addAll(Arrays.asList(linkAction, shareMoreAction));
            } else if (group == ShareActionsGroup.POINT_SHARE_FLOAT_DIALOG) {
                detailActions2.addAll(Arrays.asList(pointAction, shareMoreAction));
            } else if (group == ShareActionsGroup.SELF_BZCARD_DIALOG) {
                detailActions2.addAll(Arrays.asList(bzCardAction, emailAction, linkAction, deleteAction));
            } else if (group == ShareActionsGroup.LOCAL_CARD_MORE) {
                detailActions2.add(deleteAction);
            } else if (group == ShareActionsGroup.USER_REPORT_DIALOG ||
                    group == ShareActionsGroup.OPINION_FAVOR_DIALOG) {
                detailActions2.add(reportAction);
            } else if (group == ShareActionsGroup.OPINION_HISTORY_DIALOG ||
                    group == ShareActionsGroup.OPINION_DIG_DIALOG) {
                detailActions2.addAll(Arrays.asList(emailAction, reportAction));
            } else if (group == ShareActionsGroup.USER_BLOCK_DIALOG) {
                detailActions2.addAll(Arrays.asList(blockUserAction, reportAction));
            } else if (group == ShareActionsGroup.ABEMA_TV_DIALOG) {
                detailActions2.addAll(Arrays.asList(saveAction, reportAction));
            } else if (group == ShareActionsGroup.SUPER_TOPIC_MANAGEMENT_DIALOG) {
                detailActions2.addAll(Arrays.asList(topicAction, topicShareAction, topicManageAction));
                // With showTitle the group gets delete and skips save and report. Without
                // showTitle, save and report stay, because the removal step below runs only when
                // showTitle is set.
                if (options.showTitle) {
                    detailActions2.addAll(Arrays.asList(emailAction, linkAction, deleteAction));
                } else {
                    detailActions2.addAll(Arrays.asList(emailAction, linkAction, saveAction, reportAction));
                }
            } else if (group == ShareActionsGroup.SHARE_LIVE) {
                detailActions2.addAll(Arrays.asList(linkAction, feedbackAction));
            } else if (group == ShareActionsGroup.GAME_CENTER) {
                detailActions2.addAll(Arrays.asList(linkAction, shareMoreAction));
            }

            // Runs after every group's additions, so it overrides them. Example:
            // ARTICLE_MORE_FLOAG_DIALOG with no flags and showTitle true goes from [email, link,
            // save, report] to [email, link], then gains feedback if showFeedback is on.
            if (options.showTitle) {
                detailActions2.remove(reportAction);
                detailActions2.remove(saveAction);
            }
            // When sharing is disabled, every share-like entry is stripped from the second row as
            // well. For example, GAME_CENTER's [link, shareMore] becomes empty before the feedback
            // and pin steps.
            if (options != null && !options.extra.isEnableShare()) {
                detailActions2.remove(linkAction);
                detailActions2.remove(pointAction);
                detailActions2.remove(downloadAction);
                detailActions2.remove(downloadedAction);
                detailActions2.remove(emailAction);
                detailActions2.remove(shareMoreAction);
            }
            // The global feedback switch can add feedbackAction to any group, including groups
            // such as LOCAL_CARD_MORE that never list it. The contains check stops it appearing
            // twice.
            if (AppConstants.IS_TOPBUZZ && BuzzSPModel.BuzzSettingsModel.getFeedbackActionEnabled().getValue() && !detailActions2.contains(
                    feedbackAction)) {
                detailActions2.add(feedbackAction);
            }

            // Pin and unpin come last and are checked separately against ShareActionFilters for
            // the second panel line, so both, one or neither may be added.
            addMatchingActions(detailActions2, group, SharePanelPosition.LINE_2, options, pinAction, unpinAction);
        }
    }

    /**
     * Appends, in argument order, each item that ShareActionFilters.INSTANCE.shouldShow accepts
     * for this position, group and options. The list is changed in place and nothing is removed.
     */
    private void addMatchingActions(List<DetailActionItem2> actions, ShareActionsGroup group, SharePanelPosition position, ShareActionOptions options, DetailActionItem2... items) {
        for(DetailActionItem2 item:items) {
            if(ShareActionFilters.INSTANCE.shouldShow(item.getActionId(), position, group, options)) {
                actions.add(item);
            }
        }
    }

    private List<DetailActionItem2> getDefaultActions() {
        // A negative limit never satisfies limit > 0 in the builders, so the full list comes back.
        return getActionsLimited(-1);
    }

    private List<DetailActionItem2> getActionsLimited(int limit) {
        // The region setting chooses the locale-aware path. Without it, even a ko_kr locale gets
        // the feature-flag list.
        if (DisplaySettings.getInstance().shareActionListWithRegion.getValue()) {
            return getKoreanActions(null, limit);
        } else {
            return buildActionList(null, limit);
        }
    }

    private List<DetailActionItem2> getKoreanActions(ShareActionsGroup group, int limit) {
        List<DetailActionItem2> actionItems = new ArrayList<>();
        // Only a ko_kr app locale, compared case-insensitively, gets this fixed seven-item order;
        // any other locale falls back to buildActionList.
        if (LocaleHelper.localeToCode(AppData.getInstance().getAppLocale()).equalsIgnoreCase("ko_kr")) {
            actionItems.addAll(Arrays.asList(kakaoTalkAction, bandAction, facebookAction, copyLinkAction, kakaoStoryAction, messengerAction, twitterAction));
            // Example: limit 3 yields [kakaoTalk, band, facebook], while a limit of 0, -1, or 7
            // and above yields all seven.
            if (limit > 0 && limit < actionItems.size()) {
                return actionItems.subList(0, limit);
            } else {
                return actionItems;
            }
        } else {
            return buildActionList(group, limit);
        }
    }

    private List<DetailActionItem2> buildActionList(ShareActionsGroup group, int limit) {
        List<DetailActionItem2> actionItems = new ArrayList<>();
        // The first matching flag in this chain picks the whole channel list, so when several
        // flags are on, the earliest branch wins. With no flag on, the five-item fallback at the
        // end is used.
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).hasWhatsappMessengerPanel() || ServiceManager.getServiceOrNull(FeatureFlagService.class).hasMessengerSmsPanel() || ServiceManager.getServiceOrNull(FeatureFlagService.class).hasFacebookSmsPanel() || ServiceManager.getServiceOrNull(FeatureFlagService.class).hasTwitterSmsPanel()) {
            actionItems.addAll(Arrays.asList(whatsappAction, messengerAction, facebookAction, smsAction, twitterAction));
        } else if (ServiceManager.getServiceOrNull(FeatureFlagService.class).hasCopyLinkMessengerPanel()) {
            actionItems.addAll(Arrays.asList(whatsappAction, facebookAction, copyLinkAction, messengerAction, systemShareAction, smsAction));
        } else if (ServiceManager.getServiceOrNull(FeatureFlagService.class).hasCopyLinkTwitterPanel() || ServiceManager.getServiceOrNull(FeatureFlagService.class).hasSystemSharePanel() || ServiceManager.getServiceOrNull(FeatureFlagService.class).hasWhatsappSystemPanel()) {
            actionItems.addAll(Arrays.asList(whatsappAction, facebookAction, copyLinkAction, twitterAction, systemShareAction, smsAction));
        } else if (ServiceManager.getServiceOrNull(FeatureFlagService.class).hasLinePanel() || ServiceManager.getServiceOrNull(FeatureFlagService.class).hasFacebookStoryPanel()) {
            actionItems.addAll(Arrays.asList(pointAction, facebookAction, copyLinkAction, twitterAction, systemShareAction, smsAction));
        } else if (ServiceManager.getServiceOrNull(FeatureFlagService.class).hasWhatsappStatusPanel()) {
            actionItems.addAll(Arrays.asList(whatsappAction, whatsappStatusAction, whatsappApkAction, facebookAction, twitterAction, messengerAction, smsAction));
        } else {
            actionItems.addAll(Arrays.asList(facebookAction, copyLinkAction, twitterAction, messengerAction, smsAction));
        }

        // Same limit rule as the locale path: limit 2 on the fallback list gives [facebook,
        // copyLink].
        if (limit > 0 && limit < actionItems.size()) {
            return actionItems.subList(0, limit);
        } else {
            return actionItems;
        }
    }

    /**
     * Returns the item already in the shared list, so the caller gets the same object whose order
     * and styling this provider manages. The first match wins if ids repeat. For ids not in the
     * list, or while the list is null, a new item is created.
     */
    @Override
    public DetailActionItem2 getActionItem(int channelId) {
        if (enabledActions != null) {
            for (DetailActionItem2 item : enabledActions) {
                if (item != null && item.getActionId() == channelId) {
                    return item;
                }
            }
        }
        return ShareActionFactory2.create(channelId);
    }

    /**
     * Moves an item that is already listed to the front and saves the new order. An unlisted item,
     * or an empty or null list, leaves everything unchanged. Example: [a, b, c] with c gives [c,
     * a, b].
     */
    @Override
    public void addActionItem(DetailActionItem2 item) {
        if (enabledActions != null && enabledActions.size() > 0) {
            if (enabledActions.contains(item)) {
                enabledActions.remove(item);
                enabledActions.add(0, item);
                ShareSettings.getInstance().setShareActions(enabledActions);
            }
        }
    }

    /**
     * position may equal size, which appends. Out-of-range positions and null items are ignored.
     * An item that is already present is not placed at position; addActionItem moves it to the
     * front instead.
     */
    @Override
    public void insertActionItem(DetailActionItem2 item, int position) {
        if (enabledActions != null && position <= enabledActions.size() && position >= 0 && item != null) {
            if (!enabledActions.contains(item)) {
                enabledActions.add(position, item);
                ShareSettings.getInstance().setShareActions(enabledActions);
            } else {
                addActionItem(item);
            }
        }
    }

    @Override
    public List<DetailActionItem2> getActionItems() {
        return getActionItems(new ShareActionOptions(false, false, new InteractionSwitches(), "facebook_story"));
    }

    @Override
    public List<DetailActionItem2> getActionItems(ShareActionOptions options) {
        List<DetailActionItem2> items = new ArrayList<>();
        // Disabled sharing returns a new empty list, not null, so callers can addAll without a
        // check.
        if (options != null && !options.extra.isEnableShare()) {
            return items;
        }
        // The enabled list wins, and defaultActions is the fallback only when the enabled list is
        // null or empty. Either way the items are filtered into a copy, so the removals below
        // never touch the shared lists.
        if (enabledActions != null && enabledActions.size() > 0) {
            items.addAll(filterAvailable(enabledActions, BaseApplication.getInstance()));
        } else {
            items.addAll(filterAvailable(defaultActions, BaseApplication.getInstance()));
        }
        if (items.size() > 0 && options != null) {
            Iterator<DetailActionItem2> iterator = items.iterator();
            DetailActionItem2 item;
            while (iterator.hasNext()) {
                item = iterator.next();
                // Channels named in options.channels are removed outright. continue skips the
                // later checks, because calling iterator.remove twice for one element would throw.
                if (options.channels.contains(item.getChannelName())) {
                    iterator.remove();
                    continue;
                }
                // facebook_story survives only when options.checkInstalled is true and the
                // fbstoryShareImage setting is on; if either is false, the item is dropped.
                if (item.getChannelName().equals("facebook_story") && (!options.checkInstalled || !ShareSettings.getInstance().fbstoryShareImage.getValue())) {
                    iterator.remove();
                }
                // whatsapp_apk stays only while the apkShareToggle setting is on.
                if (item.getChannelName().equals("whatsapp_apk") && !ShareSettings.getInstance().apkShareToggle.getValue()) {
                    iterator.remove();
                }
            }
        }
        return items;
    }

    /**
     * Keeps the input order and leaves out every item that isActionAvailable rejects, including
     * null entries.
     */
    private List<DetailActionItem2> filterAvailable(List<DetailActionItem2> items, Context context) {
        List<DetailActionItem2> result = new ArrayList<>();
        for (DetailActionItem2 item : items) {
            if (isActionAvailable(item, context)) {
                result.add(item);
            }
        }
        return result;
    }

    /* package */ boolean isActionAvailable(DetailActionItem2 item, Context context) {
        // A null context or item is always unavailable. Ids without a case below count as
        // available.
        if (context == null || item == null) {
            return false;
        }

        switch (item.getActionId()) {
            case 2:
                return ShareAppChecker.INSTANCE.isFacebookMessengerInstalled(context);
            case 3:
            // These three ids share one install check, so they appear or disappear together.
            case 30:
            case 31:
                return ShareAppChecker.INSTANCE.isWhatsAppInstalled(context);
            case 4:
                return isLineAvailable(context);
            case 5:
                return ShareAppChecker.INSTANCE.isSmsAvailable();
            case 6:
                return ShareAppChecker.INSTANCE.isSystemShareAvailable();
            case 8:
                // For id 8 the background is set even when the result is false, and the install
                // check uses the application instance rather than the context passed in.
                PlatformShareInfo platformShareInfo = item.getPlatformShareInfo();
                item.setBackgroundRes(R.drawable.transparent_share_bg);
                return platformShareInfo != null && ActivityUtils.isAppInstalled(BaseApplication.getInstance(), platformShareInfo.getPackageName());
            case 14:
                // Id 14 is never available, so it is always filtered out of channel rows.
                return false;
            case 24:
            case 25:
                // Ids 24 and 25 ask ShareAppChecker whether a plain-text share to that id can be
                // handled.
                return ShareAppChecker.INSTANCE.canShareTo(context, item.getActionId(), "text/plain");
            case 26:
                return ShareAppChecker.INSTANCE.isBandInstalled(context);
            case 27:
                return ShareAppChecker.INSTANCE.isCopyLinkAvailable(context);
            default:
                return true;
        }
    }

    private boolean isLineAvailable(Context context) {
        // All three conditions must hold: the facebook-story or hasLinePanel flag, a matching
        // resource locale, and the package installed.
        final boolean isLineRegion = ServiceManager.getServiceOrNull(FeatureFlagService.class).hasFacebookStoryPanel()
                || ServiceManager.getServiceOrNull(FeatureFlagService.class).hasLinePanel();
        Locale locale = BaseApplication.getInstance().getResources().getConfiguration().locale;
        // Locale.equals compares language, country and variant, so ja_JP and bare ja pass, but
        // ja_JP with a variant does not.
        boolean isJapanGeo = Locale.JAPAN.equals(locale) || Locale.JAPANESE.equals(locale);
        boolean isLineInstalled = ActivityUtils.isAppInstalled(context,
                "jp.naver.line.android");
        boolean finalResult = isLineRegion && isJapanGeo && isLineInstalled;
        return finalResult;
    }

    private void initActionIcons() {
        // Repeats the constructor's check, so calling this method from elsewhere does nothing
        // unless AppConstants.IS_TOPBUZZ is set.
        if (!AppConstants.IS_TOPBUZZ) {
            return;
        }
        whatsappAction.setIconRes(R.drawable.buzz_vector_detail_action_item_whatsapp);
        whatsappAction.setBackgroundRes(R.drawable.buzz_detail_action_whatsapp_bg);

        whatsappStatusAction.setIconRes(R.drawable.buzz_vector_detail_action_item_whatsapp_status);
        whatsappStatusAction.setBackgroundRes(R.drawable.buzz_detail_action_whatsapp_bg);

        whatsappApkAction.setIconRes(R.drawable.vector_whatsapp_apk_dialog);
        // The badge value is read once here, when the provider is constructed.
        whatsappApkAction.setBadgeVisible(BuzzSPModel.BuzzSettingsModel.getWhatsappApkBadge().getValue());
        whatsappApkAction.setBackgroundRes(R.drawable.buzz_detail_action_apk_bg);

        facebookAction.setIconRes(R.drawable.buzz_vector_detail_action_item_facebook);
        facebookAction.setBackgroundRes(R.drawable.buzz_detail_action_fb_bg);

        twitterAction.setIconRes(R.drawable.buzz_vector_detail_action_item_twitter);
        twitterAction.setBackgroundRes(R.drawable.buzz_detail_action_apk_bg);

        smsAction.setIconRes(R.drawable.buzz_vector_detail_action_item_message);
        smsAction.setBackgroundRes(R.drawable.buzz_detail_action_message_bg);

        messengerAction.setIconRes(R.drawable.buzz_vector_detail_action_item_mesger);
        messengerAction.setBackgroundRes(R.drawable.buzz_detail_action_fb_bg);

        moreAction.setIconRes(R.drawable.buzz_vector_detail_action_item_more);
        moreAction.setBackgroundRes(R.drawable.buzz_detail_action_message_bg);

        // Items given no icon here keep the icon from ShareActionFactory2; only their background
        // changes.
        copyLinkAction.setBackgroundRes(R.drawable.buzz_detail_action_fb_bg);
        systemShareAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        pointAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        kakaoTalkAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        kakaoStoryAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        bandAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        shareMoreAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);

        downloadAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        downloadedAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);

        linkAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        linkAction.setIconRes(R.drawable.buzz_vector_detail_action_item_link);

        saveAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        reportAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        reportAction.setIconRes(R.drawable.buzz_vector_detail_action_item_report);


        deleteAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        deleteAction.setIconRes(R.drawable.buzz_vector_detail_action_item_delete);

        cardAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);

        emailAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);

        feedbackAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);

        contactsAction.setBackgroundRes(R.drawable.buzz_detail_action_contacts_bg);

        topicAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        topicShareAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
        topicManageAction.setBackgroundRes(R.drawable.buzz_detail_action_transparent_bg);
    }

    @Override
    public List<DetailActionItem2> getDefaultActionItems() {
        // Returns null, not an empty list, when the default-share-list setting is off, so callers
        // must handle null. Otherwise it returns the shared savedActions list itself.
        if (BuzzSPModel.BuzzSettingsModel.getDefaultShareListEnabled().getValue()) {
            return savedActions;
        } else {
            return null;
        }
    }
}
