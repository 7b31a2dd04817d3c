package com.ss.android.application.article.detail.newdetail.commentdetail;

import com.ss.android.application.article.comment.CommentItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment's detail page as the server sends it: the comment, its top and newest replies, and
 * the title and picture of the article that the comment belongs to (the link above the comment).
 */
public class ArticleLinkInfo {

    /** One user who liked a comment. */
    public static class CommentDigg {
        public long id;
        public long userId;
        public String userName;
        public String avatarUrl;
        /** The user's verification info, as the JSON text that UserTypeUtils reads. */
        public String userType;

        public static CommentDigg fromJson(JSONObject json) {
            CommentDigg digg = new CommentDigg();
            digg.id = json.optLong("id");
            digg.userId = json.optLong("user_id");
            digg.userName = json.optString("name");
            digg.avatarUrl = json.optString("avatar_url");
            digg.userType = json.optString("user_auth_info");
            return digg;
        }
    }

    private CommentItem comment;
    private String title;
    private String imageUrl;
    public List<CommentItem> topReplies = new ArrayList<>();
    public List<CommentItem> newReplies = new ArrayList<>();

    public CommentItem getComment() {
        return comment;
    }

    public void setComment(CommentItem comment) {
        this.comment = comment;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** Reads the "data" object of the comment detail response. */
    public static ArticleLinkInfo parse(JSONObject data) throws JSONException {
        ArticleLinkInfo info = new ArticleLinkInfo();
        JSONObject commentJson = data.optJSONObject("comment");
        if (commentJson != null) {
            info.comment = new CommentItem();
            info.comment.readFromJson(commentJson);
        }
        readReplies(data.optJSONArray("top_replies"), info.topReplies);
        readReplies(data.optJSONArray("new_replies"), info.newReplies);
        JSONObject group = data.optJSONObject("group");
        if (group != null) {
            info.title = group.optString("title");
            info.imageUrl = group.optString("image_url");
        }
        return info;
    }

    private static void readReplies(JSONArray array, List<CommentItem> into) throws JSONException {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            CommentItem item = new CommentItem();
            item.readFromJson(array.getJSONObject(i));
            into.add(item);
        }
    }
}
