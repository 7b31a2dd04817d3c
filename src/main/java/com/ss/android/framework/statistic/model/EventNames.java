/*
 * Event models for the snake_case event format, each naming its event through getTagName and
 * exposing parameters as @SerializedName fields. Most extend StatisticEvent2; others build on
 * EventUtils base events or PushItemEvent. Static lookup tables turn labels into reported names:
 * nameTagMap for tabs, sourceNameMap for favourite sources, and platformNameMap and shareTagMap
 * for sharing. GroupImpressionEvent's JSON constructor reads nameTagMap. Using that map triggers
 * initialization of EventNames, so its static block at the end has already filled the map before
 * any lookup.
 */
package com.ss.android.framework.statistic.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.ss.android.application.app.notify.statistic.PushItemEvent;
import com.ss.android.framework.statistic.StatisticPages;

public class EventNames {
    /**
     * Keys are tab labels in both title case and lower case. GroupImpressionEvent reports the
     * mapped name and falls back to the raw label for any key not present.
     */
    public static Map<String, String> nameTagMap = new HashMap();

    public static class ArticleCommentAreaStayEvent extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "article_comment_area_stay";
        }

        /**
         * Boxed types, so an unset duration or count stays null instead of 0.
         */
        @SerializedName("duration")
        public Double duration;
        @SerializedName("article_comment_impr_count")
        public Integer commentImprCount;
        @SerializedName("article_comment_count")
        public Integer commentCount;
    }

    /**
     * Differs from its base only by the tag; GifOverSliceEvent below is the same with
     * "gif_over_slice".
     */
    public static class GifOverEvent extends EventUtils.GifBaseEvent {
        @Override
        public String getTagName() {
            return "gif_over";
        }
    }

    public static class GifOverSliceEvent extends EventUtils.GifBaseEvent {
        @Override
        public String getTagName() {
            return "gif_over_slice";
        }
    }

    public static class GifPlayEvent extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "gif_play";
        }

        @SerializedName("pre_leech_hit")
        public String mPreLeechHit;
    }

    public static class GoDetailEvent extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "go_detail";
        }

        @SerializedName("detail_type")
        public String mDetailtype;
        @SerializedName("position")
        public String mPosition;
    }

    public static class GroupClickEvent extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "group_click";
        }

        @SerializedName("position")
        public String mPosition;
        @SerializedName("theme")
        public String mTheme;
        /**
         * Starts at 0, so the parameter has a value even when the caller never sets it.
         */
        @SerializedName("with_hot_comment")
        public int mWithHotComment = 0;
        @SerializedName("enter_method")
        public String enterMethod;
    }

    public static class GroupImpressionEvent extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "group_impression";
        }

        @SerializedName("content_type")
        public String mContentType;
        @SerializedName("with_hot_comment")
        public int mWithHotComment = 0;
        @SerializedName("log_pb")
        public String mLogPb;
        @SerializedName("duration")
        public Long mDuration;
        @SerializedName("max_duration")
        public Long mMaxDuration;

        /**
         * Converts a JSON object that uses title-case keys such as "Stay Time", "Group ID" and
         * "View Channel" into snake_case parameters, and hands them to combineMapV3. Missing
         * string keys read as "", so most parameters are still present, just empty.
         */
        public GroupImpressionEvent(JSONObject object) {
            mLogPb = object.optString("log_pb");
            // optDouble yields NaN for a missing key, and casting NaN to long gives 0, so a
            // missing stay time becomes a duration of 0. A value of 1.5 seconds becomes 1500 ms.
            // The cast truncates, so 2.0004 becomes 2000.
            double s = object.optDouble("Stay Time");
            mDuration = Long.valueOf((long) (s * 1000.0D));

            double ms = object.optDouble("Max Stay Time");
            mMaxDuration = Long.valueOf((long) (ms * 1000.0D));
            // Lowercased once here so the "repost" check below also matches "Repost"; a missing
            // key gives "", which is safe to lowercase.
            String article_class = object.optString("article_class").toLowerCase();
            Map map = new HashMap<>();
            map.put("group_id", object.optString("Group ID"));
            map.put("item_id", object.optString("Item ID"));
            String viewTab = object.optString("View Tab");
            // Maps title-case tab labels to reported names, for example "Subscribe" becomes
            // "follow" and "Me" becomes "mine"; labels not in nameTagMap are reported unchanged.
            map.put("view_tab", nameTagMap.containsKey(viewTab) ? nameTagMap.get(viewTab) : viewTab);
            map.put("enter_from", object.optString("enter_from"));
            String category = object.optString("View Channel");
            map.put("category_name", category);
            // source_category_name is copied only for this one channel value and only when it is
            // non-empty; for every other channel the key is absent.
            if (StringUtils.equal(category, "541")) {
                String source_category = object.optString("source_category_name");
                if (!StringUtils.isEmpty(source_category)) {
                    map.put("source_category_name", source_category);
                }
            }
            // The lowercased value is reported, not the raw one.
            map.put("article_class", article_class);
            map.put("article_sub_class", object.optString("article_sub_class").toLowerCase());
            map.put("impr_id", object.optString("impr_id"));
            map.put("log_pb", object.optString("log_pb"));
            map.put("ansid", object.optString("ansid"));
            map.put("qid", object.optString("qid"));
            map.put("theme", object.optString("theme"));
            // The int lookups give explicit defaults: 0 for with_hot_comment, is_wtt and
            // is_hot_news, and -1 for topic_class. topic_id defaults to "0".
            map.put("with_hot_comment", object.optInt("with_hot_comment", 0));
            map.put("topic_id", object.optString("topic_id", "0"));
            map.put("is_wtt", object.optInt("is_wtt", 0));
            map.put("topic_class", object.optInt("topic_class", -1));
            // Repost fields exist only for reposts, with defaults "0" for root_gid and "1" for
            // repost_level when the keys are absent.
            if (article_class.equals("repost")) {
                map.put("root_gid", object.optString("root_gid", "0"));
                map.put("repost_level", object.optString("repost_level", "1"));
            }
            // The null fallback tells an absent "media_id" apart from a present one. Only when it
            // is absent does the lookup go on to "Author ID", then "author_id".
            String media_id = object.optString("media_id", null);
            if (media_id == null) {
                media_id = object.optString("Author ID", object.optString("author_id", null));
            }
            map.put("is_hot_news", object.optInt("is_hot_news", 0));
            // Reached only when "media_id", "Author ID" and "author_id" are all absent. Because
            // "media_id" is known to be missing here, this lookup gives "0". The reported media_id
            // is therefore never null.
            if (media_id == null) {
                media_id = object.optString("media_id", "0");
            }
            map.put("media_id", media_id);
            // The whole map is handed over at once, so everything above must be put before this
            // call.
            combineMapV3(map);

        }

        /**
         * For callers that set the public fields directly instead of converting a JSON object. The
         * base parameters stay unset.
         */
        public GroupImpressionEvent() {
        }
    }

    public static class PushClickEvent extends PushItemEvent {
        @Override
        public String getTagName() {
            return "push_click";
        }
        @SerializedName("enter_from")
        public String enterFrom;
    }

    public static class PushReceiveEvent extends PushItemEvent {
        @Override
        public String getTagName() {
            return "push_receive";
        }
    }

    public static class PushShowEvent extends PushItemEvent {
        @Override
        public String getTagName() {
            return "push_show";
        }
        /**
         * Reported under "enter_from", like the field of the same name in PushClickEvent.
         */
        @SerializedName("enter_from")
            public String enterFrom;
        /**
         * Boxed, so it stays null unless the caller sets it.
         */
        @SerializedName("is_auto_hide")
            public Integer mIsAutoHide;
    }

    public static class RtBuryEvent extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "rt_bury";
        }
    }

    public static class RtDeleteEvent extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "rt_delete";
        }

        @SerializedName("item_id")
        public String mItemId;
        @SerializedName("group_id")
        public String mGroupId;
        @SerializedName("topic_id")
        public String mTopicId;
    }

    public static class RtDislikeEvent extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "rt_dislike";
        }

        @SerializedName("article_dislike_reasons")
        public String mArticleDislikeReasons;
        @SerializedName("position")
        public String mPosition;
    }

    public static class RtFavouriteEvent extends StatisticEvent2 {

        /**
         * Maps favourite source labels to reported names. For example, "Bottom Bar" becomes
         * "tool_bar". "group_list" maps to itself.
         */
        public static final Map<String, String> sourceNameMap = new HashMap();

        static {
            sourceNameMap.put("Article Menu", "article_menu");
            sourceNameMap.put("Bottom Bar", "tool_bar");
            sourceNameMap.put("Floating Window", "floating_window");
            sourceNameMap.put("group_list", "group_list");
        }

        @Override
        public String getTagName() {
            return "rt_favourite";
        }
        @SerializedName("source_impr_id")
        public String mSourceImprId;
        @SerializedName("source_position")
        public String mSourcePosition;
        @SerializedName("position")
        public String mPosition;
    }

    public static class RtFollowEvent extends EventUtils.MediaBaseEvent {
        @Override
        public String getTagName() {
            return "rt_follow";
        }
        @SerializedName("media_name")
        public String mMediaName;
    }

    public static class RtLikeEvent extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "rt_like";
        }
    }

    public static class RtShareToPlatformEvent extends StatisticEvent2 {


        /**
         * Maps share platform keys to reported names. Most are identical. Three are renamed:
         * "whatsapp_status" becomes "whatsappstatus", "fb_messenger" becomes "facebook_messenger"
         * and "whatsapp_contact" becomes "whatsapp_contacts".
         */
        public static final Map<String, String> platformNameMap = new HashMap();
        // share position key -> reported position name
        public static final Map<String, String> shareTagMap = new HashMap();

        static {
            platformNameMap.put("facebook", "facebook");
            platformNameMap.put("twitter", "twitter");
            platformNameMap.put("line", "line");
            platformNameMap.put("whatsapp", "whatsapp");
            platformNameMap.put("whatsappapk", "whatsappapk");
            platformNameMap.put("whatsapp_status", "whatsappstatus");
            platformNameMap.put("system", "system");
            platformNameMap.put("fb_messenger", "facebook_messenger");
            platformNameMap.put("message", "message");
            platformNameMap.put("email", "email");
            platformNameMap.put("kakaostory", "kakaostory");
            platformNameMap.put("kakaotalk", "kakaotalk");
            platformNameMap.put("facebookstory", "facebookstory");
            platformNameMap.put("band", "band");
            platformNameMap.put("whatsapp_contact", "whatsapp_contacts");
            // Keys are the paraName strings of EventUtils.SharePositions. Several positions
            // collapse to one reported name. For example, VIDEO_ENDED_BUTTON_VIEW and
            // VIDEO_ENDED_BUTTON_VIEW_2 both report "video_ended_button_view". The
            // NATANT_VIEW_BUTTON and NAVIGATION_BAR variants also share names.
            shareTagMap.put(EventUtils.SharePositions.TOOL_BAR.paraName, "tool_bar");
            shareTagMap.put(EventUtils.SharePositions.NATANT_VIEW_BUTTON.paraName, "natant_view_button");
            shareTagMap.put(EventUtils.SharePositions.NATANT_VIEW.paraName, "natant_view");
            shareTagMap.put(EventUtils.SharePositions.NAVIGATION_BAR.paraName, "navigation_bar");
            shareTagMap.put(EventUtils.SharePositions.TOOL_BAR_BUTTON.paraName, "tool_bar_button");
            shareTagMap.put(EventUtils.SharePositions.VIDEO_ENDED_BUTTON_VIEW.paraName, "video_ended_button_view");
            shareTagMap.put(EventUtils.SharePositions.VIDEO_ENDED_VIEW.paraName, "video_ended_view");
            shareTagMap.put(EventUtils.SharePositions.GIF_LIST.paraName, "gif_list");
            shareTagMap.put(EventUtils.SharePositions.FULL_SCREEN.paraName, "full_screen");
            shareTagMap.put(EventUtils.SharePositions.VIDEO_ENDED_BUTTON_VIEW_2.paraName, "video_ended_button_view");
            shareTagMap.put(EventUtils.SharePositions.MY_POSTS.paraName, "my_posts");
            shareTagMap.put(EventUtils.SharePositions.VIDEO_LIST.paraName, "video_list");
            shareTagMap.put(EventUtils.SharePositions.CHANNEL.paraName, "channel");
            shareTagMap.put(EventUtils.SharePositions.UNMAPPED_POSITION_1.paraName, "invitation page");
            shareTagMap.put(EventUtils.SharePositions.HOMEPAGE.paraName, "homepage");
            shareTagMap.put(EventUtils.SharePositions.SYSTEM_SHARE_DIALOG.paraName, "system_share_dialog");
            shareTagMap.put(EventUtils.SharePositions.VIDEO_PLAY_BLAST_SHOW.paraName, "video_play_blast_show");
            shareTagMap.put(EventUtils.SharePositions.VIDEO_FULLSCREEN_TOOLBAR_BUTTON.paraName, "video_fullscreen_toolbar_button");
            shareTagMap.put(EventUtils.SharePositions.DETAIL_IMAGE.paraName, "detail_image");
            shareTagMap.put(EventUtils.SharePositions.DETAIL_IMAGE_IMMERSIVE.paraName, "detail_image_immersive");
            shareTagMap.put(EventUtils.SharePositions.DETAIL_IMAGE_IMMERSIVE_BUTTON.paraName, "detail_image_immersive_button");
            shareTagMap.put(EventUtils.SharePositions.TOP_VIEW_BUTTON.paraName, "top_view_button");
            shareTagMap.put(EventUtils.SharePositions.INVITE_REWARD.paraName, "invite_reward");
            shareTagMap.put(EventUtils.SharePositions.INVITE_BAR.paraName, "invite_bar");
            shareTagMap.put(EventUtils.SharePositions.SHARE_TO_FRIEND_BTN.paraName, "share_to_friend_btn");
            // The PASSTHROUGH positions map to their own paraName, so they are reported under the
            // same string they are keyed by.
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_1.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_1.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_2.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_2.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_5.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_5.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_6.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_6.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_3.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_3.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_4.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_4.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_8.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_8.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_7.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_7.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_9.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_9.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_10.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_10.paraName);
            shareTagMap.put(EventUtils.SharePositions.NATANT_VIEW_BUTTON_2.paraName, "natant_view_button");
            shareTagMap.put(EventUtils.SharePositions.NAVIGATION_BAR_2.paraName, "navigation_bar");
            shareTagMap.put(EventUtils.SharePositions.NAVIGATION_BAR_3.paraName, "navigation_bar");
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_11.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_11.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_12.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_12.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_13.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_13.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_14.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_14.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_15.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_15.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_16.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_16.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_17.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_17.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_18.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_18.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_19.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_19.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_20.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_20.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_21.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_21.paraName);
            // The only key taken from StatisticPages rather than EventUtils.SharePositions. It is
            // also reported under its own name.
            shareTagMap.put(StatisticPages.DetailActions.POST_SHARE_WINDOW.paraName, StatisticPages.DetailActions.POST_SHARE_WINDOW.paraName);
            shareTagMap.put(EventUtils.SharePositions.PASSTHROUGH_POSITION_22.paraName, EventUtils.SharePositions.PASSTHROUGH_POSITION_22.paraName);
        }

        @Override
        public String getTagName() {
            return "rt_share_to_platform";
        }
        /**
         * The boxed Integer fields stay null unless set. The primitive int fields, is_silent and
         * is_link, always carry a value, 0 when never assigned.
         */
        @SerializedName("is_followed")
        public Integer isFollowed;
        @SerializedName("side_banner")
        public Integer mSideBanner;
        @SerializedName("fake_group_real_share")
        public Integer mFakeGroupRealShare;
        @SerializedName("is_silent")
        public int mIsSilent;
        @SerializedName("platform")
        public String mPlatform;
        @SerializedName("position")
        public String mPosition;
        @SerializedName("is_link")
        public int mIsLink;
        @SerializedName("system_share_channel")
        public String mSystemShareChannel;
        @SerializedName("source_position")
        public String sourcePosition;
        @SerializedName("source_impr_id")
        public String sourceImprId;
    }

    public static class StayPageEvent extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "stay_page";
        }

        @SerializedName("detail_type")
        public String mDetailType;
        /**
         * Boxed Long, so the duration stays null unless set; the field name differs from its
         * "duration" key.
         */
        @SerializedName("duration")
        public Long mStayTime;
    }

    /**
     * play_degraded is declared separately in each video class that reports it, rather than in a
     * shared base.
     */
    public static class VideoOverEvent extends EventUtils.VideoPlayBaseEvent {
        @Override
        public String getTagName() {
            return "video_over";
        }
        @SerializedName("play_degraded")
        public int mPlayDegraded;
    }

    public static class VideoOverSliceEvent extends EventUtils.VideoPlayBaseEvent {
        @Override
        public String getTagName() {
            return "video_over_slice";
        }
        @SerializedName("play_degraded")
        public int mPlayDegraded;
    }

    /**
     * Extends EventUtils.VideoBaseEvent, while the over, slice and partition events extend
     * VideoPlayBaseEvent.
     */
    public static class VideoPlayEvent extends EventUtils.VideoBaseEvent {
        @Override
        public String getTagName() {
            return "video_play";
        }
        @SerializedName("play_degraded")
        public int mPlayDegraded;
        @SerializedName("pre_leech_hit")
        public String mPreLeechHit;
    }

    /**
     * Adds nothing beyond the tag to its base event.
     */
    public static class VideoPlayPartitionEvent extends EventUtils.VideoPlayBaseEvent {
        @Override
        public String getTagName() {
            return "video_play_partition";
        }
    }

    static {
        // Runs after nameTagMap is created, because static initializers run in textual order.
        // Title-case labels map to reported names, for example "General" becomes "home". The
        // lowercase entries map to themselves, so labels already in reported form also resolve.
        nameTagMap.put("General", "home");
        nameTagMap.put("Video", "video");
        nameTagMap.put("Subscribe", "follow");
        nameTagMap.put("Me", "mine");
        nameTagMap.put("Gif", "gif");
        nameTagMap.put("Local", "local");
        nameTagMap.put("Funny", "funny");
        nameTagMap.put("Stories", "stories");
        nameTagMap.put("Discovery", "discovery");
        nameTagMap.put("mine", "mine");
        nameTagMap.put("photo", "photo");
        nameTagMap.put("notification", "notification");
        nameTagMap.put("topic", "topic");
        nameTagMap.put("video", "video");
        nameTagMap.put("gif", "gif");
    }
}
