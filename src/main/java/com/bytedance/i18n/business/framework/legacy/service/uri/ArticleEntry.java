/*
 * Maps a row of the article_entry table to an id and an open URL; createTableSql builds that table
 * from the columns array.
 */
package com.bytedance.i18n.business.framework.legacy.service.uri;

import android.database.Cursor;

public class ArticleEntry {

    public static String[] columns =
            {
                    "id",   // 0
                    "open_url",    // 1
            };

    public static final String createTableSql = " CREATE TABLE " +
            "article_entry" +
            " ( " +
            columns[0] +
            " INTEGER PRIMARY KEY AUTOINCREMENT," +
            columns[1] +
            " VARCHAR NOT NULL )";

    private long articleId;

    public String openUrl;

    /**
     * The cursor must already be positioned on a row whose first two columns are the id and then
     * open_url.
     */
    public ArticleEntry(Cursor newcursor) {
        articleId = newcursor.getLong(0);
        openUrl = newcursor.getString(1);
    }
}
