package com.ss.android.application.article.myposts.event;

import com.ss.android.application.article.article.Article;

/**
 * A post of the user was removed from the My Posts actions: deleted on the server, or a local
 * upload cancelled (then article is the removed item).
 */
public class MyPostEvent {
    public boolean deletedOnServer;
    public boolean isLocalPost;
    public boolean uploadCanceled;
    public Article article;
}
