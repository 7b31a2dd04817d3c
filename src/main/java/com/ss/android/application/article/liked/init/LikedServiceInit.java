/*
 * Registers LikedArticleFragment as the page class on LikedSupport when start runs, with no other
 * setup and no return value.
 */
package com.ss.android.application.article.liked.init;

import com.bytedance.i18n.business.framework.init.service.Installable;
import com.ss.android.application.article.liked.LikedArticleFragment;
import com.ss.android.application.article.liked.LikedSupport;

public class LikedServiceInit implements Installable {
    @Override
    public void start() {
        LikedSupport.pageClass = LikedArticleFragment.class;
    }
}
