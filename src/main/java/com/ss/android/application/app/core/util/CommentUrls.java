/*
 * Holds comment, action and recommendation endpoint strings. Each one is built once, when the
 * class initializes, by prefixing /api/ plus HostConfig.apiVersion and passing the path to one of
 * two HostConfig builders. The values are fixed at class load, so a later change to
 * HostConfig.apiVersion is not reflected in any of them.
 */
package com.ss.android.application.app.core.util;

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;

public class CommentUrls {
    /**
     * The API host that the comment paths below hang off (HostConfig's https i host).
     */
    public static final String baseUrl = HostConfig.buildIUrl("");
    public static final String commentsUrl = HostConfig.buildIUrl("/api/" + HostConfig.apiVersion + "/comment/comments");
    public static final String detailUrl = HostConfig.buildIUrl("/api/" + HostConfig.apiVersion + "/comment/detail");
    public static final String statsUrl = HostConfig.buildIUrl("/api/" + HostConfig.apiVersion + "/comment/stats");
    public static final String otherRepliesUrl = HostConfig.buildIUrl("/api/" + HostConfig.apiVersion + "/comment/otherReplies");
    public static final String allCommentsUrl = HostConfig.buildIUrl("/api/" + HostConfig.apiVersion + "/comment/all_comments");
    /**
     * The users who liked (digged) a comment, paged by digg_offset/digg_count; named like the comment paths above.
     */
    public static final String COMMENT_DIGG_LIST_URL = HostConfig.buildIUrl("/api/" + HostConfig.apiVersion + "/comment/digg_list");
    /**
     * From here on the paths go through buildIsubUrl rather than buildIUrl. Posting, action
     * pushes, batch actions, dislikes and follow recommendations therefore resolve against that
     * builder's host, not the one baseUrl uses.
     */
    public static final String postCommentUrl = HostConfig.buildIsubUrl("/api/" + HostConfig.apiVersion + "/comment/post_comment");
    public static final String actionPushUrl = HostConfig.buildIsubUrl("/api/" + HostConfig.apiVersion + "/action/push");
    /** The batched item actions (BatchActionService, BatchActionThread). */
    public static final String batchActionUrl = HostConfig.buildIsubUrl("/api/" + HostConfig.apiVersion + "/batch_item_action");
    public static final String dislikePushUrl = HostConfig.buildIsubUrl("/api/" + HostConfig.apiVersion + "/dislike/push");
    public static final String followRecommendsUrl = HostConfig.buildIsubUrl("/api/" + HostConfig.apiVersion + "/follow_recommends");
    public static final String followRecommendsSupplementCardsUrl = HostConfig.buildIsubUrl("/api/" + HostConfig.apiVersion + "/follow_recommends/supplement_cards");
}
