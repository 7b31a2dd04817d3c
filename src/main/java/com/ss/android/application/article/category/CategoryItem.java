/*
 * Describes one feed category as Gson reads it from server JSON, including nested sub-categories,
 * and moves it between Android components through a Parcel. Identity is the category string alone,
 * which equals and hashCode share. A selected sub-category index, mSubCategoryPos, lets the
 * WithSubSelected getters return the chosen child's category or name. They fall back to the
 * parent's values whenever the index, the list or the entry is missing.
 */
package com.ss.android.application.article.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

public class CategoryItem extends CategoryRow implements Parcelable {

    private static final String VIDEO_PLAYER_MODE_LIVE_VIDEO = "live_video";
    /**
     * Shared placeholder whose category and name are empty strings.
     */
    public static final CategoryItem EMPTY = new CategoryItem("", "");
    /**
     * Index into subCategoryList of the selected child. A value of -1, or any index outside the
     * list, means the parent itself is used.
     */
    public int mSubCategoryPos = -1;

    @SerializedName("category")
    public String category;
    @SerializedName("category_parameter")
    public String category_parameter;
    @SerializedName("default_add")
    public boolean default_add;
    @SerializedName("list_style")
    public String list_style = "default";
    @SerializedName("name")
    public String name;
    @SerializedName("icon_url")
    public String icon_url;
    @SerializedName("description")
    public String description;
    @SerializedName("enable_edit")
    public boolean enable_edit = true;
    @SerializedName("web_url")
    public String web_url;
    @SerializedName("video_player_mode")
    public String video_player_mode = "default";
    @SerializedName("config_mark")
    public String config_mark = "general";
    @SerializedName("showIndicator")
    private boolean showIndicator = false;
    public boolean isNew = false;
    @SerializedName("content_tip_new")
    public String contentTipNew = null;
    @SerializedName("content_tip_new_track")
    public String contentTipNewTrack = null;

    @SerializedName("config_extra")
    public CategoryConfigExtra configExtra;
    @SerializedName("sub_categories")
    public List<CategoryItem> subCategoryList;
    @SerializedName("parent_categories")
    public List<String> parentCategories;

    /**
     * Reads must follow the exact order of writeToParcel. icon_url, description, isNew, the
     * content-tip fields, parentCategories, mSubCategoryPos and channelType are not parcelled, so they come back as
     * their defaults.
     */
    protected CategoryItem(Parcel in) {
        this.category = in.readString();
        this.category_parameter = in.readString();
        this.default_add = in.readByte() != 0;
        this.list_style = in.readString();
        this.name = in.readString();
        this.enable_edit = in.readByte() != 0;
        this.web_url = in.readString();
        this.video_player_mode = in.readString();
        this.config_mark = in.readString();
        this.showIndicator = in.readByte() != 0;
        // A class loader is passed so the nested CategoryConfigExtra can be recreated. A null
        // configExtra written by writeParcelable reads back as null.
        this.configExtra = in.readParcelable(CategoryConfigExtra.class.getClassLoader());
        // Sub-categories are rebuilt recursively through this class's CREATOR. A null list written
        // by writeTypedList reads back as null.
        this.subCategoryList = in.createTypedArrayList(CREATOR);
    }

    /**
     * list_style is always overwritten here, so the two-argument constructor leaves it as an empty
     * string instead of the field default "default".
     */
    public CategoryItem(String category, String name, String webUrl, String listStyle) {
        this.category = category;
        this.name = name;
        this.web_url = webUrl;
        this.list_style = listStyle;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public CategoryItem(String category, String name) {
        this(category, name, "", "");
    }

    /**
     * Only category is compared, so two items with the same category but different names or
     * sub-categories are equal. hashCode follows the same rule and gives 0 for a null category.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CategoryItem)) {
            return false;
        }
        CategoryItem other = (CategoryItem) object;
        return StringUtils.equal(this.category, other.category);
    }

    @Override
    public int hashCode() {
        return category != null ? category.hashCode() : 0;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Returns the category key, the same value as getCategory; the display name comes from
     * getName.
     */
    public String getCategoryName() {
        return category;
    }

    public String getName() {
        return name;
    }

    /** The category as statistics name it (category_name). */
    public String getTrackName() {
        return getCategoryName();
    }

    /**
     * The categories this one is listed under; empty when the server gave none.
     */
    public List<String> getParentCategories() {
        // Without server data this returns the shared immutable empty list, so callers must not
        // add to the result.
        return parentCategories != null ? parentCategories : java.util.Collections.<String>emptyList();
    }


    public String getListStyle() {
        return list_style;
    }

    /**
     * True only when the global switch and this category's config_extra both enable double tap. A
     * missing config_extra gives false.
     */
    public boolean isDoubleTapToDiggEnabled(boolean globalTapDigg) {
        try {
            return globalTapDigg && configExtra != null && configExtra.enableDoubleTapToDigg;
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    @Override
    public String toString() {
        return "BuzzTopicCategoryDataItem{" +
                "category='" + category + '\'' +
                ", name='" + name + '\'' +
                ", default_add='" + default_add + '\'' +
                ", channelType=" + getType() + "}";
    }

    /**
     * The constant is the receiver, so a null video_player_mode gives false instead of throwing.
     */
    public boolean isLiveVideo() {
        return VIDEO_PLAYER_MODE_LIVE_VIDEO.equals(video_player_mode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field for field. A new field has to go in
     * at the same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.category);
        dest.writeString(this.category_parameter);
        dest.writeByte(this.default_add ? (byte) 1 : (byte) 0);
        dest.writeString(this.list_style);
        dest.writeString(this.name);
        dest.writeByte(this.enable_edit ? (byte) 1 : (byte) 0);
        dest.writeString(this.web_url);
        dest.writeString(this.video_player_mode);
        dest.writeString(this.config_mark);
        dest.writeByte(this.showIndicator ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.configExtra, flags);
        dest.writeTypedList(this.subCategoryList);
    }

    public static final Creator<CategoryItem> CREATOR = new Creator<CategoryItem>() {
        @Override
        public CategoryItem createFromParcel(Parcel source) {
            return new CategoryItem(source);
        }

        @Override
        public CategoryItem[] newArray(int size) {
            return new CategoryItem[size];
        }
    };

    /**
     * For example, with sub-categories a and b and mSubCategoryPos 1, this returns b's category.
     * With position 2 or -1, an empty list, or a null entry, it returns this item's own category.
     */
    public String getCategoryWithSubSelected() {
        if (subCategoryList == null || subCategoryList.size() < 1) {
            return category;
        }

        if (mSubCategoryPos < 0 || mSubCategoryPos >= subCategoryList.size()) {
            return category;
        }

        CategoryItem item = subCategoryList.get(mSubCategoryPos);
        if (item == null) {
            return category;
        }

        return item.category;
    }

    /**
     * Same fallback rules as getCategoryWithSubSelected, applied to the display name.
     */
    public String getNameWithSubSelected() {
        if (subCategoryList == null || subCategoryList.size() < 1) {
            return name;
        }

        if (mSubCategoryPos < 0 || mSubCategoryPos >= subCategoryList.size()) {
            return name;
        }

        CategoryItem item = subCategoryList.get(mSubCategoryPos);
        if (item == null) {
            return name;
        }

        return item.name;
    }

    /**
     * Uses the given position instead of mSubCategoryPos, with the same fallbacks. For example,
     * pos 3 in a three-entry list is out of range and yields this item's own category.
     */
    public String getSubCategoryCategory(int pos) {
        if (subCategoryList == null || subCategoryList.size() <= 0) {
            return category;
        }

        if (pos < 0 || subCategoryList.size() <= pos) {
            return category;
        }

        CategoryItem item = subCategoryList.get(pos);
        if (item == null) {
            return category;
        }
        return item.category;
    }

    /**
     * Either config_mark or list_style set to "video" is enough. The defaults, "general" and
     * "default", make it false.
     */
    public boolean isVideoCategory() {
        return StringUtils.equal("video", this.config_mark) ||
                StringUtils.equal("video", this.list_style);
    }
}
