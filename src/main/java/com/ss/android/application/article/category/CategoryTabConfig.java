/*
 * Gson mapping for the category tab bar configuration. The tabs field holds a list of strings.
 * Each named CategorySection holds focus and unfocus labels, a bar style, a user-customized flag
 * and its own list of CategoryItem entries. The default_tab field holds a single string.
 */
package com.ss.android.application.article.category;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryTabConfig {

  @SerializedName("tabs")
  public ArrayList<String> tabs;

  @SerializedName("general")
  public CategorySection general;

  /**
   * The JSON key is photo, but the field is named photos.
   */
  @SerializedName("photo")
  public CategorySection photos;

  @SerializedName("gif")
  public CategorySection gif;

  @SerializedName("video")
  public CategorySection video;

  @SerializedName("stories")
  public CategorySection stories;

  @SerializedName("discovery")
  public CategorySection discovery;

  @SerializedName("local")
  public CategorySection local;

  @SerializedName("subscribe")
  public CategorySection subscribe;

  @SerializedName("election")
  public CategorySection election;

  @SerializedName("funny")
  public CategorySection funny;

  @SerializedName("default_tab")
  public String defaultTab;

  /**
   * Each section is the same nested object, and its fields stay at Gson defaults when the key is
   * absent.
   */
  public static class CategorySection {

    @SerializedName("focus_name")
    public String focusName;

    @SerializedName("unfocus_name")
    public String unfocusName;

    @SerializedName("bar_style")
    public int barStyle;

    @SerializedName("user_customized")
    public boolean userCustomized;

    @SerializedName("category_list")
    public ArrayList<CategoryItem> categoryList;
  }
}
