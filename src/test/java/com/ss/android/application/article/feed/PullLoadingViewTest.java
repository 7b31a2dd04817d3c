/*
 * Measures and lays out a PullLoadingView at 96 by 96 pixels, then drives it through
 * setPullProgress and startAnimation. It draws into a bitmap canvas of the same size, once at a
 * mid progress and once during the loop. The draws carry no assertion and pass as long as drawing
 * does not throw.
 */
package com.ss.android.application.article.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The pull-to-refresh indicator keeps its progress within [0, 1], draws at any progress, and turns
 * any animation it is given into its own endless 2 s loading loop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullLoadingViewTest {

    @Test
    public void clampsProgressAndLoopsWhileLoading() {
        PullLoadingView view = new PullLoadingView(RuntimeEnvironment.getApplication(), null, 0);
        int size = View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 96, 96);

        // 1.4 must read back as 1 and -0.2 as 0; the delta of 0 requires the clamp to be exact.
        view.setPullProgress(1.4f);
        assertEquals(1f, view.getPullProgress(), 0f);
        view.setPullProgress(-0.2f);
        assertEquals(0f, view.getPullProgress(), 0f);

        view.setPullProgress(0.75f);
        Canvas canvas = new Canvas(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        view.draw(canvas);

        // The fading animation passed in is replaced: what the view holds afterwards is its own
        // PullAnimation.
        view.startAnimation(new AlphaAnimation(0f, 1f));
        Animation animation = view.getAnimation();
        assertTrue(animation instanceof PullAnimation);
        assertEquals(Animation.INFINITE, animation.getRepeatCount());
        assertEquals(2000L, animation.getDuration());
        view.draw(canvas);

        // Dragging again stops the loop.
        view.setPullProgress(0.5f);
        assertEquals(null, view.getAnimation());
    }
}
