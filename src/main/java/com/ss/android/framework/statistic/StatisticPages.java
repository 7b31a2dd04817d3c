/*
 * Declares a catalogue of shared ParaInfo constants, each created once when DetailActions is first
 * loaded and reused by any code that refers to it. Every constant pairs a name string with an
 * integer. Some also pass true as a third argument. The same name string often appears with
 * several integers or flag settings, so a constant is told apart by its full argument set and not
 * by its name alone.
 */
package com.ss.android.framework.statistic;

import com.ss.android.detailaction.ParaInfo;

/**
 * Exists only to hold the nested DetailActions class; callers refer to the constants as
 * StatisticPages.DetailActions.NAME.
 */
public final class StatisticPages {

    /**
     * A static nested class, so its constants load without any StatisticPages instance.
     */
    public static class DetailActions {
        /**
         * "NavigationBar" is used three times: with 0 here, and with 11 and 3 in NAVIGATION_BAR_11
         * and NAVIGATION_BAR_3.
         */
        public static final ParaInfo NAVIGATION_BAR = new ParaInfo("NavigationBar", 0);
        public static final ParaInfo TOOL_BAR = new ParaInfo(
                "ToolBar", 3);
        /**
         * These constants use the three-argument constructor with true, unlike the two-argument
         * ones around them.
         */
        public static final ParaInfo VIDEO_LIST = new ParaInfo("VideoList", 0, true);
        public static final ParaInfo GIF_LIST = new ParaInfo("GifList", 0, true);
        public static final ParaInfo MY_POSTS = new ParaInfo("MyPosts",
                3, true);
        /**
         * Same name and number as VIDEO_ENDED_BUTTON_VIEW on the next line; the two differ only by
         * the true third argument.
         */
        public static final ParaInfo VIDEO_ENDED_BUTTON_VIEW_FLAGGED = new ParaInfo(
                "VideoEndedButtonView", 0, true);
        public static final ParaInfo VIDEO_ENDED_BUTTON_VIEW = new ParaInfo("VideoEndedButtonView", 0);
        public static final ParaInfo VIDEO_ENDED_VIEW = new ParaInfo("VideoEndedView", 0);
        public static final ParaInfo CHANNEL = new ParaInfo("Channel", 0);
        /**
         * The suffix in the field name repeats the integer passed, here 11.
         */
        public static final ParaInfo NAVIGATION_BAR_11 = new ParaInfo("NavigationBar",
                11);
        public static final ParaInfo NAVIGATION_BAR_3 = new ParaInfo("NavigationBar",
                3);
        public static final ParaInfo NATANT_VIEW_BUTTON = new ParaInfo("NatantViewButton", 0);
        public static final ParaInfo TOOL_BAR_BUTTON = new ParaInfo("ToolBarButton", 0);
        public static final ParaInfo NATANT_VIEW = new ParaInfo("NatantView",
                3);
        public static final ParaInfo FULL_SCREEN = new ParaInfo("FullScreen", 0);
        public static final ParaInfo INVITATION_PAGE = new ParaInfo("InvitationPage", 0);
        public static final ParaInfo SYSTEM_SHARE_DIALOG = new ParaInfo("SystemShareDialog", 0);
        public static final ParaInfo VIDEO_PLAY_BLAST_SHOW = new ParaInfo("VideoPlayBlastShow", 0);
        public static final ParaInfo VIDEO_FULL_SCREEN_TOOLBAR_BUTTON = new ParaInfo("VideoFullScreenToolbarButton", 0);
        /**
         * HomePage is the only constant in this class built with the number 2.
         */
        public static final ParaInfo HOME_PAGE = new ParaInfo(
                "HomePage", 2);
        /**
         * From here on, name strings switch to lower snake case and are passed exactly as written.
         */
        public static final ParaInfo TOP_VIEW_BUTTON = new ParaInfo("top_view_button", 0);
        public static final ParaInfo DETAIL_IMAGE = new ParaInfo("detail_image", 0);
        public static final ParaInfo DETAIL_IMAGE_IMMERSIVE = new ParaInfo("detail_image_immersive", 0);
        public static final ParaInfo DETAIL_IMAGE_IMMERSIVE_BUTTON = new ParaInfo("detail_image_immersive_button", 0);

        // Active Invitation
        public static final ParaInfo INVITE_REWARD = new ParaInfo(
                "invite_reward", 7);
        public static final ParaInfo INVITE_PAGE_MORE = new ParaInfo(
                "invite_page_more", 7);
        public static final ParaInfo SHARE_TO_FRIEND_BTN = new ParaInfo(
                "share_to_friend_btn", 7);

        public static final ParaInfo BUZZ_TOPIC_DETAIL_TITLE_BAR = new ParaInfo("buzz_topic_detail_title_bar", 3);
        public static final ParaInfo BUZZ_TOPIC_DETAIL_MORE = new ParaInfo("buzz_topic_detail_more", 0);
        public static final ParaInfo BUZZ_CARD_TOOL_BAR = new ParaInfo("buzz_card_tool_bar", 3);
        public static final ParaInfo LIKE_CARD_TOOL_BAR = new ParaInfo("like_card_tool_bar", 3);
        public static final ParaInfo FAVORITE_CARD_TOOL_BAR = new ParaInfo("favorite_card_tool_bar", 3);
        /**
         * "buzz_card_more" is built five times, with 0, 9, 9, 10 and 13, all flagged true.
         * BUZZ_CARD_MORE_9 and BUZZ_CARD_MORE_ALT get identical arguments, yet they are separate
         * objects, so a reference comparison tells them apart.
         */
        public static final ParaInfo BUZZ_CARD_MORE = new ParaInfo("buzz_card_more", 0, true);
        public static final ParaInfo BUZZ_CARD_MORE_9 = new ParaInfo("buzz_card_more", 9, true);
        public static final ParaInfo MY_HOMEPAGE_POST = new ParaInfo("my_homepage_post", 3, true);
        public static final ParaInfo BUZZ_CARD_MORE_ALT = new ParaInfo("buzz_card_more", 9, true);
        public static final ParaInfo BUZZ_CARD_MORE_10 = new ParaInfo("buzz_card_more", 10, true);
        public static final ParaInfo BUZZ_CARD_MORE_13 = new ParaInfo("buzz_card_more", 13, true);
        /**
         * Number 12 appears only here; the same holds for 14, 15, 16 and 18 in the lines below.
         */
        public static final ParaInfo TOPIC_DETAIL_PAGE = new ParaInfo("topic_detail_page", 12);
        public static final ParaInfo BUZZ_LOCAL_CARD_MORE = new ParaInfo("buzz_local_card_more", 14, true);
        public static final ParaInfo BUZZ_CARD_MORE_BANNER = new ParaInfo("buzz_card_more_banner", 15, true);
        public static final ParaInfo NAVIGATION_BAR_BANNER = new ParaInfo("navigation_bar_banner", 16, true);
        /**
         * "img_viewer" uses 3, while "img_viewer_more" appears twice, with 0 and then 9.
         */
        public static final ParaInfo IMG_VIEWER = new ParaInfo("img_viewer", 3);
        public static final ParaInfo IMG_VIEWER_MORE = new ParaInfo("img_viewer_more", 0);
        public static final ParaInfo IMG_VIEWER_MORE_9 = new ParaInfo("img_viewer_more", 9);
        public static final ParaInfo NAVIGATION_BAR_MORE = new ParaInfo("navigation_bar_more", 9);
        public static final ParaInfo UGC_UPLOAD_CARD = new ParaInfo("ugc_upload_card", 18, true);
        /**
         * The full-screen pair follows the same pattern: 3 for the view, 0 for its "more" entry.
         */
        public static final ParaInfo VIDEO_FULLSCREEN = new ParaInfo("video_fullscreen", 3);
        public static final ParaInfo VIDEO_FULLSCREEN_MORE = new ParaInfo("video_fullscreen_more", 0);
        public static final ParaInfo DOWNLOAD_SHARE_WINDOW = new ParaInfo("download_share_window", 3);
        public static final ParaInfo CONTACTS_LIST = new ParaInfo("contacts_list", 3);
        // 投票热点广场
        public static final ParaInfo OPINION_HISTORY_MORE = new ParaInfo("opinion_history_more", 21);
        public static final ParaInfo OPINION_DIG_MORE = new ParaInfo("opinion_dig_more", 22);
        public static final ParaInfo OPINION_FAVOR_MORE = new ParaInfo("opinion_favor_more", 23);

        /**
         * These page constants all reuse the number 3, shared with many other entries above.
         */
        public static final ParaInfo CRICKET = new ParaInfo("cricket", 3);
        public static final ParaInfo MATCH_DETAIL_PAGE = new ParaInfo("match_detail_page", 3);
        public static final ParaInfo TEAM_DETAIL_PAGE = new ParaInfo("team_detail_page", 3);
        public static final ParaInfo BUZZ_POI_DETAIL_TITLE_BAR = new ParaInfo("buzz_poi_detail_title_bar", 3);
        public static final ParaInfo POST_SHARE_WINDOW = new ParaInfo("post_share_window", 3);
        /**
         * 24 and 25 each appear only once in this class.
         */
        public static final ParaInfo DETAIL_TITLE_BAR = new ParaInfo("detail_title_bar", 24);
        public static final ParaInfo SUPER_TOPIC_MANAGEMENT = new ParaInfo("super_topic_management", 25);
        /**
         * The immersive variants repeat the buzz_card_more numbers 9 and 10 with the true flag.
         */
        public static final ParaInfo IMMERSIVE_BUZZ_CARD_MORE_9 = new ParaInfo("immersive_buzz_card_more", 9, true);
        public static final ParaInfo IMMERSIVE_BUZZ_CARD_MORE_10 = new ParaInfo("immersive_buzz_card_more", 10, true);

        /**
         * 26 and 27 are each used by a single constant.
         */
        public static final ParaInfo LIVE_ROOM = new ParaInfo("live_room", 26);

        public static final ParaInfo GAME_CENTER = new ParaInfo("game_center", 27);
        /**
         * DETAIL is the only constant built with the number 1.
         */
        public static final ParaInfo DETAIL = new ParaInfo("detail", 1);

    }
}
