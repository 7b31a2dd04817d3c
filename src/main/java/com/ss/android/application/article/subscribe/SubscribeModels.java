/*
 * Gson response models for the subscribe pages. They cover categories of sources with a has_more
 * flag, titled sections of categories, a response that splits top categories from collapsed
 * sections, and a paged profile list with a cursor. Fields are filled through the SerializedName
 * keys.
 */
package com.ss.android.application.article.subscribe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.bean.nativeprofile.ProfileInfoModel;

import java.util.ArrayList;
import java.util.List;

public class SubscribeModels {
    /**
     * Category of sources. Getters return the stored values as they are, and the source getter
     * returns the list itself.
     */
    public static class SubscribeCategory {
        public boolean getHasMore() {
            return this.hasMore;
        }

        public long getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public ArrayList<SubscribeSource> getSource() {
            return this.source;
        }

        @SerializedName("id")
        private long id;
        @SerializedName("name")
        private String name;
        @SerializedName("has_more")
        private boolean hasMore;
        @SerializedName("source")
        private ArrayList<SubscribeSource> source;
    }

    /**
     * Titled section holding several categories.
     */
    public static class SubscribeSection {
        public ArrayList<SubscribeCategory> getCategory() {
            return this.category;
        }

        public String getTitle() {
            return this.title;
        }

        @SerializedName("title")
        private String title;
        @SerializedName("category")
        private ArrayList<SubscribeCategory> category;
    }

    public class SourceSectionsResponse {
        @SerializedName("top")
        public List<SubscribeCategory> top;
        @SerializedName("collapse")
        public List<SubscribeSection> collapse;
    }

    public class ProfileListResponse {
        @SerializedName("data")
        @Expose
        public List<ProfileInfoModel> data;
        @SerializedName("cursor")
        public long cursor;
        @SerializedName("has_more")
        public Boolean hasMore;
    }
}
