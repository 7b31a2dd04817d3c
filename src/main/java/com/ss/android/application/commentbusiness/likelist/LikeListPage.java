/*
 * Holds the likes loaded so far with the server paging cursor and has-more flag. parse builds one
 * page from a server response, and mergePage folds it into the adapter's accumulated page,
 * dropping likes whose id is already present. The no-argument constructor starts empty with
 * hasMore true so that the first load is still expected.
 */
package com.ss.android.application.commentbusiness.likelist;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.ss.android.application.article.detail.newdetail.commentdetail.ArticleLinkInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LikeListPage {
    private final List<ArticleLinkInfo.CommentDigg> likes;
    private int cursor;
    private boolean hasMore;
    private final int diggCount;

    public LikeListPage(final List<ArticleLinkInfo.CommentDigg> list, final int diggCount, final int cursor, final boolean hasMore) {
        // The incoming list is copied into an owned list, and a null list leaves it empty.
        this.likes = new ArrayList<ArticleLinkInfo.CommentDigg>();
        if (list != null) {
            this.likes.addAll(list);
        }
        this.diggCount = diggCount;
        this.hasMore = hasMore;
        this.cursor = cursor;
    }

    public LikeListPage() {
        this(null, 0, 0, true);
    }

    public List<ArticleLinkInfo.CommentDigg> getLikes() {
        return this.likes;
    }

    public boolean isHasMore() {
        return this.hasMore;
    }

    public int getCursor() {
        return this.cursor;
    }

    public int[] mergePage(final LikeListPage likeListPage) {
        // Cursor and hasMore are taken from the incoming page even when it holds no likes.
        this.cursor = likeListPage.cursor;
        this.hasMore = likeListPage.hasMore;
        int[] array = new int[2];
        if (likeListPage.likes.size() > 0) {
            if (this.likes.size() > 0) {
                // Entries are matched by id only, and matches are removed from the incoming page's
                // own list.
                removeMatching(this.likes, likeListPage.getLikes(), new Comparator<ArticleLinkInfo.CommentDigg>() {
                    @Override
                    public int compare(final ArticleLinkInfo.CommentDigg commentDigg, final ArticleLinkInfo.CommentDigg commentDigg2) {
                        int n;
                        if (commentDigg.id == commentDigg2.id) {
                            n = 0;
                        } else {
                            n = 1;
                        }
                        return n;
                    }
                });
            }
            // For example, existing ids 1,2,3 and incoming 3,4 leave 1,2,3,4; with hasMore false
            // the result is {0,5}. An empty incoming page returns {0,0}.
            this.likes.addAll(likeListPage.likes);
            array[0] = 0;
            array[1] = this.likes.size();
            if (!this.hasMore) {
                ++array[1];
            }
        }
        return array;
    }

    /*  remove duplicated items from incoming list */
    private static <T> void removeMatching(final List<T> list, final List<T> list2, final Comparator<T> comparator) {
        // Walking the incoming list from its end keeps indices not yet visited valid after each
        // removal.
        for (int i = list2.size() - 1; i >= 0; --i) {
            final T value = list2.get(i);
            for (final T value2 : list) {
                if (comparator.compare(value2, value) == 0) {
                    list2.remove(i);
                }
            }
        }
    }

    public static LikeListPage parse(final JSONObject jsonObject) throws JSONException {
        // All four keys are required; a missing key or a wrong type throws JSONException.
        final int int1 = jsonObject.getInt("digg_count");
        final boolean boolean1 = jsonObject.getBoolean("has_more");
        final int int2 = jsonObject.getInt("cursor");
        final JSONArray jsonArray = jsonObject.getJSONArray("diggs");
        final ArrayList<ArticleLinkInfo.CommentDigg> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            final JSONObject jsonObject2 = jsonArray.getJSONObject(i);
            // Each element of "diggs" becomes one CommentDigg, in server order.
            list.add(ArticleLinkInfo.CommentDigg.fromJson(jsonObject2));
        }
        return new LikeListPage(list, int1, int2, boolean1);
    }
}
