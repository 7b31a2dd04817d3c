package com.ss.android.application.article.local.indexableview;

/**
 * An entry of an indexed list: the field its index letter is taken from.
 */
public interface IndexableItem {
    String getIndexField();

    void setIndexField(String indexField);
}
