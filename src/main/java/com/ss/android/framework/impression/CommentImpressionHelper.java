/*
 * Turns an article's hot-comment JSON string into an impression payload, and later expands that
 * payload into one comment impression event per comment. buildHotCommentsJson wraps the comment
 * array under the hot_comments_for_impression key. reportHotComments takes a source object that
 * carries that key plus group, item and aggregation identifiers, strips the array out, and sends
 * an event for each entry through StatisticSender. The two methods share only that key and the
 * click_list_page source tag.
 */
package com.ss.android.framework.impression;

import android.text.TextUtils;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentImpressionUtils;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.buzz.BzImage;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentImpressionHelper {
    /**
     * Returns null when mGodCommentStr is empty or is not a JSON array. Otherwise it returns a
     * JSON object string holding the array and a fixed comment_click_by of click_list_page.
     */
    public static String buildHotCommentsJson(Article article) {
        String godCommentStr = article.mGodCommentStr;
        if (TextUtils.isEmpty(godCommentStr)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(godCommentStr);
            JSONObject result = new JSONObject();
            result.put("hot_comments_for_impression", jsonArray);
            result.put("comment_click_by", "click_list_page");
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 1 when the last reported comment is a hot comment, else 0.
     */
    public static int reportHotComments(JSONObject source) {
        // Without the array there is nothing to report, and source is left untouched.
        if (!source.has("hot_comments_for_impression")) {
            return 0;
        }
        boolean isHotComment = false;
        try {
            // remove both reads and deletes the array, so source no longer carries it. A second
            // call on the same object returns 0 and sends nothing. The array is gone even when a
            // later identifier check returns early.
            Object object = source.remove("hot_comments_for_impression");
            if (!(object instanceof JSONArray)) {
                return 0;
            }
            JSONArray hotCommentsArray = (JSONArray) object;


            // Each identifier is read from its spaced, capitalised key first and from its
            // snake_case key second. Group, item and aggregation type are required; if any is
            // missing the call ends with 0 and sends no events.
            String groupId = null;
            if (source.has("Group ID")) {
                groupId = source.getString("Group ID");
            } else if (source.has("group_id")) {
                groupId = source.getString("group_id");
            }

            if (groupId == null) {
                return 0;
            }

            String itemId = null;
            if (source.has("Item ID")) {
                itemId = source.getString("Item ID");
            } else if (source.has("item_id")) {
                itemId = source.getString("item_id");
            }

            if (itemId == null) {
                return 0;
            }

            String aggrType = null;
            if (source.has("Aggr Type")) {
                aggrType = source.getString("Aggr Type");
            } else if (source.has("aggr_type")) {
                aggrType = source.getString("aggr_type");
            }

            if (aggrType == null) {
                return 0;
            }


            // The spaced duration keys hold seconds as a double and are turned into whole
            // milliseconds by truncation, e.g. a Stay Time of 2.5 becomes "2500" and 0.0009
            // becomes "0". The snake_case keys are copied as strings unchanged.
            String maxDurationStr = null;
            if (source.has("Max Stay Time")) {
                maxDurationStr = String.valueOf((int) (source.getDouble("Max Stay Time") * 1000));
            } else if (source.has("max_duration")) {
                maxDurationStr = source.getString("max_duration");
            }

            String durationStr = null;
            if (source.has("Stay Time")) {
                durationStr = String.valueOf((int) (source.getDouble("Stay Time") * 1000));
            } else if (source.has("duration")) {
                durationStr = source.getString("duration");
            }

            // topic_id falls back to "0", and a missing impression id is sent as an empty string.
            String topicId = source.has("topic_id") ? source.getString("topic_id") : "0";
            String impressionId = null;
            if (source.has("Impr ID")) {
                impressionId = source.getString("Impr ID");
            } else if (source.has("impr_id")) {
                impressionId = source.getString("impr_id");
            }

            // One event is sent per array entry. A JSONException from any entry, such as an
            // element that is not an object, stops the loop: earlier entries have already been
            // sent and later ones are not.
            for (int i = 0; i < hotCommentsArray.length(); i++) {
                JSONObject commentObj = hotCommentsArray.getJSONObject(i);
                CommentItem commentItem = new CommentItem();
                commentItem.parse(commentObj);

                JSONObject data = new JSONObject();
                data.put("comment_position", "channel");
                data.put("comment_type", "comment");
                data.put("comment_id", String.valueOf(commentItem.mId));
                data.put("to_comment_id", String.valueOf(commentItem.mReplyId));
                // root_comment_id is added only for replies, meaning a positive mReplyId, and then
                // equals to_comment_id.
                if (commentItem.mReplyId > 0) {
                    data.put("root_comment_id", String.valueOf(commentItem.mReplyId));
                }
                // The flag is reassigned for each comment rather than accumulated across them.
                if (CommentImpressionUtils.isGodComment(commentItem)) {
                    data.put("is_hot_comment", "1");
                    isHotComment = true;
                } else {
                    data.put("is_hot_comment", "0");
                    isHotComment = false;
                }
                data.put("is_crawled", String.valueOf(commentItem.isCrawled));
                data.put("group_id", groupId);
                data.put("item_id", itemId);
                data.put("aggr_type", aggrType);
                data.put("impr_id", impressionId == null ? "" : impressionId);
                // Media is judged from the first image only. with_media is the number 1 or 0, not
                // a string, and with_media_type is written only when an image exists, as gif or
                // local_img.
                if (commentItem.mImageList != null && commentItem.mImageList.size() > 0 && commentItem.mImageList.get(0) != null) {
                    BzImage image = commentItem.mImageList.get(0);
                    data.put("with_media", 1);
                    data.put("with_media_type", image.isGif() ? "gif" : "local_img");
                } else {
                    data.put("with_media", 0);
                }

                if (topicId != null) {
                    data.put("topic_id", topicId);
                }
                if (maxDurationStr != null) {
                    data.put("max_duration", maxDurationStr);
                }
                if (durationStr != null) {
                    data.put("duration", durationStr);
                }

                // The assembled fields are merged into a fresh CommentImpressionEvent via
                // combineJsonObjectV3 and sent with the application-wide context from
                // BaseApplication.
                EventUtils.CommentImpressionEvent commentImpressionEvent = new EventUtils.CommentImpressionEvent();
                commentImpressionEvent.combineJsonObjectV3(data);
                StatisticSender.send(BaseApplication.getInstance(), commentImpressionEvent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isHotComment ? 1 : 0;
    }
}
