/*
 * Defines analytics event types as static nested classes; most extend StatisticEvent, whose Gson
 * @SerializedName fields name their keys and whose getTagName gives the event name. Many override
 * toV3, which builds the newer StatisticEvent2 form in a fixed order: create the target event,
 * merge a parameter map that StatisticHelper or EventParamsBuilder derives from the caller's
 * EventParamHelper, copy or convert this event's own fields, and link the result back through
 * mOriginEvent. Abstract bases such as LoginBaseEvent, PushBaseEvent, CommentBaseEvent,
 * SubscribeSourceBaseEvent and ArticleReasonBaseEvent hold field sets shared by their subclasses.
 * Some events add public build methods that return a more specific or alternate v3 type. The empty
 * subclasses of SourceInfoEvent, ViewInfoEvent and ChainedStatisticParams add nothing to their
 * bases.
 */
package com.ss.android.application.app.event;

import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.notify.statistic.PushEvents;
import com.ss.android.application.app.schema.DeferredLinkTracker;
import com.ss.android.buzz.event.EventParamsBuilder;
import com.ss.android.framework.statistic.model.EventNames;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticEvent2;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state of its own; every member is a static nested class, so any event can be created
 * without an instance of this outer class.
 */
public class AppEvents extends com.ss.android.framework.statistic.model.AppEvents {

    /**
     * Adds no fields or methods to the framework SourceInfoEvent, so it carries exactly the data
     * its base defines.
     */
    public static class AppSourceInfoEvent extends com.ss.android.framework.statistic.model.AppEvents.SourceInfoEvent {

    }

    /**
     * Adds no fields or methods to the framework ViewInfoEvent, so it carries exactly the data its
     * base defines.
     */
    public static class AppViewInfoEvent extends com.ss.android.framework.statistic.model.AppEvents.ViewInfoEvent {

    }

    /** Source block of a detail page, also read back from its detail-source json. */
    public static class DetailSourceEvent extends com.ss.android.framework.statistic.model.AppEvents.SourceInfoEvent {

    }

    /** View block of a detail page. */
    public static class DetailViewEvent extends com.ss.android.framework.statistic.model.AppEvents.ViewInfoEvent {

    }

    /** Legacy source block of detail and comment-detail pages. */
    public static class LegacyEventJ extends com.ss.android.framework.statistic.model.AppEvents.SourceInfoEvent {

    }

    /** Legacy view block of detail and comment-detail pages. */
    public static class LegacyEventK extends com.ss.android.framework.statistic.model.AppEvents.ViewInfoEvent {

    }

    /** Source block of a list page (search, history, discovery, channel detail). */
    public static class SourceEvent extends com.ss.android.framework.statistic.model.AppEvents.SourceInfoEvent {

    }

    /** View block of a list page (search, history, discovery, channel detail). */
    public static class ViewEvent extends com.ss.android.framework.statistic.model.AppEvents.ViewInfoEvent {

    }

    /** Source block of a home channel. */
    public static class SourceParams extends com.ss.android.framework.statistic.model.AppEvents.SourceInfoEvent {

    }

    /** View block of a home channel. */
    public static class ViewParams extends com.ss.android.framework.statistic.model.AppEvents.ViewInfoEvent {

    }

    /** Source block of a main-page tab. */
    public static class SourceParam extends com.ss.android.framework.statistic.model.AppEvents.SourceInfoEvent {

    }

    /** View block of a main-page tab. */
    public static class ViewParam extends com.ss.android.framework.statistic.model.AppEvents.ViewInfoEvent {

    }

    /** Source block of a landing page, from the json its opener passes. */
    public static class SourceParamEvent extends com.ss.android.framework.statistic.model.AppEvents.SourceInfoEvent {

    }

    /** View block of a landing page. */
    public static class ViewParamEvent extends com.ss.android.framework.statistic.model.AppEvents.ViewInfoEvent {

    }

    /** View block of a Me-tab list page. */
    public static class ViewTabEvent extends com.ss.android.framework.statistic.model.AppEvents.ViewInfoEvent {

    }

    /** Page params that a page gathers from its host activity. */
    public static class PageParamsEvent extends com.ss.android.framework.statistic.model.ChainedStatisticParams {

    }

    /**
     * Has no fields and no toV3 override, so the tag name and whatever the base StatisticEvent
     * supplies are all it contributes.
     */
    public static class ActivityLinkClickEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        /**
         * getTagName returns the fixed event name; most classes below follow this pattern with
         * their own string.
         */
        @Override
        public String getTagName() {
            return "Activity Link Click";
        }
    }

    /**
     * Carries publish_type and ViewSection as serialized fields and converts itself to
     * EventUtils.UgcEntranceClickEvent in toV3.
     */
    public static class UgcEntranceClickEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @SerializedName("publish_type")
        public String publishType;
        @SerializedName("ViewSection")
        public String viewSection;

        /**
         * Merges the map StatisticHelper.buildUgcEntranceParams builds from helper, then copies
         * publishType; viewSection is not copied, so it appears only in this event's serialized
         * form.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventUtils.UgcEntranceClickEvent event = new EventUtils.UgcEntranceClickEvent();
            event.combineMapV3(StatisticHelper.buildUgcEntranceParams(helper));
            event.publishType = publishType;
            // mOriginEvent keeps a reference from the v3 event back to the event it was built
            // from; the other toV3 methods set it the same way.
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "UGC Entrance Click";
        }
    }

    /**
     * Shares its parameter builder with UgcMeTabBubbleShowEvent; the two differ only in the v3
     * target class and the tag name.
     */
    public static class UgcMeTabBubbleClickEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @SerializedName("ViewSection")
        public String viewSection;

        /**
         * Builds the bubble params with a null second argument and merges them unchanged;
         * viewSection is not passed to the v3 event.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            StatisticEvent2 event = new com.ss.android.framework.statistic.model.EventUtils.UgcMeTabBubbleClickEvent();
            Map<String, Object> map = StatisticHelper.buildUgcBubbleParams(helper, null);
            event.combineMapV3(map);
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "UGC MeTab Bubble Click";
        }
    }

    /**
     * Mirror of UgcMeTabBubbleClickEvent for the show action; its toV3 uses the same builder and
     * differs only in the target type.
     */
    public static class UgcMeTabBubbleShowEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @SerializedName("ViewSection")
        public String viewSection;

        /**
         * Converts with buildUgcBubbleParams(helper, null), the same map the click variant uses,
         * so both events share one parameter set.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            StatisticEvent2 event = new com.ss.android.framework.statistic.model.EventUtils.UgcMeTabBubbleShowEvent();
            Map<String, Object> map = StatisticHelper.buildUgcBubbleParams(helper, null);
            event.combineMapV3(map);
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "UGC MeTab Bubble Show";
        }
    }

    /**
     * Only the serialized ViewSection field and the tag name describe this click; there is no v3
     * conversion.
     */
    public static class MyPostsEntranceClickEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {
        @SerializedName("ViewSection")
        public String viewSection;

        @Override
        public String getTagName() {
            return "My Posts Entrance Click";
        }
    }

    public static class MyPostsShareEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @Override
        public String getTagName() {
            return "My Posts Share";
        }
    }

    public static class MyPostsDeleteEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @Override
        public String getTagName() {
            return "My Posts Delete";
        }
    }

    public static class FavoriteEntranceClickEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @Override
        public String getTagName() {
            return "Favorite Entrance Click";
        }
    }

    public static class SettingsEntranceClickEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @Override
        public String getTagName() {
            return "Settings Entrance Click";
        }
    }

    public static class FeedbackEntranceClickEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @Override
        public String getTagName() {
            return "Feedback Entrance Click";
        }
    }

    /**
     * Carries entrance data as serialized fields; its v3 conversion is a plain field copy that
     * never reads the helper.
     */
    public static class NotifyEntranceClickEvent extends com.ss.android.framework.statistic.model
            .StatisticEvent {
        @SerializedName("enter_by")
        public String mEnterBy;
        @SerializedName("impr_id")
        public String mImprId;
        @SerializedName("login_status")
        public int mLoginStatus;
        /**
         * The badge count is held as a String and serialized under a key that contains spaces,
         * exactly as written in the annotation.
         */
        @SerializedName("Notify Entrance Badge Count")
        public String mNotifyEntranceBadgeCount;

        /**
         * Delegates to buildEntranceEvent so callers that need the concrete EventUtils type can
         * call that method directly.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            return buildEntranceEvent(helper);
        }

        /**
         * Ignores helper entirely: the v3 event is filled only from mNotifyEntranceBadgeCount,
         * mLoginStatus, mEnterBy and mImprId, so no page parameters are merged.
         */
        public EventUtils.NotifyEntranceClickEvent buildEntranceEvent(EventParamHelper helper) {
            EventUtils.NotifyEntranceClickEvent event =
                new EventUtils.NotifyEntranceClickEvent();
            event.mNotifyEntranceBadgeCount = mNotifyEntranceBadgeCount;
            event.mLoginStatus = mLoginStatus;
            event.mEnterBy = mEnterBy;
            event.mImprId = mImprId;
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Notify Entrance Click";
        }

    }

    /**
     * Serialized with the selected tab type; toV3 produces an EventUtils.EnterTabEvent.
     */
    public static class TabClickEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {
        @SerializedName("Tab Select Type")
        public String mSelectType;

        /**
         * Merges tab-click params first, then reads with_tips and with_alert from helper with 0 as
         * the default for each; with a null helper both keep the defaults of EnterTabEvent.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventUtils.EnterTabEvent entity = new EventUtils.EnterTabEvent();
            // A raw Map is returned and passed straight into combineMapV3 without inspection.
            Map v3 = StatisticHelper.buildTabClickParams(helper, null);
            entity.combineMapV3(v3);
            entity.mOriginEvent = this;
            // The helper is optional here; this null check is the only guard, and
            // buildTabClickParams receives the helper as is.
            if (helper != null) {
                entity.withTip = helper.getValue("with_tips", 0);
                entity.mWithAlert = helper.getValue("with_alert", 0);
            }
            return entity;
        }

        @Override
        public String getTagName() {
            return "Tab Click";
        }
    }

    /**
     * Carries the stay data of a stream; toV3 turns it into an EventUtils.StayCategoryEvent with a
     * millisecond duration.
     */
    public static class StreamStayEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {
        @SerializedName("Enter By")
        public String mEnterBy;
        @SerializedName("Stay Time")
        public double mStayTime;
        @SerializedName("Source Category")
        public String mSourceCategory;
        @SerializedName("is_sub_category")
        public int isSubCategory;
        @SerializedName("First Stream Request Status")
        public String mFirstStreamRequestStatus;
        @SerializedName("tips_type")
        public String tipsType;
        /**
         * mWithTips is serialized with this event but not read by toV3.
         */
        @SerializedName("with_tips")
        public Integer mWithTips;

        /**
         * Starts from the stay-category map and adds enter_type only when mEnterBy maps to a
         * non-empty name in ENTER_CATEGORY_NAMES; a mapped name replaces any enter_type the helper
         * map already held.
         */
        private Map<String, Object> buildStreamStayParams(EventParamHelper helper) {
            Map<String, Object> params = StatisticHelper.buildStayCategoryParams(helper,
                null);
            String value = EventUtils.getMappedValue(EventUtils
                .EnterCategoryEvent.ENTER_CATEGORY_NAMES, mEnterBy);
            // An unmapped mEnterBy gives a null or empty lookup, and then the map is returned
            // unchanged rather than carrying an empty enter_type.
            if (!TextUtils.isEmpty(value)) {
                params.put("enter_type", value);
            }
            return params;
        }

        /**
         * Order matters: params are merged before the explicit fields, which are then set on the
         * event one by one.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventUtils.StayCategoryEvent entity = new EventUtils.StayCategoryEvent();
            Map<String, Object> params = buildStreamStayParams(helper);
            entity.combineMapV3(params);
            // The stay time is scaled by 1000 and truncated to long, so 2.5 becomes 2500 and
            // 1.2345 becomes 1234.
            entity.mDuration = (long) (mStayTime * 1000);
            entity.isSubCategory = isSubCategory;
            entity.mSourceCategory = mSourceCategory;
            entity.mOriginEvent = this;
            entity.tipsType = tipsType;
            return entity;
        }

        @Override
        public String getTagName() {
            return "Stream Stay";
        }
    }

    /**
     * Carries the entry data of a stream; toV3 produces an EventUtils.EnterCategoryEvent using the
     * same enter_type lookup as StreamStayEvent.
     */
    public static class StreamEnterEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {
        @SerializedName("Enter By")
        public String mEnterBy;
        @SerializedName("Source")
        public String mSource;
        @SerializedName("Channel Name")
        public String mChannelName;
        @SerializedName("Source Category")
        public String mSourceCategory;
        @SerializedName("Source Notification Type")
        public String mSourceNotificationType;
        @SerializedName("is_sub_category")
        public int isSubCategory;
        @SerializedName("tips_type")
        public String tipsType;
        @SerializedName("with_tips")
        public Integer mWithTips;

        /**
         * Builds the enter-category map and adds enter_type only when mEnterBy has a non-empty
         * mapping in ENTER_CATEGORY_NAMES, so an unknown value leaves the key out.
         */
        private Map<String, Object> buildStreamEnterParams(EventParamHelper helper) {
            Map<String, Object> params = StatisticHelper.buildEnterCategoryParams(helper,
                null);
            String entertype = EventUtils.getMappedValue(EventUtils.EnterCategoryEvent
                .ENTER_CATEGORY_NAMES, mEnterBy);
            if (!TextUtils.isEmpty(entertype)) {
                params.put("enter_type", entertype);
            }
            return params;
        }

        /**
         * mSource, mChannelName, mSourceNotificationType and mWithTips are serialized only; toV3
         * copies isSubCategory, mSourceCategory and tipsType.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventUtils.EnterCategoryEvent entity = new EventUtils.EnterCategoryEvent();
            Map<String, Object> params = buildStreamEnterParams(helper);
            entity.combineMapV3(params);
            entity.isSubCategory = isSubCategory;
            entity.mSourceCategory = mSourceCategory;
            entity.mOriginEvent = this;
            entity.tipsType = tipsType;
            return entity;
        }

        @Override
        public String getTagName() {
            return "Stream Enter";
        }
    }

    /**
     * The serialized fields describe the article and the stay, but its v3 form is built only from
     * helper params.
     */
    public static class ArticleStayEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {
        @SerializedName("Item ID")
        public String mItemId;
        @SerializedName("Aggr Type")
        public int mAggrType;
        @SerializedName("Group ID")
        public String mGroupId;
        @SerializedName("Stay Time")
        public Double mStayTime;
        @SerializedName("Max Stay Time")
        public Double mMaxStayTime;
        @SerializedName("View Notification Type")
        public String mViewNotificationType;
        @SerializedName("View")
        public String mView;

        /**
         * Delegates to buildStayEvent so the concrete GroupImpressionEvent type is also reachable
         * directly.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            return buildStayEvent(helper);
        }

        /**
         * Copies none of this event's fields: the v3 event holds only the group impression params
         * built from helper, plus the back-link.
         */
        public EventNames.GroupImpressionEvent buildStayEvent(EventParamHelper helper) {
            EventNames.GroupImpressionEvent entity = new EventNames
                .GroupImpressionEvent();
            Map<String, Object> params = StatisticHelper.buildGroupImpressionParams(helper, null);
            entity.combineMapV3(params);
            entity.mOriginEvent = this;
            return entity;
        }

        @Override
        public String getTagName() {
            return "Article Stay";
        }

        /**
         * Overrides the category this event reports under with the fixed string AppLog.
         */
        @Override
        public String provideCategory() {
            return "AppLog";
        }
    }

    /**
     * Serialized click data of an article; toV3 resolves an entry position and writes it to both
     * this event and the v3 event.
     */
    public static class ArticleClickEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {
        @SerializedName("Item ID")
        public String mItemId;
        @SerializedName("Aggr Type")
        public int mAggrType;
        @SerializedName("Group ID")
        public String mGroupId;
        @SerializedName("Enter method")
        public String mEnterMethod;
        @SerializedName("View Notification Type")
        public String mViewNotificationType;
        @SerializedName("View")
        public String mView;
        @SerializedName("Source")
        public String mSource;
        @SerializedName("theme")
        public String mTheme;
        /**
         * Package-private and set only inside toV3, so its serialized position is filled once the
         * event has been converted.
         */
        @SerializedName("position")
        String mPosition;
        @SerializedName("Has Image")
        public Boolean mHasImage;
        @SerializedName("Has Image Url")
        public Boolean mHasImageUrl;

        /**
         * enterMethod and mTheme are copied first; the position comes from helper, and the click
         * params are merged afterwards.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventNames.GroupClickEvent entity = new EventNames.GroupClickEvent();
            entity.enterMethod = this.mEnterMethod;
            entity.mTheme = mTheme;
            // Without a helper, or when detail_content_enter_position is empty, the position falls
            // back to content; a value such as comment is kept as is.
            String position = null;
            if (helper != null) {
                position = helper.getString("detail_content_enter_position");
            }
            if (TextUtils.isEmpty(position)) {
                position = "content";
            }

            Map v3 = StatisticHelper.buildGroupClickParams(helper, null);
            entity.combineMapV3(v3);
            // The resolved position is also written back to this event, so the origin event and
            // the v3 event report the same value.
            this.mPosition = position;
            entity.mPosition = position;
            entity.mOriginEvent = this;
            return entity;
        }

        @Override
        public String getTagName() {
            return "Article Click";
        }
    }

    public static class FullPostClickEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {
        @Override
        public String getTagName() {
            return "View Full Post Click";
        }
    }

    /**
     * Fields shared by LoginClickEvent and LoginSuccessEvent; the newsletter flags are boxed
     * Integers so they can stay null when not set.
     */
    public abstract static class LoginBaseEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {
        @SerializedName("Login Type")
        public String mLoginType;
        @SerializedName("Login From")
        public String mLoginFrom;
        @SerializedName("Login Style")
        public String mLoginStyle;
        @SerializedName("Newsletter Option Show")
        public Integer mNewsletterOptionShow;
        @SerializedName("Newsletter Option Checked")
        public Integer mNewsletterOptionChecked;
    }

    /**
     * Adds only a tag name to the shared login fields and has no v3 conversion.
     */
    public static class LoginClickEvent extends LoginBaseEvent {
        @Override
        public String getTagName() {
            return "Login Click";
        }
    }

    /**
     * Same field set as LoginClickEvent, told apart only by its tag name.
     */
    public static class LoginSuccessEvent extends LoginBaseEvent {

        @Override
        public String getTagName() {
            return "Login Success";
        }
    }

    public static class LogoutEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {
        @Override
        public String getTagName() {
            return "Logout";
        }
    }

    public static class WidgetClickEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {
        @Override
        public String getTagName() {
            return "Widget Click";
        }
    }

    public static class WidgetHideEvent extends com.ss.android.framework.statistic.model
        .StatisticEvent {
        @Override
        public String getTagName() {
            return "Widget Hide";
        }
    }

    /**
     * The notify id and type are serialized here, while the v3 event is built solely from the JSON
     * text in jsonPayload.
     */
    public static class NotifyItemClickEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {
        @SerializedName("Notify ID")
        public String mNotifyId;
        @SerializedName("Notify Type")
        public int mNotifyType;
        /**
         * transient, so Gson leaves it out of this event's serialized form; it exists only to feed
         * combineJsonObjectV3.
         */
        public transient String jsonPayload;

        /**
         * Creates the v3 event and merges the JSON payload as its parameters; the helper is not
         * used.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventUtils.NotifyItemClickEvent entity = new EventUtils.NotifyItemClickEvent();
            entity.combineJsonObjectV3(jsonPayload);
            entity.mOriginEvent = this;
            return entity;
        }

        @Override
        public String getTagName() {
            return "Notify Item Click";
        }
    }

    public static class CardClickMoreEvent extends com.ss.android.framework.statistic.model
        .StatisticEvent {
        @SerializedName("Card ID") public String mCardId;

        @Override
        public String getTagName() {
            return "Card Click More";
        }
    }

    /**
     * Share event with two v3 forms: toV3 yields an RtShareToPlatformEvent, and buildShareEvent
     * and buildTopicShareEvent give the media and topic variants, all filled by
     * fillShareCommonFields.
     */
    public static class ArticleShareEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {
        @SerializedName("Article Share Type")
        public String mArticleShareType;
        @SerializedName("Share View")
        public String mShareView;
        @SerializedName("share_type")
        public String mShareType;
        @SerializedName("homepage_type")
        public String mHomePageType;
        @SerializedName("media_id")
        public String mMediaId;
        @SerializedName("user_id")
        public String mUserId;
        @SerializedName("is_silent")
        public int mIsSilent;
        @SerializedName("system_share_channel")
        public String mSystemShareChannel;
        @SerializedName("is_link")
        public int mIsLink;
        @SerializedName("side_banner")
        public Integer mSideBanner;
        @SerializedName("fake_group_real_share")
        public Integer mFakeGroupRealShare;

        /**
         * An explicit no-argument constructor, so instances are created with all fields at their
         * defaults.
         */
        public ArticleShareEvent() {

        }

        /**
         * Fills the common share fields, then overrides the source impression id and source
         * position with helper values only when those are non-empty; helper is dereferenced
         * without a null check, so it must not be null.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventNames.RtShareToPlatformEvent event = new EventNames.RtShareToPlatformEvent();
            fillShareCommonFields(helper, event);

            event.mOriginEvent = this;
            // An empty source_impr_id leaves sourceImprId at whatever the event already held
            // rather than blanking it.
            String impr_id = helper.getString("source_impr_id");
            if (!TextUtils.isEmpty(impr_id)) {
                event.sourceImprId = impr_id;
            }
            String source_position = helper.getString("source_position");
            if (!TextUtils.isEmpty(source_position)) {
                event.sourcePosition = source_position;
            }
            return event;
        }

        /**
         * fillShareCommonFields accepts this RtShareMediaEvent, so it is a subtype of
         * RtShareToPlatformEvent and gets all the common fields before the media fields are added.
         */
        public StatisticEvent2 buildShareEvent(EventParamHelper helper) {
            EventUtils.RtShareMediaEvent event = new EventUtils.RtShareMediaEvent();
            fillShareCommonFields(helper, event);
            // This copy runs after fillShareCommonFields, which may already have rewritten
            // mShareType to group, so the rewritten value is what reaches the event.
            event.mShareType = mShareType;
            // Each profile value is read with an empty-string default and turned into a String
            // with String.valueOf, so a missing key yields an empty string.
            event.mHomePageType = String.valueOf(helper.getValue("homepage_type", ""));
            event.mMediaId = String.valueOf(helper.getValue("media_id", ""));
            event.mUserId = String.valueOf(helper.getValue("user_id", ""));
            event.mOriginEvent = this;
            return event;
        }

        /**
         * Topic variant of the share event: common fields first, then the topic id with an
         * empty-string default and the topic class with a default of -1.
         */
        public StatisticEvent2 buildTopicShareEvent(EventParamHelper helper) {
            EventUtils.RtShareTopicEvent event = new EventUtils.RtShareTopicEvent();
            fillShareCommonFields(helper, event);
            event.mTopicId = String.valueOf(helper.getValue("topic_id", ""));
            event.mTopicClass = helper.getValue("topic_class", -1);
            event.mOriginEvent = this;
            return event;
        }

        /**
         * Shared filling for all three v3 forms; the flag AppConstants.useBuzzShareParams picks
         * which builder supplies the base parameter map.
         */
        private void fillShareCommonFields(EventParamHelper helper, EventNames
            .RtShareToPlatformEvent event) {
            // In the buzz branch the share params go into a fresh HashMap, the common params are
            // appended, and only then is the platform key removed, so the mapped mPlatform set
            // below supplies the platform.
            if (AppConstants.useBuzzShareParams) {
                Map<String, Object> map = EventParamsBuilder.putShareParams(helper, new HashMap<>());
                StatisticHelper.appendCommonParams(helper, map);
                map.remove("platform");
                event.combineMapV3(map);
            } else {
                Map<String, Object> map = StatisticHelper
                        .buildShareParams(helper, null);
                event.combineMapV3(map);
            }

            // The raw share type and view are translated through lookup tables; for example
            // mArticleShareType goes through platformNameMap and mShareView through shareTagMap.
            event.mPlatform = EventUtils.getMappedValue(EventNames.RtShareToPlatformEvent
                .platformNameMap, mArticleShareType);
            event.mPosition = EventUtils.getMappedValue(EventNames.RtShareToPlatformEvent
                .shareTagMap, mShareView);
            event.mSystemShareChannel = this.mSystemShareChannel;
            event.mIsSilent = mIsSilent;
            event.mIsLink = mIsLink;
            event.mSideBanner = mSideBanner;
            event.mFakeGroupRealShare = mFakeGroupRealShare;
            event.mOriginEvent = this;
            // When the fake-group flag is exactly 1 this event's own mShareType is rewritten to
            // group; a null or other value leaves it untouched.
            if (mFakeGroupRealShare != null && mFakeGroupRealShare.intValue() == 1) {
                mShareType = "group";
            }

            // Logs the v3 tag name together with the untranslated mShareView value.
            Logger.log("eventv3_no_trace", event.getTagName() + " position: " + mShareView);
        }

        @Override
        public String getTagName() {
            return "Article Share";
        }
    }

    /**
     * Result counterpart of ArticleShareEvent; toV3 yields a ShareToPlatformResultEvent, with
     * media and topic variants filled by its own fillShareCommonFields.
     */
    public static class ArticleShareResultEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {
        @SerializedName("Result Type")
        public String mResultType;
        @SerializedName("is_silent")
        public int mIsSilent;
        @SerializedName("Share View")
        public String mShareView;
        @SerializedName("Share Channel")
        public String mShareChannel;
        @SerializedName("system_share_channel")
        public String mSystemShareChannel;
        @SerializedName("share_type")
        public String mShareType;
        @SerializedName("homepage_type")
        public String mHomePageType;
        @SerializedName("media_id")
        public String mMediaId;
        @SerializedName("user_id")
        public String mUserId;
        @SerializedName("is_link")
        public int mIsLink;
        @SerializedName("fake_group_real_share")
        public Integer mFakeGroupRealShare;

        /**
         * An explicit no-argument constructor, leaving every field at its default.
         */
        public ArticleShareResultEvent() {

        }

        /**
         * Fills the common result fields, then takes source_impr_id and source_position from
         * helper only when non-empty; helper is dereferenced directly, so it must be non-null.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventUtils.ShareToPlatformResultEvent event = new EventUtils
                .ShareToPlatformResultEvent();
            fillShareCommonFields(helper, event);

            event.mOriginEvent = this;
            String impr_id = helper.getString("source_impr_id");
            if (!TextUtils.isEmpty(impr_id)) {
                event.sourceImprId = impr_id;
            }
            String source_position = helper.getString("source_position");
            if (!TextUtils.isEmpty(source_position)) {
                event.sourcePosition = source_position;
            }
            return event;
        }

        /**
         * Builds a ShareMediaEvent, which fillShareCommonFields accepts and so is a subtype of
         * ShareToPlatformResultEvent; the back-link is set inside that call.
         */
        public StatisticEvent2 buildShareEvent(EventParamHelper helper) {
            EventUtils.ShareMediaEvent event = new EventUtils.ShareMediaEvent();
            fillShareCommonFields(helper, event);
            // Copied after the common filling, so profile fields are added on top of the shared
            // result data.
            event.mShareType = mShareType;
            event.mHomePageType = String.valueOf(helper.getValue("homepage_type", ""));
            event.mMediaId = String.valueOf(helper.getValue("media_id", ""));
            event.mUserId = String.valueOf(helper.getValue("user_id", ""));
            return event;
        }

        /**
         * Topic result variant: the topic id defaults to 0 here, while the topic class defaults to
         * -1.
         */
        public StatisticEvent2 buildTopicShareEvent(EventParamHelper helper) {
            EventUtils.ShareTopicEvent event = new EventUtils.ShareTopicEvent();
            fillShareCommonFields(helper, event);
            event.mTopicId = String.valueOf(helper.getValue("topic_id", "0"));
            event.mTopicClass = helper.getValue("topic_class", -1);
            return event;
        }

        /**
         * Fills the result event; the flag picks between EventParamsBuilder plus common params and
         * StatisticHelper.buildShareParams.
         */
        private void fillShareCommonFields(EventParamHelper helper, EventUtils
            .ShareToPlatformResultEvent event) {

            // Here the platform key is removed right after putShareParams and before
            // appendCommonParams runs, so only the share params lose their platform entry.
            if (AppConstants.useBuzzShareParams) {
                Map<String, Object> map = EventParamsBuilder.putShareParams(helper, new HashMap<>());
                map.remove("platform");
                StatisticHelper.appendCommonParams(helper, map);
                event.combineMapV3(map);
            } else {
                // Unlike ArticleShareEvent, this call passes a fresh HashMap instead of null as
                // the second argument.
                Map<String, Object> map = StatisticHelper
                        .buildShareParams(helper, new HashMap<>());
                event.combineMapV3(map);
            }

            // The error message comes from helper with an empty-string default, so a share without
            // an error carries an empty message.
            event.mErrorMessage = helper.getValue("share_error_message", "");
            // Three lookups translate the raw channel, view and result type into the names stored
            // on the event.
            event.mSharePlatform = EventUtils.getMappedValue(EventUtils.ShareToPlatformResultEvent
                .PLATFORM_NAMES, mShareChannel);
            event.mSharePosition = EventUtils.getMappedValue(EventUtils.ShareToPlatformResultEvent
                .POSITION_NAMES, mShareView);
            event.mResult = EventUtils.getMappedValue(EventUtils.ShareToPlatformResultEvent
                .RESULT_NAMES, mResultType);
            event.mSystemShareChannel = this.mSystemShareChannel;
            event.mIsSilent = mIsSilent;
            event.mFakeGroupRealShare = mFakeGroupRealShare;
            event.mIsLink = mIsLink;
            // Logs the result tag name with the raw mShareView before the back-link is set.
            Logger.log("eventv3_no_trace", event.getTagName() + " position: " + mShareView);
            event.mOriginEvent = this;
        }

        @Override
        public String getTagName() {
            return "Article Share Result";
        }
    }

    public static class ArticleMoreClickEvent extends StatisticEvent {
        @SerializedName("Item ID")
        public String itemId;
        @SerializedName("Aggr Type")
        public int aggrType;
        @SerializedName("Group ID")
        public String groupId;
        @Override
        public String getTagName() {
            return "Article More Click";
        }
    }

    /**
     * Favorite event; toV3 builds an RtFavouriteEvent and records its tag name with the helper.
     */
    public static class ArticleFavoriteEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {

        /**
         * Group, item, aggregation type and view section are serialized here and inherited by the
         * unfavorite subclasses.
         */
        @SerializedName("Group ID") public String mGroupId;
        @SerializedName("Item ID") public String mItemId;
        @SerializedName("Aggr Type") public int mAggrType;
        @SerializedName("View Section") public String mViewSection;


        /**
         * An explicit no-argument constructor, so subclasses and callers can create the event with
         * default fields.
         */
        public ArticleFavoriteEvent() {

        }

        /**
         * Merges the favorite params, maps mViewSection through sourceNameMap into mPosition,
         * records the event name with helper, and applies non-empty source overrides; helper must
         * be non-null.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventNames.RtFavouriteEvent event = new EventNames
                .RtFavouriteEvent();
            event.combineMapV3(StatisticHelper.buildFavoriteParams(helper,
                null));
            event.mPosition = EventUtils.getMappedValue(EventNames.RtFavouriteEvent.sourceNameMap,
                mViewSection);
            // Passes the v3 tag name to helper.recordEventName; of the favorite-family conversions
            // shown, only this one makes that call.
            helper.recordEventName(event.getTagName());
            event.mOriginEvent = this;

            String impr_id = helper.getString("source_impr_id");
            if (!TextUtils.isEmpty(impr_id)) {
                event.mSourceImprId = impr_id;
            }
            String source_position = helper.getString("source_position");
            if (!TextUtils.isEmpty(source_position)) {
                event.mSourcePosition = source_position;
            }

            return event;
        }

        @Override
        public String getTagName() {
            return "Article Favorite";
        }
    }

    /**
     * Overrides toV3 with its own target, parameter builder and POSITION_NAMES table; unlike the
     * parent it does not record the event name.
     */
    public static class ArticleUnfavoriteEvent extends ArticleFavoriteEvent {

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventUtils.RtUnfavouriteEvent event = new EventUtils.RtUnfavouriteEvent();
            event.combineMapV3(StatisticHelper.buildUnfavoriteParams(helper,
                null));
            // An unmapped view section yields whatever getMappedValue returns for a missing key,
            // and that value is stored as the position.
            event.mPosition = EventUtils.getMappedValue(EventUtils.RtUnfavouriteEvent.POSITION_NAMES,
                mViewSection);
            event.mOriginEvent = this;

            String impr_id = helper.getString("source_impr_id");
            if (!TextUtils.isEmpty(impr_id)) {
                event.mSourceImprId = impr_id;
            }
            String source_position = helper.getString("source_position");
            if (!TextUtils.isEmpty(source_position)) {
                event.mSourcePosition = source_position;
            }
            return event;
        }

        @Override
        public String getTagName() {
            return "Article Unfavorite";
        }
    }

    /**
     * Overrides only the tag name, so toV3 is inherited from ArticleFavoriteEvent and produces an
     * RtFavouriteEvent; mCount appears only in the serialized form.
     */
    public static class ArticleUnfavoriteBatchEvent extends ArticleFavoriteEvent {
        @SerializedName("Count") public int mCount;

        @Override
        public String getTagName() {
            return "Article Unfavorite Batch";
        }
    }


    /**
     * Also inherits ArticleFavoriteEvent.toV3 unchanged and differs from it only in the tag name.
     */
    public static class UnfavoriteEditEvent extends ArticleFavoriteEvent {

        @Override
        public String getTagName() {
            return "Unfavorite Edit";
        }
    }

    /**
     * Shared refresh trigger field for StreamRefreshEvent and StreamLoadmoreEvent.
     */
    public abstract static class StreamRefreshBaseEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {
        @SerializedName("Stream Refresh By") public String mStreamRefreshBy;
    }

    public static class StreamRefreshEvent extends StreamRefreshBaseEvent {

        /**
         * Merges category-refresh params and maps mStreamRefreshBy through REFRESH_TYPE_NAMES to
         * get the refresh type.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventUtils.CategoryRefreshEvent event = new
                EventUtils.CategoryRefreshEvent();
            Map params = StatisticHelper.buildCategoryRefreshParams(helper,
                null);
            event.combineMapV3(params);
            event.mRefreshType =
                EventUtils.getMappedValue(EventUtils.CategoryRefreshEvent.REFRESH_TYPE_NAMES,
                    mStreamRefreshBy);
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Stream Refresh";
        }

    }

    /**
     * Uses the same parameter builder as StreamRefreshEvent, but the refresh type is the fixed
     * string loadmore and mStreamRefreshBy is ignored.
     */
    public static class StreamLoadmoreEvent extends StreamRefreshBaseEvent {
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventUtils.CategoryRefreshEvent event = new
                EventUtils.CategoryRefreshEvent();
            Map params = StatisticHelper.buildCategoryRefreshParams(helper,
                null);
            event.combineMapV3(params);
            event.mRefreshType = "loadmore";
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Stream Loadmore";
        }
    }

    /**
     * Serialized report data only; there is no v3 conversion, so only the tag name and these
     * fields describe it.
     */
    public static class ArticleReportEvent extends StatisticEvent {

        @SerializedName("Group ID")
        public String mGroupId;

        @SerializedName("Item ID")
        public String mItemId;

        @SerializedName("Aggr Type")
        public int mAggreType;

        @SerializedName("View Section")
        public String mViewSection;

        @Override
        public String getTagName() {
            return "Article Report";
        }
    }

    public static class ArticleCopyLinkEvent extends StatisticEvent {

        @SerializedName("Group ID")
        public String mGroupId;

        @SerializedName("Item ID")
        public String mItemId;

        @SerializedName("Aggr Type")
        public int mAggreType;

        @SerializedName("View Section")
        public String mViewSection;

        @Override
        public String getTagName() {
            return "Article Copy Link";
        }
    }

    /**
     * Dislike event whose v3 form combines the dislike reasons, a resolved position and dislike
     * plus common params.
     */
    public static class ArticleHideEvent extends StatisticEvent {

        @SerializedName("Article Dislike Reasons") public String mArticleDislikeReasons;
        @SerializedName("Group ID") public String mGroupId;
        @SerializedName("Item ID") public String mItemId;
        @SerializedName("Aggr Type") public int mAggreType;
        @SerializedName("View Section") public String mViewSection;

        /**
         * Reasons are copied first; the position comes from mapping mViewSection through the share
         * tag table, and helper is read only when that mapping is empty.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventNames.RtDislikeEvent v3 = new EventNames.RtDislikeEvent();
            v3.mArticleDislikeReasons = mArticleDislikeReasons;
            v3.mPosition = EventUtils.getMappedValue(EventNames.
                RtShareToPlatformEvent.shareTagMap, mViewSection);
            // Fallback: an empty mapped position is replaced by user_dislike_position from helper,
            // which must then be non-null.
            if (StringUtils.isEmpty(v3.mPosition)) {
                v3.mPosition = helper.getString("user_dislike_position");
            }
            // Common params are appended to the dislike map before the merge, so both sets reach
            // the v3 event in one combineMapV3 call.
            Map map = StatisticHelper.buildDislikeParams(helper, null);
            StatisticHelper.appendCommonParams(helper, map);
            v3.combineMapV3(map);
            v3.mOriginEvent = this;
            return v3;
        }

        @Override
        public String getTagName() {
            return "Article Hide";
        }
    }

    /**
     * Deferred deep-link event; toV3 copies its fields one to one except the status, which it
     * translates.
     */
    public static class DeferredAppLinkEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {
        @SerializedName("Status") public String mStatus;
        @SerializedName("Source") public String mSource;
        @SerializedName("Open Url") public String mOpenUrl;
        @SerializedName("Time After Start") public Long mTimeAfterStart;
        @SerializedName("campaign_group_id") public String mCompaignGroupid;
        @SerializedName("campaign_channel_id") public String mCompaignChannelId;
        @SerializedName("campaign_search_query") public String mCompaignSearchQuery;
        @SerializedName("campaign_extra") public String mCompaignExtra;

        /**
         * The helper is not used, and the v3 event is built only from this event's own fields.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper eventParamHelper) {
            EventUtils.DeferredAppLinkEvent event = new EventUtils
                .DeferredAppLinkEvent();
            // The raw status string is turned into an event name by
            // DeferredLinkTracker.getEventName; every other field is copied as is.
            event.mStatus = DeferredLinkTracker.getEventName(mStatus);
            event.mSource = mSource;
            event.mOpenUrl = mOpenUrl;
            event.mTimeAfterStart = mTimeAfterStart;
            event.mCompaignGroupid = mCompaignGroupid;
            event.mCompaignChannelId = mCompaignChannelId;
            event.mCompaignSearchQuery = mCompaignSearchQuery;
            event.mCompaignExtra = mCompaignExtra;
            return event;
        }

        @Override
        public String getTagName() {
            return "Deferred App Link";
        }
    }

    /**
     * Log of the first stream request; toV3 copies every field, including the transient exception
     * text, onto the v3 event.
     */
    public static class FirstStreamRequestLogEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {

        @SerializedName("Result") public String mResult;
        @SerializedName("Time Cost") public long mTimeCost;
        @SerializedName("Failure Cause") public String mFailureCause;
        @SerializedName("Start Elapsed Time") public Long mStartElapsedTime;
        @SerializedName("Response Elapsed Time") public Long mResponseElapsedTime;
        @SerializedName("Error Message") public String mErrorMessage;
        /**
         * Shares the Error Message key with mErrorMessage, but being transient Gson skips it, so
         * only mErrorMessage fills that key when this event is serialized.
         */
        @SerializedName("Error Message") public transient String mErrorException;
        @SerializedName("Extra") public String mExtra;

        /**
         * The helper is ignored; the v3 event is a plain field copy, and mErrorException reaches
         * it here even though it is never serialized with this event.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper eventParamHelper) {
            EventUtils
                .FirstStreamRequestLogEvent event = new
                EventUtils.FirstStreamRequestLogEvent();
            event.mResult = mResult;
            event.mTimeCost = mTimeCost;
            event.mFailureCause = mFailureCause;
            event.mStartElapsedTime = mStartElapsedTime;
            event.mResponseElapsedTime = mResponseElapsedTime;
            event.mErrorMessage = mErrorMessage;
            event.mErrorException = mErrorException;
            event.mExtra = mExtra;
            return event;
        }

        @Override
        public String getTagName() {
            return "First Stream Request Log";
        }
    }

    /**
     * Comment icon click; toV3 copies view_Section as the position and reads enter_from from
     * helper.
     */
    public static class ArticleCommentIconClickEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {
        @SerializedName("View Section") public String view_Section;
        @SerializedName("Article Comment Count") public Integer mArticleCommentCount;

        /**
         * mArticleCommentCount is not copied; the helper is dereferenced directly for enter_from
         * with an empty-string default, so it must be non-null.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventUtils.ArticleCommentIconClickEvent v3 = new
                EventUtils.ArticleCommentIconClickEvent();
            v3.position = view_Section;
            v3.enter_from = helper.getValue(
                "enter_from", "");
            v3.mOriginEvent = this;
            return v3;
        }

        @Override
        public String getTagName() {
            return "Article Comment Icon Click";
        }
    }

    /**
     * Serialized stay time only; there is no v3 conversion.
     */
    public static class ArticleDetailNatantStayEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {

        @SerializedName("Stay Time") public Double mStayTime;

        @Override
        public String getTagName() {
            return "Article Detail Natant Stay";
        }
    }

    /**
     * Detail-page stay event whose v3 form carries the stay time in whole milliseconds.
     */
    public static class ArticleDetailStayEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {

        @SerializedName("Stay Time")
        public Double mStayTime;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            return buildStayEvent(helper);
        }

        /**
         * Merges stay-page params, then converts the stay time; mStayTime is a boxed Double and is
         * unboxed in the multiplication.
         */
        public EventNames.StayPageEvent buildStayEvent(EventParamHelper helper) {
            EventNames.StayPageEvent entity = new EventNames.StayPageEvent();
            Map<String, Object> params = StatisticHelper.buildStayPageParams(helper,
                null);
            entity.combineMapV3(params);
            // Scaled by 1000 and truncated to long, so 3.75 gives 3750 and 0.0005 gives 0.
            entity.mStayTime = (long) (mStayTime * 1000);
            entity.mOriginEvent = this;
            return entity;
        }

        @Override
        public String getTagName() {
            return "Article Detail Stay";
        }
    }

    /**
     * The three push click events share one conversion: each builds an EventNames.PushClickEvent
     * from buildPushClickParams and differs only in its tag name.
     */
    public static class PushWindowClickEvent extends PushInteractionBaseEvent {
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            StatisticEvent2 entity = new EventNames.PushClickEvent();
            Map<String, Object> params = StatisticHelper.buildPushClickParams(helper,
                null);
            entity.combineMapV3(params);
            entity.mOriginEvent = this;
            return entity;
        }

        @Override
        public String getTagName() {
            return "Push Window Click";
        }
    }

    public static class PushAlertClickEvent extends PushInteractionBaseEvent {
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            StatisticEvent2 entity = new EventNames.PushClickEvent();
            Map<String, Object> params = StatisticHelper.buildPushClickParams(helper,
                null);
            entity.combineMapV3(params);
            entity.mOriginEvent = this;
            return entity;
        }

        @Override
        public String getTagName() {
            return "Push Alert Click";
        }
    }

    /**
     * mFromFcm is serialized with this event but not read by toV3, which is identical to the other
     * push click conversions.
     */
    public static class PushNotifyClickEvent extends PushInteractionBaseEvent {
        @SerializedName("From Fcm") public Boolean mFromFcm;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            StatisticEvent2 entity = new EventNames.PushClickEvent();
            Map<String, Object> params = StatisticHelper.buildPushClickParams(helper,
                null);
            entity.combineMapV3(params);
            entity.mOriginEvent = this;
            return entity;
        }

        @Override
        public String getTagName() {
            return "Push Notify Click";
        }
    }

    /**
     * Adds display-related fields on top of PushBaseEvent for events about shown or clicked
     * pushes.
     */
    public abstract static class PushInteractionBaseEvent extends PushBaseEvent {
        @SerializedName("Has Image") public Boolean mHasImage;
        @SerializedName("Has Image Url") public Boolean mHasImageUrl;
        @SerializedName("Screen Status") public String mScreenStatus;
        @SerializedName("From Delay Show") public Integer mFromDelayShow;
        @SerializedName("Screen IsLandScape") public Boolean mScreenIsLandScape;
    }

    /**
     * Window show event; its v3 form sets enterFrom to click_news_window, the value that separates
     * it from the alert and notify shows.
     */
    public static class PushWindowShowEvent extends PushInteractionBaseEvent {
        @SerializedName("Media Play") public Integer mMediaPlay;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventNames.PushShowEvent entity = new EventNames.PushShowEvent();
            Map<String, Object> params = StatisticHelper.buildPushShowParams(helper,
                null);
            entity.combineMapV3(params);
            entity.enterFrom = "click_news_window";
            entity.mOriginEvent = this;
            return entity;
        }

        @Override
        public String getTagName() {
            return "Push Window Show";
        }

        /**
         * Returns true; PushAlertShowEvent, PushNotifyShowEvent, PushFilterEvent and
         * PushNotifyExceptionEvent override this the same way.
         */
        @Override
        public boolean triggerEventReport() {
            return true;
        }
    }

    /**
     * Extends PushBaseEvent directly rather than PushInteractionBaseEvent, so it lacks the screen
     * and image fields of the other show events.
     */
    public static class PushAlertShowEvent extends PushBaseEvent {
        @SerializedName("Media Play") public Integer mMediaPlay;

        /**
         * Same show params as the window variant, with enterFrom set to click_news_alert;
         * mMediaPlay is not copied.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper eventParamHelper) {
            EventNames.PushShowEvent v3 = new EventNames.PushShowEvent();
            Map<String, Object> params = StatisticHelper.buildPushShowParams(eventParamHelper,
                null);
            v3.combineMapV3(params);
            v3.enterFrom = "click_news_alert";
            v3.mOriginEvent = this;
            return v3;
        }

        @Override
        public String getTagName() {
            return "Push Alert Show";
        }

        @Override
        public boolean triggerEventReport() {
            return true;
        }

    }

    /**
     * Notify show event; besides the shared show params it copies mIsAutoHide and sets enterFrom
     * to click_news_notify.
     */
    public static class PushNotifyShowEvent extends PushInteractionBaseEvent {
        @SerializedName("Media Play") public Integer mMediaPlay;
        @SerializedName("is_auto_hide") public Integer mIsAutoHide;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventNames.PushShowEvent event = new EventNames.PushShowEvent();
            Map<String, Object> params = StatisticHelper.buildPushShowParams(helper,
                null);
            event.combineMapV3(params);
            event.enterFrom = "click_news_notify";
            event.mIsAutoHide = mIsAutoHide;
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Push Notify Show";
        }

        @Override
        public boolean triggerEventReport() {
            return true;
        }
    }

    /**
     * Badge event; mFromLocalPull is serialized under the From Local Push key, and toV3 yields a
     * PushEvents.BadgeShowEvent built only from badge params.
     */
    public static class BadgeShowEvent extends com.ss.android.framework.statistic.model
        .StatisticEvent {
        @SerializedName("Badge Number") public int mBadgeNumber;
        @SerializedName("From Local Push") public Integer mFromLocalPull;

        /**
         * Neither mBadgeNumber nor mFromLocalPull is copied; the v3 event holds only what
         * buildBadgeParams derives from the helper.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper eventParamHelper) {
            StatisticEvent2 entity = new PushEvents.BadgeShowEvent();
            Map<String, Object> params = StatisticHelper.buildBadgeParams(eventParamHelper,
                null);
            entity.combineMapV3(params);
            entity.mOriginEvent = this;
            return entity;
        }

        @Override
        public String getTagName() {
            return "Badge Show";
        }
    }

    /**
     * Filter event whose v3 form comes wholly from buildPushFilterParams; mPushFilterType is
     * serialized only.
     */
    public static class PushFilterEvent extends PushBaseEvent {

        @SerializedName("Push Filter Type") public String mPushFilterType;

        @Override
        public StatisticEvent2 toV3(EventParamHelper eventParamHelper) {
            StatisticEvent2 entity = new PushEvents.PushFilterEvent();
            Map<String, Object> params = StatisticHelper.buildPushFilterParams(eventParamHelper,
                null);
            entity.combineMapV3(params);
            entity.mOriginEvent = this;
            return entity;
        }

        @Override
        public String getTagName() {
            return "Push Filter";
        }

        @Override
        public boolean triggerEventReport() {
            return true;
        }

    }

    /**
     * Exception event for pushes; mAt and mCause are serialized, while the v3 event comes from
     * buildPushExceptionParams.
     */
    public static class PushNotifyExceptionEvent extends PushInteractionBaseEvent {
        @SerializedName("At") public String mAt;
        @SerializedName("Cause") public String mCause;

        @Override
        public StatisticEvent2 toV3(EventParamHelper eventParamHelper) {
            PushEvents.PushExceptionEvent entity = new PushEvents.PushExceptionEvent();
            Map<String, Object> params = StatisticHelper.buildPushExceptionParams(eventParamHelper,
                null);
            entity.combineMapV3(params);
            entity.mOriginEvent = this;
            return entity;
        }

        @Override
        public String getTagName() {
            return "Push Notify Exception";
        }

        @Override
        public boolean triggerEventReport() {
            return true;
        }
    }

    /**
     * Receive event; the push type and screen status are serialized, and the v3 event holds only
     * receive params.
     */
    public static class PushReceiveEvent extends PushBaseEvent {
        @SerializedName("Push Type") public String mPushType;
        @SerializedName("Screen Status") public String mScreenStatus;

        @Override
        public StatisticEvent2 toV3(EventParamHelper eventParamHelper) {
            StatisticEvent2 entity = new EventNames.PushReceiveEvent();
            Map<String, Object> params = StatisticHelper.buildPushReceiveParams(eventParamHelper,
                null);
            entity.combineMapV3(params);
            entity.mOriginEvent = this;
            return entity;
        }

        @Override
        public String getTagName() {
            return "Push Receive";
        }
    }

    /**
     * Overrides only the tag name, so it inherits BadgeShowEvent.toV3 and produces a
     * PushEvents.BadgeShowEvent as well.
     */
    public static class BadgeFailEvent extends BadgeShowEvent {
        @Override
        public String getTagName() {
            return "Badge Fail";
        }
    }


    /**
     * Fields shared by all push events; mRuleId is serialized under the Message ID key.
     */
    public static class PushBaseEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {
        @SerializedName("Message ID") public String mRuleId;
        @SerializedName("push_article_type") public String mPushArticleType;
        @SerializedName("push_article_class") public String mPushArticleClass;
        @SerializedName("Group ID") public String mGroupId;
        @SerializedName("Item ID") public String mItemId;
        @SerializedName("From Local Push") public Integer mFromLocalPull;
        @SerializedName("Impr ID") public String mImprId;

        /**
         * Returns null, so only subclasses that override it give an event name.
         */
        @Override
        public String getTagName() {
            return null;
        }
    }

    /**
     * Records the new notification status as an int under the Notification Status key.
     */
    public static class NotificationStatusChangeEvent extends SettingsBaseEvent {

        @SerializedName("Notification Status")
        public int mNotificaionStatus;

        @Override
        public String getTagName() {
            return "Change Notification Status";
        }
    }

    /**
     * Empty abstract base that groups the settings events; it adds no fields.
     */
    public abstract static class SettingsBaseEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {
    }

    public static class SettingsEditionEntranceEvent extends SettingsBaseEvent {

        @Override
        public String getTagName() {
            return "Settings Edition Entrance Click";
        }
    }

    public static class SettingsFontSizeEntranceEvent extends SettingsBaseEvent {

        @Override
        public String getTagName() {
            return "Settings Font Size Entrance Click";
        }
    }

    public static class SettingsGifAutoplayEntranceEvent extends SettingsBaseEvent {

        @Override
        public String getTagName() {
            return "Settings GIF Autoplay Entrance Click";
        }
    }

    public static class SettingsVideoAutoplayEntranceEvent extends SettingsBaseEvent {

        @Override
        public String getTagName() {
            return "Settings Video Autoplay Entrance Click";
        }
    }

    public static class SettingsRateUsEntranceEvent extends SettingsBaseEvent {

        @Override
        public String getTagName() {
            return "Settings Rate Us Entrance Click";
        }
    }

    public static class FollowInMeEntranceEvent extends com.ss.android.framework.statistic.model
        .StatisticEvent {

        @Override
        public String getTagName() {
            return "Follow in Me Entrance Click";
        }
    }

    public static class ArticleDetailButtonShowEvent extends com.ss.android.framework
        .statistic.model.StatisticEvent{

        @Override
        public String getTagName() {
            return "Article Detail Button Show";
        }
    }

    public static class ArticleDetailRetryShowEvent extends com.ss.android.framework
        .statistic.model.StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Detail Retry Show";
        }
    }

    /**
     * Parameter block with group id, item id and aggregation type, kept as ChainedStatisticParams
     * rather than as an event.
     */
    public static class ArticleAggrEvent extends
        com.ss.android.framework.statistic.model.ChainedStatisticParams {
        @SerializedName("Group ID")
        public String mGroupId;
        @SerializedName("Item ID")
        public String mItemId;
        @SerializedName("Aggr Type")
        public int mAggrType;
    }

    /**
     * Parameter block for a swipe: direction, trigger and play mode, with no tag name of its own.
     */
    public static class VideoSwipeEvent extends
        com.ss.android.framework.statistic.model.ChainedStatisticParams {
        @SerializedName("Direction")
        public String direction;
        @SerializedName("By")
        public String by;
        @SerializedName("Video Play Mode")
        public String mVideoPlayMode;
    }

    /**
     * Parameter block holding only the serialized log_pb string.
     */
    public static class LogPbEvent extends
        com.ss.android.framework.statistic.model.ChainedStatisticParams {
        @SerializedName("log_pb")
        public String mLogPb;
    }

    /**
     * Comment-area stay event; its v3 form takes the comment counts and a duration scaled to
     * milliseconds.
     */
    public static class ArticleCommentAreaStayEvent extends
            StatisticEvent {
        @SerializedName("Article Comment Stay Time") public double stayTime;
        @SerializedName("Article Comment Count") public int commentCount;
        @SerializedName("Article Comment Impr Count") public int imprCommentCount;

        /**
         * Builds the comment-area stay params and drops both position keys, so neither reaches the
         * v3 event from this map.
         */
        private static Map<String, Object> buildStayParams(EventParamHelper helper) {
            Map<String, Object> params = StatisticHelper.buildCommentAreaStayParams(helper,
                    null);
            params.remove("comment_view_position");
            params.remove("comment_position");
            return params;
        }

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventNames.ArticleCommentAreaStayEvent entity = new
                    EventNames.ArticleCommentAreaStayEvent();
            Map<String, Object> params = buildStayParams(helper);
            entity.combineMapV3(params);
            entity.commentCount = commentCount;
            entity.commentImprCount = imprCommentCount;
            // Scaled by 1000 without a cast, so 1.25 gives 1250.0 and fractions are kept rather
            // than truncated.
            entity.duration = stayTime * 1000;
            entity.mOriginEvent = this;
            return entity;
        }

        @Override
        public String getTagName() {
            return "Article Comment Area Stay";
        }

    }

    public static class CommentDiggDetailEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Comment Digg Detail";
        }
    }

    /**
     * Comment fields shared by the comment events; the topic id is captured from the helper in the
     * constructor.
     */
    public abstract static class CommentBaseEvent extends StatisticEvent {
        @SerializedName("Comment ID")
        public String mCommentId;
        @SerializedName("Level")
        public int mLevel;
        @SerializedName("comment_type")
        public String mCommentType;
        @SerializedName("is_hot_comment")
        public int isHotComment;
        @SerializedName("is_crawled")
        public int isCrawled;
        @SerializedName("topic_id")
        public String topicId;

        /**
         * Reads topic_id at construction with 0 as the default, so later changes to the helper do
         * not reach this event; the helper must be non-null.
         */
        public CommentBaseEvent(EventParamHelper
                Helper) {
            topicId = Helper.getValue("topic_id", "0");
        }
    }

    /**
     * Comment like event; toV3 copies the comment fields and merges comment-like params reshaped
     * by buildCommentDiggParams.
     */
    public static class ArticleCommentDiggEvent extends CommentBaseEvent {

        public ArticleCommentDiggEvent(EventParamHelper eventParamHelper) {
            super(eventParamHelper);
        }

        /**
         * Copies comment_view_position into comment_position when it is non-empty, then removes
         * position, so the like map never keeps that key.
         */
        private static Map<String, Object> buildCommentDiggParams(EventParamHelper
                helper) {
            Map<String,Object> map = StatisticHelper.buildCommentLikeParams(helper, null);
            String commentPosition = helper.getValue("comment_view_position", "");
            if (!TextUtils.isEmpty(commentPosition)) {
                map.put("comment_position", commentPosition);
            }
            map.remove("position");

            return map;
        }

        /**
         * The comment fields and topic id are copied first, and isHotComment and isCrawled after
         * the params are merged.
         */
        @Override
        public StatisticEvent2 toV3(EventParamHelper eventParamHelper) {
            EventUtils.RtCommentLikeEvent event = new EventUtils
                    .RtCommentLikeEvent();
            event.commentId = mCommentId;
            event.level = mLevel;
            event.commentType = mCommentType;
            event.topicId = topicId;

            Map<String, Object> params = buildCommentDiggParams(eventParamHelper);
            // An empty topic id or the default 0 marks a comment outside any topic; position is
            // removed again in that case before the merge.
            if (TextUtils.isEmpty(topicId) || TextUtils.equals("0", topicId)) {
                params.remove("position");
            }
            event.combineMapV3(params);
            event.isHotComment = isHotComment;
            event.isCrawled = isCrawled;
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Article Comment Digg";
        }
    }

    /**
     * Like the other CommentBaseEvent subclasses below, it only forwards the helper so topicId is
     * captured, and it has no v3 conversion.
     */
    public static class ArticleCommentUndiggEvent extends CommentBaseEvent {

        public ArticleCommentUndiggEvent(EventParamHelper eventParamHelper) {
            super(eventParamHelper);
        }

        @Override
        public String getTagName() {
            return "Article Comment Undigg";
        }
    }

    public static class ArticleCommentDetailShowEvent extends CommentBaseEvent {

        public ArticleCommentDetailShowEvent(EventParamHelper eventParamHelper) {
            super(eventParamHelper);
        }

        @Override
        public String getTagName() {
            return "Article Comment Detail Show";
        }
    }

    public static class ArticleCommentWriteownClickEvent extends CommentBaseEvent {
        public ArticleCommentWriteownClickEvent(EventParamHelper helper) {
            super(helper);
        }

        @Override
        public String getTagName() {
            return "Article Comment Writeown Click";
        }
    }

    public static class ArticleCommentClickReplyEvent extends  CommentBaseEvent {
        public ArticleCommentClickReplyEvent(EventParamHelper helper) {
            super(helper);
        }

        @Override
        public String getTagName() {
            return "Article Comment Click Reply";
        }
    }

    public static class ArticleCommentDiggDetailShowEvent extends CommentBaseEvent {
        public ArticleCommentDiggDetailShowEvent(EventParamHelper helpper) {
            super(helpper);
        }

        @Override
        public String getTagName() {
            return "Article Comment Digg Detail Show";
        }
    }

    public static class ArticleCommentFirstoneClickEvent extends CommentBaseEvent {
        public ArticleCommentFirstoneClickEvent(EventParamHelper helpper) {
            super(helpper);
        }

        @Override
        public String getTagName() {
            return "Article Comment Firstone Click";
        }
    }
    /**
     * Extends StatisticEvent directly, so unlike its neighbours it carries no comment fields and
     * needs no helper.
     */
    public static class ArticleCommentTopReplyClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Comment Top Reply Click";
        }
    }

    public static class ArticleCommentCellClickEvent extends  CommentBaseEvent {
        public ArticleCommentCellClickEvent(EventParamHelper helper) {
            super(helper);
        }

        @Override
        public String getTagName() {
            return "Article Comment Cell Click";
        }
    }
    public static class ArticleDetailLoadEvent extends
        com.ss.android.framework.statistic.model.StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Detail Load";
        }
    }

    /**
     * Tab and tab-origin values are serialized only; the v3 event is built from
     * buildDetailModeClickParams.
     */
    public static class ArticleDetailTabClickEvent extends StatisticEvent {
        @SerializedName("Article Detail Tab")
        public String mArticleDetailTab;
        @SerializedName("Article Detail Tab From")
        public String mArticleDetailTabFrom;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            StatisticEvent2 event  = new EventUtils.DetailModeClickEvent();
            event.combineMapV3(StatisticHelper.buildDetailModeClickParams(helper, null));
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Article Detail Tab Click";
        }
    }

    /**
     * Bury and cancel-bury both use buildDiggParams and differ in their v3 target type.
     */
    public static class ArticleBuryEvent extends StatisticEvent {

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventNames.RtBuryEvent event = new EventNames.RtBuryEvent();
            event.combineMapV3(StatisticHelper.buildDiggParams(helper, null));
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Article Bury";
        }
    }

    public static class ArticleCancelBuryEvent extends StatisticEvent {

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventUtils.RtCancelBuryEvent event = new EventUtils.RtCancelBuryEvent();
            event.combineMapV3(StatisticHelper.buildDiggParams(helper, null));
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Article Cancel Bury";
        }
    }

    /**
     * Like event; the v3 map gets like_by from the helper with an empty default, replacing any
     * like_by the digg params held.
     */
    public static class ArticleDiggEvent extends StatisticEvent {
        @SerializedName("like_by")
        public String likeBy;
        @SerializedName("is_fullscreen")
        public int is_fullscreen;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventNames.RtLikeEvent event = new EventNames.RtLikeEvent();
            Map params = StatisticHelper.buildDiggParams(helper, null);
            // Reads like_by from the helper rather than from the likeBy field, so the field
            // appears only in the serialized form.
            params.put("like_by", helper.getValue("like_by", ""));
            event.combineMapV3(params);
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Article Digg";
        }
    }

    /**
     * Cancel-like event; the digg params are merged and count is copied, while is_fullscreen is
     * serialized only.
     */
    public static class ArticleCancelDiggEvent extends StatisticEvent {
        @SerializedName("is_fullscreen")
        public int is_fullscreen;
        @SerializedName("count")
        public int count;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventUtils.RtCancelLikeEvent event = new EventUtils.RtCancelLikeEvent();
            Map params = StatisticHelper.buildDiggParams(helper, null);
            event.combineMapV3(params);
            event.count = count;
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Article Cancel Digg";
        }
    }

    /**
     * Menu click event; the menu type string is chosen from an int code by setShareMenuType.
     */
    public static class ArticleMenuClickEvent extends StatisticEvent {

        @SerializedName("Share Menu Type")
        public String mShareMenuType;
        @SerializedName("View Section")
        public String mViewSection;


        @Override
        public String getTagName() {
            return "Article Menu Click";
        }

        /**
         * Maps the int code to a name: 0 gives More, 2 gives Profile, 18 gives JustDelete, and any
         * other value, for example 1, gives JustShare.
         */
        public void setShareMenuType(int type) {
            switch (type) {
                case 0: {
                    mShareMenuType = "More";
                    break;
                }
                case 2: {
                    mShareMenuType = "Profile";
                    break;
                }
                case 18: {
                    mShareMenuType = "JustDelete";
                    break;
                }
                default:
                    mShareMenuType = "JustShare";
            }
        }
    }

    /**
     * Serialized device and channel identifiers with a tag name; there is no v3 conversion.
     */
    public static class AppFirstActiveEvent extends com.ss.android.framework.statistic.model
            .StatisticEvent {

        @SerializedName("Android Id")
        public String androidId;
        @SerializedName("Google Ad Id")
        public String googleAdId;
        @SerializedName("Channel")
        public String channel;

        @Override
        public String getTagName() {
            return "App First Active";
        }
    }

    /**
     * Launch type and launch time, the latter as a float, serialized with the tag name only.
     */
    public static class AppLaunchEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @SerializedName("Launch Type")
        public String mLaunchType;
        @SerializedName("Launch Time")
        public float mLaunchTime;

        @Override
        public String getTagName() {
            return "App Launch";
        }
    }

    public static class AppShortcutClickEvent extends com.ss.android.framework.statistic.model.StatisticEvent {

        @SerializedName("Shortcut Id")
        public String mShortcutId;

        @Override
        public String getTagName() {
            return "App Shortcut Click";
        }
    }

    /**
     * Alert events carry only serialized ids with a tag name; none of them converts to v3.
     */
    public static class AlertDismissEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @SerializedName("Alert ID")
        public String mAlertId;

        @SerializedName("Dismiss Action")
        public String mDismissAction;

        @Override
        public String getTagName() {
            return "Alert Dismiss";
        }
    }

    public static class AlertClickEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @SerializedName("Alert ID")
        public String mAlertId;

        @SerializedName("Alert Button ID")
        public String mAlertButtonId;

        @Override
        public String getTagName() {
            return "Alert Click";
        }
    }

    public static class AlertShowEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @SerializedName("Alert ID")
        public String mAlertId;

        @SerializedName("Invite Code")
        public String inviteCode;

        @Override
        public String getTagName() {
            return "Alert Show";
        }
    }

    /**
     * The source category is a boxed Long, so it can stay null when not set.
     */
    public static class SubscribeCategoryEnterEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @SerializedName("Subscribe Source Category")
        public Long mSubscribeSourceCategory;

        @Override
        public String getTagName() {
            return "Subscribe Category Enter";
        }
    }

    public static class SubscribePageEnterEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @SerializedName("View")
        public String mView;

        @Override
        public String getTagName() {
            return "Subscribe Page Enter";
        }
    }

    public static class SubscribeSourceClickEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @SerializedName("Subscribe Source ID")
        public String mSubscribeSourceId;

        @Override
        public String getTagName() {
            return "Subscribe Source Click";
        }
    }

    /**
     * Fields shared by follow and unfollow; both subclasses copy mVideoDirectType,
     * mSubscribeSourceId, mPosition and mSource onto the v3 event.
     */
    public abstract static class SubscribeSourceBaseEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @SerializedName("position")
        public String mPosition;
        @SerializedName("Source")
        public String mSource;
        @SerializedName("Subscribe Source ID")
        public String mSubscribeSourceId;
        @SerializedName("video_direct_type")
        public String mVideoDirectType;
        // passed through to the follow params builder
        public boolean includeExtraParams = true;
    }

    public static class SubscribeSourceUnfollowEvent extends SubscribeSourceBaseEvent {

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            return buildUnfollowEvent(helper);
        }

        /**
         * Merges follow params built with includeExtraParams, then copies the shared fields;
         * mSubscribeSourceId becomes the v3 media id.
         */
        public EventUtils.RtUnfollowEvent buildUnfollowEvent(EventParamHelper helper) {
            EventUtils.RtUnfollowEvent event = new EventUtils.RtUnfollowEvent();
            event.combineMapV3(StatisticHelper.buildFollowParams(helper, null, includeExtraParams));
            event.mVideoDirectType = mVideoDirectType;
            event.mMediaId = mSubscribeSourceId;
            event.mPosition = mPosition;
            event.mSource = mSource;
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Subscribe Source Unfollow";
        }
    }

    public static class SubscribeSourceFollowEvent extends SubscribeSourceBaseEvent {

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            return buildFollowEvent(helper);
        }

        /**
         * Builds follow params and returns them unchanged without a helper; otherwise it applies
         * the recommend-card override and adds view_tab.
         */
        private Map<String, Object> buildParams(EventParamHelper helper) {
            Map<String, Object> params = StatisticHelper.buildFollowParams(helper, null, includeExtraParams);
            if (helper == null) {
                return params;
            }
            String recommendImprId = helper.getValue("recommend_card_impr_id", "");
            // a recommend card impression replaces the group info
            if (!TextUtils.isEmpty(recommendImprId)) {
                // For example a non-empty recommend_card_impr_id sets impr_id and removes
                // group_id, article_class and article_sub_class.
                params.put("impr_id", recommendImprId);
                params.remove("group_id");
                params.remove("article_class");
                params.remove("article_sub_class");
            }
            // view_tab is always put once the helper is non-null, holding whatever getString
            // returns, even an empty value.
            params.put("view_tab", helper.getString("view_tab"));
            return params;
        }

        /**
         * Merges the adjusted params before the shared fields are copied, so the explicit fields
         * are set after the map.
         */
        public EventNames.RtFollowEvent buildFollowEvent(EventParamHelper helper) {
            EventNames.RtFollowEvent event = new EventNames.RtFollowEvent();
            event.combineMapV3(buildParams(helper));
            event.mVideoDirectType = mVideoDirectType;
            event.mMediaId = mSubscribeSourceId;
            event.mPosition = mPosition;
            event.mSource = mSource;
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Subscribe Source Follow";
        }
    }

    public static class ArticleRelatedUnfoldEvent extends com.ss.android.framework.statistic
            .model.StatisticEvent {
        @Override
        public String getTagName() {
            return "Article Related Unfold";
        }
    }
    public static class ArticleEntityClickEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Entity Click";
        }
    }

    public static class ArticleEntityShowEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @SerializedName("Entities Count")
        public Integer mEntitiesCount;

        @Override
        public String getTagName() {
            return "Article Entity Show";
        }
    }


    public static class SilentSharePermissionClickEvent extends StatisticEvent {

        @SerializedName("is_authorize_permission")
        public int mIsAuthPermission;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventUtils.SilentSharePermissionClickEvent event = new
                    EventUtils.SilentSharePermissionClickEvent();
            event.mIsAuthPermission = mIsAuthPermission;
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Silent Share Permission Click";
        }

    }

    /**
     * Video slice event; toV3 converts the play duration to milliseconds and derives a percentage
     * from totalDuration.
     */
    public static class VideoOverSliceEvent extends StatisticEvent {

        @SerializedName("Video Play Duration")
        public Float mVideoPlayDuration;

        /**
         * transient, so it is not serialized; it serves only as the denominator of the percentage.
         */
        public transient long totalDuration;

        @SerializedName("finish_percent")
        public int mCurrentPercent;

        @SerializedName("Video Player Type")
        public String mVideoPlayerType;

        @SerializedName("Video Cache Size")
        public Integer mVideoCacheSize;

        @SerializedName("Video Cache Switch")
        public String mVideoCacheSwitch;

        @SerializedName("Looping Count")
        public Integer mLoopingCount;

        @SerializedName("play_degraded")
        public int mPlayDegraded;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            return buildOverSliceEvent(helper);
        }

        /**
         * Merges slice params, lowercases the player type and cache switch, converts the duration,
         * and computes the percentage; both strings and mVideoPlayDuration are dereferenced, so
         * they must be non-null.
         */
        public EventNames.VideoOverSliceEvent buildOverSliceEvent(EventParamHelper helper) {
            EventNames.VideoOverSliceEvent event = new EventNames
                    .VideoOverSliceEvent();
            Map<String, Object> params = StatisticHelper.buildVideoOverSliceParams(helper, null);
            event.combineMapV3(params);
            event.mVideoPlayerType = mVideoPlayerType.toLowerCase();
            event.mVideoCacheSize = mVideoCacheSize;
            event.mVideoCacheSwitch = mVideoCacheSwitch.toLowerCase();
            // Seconds-to-milliseconds with truncation: 12.5f gives 12500.
            event.mDuration = (long) (mVideoPlayDuration * 1000);
            event.mCurrentPercent = this.mCurrentPercent;
            event.mLoopingCount = this.mLoopingCount;
            // Integer percentage of totalDuration, with 0 when totalDuration is not positive;
            // 12500 of 50000 gives 25, which only reads as a percent when totalDuration is also in
            // milliseconds.
            event.mPercent = (int) (totalDuration > 0 ? event.mDuration * 100 /
                    totalDuration : 0);
            event.mPlayDegraded = mPlayDegraded;
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Video Over Slice";
        }
    }

    /**
     * Video end event; toV3 picks an auto-play or manual v3 type and then fills the fields both
     * share.
     */
    public static class VideoOverEvent extends StatisticEvent {

        @SerializedName("Video Play Duration")
        public Float mVideoPlayDuration;

        public transient long totalDuration;

        @SerializedName("finish_percent")
        public int mCurrentPercent;

        @SerializedName("Video Player Type")
        public String mVideoPlayerType;

        @SerializedName("Video Cache Size")
        public Integer mVideoCacheSize;

        @SerializedName("Video Cache Switch")
        public String mVideoCacheSwitch;

        @SerializedName("Looping Count")
        public Integer mLoopingCount;

        @SerializedName("play_degraded")
        public int mPlayDegraded;

        @SerializedName("current_bitrate")
        public Integer mCurrentBitrate;

        @SerializedName("Auto Play")
        public Boolean mAutoPlay;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            return buildOverEvent(helper);
        }

        /**
         * mAutoPlay selects the target: true gives VideoAutoOverEvent with auto params, false
         * gives EventNames.VideoOverEvent with plain params, and each gets mPlayDegraded through
         * its own cast.
         */
        public EventUtils.VideoPlayBaseEvent buildOverEvent(EventParamHelper helper) {
            EventUtils.VideoPlayBaseEvent event = null;
            if (mAutoPlay) {
                event = new EventUtils.VideoAutoOverEvent();
                Map<String, Object> params = StatisticHelper.buildAutoVideoOverParams(helper, null);
                event.combineMapV3(params);
                ((EventUtils.VideoAutoOverEvent) event).mPlayDegraded = mPlayDegraded;
            } else {
                event = new EventNames.VideoOverEvent();
                Map<String, Object> params = StatisticHelper.buildVideoOverParams(helper, null);
                event.combineMapV3(params);
                ((EventNames.VideoOverEvent) event).mPlayDegraded = mPlayDegraded;
            }
            // Fields common to both targets are set after the branch on the shared
            // VideoPlayBaseEvent type.
            event.mVideoPlayerType = mVideoPlayerType.toLowerCase();
            event.mVideoCacheSize = mVideoCacheSize;
            event.mVideoCacheSwitch = mVideoCacheSwitch.toLowerCase();
            event.mDuration = (long) (mVideoPlayDuration * 1000);
            event.mLoopingCount = this.mLoopingCount;
            event.mCurrentPercent = this.mCurrentPercent;
            // Same percentage rule as the slice event: 30000 ms of 120000 gives 25, and a
            // totalDuration of zero or less gives 0.
            event.mPercent = (int) (totalDuration > 0 ? event.mDuration * 100 /
                    totalDuration : 0);
            event.mCurrentBitrate = mCurrentBitrate;
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Video Over";
        }
    }

    /**
     * Aggregated stall counts for one playback; the player type and cache switch are lowercased
     * and the three counts copied.
     */
    public static class VideoStallUniqueEvent extends StatisticEvent {
        @SerializedName("Video Player Type")
        public String mVideoPlayerType;

        @SerializedName("Video Cache Size")
        public Integer mVideoCacheSize;

        @SerializedName("stall_count")
        public int mStallCount;

        @SerializedName("stall_count_by_seek")
        public int mStallCountBySeek;

        @SerializedName("stall_count_by_last_position")
        public int mStallCountByLastPosition;

        @SerializedName("Video Cache Switch")
        public String mVideoCacheSwitch;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            return buildStallUniqueEvent(helper);
        }

        /**
         * Merges the generic video params, then copies the counts; the two lowercased strings must
         * be non-null.
         */
        public EventUtils.VideoStallUniqueEvent buildStallUniqueEvent(EventParamHelper helper) {
                EventUtils.VideoStallUniqueEvent event = new EventUtils
                        .VideoStallUniqueEvent();
                Map<String, Object> params = StatisticHelper.buildVideoParams(helper, null);
                event.combineMapV3(params);
                event.mVideoPlayerType = mVideoPlayerType.toLowerCase();
                event.mVideoCacheSize = mVideoCacheSize;
                event.mStallCount = mStallCount;
                event.mStallCountBySeek = mStallCountBySeek;
                event.mStallCountByLastPosition = mStallCountByLastPosition;
                event.mVideoCacheSwitch = mVideoCacheSwitch.toLowerCase();
                event.mOriginEvent = this;
                return event;
        }

        /**
         * The event name is the snake-case string video_stall_unique, unlike the title-case names
         * elsewhere.
         */
        @Override
        public String getTagName() {
            return "video_stall_unique";
        }
    }

    /**
     * Video error event; codes, cache data and the end position reach the v3 event, plus a video
     * url when a helper is given.
     */
    public static class VideoErrorEvent extends StatisticEvent {

        @SerializedName("Video Player Type")
        public String mVideoPlayerType;

        @SerializedName("Video Cache Size")
        public Integer mVideoCacheSize;

        @SerializedName("Error Code")
        public String mErrorCode;

        @SerializedName("Error SubCode")
        public String mErrorSubCode;
        @SerializedName("Video Cache Switch")
        public String mVideoCacheSwitch;

        @SerializedName("Video End Position")
        public Float mVideoEndPosition;

        @SerializedName("successive_degrade")
        public Integer mSuccessiveDegrade;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            return buildErrorEvent(helper);
        }

        public EventUtils.VideoErrorEvent buildErrorEvent(EventParamHelper helper) {
                EventUtils.VideoErrorEvent event = new EventUtils
                        .VideoErrorEvent();
                Map<String, Object> params = StatisticHelper.buildVideoErrorParams(helper, null);
                event.combineMapV3(params);
                // The player type and cache switch are copied unchanged here, without the
                // lowercasing other video events apply.
                event.mVideoPlayerType = this.mVideoPlayerType;
                event.mVideoCacheSize = mVideoCacheSize;
                event.mVideoCacheSwitch = mVideoCacheSwitch;
                event.mErrorCode = mErrorCode;
                event.mErrorSubcode = mErrorSubCode;
                // End position scaled by 1000, so 1.5f gives 1500.0; mVideoEndPosition is unboxed
                // and must be non-null.
                event.mVideoEndPosition = mVideoEndPosition * 1000;
                event.mSuccessiveDegrade = mSuccessiveDegrade;
                event.mOriginEvent = this;
                // The url is read only when a helper exists, with an empty default, so a missing
                // key yields an empty string.
                if (helper != null) {
                    event.mVideoUrl = helper.getValue("rd_video_url", "");
                }
                return event;
        }

        @Override
        public String getTagName() {
            return "Video Error";
        }
    }

    /**
     * Cancel event; load and ready times are scaled to milliseconds and the cache switch
     * lowercased.
     */
    public static class VideoCancelEvent extends StatisticEvent {

        @SerializedName("Video Player Type")
        public String mVideoPlayType;

        @SerializedName("Video Load Time")
        public Double mVideoLoadTime;

        @SerializedName("Video Ready Time")
        public Double mVideoReadyTime;

        @SerializedName("Video Cache Size")
        public Integer mVideoCacheSize;

        @SerializedName("Video Cache Switch")
        public String mVideoCacheSwitch;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventUtils.VideoCancelEvent event = new EventUtils
                    .VideoCancelEvent();
            Map<String, Object> params = StatisticHelper.buildVideoParams(helper, null);
            event.combineMapV3(params);
            event.mVideoPlayerType = this.mVideoPlayType;
            // Both times are boxed Doubles unboxed for the multiplication, so 0.8 gives 800.0.
            event.mVideoLoadTime = mVideoLoadTime * 1000;
            event.mVideoReadyTime = mVideoReadyTime * 1000;
            event.mVideoCacheSize = mVideoCacheSize;
            event.mVideoCacheSwitch = mVideoCacheSwitch.toLowerCase();
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Video Cancel";
        }
    }

    /**
     * Replay event holding only the generic video params; here the back-link is set before the
     * params are merged.
     */
    public static class VideoReplayEvent extends StatisticEvent {
        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventUtils.VideoReplayEvent event = new EventUtils
                    .VideoReplayEvent();
            event.mOriginEvent = this;
            event.combineMapV3(StatisticHelper.buildVideoParams(helper, null));
            return event;
        }

        @Override
        public String getTagName() {
            return "Video Replay";
        }
    }

    /**
     * Stall event; the seek flag becomes an int and the stall duration is scaled to milliseconds.
     */
    public static class VideoStallEvent extends StatisticEvent {
        @SerializedName("Stall Duration")
        public Double mStallDuration;

        @SerializedName("by_seek")
        public Boolean mBySeek;

        @SerializedName("buffer_type")
        public Integer mBufferType;

        @SerializedName("current_speed")
        public Double mCurrentSpeed;

        @SerializedName("Video Player Type")
        public String mVideoPlayerType;

        @SerializedName("Video Cache Size")
        public Integer mVideoCacheSize;

        @SerializedName("Stall Result")
        public String mStallResult;

        @SerializedName("video_direct_type")
        public String mVideoDirectType;

        @SerializedName("Stall Time")
        public Long mStallTime;

        @SerializedName("Video Cache Switch")
        public String mVideoCacheSwitch;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventUtils.VideoStallEvent event = new EventUtils
                    .VideoStallEvent();
            Map<String, Object> params = StatisticHelper.buildVideoStallParams(helper, null);
            event.combineMapV3(params);
            event.mVideoDirectType = mVideoDirectType;
            event.mVideoPlayerType = mVideoPlayerType.toLowerCase();
            event.mVideoCacheSwitch = mVideoCacheSwitch.toLowerCase();
            event.mVideoCacheSize = mVideoCacheSize;
            // The boxed Boolean is unboxed, giving 1 for true and 0 for false.
            event.mBySeek = mBySeek ? 1 : 0;
            event.mBufferType = mBufferType;
            event.mCurrentSpeed = mCurrentSpeed;
            event.mStallResult = mStallResult;
            // Stall duration scaled by 1000, so 0.35 gives 350.0, while mStallTime is copied
            // unscaled.
            event.mStallDuration = mStallDuration * 1000;
            event.mStallTime = mStallTime;
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Video Stall";
        }
    }

    /**
     * Load event; both times are scaled to milliseconds and the remaining fields copied as is,
     * with the cache switch not lowercased.
     */
    public static class VideoLoadEvent extends StatisticEvent {

        @SerializedName("Video Ready Time")
        public Double mVideoReadyTime;

        @SerializedName("Video Load Time")
        public Double mVideoLoadTime;

        @SerializedName("Video Player Type")
        public String mVideoType;

        @SerializedName("Video Cache Size")
        public Integer mVideoCacheSize;

        @SerializedName("current_speed")
        public Double mCurrentSpeed;

        @SerializedName("hit_cache")
        public Boolean mHitCache;

        @SerializedName("Video Cache Switch")
        public String mVideoCacheSwitch;

        @SerializedName("HTTP Host")
        public String mHttpHost;

        @SerializedName("remain_length")
        public Integer mRemainLength;

        @SerializedName("video_direct_type")
        public String mVideoDirectType;

        @SerializedName("is_refetch")
        public int mIsReFetch;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventUtils.VideoLoadEvent event = new EventUtils
                    .VideoLoadEvent();
            Map<String, Object> params = StatisticHelper.buildVideoParams(helper, null);
            event.combineMapV3(params);
            event.mVideoDirectType = mVideoDirectType;
            event.mVideoPlayerType = mVideoType;
            event.mVideoCacheSize = mVideoCacheSize;
            event.mVideoCacheSwitch = mVideoCacheSwitch;
            // Load and ready times are unboxed and multiplied by 1000, so a load time of 1.2 gives
            // 1200.0.
            event.mVideoLoadTime = mVideoLoadTime * 1000;
            event.mCurrentSpeed = mCurrentSpeed;
            event.mVideoReadyTime = mVideoReadyTime * 1000;
            event.mHitCache = mHitCache;
            event.mRemainLength = mRemainLength;
            event.mIsReFetch = mIsReFetch;
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Video Load";
        }
    }

    /**
     * Play event; mAutoPlay picks an auto-play or manual v3 type, and the player type and cache
     * switch are lowercased with a null check.
     */
    public static class VideoPlayEvent extends StatisticEvent {

        @SerializedName("Video Player Type")
        public String mVideoPlayerType;

        @SerializedName("Video Cache Size")
        public Integer mVideoCacheSize;

        @SerializedName("Video Cache Switch")
        public String mVideoCacheSwitch;

        @SerializedName("play_degraded")
        public int mPlayDegraded;

        @SerializedName("Auto Play")
        public Boolean mAutoPlay;

        @SerializedName("pre_leech_hit")
        public String mPreLeechHit;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            return buildPlayEvent(helper);
        }

        /**
         * The auto branch copies the pre-leech hit and merges auto-play params; the manual branch
         * also copies mPlayDegraded and merges the generic video params.
         */
        public EventUtils.VideoBaseEvent buildPlayEvent(EventParamHelper helper) {
            EventUtils.VideoBaseEvent event = null;
            if (mAutoPlay) {
                event = new EventUtils.VideoAutoPlayEvent();
                ((EventUtils.VideoAutoPlayEvent) event).mPreLeechHit = this.mPreLeechHit;
                Map<String, Object> params = StatisticHelper.buildAutoVideoPlayParams(helper, null);
                event.combineMapV3(params);
            } else {
                event = new EventNames.VideoPlayEvent();
                ((EventNames.VideoPlayEvent) event).mPreLeechHit = this.mPreLeechHit;
                ((EventNames.VideoPlayEvent) event).mPlayDegraded = mPlayDegraded;
                Map<String, Object> params = StatisticHelper.buildVideoParams(helper, null);
                event.combineMapV3(params);
            }

            // A null player type or cache switch becomes an empty string instead of being
            // lowercased.
            event.mVideoPlayerType = mVideoPlayerType == null ? "" : mVideoPlayerType.toLowerCase();
            event.mVideoCacheSize = mVideoCacheSize;
            event.mVideoCacheSwitch = mVideoCacheSwitch == null ? "" : mVideoCacheSwitch
                    .toLowerCase();
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Video Play";
        }
    }

    /**
     * Seek and volume events build a bare v3 event with only the back-link; no params are merged.
     */
    public static class VideoSeekEvent extends StatisticEvent {

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            StatisticEvent2 event = new EventUtils.VideoSeekEvent();
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Video Seek";
        }
    }

    public static class VideoVolumeEvent extends StatisticEvent {

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            StatisticEvent2 event = new EventUtils.VideoVolumeEvent();
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Video Volume";
        }
    }

    /**
     * Detail entry event; the entry position is resolved once in the constructor and copied into
     * the v3 event.
     */
    public static class ArticleDetailEnterEvent extends StatisticEvent {

        @SerializedName("position")
        String mPosition;

        /**
         * Reads detail_content_enter_position from the helper, which must be non-null, and falls
         * back to content when it is empty.
         */
        public ArticleDetailEnterEvent(EventParamHelper helper) {
            String position = helper.getString("detail_content_enter_position");
            mPosition = TextUtils.isEmpty(position) ? "content" : position;
        }


        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventNames.GoDetailEvent event = new EventNames.GoDetailEvent();
            Map<String, Object> params = StatisticHelper.buildGoDetailParams(helper,
                    null);
            event.combineMapV3(params);
            event.mPosition = this.mPosition;
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Article Detail Enter";
        }
    }


    /**
     * Local-selection events carry a flag or selection type with a tag name; none converts to v3.
     */
    public static class LocalSelectShowEvent extends StatisticEvent {
        @SerializedName("Has GPS City")
        public int mHasGpsCity;

        @Override
        public String getTagName() {
            return "Local Select Show";
        }
    }

    public static class LocalSelectClickEvent extends StatisticEvent {
        @SerializedName("Selected City Type")
        public String mSelectedCityType;

        @Override
        public String getTagName() {
            return "Local Select Click";
        }
    }

    public static class LocalCitySearchClickEvent extends StatisticEvent {
        @Override
        public String getTagName() {
            return "Local City Search Click";
        }
    }

    public static class LocalCitySearchResultClickEvent extends StatisticEvent {
        @Override
        public String getTagName() {
            return "Local City Search Result Click";
        }
    }

    public static class SearchBarClickEvent extends StatisticEvent {
        @Override
        public String getTagName() {
            return "Search Bar Click";
        }
    }

    public static class SearchHistoryDeleteEvent extends StatisticEvent {
        @Override
        public String getTagName() {
            return "Search History Delete";
        }
    }

    public static class GoogleServicesPermissionErrorEvent extends StatisticEvent {
        @SerializedName("Permission")
        public String mPermission;

        @Override
        public String getTagName() {
            return "Google Services Permission Error";
        }
    }

    /**
     * GIF play event; the pre-leech hit is copied onto the GIF v3 event before the GIF params are
     * merged.
     */
    public static class GifPlayEvent extends StatisticEvent {

        @SerializedName("pre_leech_hit")
        public String mPreLeechHit;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            StatisticEvent2 event = new EventNames.GifPlayEvent();
            ((EventNames.GifPlayEvent) event).mPreLeechHit = this.mPreLeechHit;
            Map<String, Object> params = StatisticHelper.buildGifParams(helper, null);
            event.combineMapV3(params);
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "GIF Play";
        }
    }

    /**
     * GIF stall event; the stall result is lowercased, and the duration and time are copied
     * without scaling.
     */
    public static class GifStallEvent extends StatisticEvent {
        @SerializedName("Stall Duration")
        public Double mStallDuration;

        @SerializedName("by_seek")
        public Boolean mBySeek;

        @SerializedName("Stall Result")
        public String mStallResult;

        @SerializedName("Stall Time")
        public Long mStallTime;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventUtils.GifStallEvent event = new EventUtils
                    .GifStallEvent();
            Map<String, Object> params = StatisticHelper.buildGifParams(helper, null);
            event.combineMapV3(params);
            // mStallResult is dereferenced for lowercasing, so it must be non-null when this event
            // is converted.
            event.mStallResult = mStallResult.toLowerCase();
            event.mStallDuration = mStallDuration;
            event.mStallTime = mStallTime;
            event.mBySeek = mBySeek;
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "GIF Stall";
        }
    }

    /**
     * GIF load event; load and ready times are scaled to milliseconds, while the GIF duration is
     * copied unscaled.
     */
    public static class GifLoadEvent extends StatisticEvent {

        @SerializedName("GIF Load Time")
        public Double mGifLoadTime;

        @SerializedName("GIF Ready Time")
        public Double mGifReadyTime;

        @SerializedName("GIF Duration")
        public Double mGifDuraiton;

        @SerializedName("hit_cache")
        public Boolean mHitCache;

        @SerializedName("remain_length")
        public Integer mRemainLength;

        @SerializedName("HTTP Host")
        public String mHttpHost;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            EventUtils.GifLoadEvent event = new EventUtils
                    .GifLoadEvent();
            Map<String, Object> params = StatisticHelper.buildGifParams(helper, null);
            event.combineMapV3(params);
            // Both boxed Doubles are unboxed and scaled by 1000, so a load time of 0.4 gives
            // 400.0.
            event.mGifLoadTime = mGifLoadTime * 1000;
            event.mGifReadyTime = mGifReadyTime * 1000;
            event.mGifDuration = mGifDuraiton;
            event.mHitCache = mHitCache;
            event.mRemainLength = mRemainLength;
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "GIF Load";
        }
    }

    /**
     * GIF error and cancel events carry only serialized fields and a tag name.
     */
    public static class GifErrorEvent extends StatisticEvent {
        @SerializedName("GIF Error SubCode")
        public String mGifErrorSubCode;

        @SerializedName("GIF Error Type")
        public String mGifErrorType;

        @SerializedName("Video End Position")
        public Float mVideoEndPosition;

        @SerializedName("successive_degrade")
        public Integer mSuccessiveDegrade;

        @Override
        public String getTagName() {
            return "GIF Error";
        }
    }

    public static class GifCancelEvent extends StatisticEvent {

        @SerializedName("GIF Load Time")
        public Double mGifLoadTime;

        @SerializedName("GIF Ready Time")
        public Double mGifReadyTime;

        @Override
        public String getTagName() {
            return "GIF Cancel";
        }
    }

    /**
     * GIF end event; toV3 uses the transient playDuration and totalDuration rather than the
     * serialized mGifPlayDuration.
     */
    public static class GifOverEvent extends StatisticEvent {
        @SerializedName("GIF Play Duration")
        public Float mGifPlayDuration;

        public transient long totalDuration;

        public transient long playDuration;

        @SerializedName("Looping Count")
        public Integer mLoopingCount;

        @SerializedName("GIF Duration")
        public Long mGifDuration;

        @SerializedName("GIF Play Times")
        public Long mGifPlayTimes;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            return buildGifOverEvent(helper);
        }

        /**
         * Merges GIF-over params, sets the play duration from playDuration, and derives the
         * percentage; mGifPlayDuration itself is never read here.
         */
        public EventNames.GifOverEvent buildGifOverEvent(EventParamHelper helper) {
            EventNames.GifOverEvent event = new EventNames.GifOverEvent();
            Map<String, Object> params = StatisticHelper.buildGifOverParams(helper, null);
            event.combineMapV3(params);
            event.mGifPlayDuration = this.playDuration;
            // A totalDuration of 0 gives 0; otherwise 3000 of 12000 gives 25.
            event.mPercent = totalDuration == 0 ? 0 : event.mGifPlayDuration * 100 /
                    totalDuration;
            event.mLoopingCount = this.mLoopingCount;
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "GIF Over";
        }
    }

    /**
     * Slice variant of the GIF end event, with the same parameter builder and percentage rule.
     */
    public static class GifOverSliceEvent extends StatisticEvent {
        @SerializedName("GIF Play Duration")
        public Float mGifPlayDuration;

        @SerializedName("Looping Count")
        public Integer mLoopingCount;

        @SerializedName("GIF Cache Size")
        public Integer mGifCacheSize;

        @SerializedName("GIF Cache Switch")
        public String mGifCacheSwitch;

        @SerializedName("GIF Duration")
        public Long mGifDuration;

        @SerializedName("GIF Play Times")
        public Long mGifPlayTimes;

        public transient long totalDuration;

        public transient long playDuration;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            return buildGifOverSliceEvent(helper);
        }

        public EventNames.GifOverSliceEvent buildGifOverSliceEvent(EventParamHelper helper) {
            EventNames.GifOverSliceEvent event = new EventNames
                    .GifOverSliceEvent();
            Map<String, Object> params = StatisticHelper.buildGifOverParams(helper, null);
            event.combineMapV3(params);
            event.mGifPlayDuration = this.playDuration;
            // The percentage is 0 when totalDuration is 0, otherwise playDuration times 100 over
            // totalDuration, so 1500 of 6000 gives 25.
            if (totalDuration == 0) {
                event.mPercent = 0L;
            } else {
                event.mPercent = event.mGifPlayDuration * 100 / totalDuration;
            }
            event.mLoopingCount = this.mLoopingCount;
            event.mOriginEvent = this;
            return event;
        }


        @Override
        public String getTagName() {
            return "GIF Over Slice";
        }
    }

    /**
     * Rating events carry button, alert, star and interruption data as serialized strings only.
     */
    public static class RateAlertClickEvent extends StatisticEvent {
        @SerializedName("Alert Button ID")
         public String alertButtonId;

        @SerializedName("Alert ID")
        public String alertId;

        @SerializedName("Stars Count")
        public String starsCount;

        @Override
        public String getTagName() {
            return "Rate Alert Click";
        }
    }

    public static class RateLayerShowEvent extends StatisticEvent {

        @SerializedName("Interrupted")
        public String interrupted;

        @Override
        public String getTagName() {
            return "Rate Layer Show";
        }
    }

    /**
     * Carries both the measured and the displayed cache size as strings.
     */
    public static class SettingsClearCacheClickEvent extends SettingsBaseEvent {

        @SerializedName("Cache Size")
        public String realCacheSize;

        @SerializedName("Showing Cache Size")
        public String cacheSize;

        @Override
        public String getTagName() {
            return "Settings Clear Cache Click";
        }
    }

    /**
     * Undo and select events reuse the reason base fields and add a click count held as a String.
     */
    public static class ArticleHideReasonUndoEvent extends ArticleReasonBaseEvent {
        @SerializedName("Undo Click Times")
        public String mActionTimes;

        @Override
        public String getTagName() {
            return "Article Hide Reason Undo";
        }
    }

    public static class ArticleHideReasonSelectEvent extends ArticleReasonBaseEvent {
        @SerializedName("Select Click Times")
        public String mActionTimes;

        @Override
        public String getTagName() {
            return "Article Hide Reason Select";
        }
    }

    /**
     * Report reason event in detail context; the plain form reports an article and
     * buildUserSubmitEvent a user.
     */
    public static class ArticleReportReasonSubmitEvent extends ArticleReasonBaseEvent {
        @SerializedName("Article Report Reasons")
        public String mOtherReasons;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            return buildSubmitEvent(helper);
        }

        /**
         * Merges report params, then sets the reason text, submit type detail and report type
         * article.
         */
        public EventUtils.RtReportEvent buildSubmitEvent(EventParamHelper helper) {
            EventUtils.RtReportEvent event = new EventUtils
                    .RtReportEvent();
            Map<String, Object> params = StatisticHelper.buildReportParams(helper, null);
            event.combineMapV3(params);
            event.mArticleReportReason = mOtherReasons;
            event.mSubmitType = "detail";
            event.mReportType = "article";
            event.mOriginEvent = this;
            return event;
        }

        /**
         * Returns an RtReportMediaEvent through the RtReportEvent type, so it is a subtype; media
         * and user ids come from the helper with empty defaults and the report type is user.
         */
        public EventUtils.RtReportEvent buildUserSubmitEvent(EventParamHelper helper) {

            EventUtils.RtReportMediaEvent event = new EventUtils
                    .RtReportMediaEvent();
            Map<String, Object> params = StatisticHelper.buildReportParams(helper, null);
            event.combineMapV3(params);
            event.mMediaId = String.valueOf(helper.getValue("media_id", ""));
            event.mUserId = String.valueOf(helper.getValue("user_id", ""));
            event.mArticleReportReason = mOtherReasons;
            event.mSubmitType = "detail";
            event.mReportType = "user";
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Article Report Reason Submit";
        }
    }

    /**
     * Same two report forms as ArticleReportReasonSubmitEvent, with submit type list instead of
     * detail.
     */
    public static class ArticleReportSubmitEvent extends ArticleReasonBaseEvent {
        @SerializedName("Article Report Reasons")
        public String mReportReasons;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            return buildSubmitEvent(helper);
        }

        /**
         * Merges report params, then sets the reason, submit type list and report type article.
         */
        public EventUtils.RtReportEvent buildSubmitEvent(EventParamHelper helper) {
            EventUtils.RtReportEvent event = new EventUtils
                    .RtReportEvent();
            Map<String, Object> params = StatisticHelper.buildReportParams(helper, null);
            event.combineMapV3(params);
            event.mArticleReportReason = mReportReasons;
            event.mSubmitType = "list";
            event.mReportType = "article";
            event.mOriginEvent = this;
            return event;
        }

        /**
         * User form of the list report: media and user ids read from the helper with empty
         * defaults and passed through String.valueOf, with report type user.
         */
        public EventUtils.RtReportEvent buildUserSubmitEvent(EventParamHelper helper) {
            EventUtils.RtReportMediaEvent event = new EventUtils
                    .RtReportMediaEvent();
            Map<String, Object> params = StatisticHelper.buildReportParams(helper, null);
            event.combineMapV3(params);
            event.mMediaId = String.valueOf(helper.getValue("media_id", ""));
            event.mUserId  = String.valueOf(helper.getValue("user_id", ""));
            event.mArticleReportReason = mReportReasons;
            event.mSubmitType = "list";
            event.mReportType = "user";
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Article Report Submit";
        }
    }

    /**
     * Report and hide fields shared by the reason events, including the user, media and report
     * type values.
     */
    public abstract static class ArticleReasonBaseEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @SerializedName("Impr ID")
        public String mImpr_id;
        @SerializedName("Group ID")
        public String mGroupId;
        @SerializedName("Item ID")
        public String mItemId;
        @SerializedName("Aggr Type")
        public int mAggreType;
        @SerializedName("View Section")
        public String mViewSection;
        @SerializedName("user_id")
        public String mUserId;
        @SerializedName("media_id")
        public String mMediaId;
        @SerializedName("report_type")
        public String mReportType;
    }

    /**
     * Comment report reason event; level is fixed at construction and serialized under the Level
     * key.
     */
    public static class CommentReportReasonSubmitEvent extends ArticleReasonBaseEvent {
        @SerializedName("Report Reasons")
        public String mOtherReasons;
        @SerializedName("Level")
        private final int level;
        @SerializedName("Comment Id")
        public String commentId;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            return buildSubmitEvent(helper);
        }

        public CommentReportReasonSubmitEvent(int level) {
            this.level = level;
        }

        /**
         * Sets report type comment and the comment id after the merge; the reason text is not set
         * on the v3 event here.
         */
        public EventUtils.RtReportEvent buildSubmitEvent(EventParamHelper helper) {
            EventUtils.RtReportEvent event = new EventUtils
                    .RtReportEvent();
            Map<String, Object> params = StatisticHelper.buildReportParams(helper, null);
            event.combineMapV3(params);
            event.mReportType = "comment";
            event.commentId = commentId;
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Comment Report Reason Submit";
        }
    }

    /**
     * Comment report event; the reason text fills the v3 event only when the merged params left it
     * empty.
     */
    public static class CommentReportSubmitEvent extends ArticleReasonBaseEvent {
        @SerializedName("Comment Report Reasons")
        public String mReportReasons;
        @SerializedName("Comment ID")
        public String mCommentId;
        @SerializedName("Level")
        private final int level;

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            return buildSubmitEvent(helper);
        }

        public CommentReportSubmitEvent(int level) {
            this.level = level;
        }

        public EventUtils.RtReportEvent buildSubmitEvent(EventParamHelper helper) {
            EventUtils.RtReportEvent event = new EventUtils
                    .RtReportEvent();
            Map<String, Object> params = StatisticHelper.buildReportParams(helper, null);
            event.combineMapV3(params);
            event.mReportType = "comment";
            // Keeps a reason the report params already supplied and falls back to mReportReasons
            // only when that is empty.
            if (TextUtils.isEmpty(event.mArticleReportReason)) {
                event.mArticleReportReason = mReportReasons;
            }
            event.commentId = mCommentId;
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public String getTagName() {
            return "Comment Report Submit";
        }
    }

    /**
     * The type is fixed at construction: true gives press and false gives click.
     */
    public static class CommentReportEvent extends
            com.ss.android.framework.statistic.model.StatisticEvent {

        @SerializedName("Type")
        private final String type;

        public CommentReportEvent(boolean isPress) {
            this.type = isPress ? "press" : "click";
        }

        @Override
        public String getTagName() {
            return "Comment Report";
        }
    }

    /**
     * All three values are final and set in the constructor; the boolean result is boxed into the
     * Boolean field.
     */
    public static class CacheCleanEvent extends StatisticEvent {
        @SerializedName("State")
        public final String state;
        @SerializedName("Type")
        public final String type;
        @SerializedName("Result")
        public final Boolean result;

        public CacheCleanEvent(String type, String state, boolean result) {
            this.state = state;
            this.type = type;
            this.result = result;
        }


        @Override
        public String getTagName() {
            return "Cache Clean";
        }
    }
}
