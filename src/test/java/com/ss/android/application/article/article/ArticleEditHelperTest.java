/*
 * Drives ArticleEditHelper's digg and bury actions on one bound Article and checks both the
 * article's flags and counts and the action names sent to a DetailActionListener. The listener is
 * a dynamic proxy that records only onItemActionDone, so the final list shows which steps were
 * sent and which were refused. The steps build on one another: the bury only takes back a digg
 * because the digg came first.
 */
package com.ss.android.application.article.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.detailaction.DetailActionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The share panel's digg and bury items: a digg and a bury exclude each other, the counts
 * follow, a double tap never takes a digg back, and each change goes out as its action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArticleEditHelperTest {

    @Test
    public void diggAndBuryExcludeEachOtherAndAreSent() {
        final List<String> sent = new ArrayList<>();
        // A proxy instead of a full implementation, so every other listener method is answered
        // without code.
        DetailActionListener listener = (DetailActionListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{DetailActionListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onItemActionDone")) {
                        sent.add(DetailActionEvent.getActionName((Integer) args[0]));
                    }
                    // A primitive boolean return cannot be null, so it gets false. Every other
                    // return gets null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        Article article = new Article(7L, 7L, 0);
        article.mDiggCount = 5;
        ArticleEditHelper helper = new ArticleEditHelper(RuntimeEnvironment.getApplication());
        // The article is bound and the listener set before the first action, so every step below
        // is both applied and sent.
        helper.bindArticle(article);
        helper.setActionListener(listener);

        // A digg from no vote: the count goes from 5 to 6 and one digg is sent.
        assertTrue(helper.startEditWithOptions(false, false));
        assertTrue(article.mUserDigg);
        assertEquals(6, article.mDiggCount);

        // With the second flag set, a repeated digg is refused. The count stays at 6 and nothing
        // is sent.
        assertFalse(helper.startEditWithOptions(false, true));
        assertEquals(6, article.mDiggCount);

        // startEdit turns the vote into a bury. The digg is taken back (6 to 5) without an undigg
        // in the sent list, and the bury count goes from 0 to 1.
        assertTrue(helper.startEdit(false));
        assertTrue(article.mUserBury);
        assertFalse(article.mUserDigg);
        assertEquals(5, article.mDiggCount);
        assertEquals(1, article.mBuryCount);

        // A second bury undoes the first. The count goes from 1 to 0 and is sent as unbury.
        assertTrue(helper.startEdit(false));
        assertFalse(article.mUserBury);
        assertEquals(0, article.mBuryCount);

        // Three sends for five steps: the refused digg and the digg taken back by the bury send
        // nothing.
        assertEquals(Arrays.asList("digg", "bury", "unbury"), sent);
    }
}
