/*
 * Gson model of a feed response whose items each convert to a Story. toStory validates the group
 * id, then fills in the type, title, time, a view Intent, the publisher and the cover images from
 * the item's nested author, subscription and image objects. buildDetailUri produces the detail
 * link that the Intent opens. It is also public and takes a stayInApp flag, while the Intent
 * always passes false.
 */
package com.ss.android.framework.blinkfeed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.google.gson.annotations.SerializedName;
import com.htc.blinkfeed.data.Story;
import com.ss.android.application.app.schema.AdsAppBaseActivity;

import java.util.List;

public class FeedResponse {

    @SerializedName("items")
    List<FeedItem> items;

    public static class FeedItem {

        @SerializedName("group_id")
        public String groupId;
        @SerializedName("item_id")
        public String itemId;
        @SerializedName("title")
        public String title;
        @SerializedName("url")
        public String url;
        @SerializedName("publish_time")
        public double publishTime;
        @SerializedName("large_image")
        public ImageInfo2 largeImage;
        @SerializedName("middle_image")
        public ImageInfo2 middleImage;
        @SerializedName("author")
        public Author author;
        @SerializedName("subscription")
        public Subscription subscription;
        /**
         * toStory multiplies this by 1000 for the Story's creation time, and BlinkFeedStream
         * truncates it to long for the cursor range.
         */
        @SerializedName("behot_time")
        public double behotTime;
        @SerializedName("detail_type")
        public int detailType;

        public Story toStory() throws BlinkFeedStream.IllegalItemException {
            // Items without a group id are rejected with IllegalItemException, because the group
            // id becomes the Story id and goes into the detail link.
            if (TextUtils.isEmpty(this.groupId)) {
                throw new BlinkFeedStream.IllegalItemException("Illegal Story");
            }
            Story story = new Story();
            story.setId(this.groupId);
            // The type is PHOTO whenever either image object exists, even if its url list is
            // empty; in that case fillImages sets no cover.
            story.setType(hasImage2() ? Story.Type.PHOTO : Story.Type.TEXT);
            story.setHighlight(true);
            story.setTitle(this.title);
            // For example, a behotTime of 1500000000.5 gives 1500000000500.
            story.setCreated((long) (behotTime * 1000));
            story.setAction(buildIntent());
            fillPublisher(story);
            fillImages(story);
            Logger.debug("SsBlinkFeed","hasImage() = "+ this.hasImage2()+"    title = "+this.title);
            Logger.debug("SsBlinkFeed", "generate story: " + this.groupId);
            return story;
        }

        /**
         * Checks only the image objects, not their url lists.
         */
        private boolean hasImage2() {
            return largeImage != null || middleImage != null;
        }

        private void fillImages(Story story) {
            // Only the first url of each list is used: the large image sets the high-quality cover
            // and the middle image sets the normal-quality one.
            if (this.largeImage != null && this.largeImage.urlList != null && this.largeImage.urlList.size() > 0) {
                story.getCover()
                        .setHighQualityImage(this.largeImage.urlList.get(0).url);
            }
            if (this.middleImage != null && this.middleImage.urlList != null && this.middleImage.urlList.size() > 0) {
                story.getCover().setNormalQualityImage(this.middleImage.urlList.get(0).url);
            }
        }

        private void fillPublisher(Story story) {
            // A subscription takes priority. Author data is used only when there is no
            // subscription, and then the icon is set only if the avatar exists.
            if (this.subscription != null) {
                story.getPublisher().setId(this.subscription.sourceId);
                story.getPublisher().setName(this.subscription.sourceName);
                story.setIcon(this.subscription.iconUrl);
            } else if (this.author != null) {
                story.getPublisher().setName(this.author.name);
                if (this.author.avatar != null) {
                    story.setIcon(this.author.avatar.uri);
                }
            }
        }

        private Intent buildIntent() {
            // The detail link is passed through normalizeScheme before parsing, with stayInApp
            // false.
            String url = AdsAppBaseActivity.normalizeScheme(buildDetailUri(false));
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            // NEW_TASK lets the Intent start an activity from a non-Activity context, and
            // CLEAR_TASK combined with it replaces any existing task of the target activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            return intent;
        }

        public String buildDetailUri(boolean stayInApp) {
            return "sslocal://detail?group_id=" + this.groupId + "&item_id=" + this.itemId + "&aggr_type=0&detail_type=" + detailType + "&stay_tt=" + (stayInApp ? "1" : "0");
        }


        public static class ImageInfo2 {
            @SerializedName("url_list")
            public List<ImageUrl> urlList;

            public static class ImageUrl {
                @SerializedName("url")
                public String url;
            }
        }


        public static class Subscription {
            @SerializedName("source_id")
            public String sourceId;
            @SerializedName("source_name")
            public String sourceName;
            @SerializedName("icon_url")
            public String iconUrl;
        }

        public static class Author {
            @SerializedName("name")
            public String name;
            @SerializedName("avatar")
            public AvatarInfo avatar;

            public static class AvatarInfo {
                @SerializedName("uri")
                public String uri;
            }
        }
    }
}
