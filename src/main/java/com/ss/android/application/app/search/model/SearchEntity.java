/*
 * Gson-mapped models for search responses. One is a trending block with a line count and a list of
 * hot words. The other is a suggestion response whose keyword entries carry start and end ints.
 * Gson fills each field through its serialized name.
 */
package com.ss.android.application.app.search.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchEntity {

  public static class SearchTrending {
    @SerializedName("lines")
    public int lines;
    /**
     * Starts as an empty list rather than null.
     */
    @SerializedName("hot_words")
    public ArrayList<HotWord> hotWords = new ArrayList<>();

    public static class HotWord implements Serializable {
      @SerializedName("query")
      public String query = "";
      @SerializedName("type")
      public String type = "";
      @SerializedName("attribute")
      public String attribute = "";

      HotWord(String query, String type, String attribute) {
        this.query = query;
        this.type = type;
        this.attribute = attribute;
      }

      /**
       * A null argument leaves the current query unchanged.
       */
      public void setQuery(String query) {
        if (query != null) {
          this.query = query;
        }
      }
    }
  }

  public static class SuggestionResponse {
    @SerializedName("suggestions")
    public ArrayList<SuggestionWord> suggestions;
  }

  public static class SuggestionWord {
    @SerializedName("end")
    public int end;
    @SerializedName("keyword")
    public String keyWord;
    @SerializedName("start")
    public int start;
  }
}
