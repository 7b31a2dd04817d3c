package com.ss.android.article.pagenewark;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.application.app.core.AppData;
import com.ss.android.framework.AppContext;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the app process: Robolectric creates the manifest's Application and its
 * onCreate runs the lifecycle chain (PageNewarkInitializer first), which leaves the app's context,
 * its image loader and its launch count in place for the pages that open next.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void startLeavesContextImageLoaderAndLaunchCount() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ArticleBusinessApplication);
        assertSame(app, AppContext.context);
        assertNotNull(ImageLoaderServiceManager.getLoader());
        assertTrue(AppData.getInstance().getLaunchCount() >= 1);
    }
}
