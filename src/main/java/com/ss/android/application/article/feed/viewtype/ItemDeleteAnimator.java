/*
 * Slides a feed card's cover image and tag view together, over one duration, to reveal or hide the
 * delete layout, and sets the tag view's visibility at the start or end of the run.
 */
package com.ss.android.application.article.feed.viewtype;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import com.ss.android.application.article.feed.LargeImageFeedHolder;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.utils.ViewUtils;

public class ItemDeleteAnimator {
    /*
	 * 删除按钮显示或隐藏的动画
	 */
    public static void animateDeleteLayout(Context context, int animationTime, final LargeImageFeedHolder holder, final boolean show) {
        //屏幕左边布局的宽度
        int leftDeleteLayoutWidth = context.getResources().getDimensionPixelOffset(R.dimen.feed_delete_layout_width);
        // Both offsets equal the delete-layout width in pixels. When showing, the cover moves
        // right by that width while the tag view slides in from that far left to its resting
        // place; hiding plays both in reverse.
        ValueAnimator animatorLeft;
        ValueAnimator animatorRight;
        if (show) {
            animatorLeft = ObjectAnimator.ofFloat(holder.layoutRefs.coverImageView, "translationX", 0, leftDeleteLayoutWidth);
        } else {
            animatorLeft = ObjectAnimator.ofFloat(holder.layoutRefs.coverImageView, "translationX", leftDeleteLayoutWidth, 0);
        }
        if (show) {
            animatorRight = ObjectAnimator.ofFloat(holder.layoutRefs.tagView, "translationX", -leftDeleteLayoutWidth, 0);
        } else {
            animatorRight = ObjectAnimator.ofFloat(holder.layoutRefs.tagView, "translationX", 0, -leftDeleteLayoutWidth);
        }
        // Both animators use animationTime, so the two views stay aligned while they move.
        animatorLeft.setDuration(animationTime);
        animatorRight.setDuration(animationTime);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorLeft, animatorRight);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The tag view is made visible before it starts moving, so its slide-in can be
                // seen from the first frame.
                if (show) {
                    ViewUtils.setVisibility(holder.layoutRefs.tagView, View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On hide, visibility changes only once the animation ends, so the delete layout
                // stays visible while it slides out.
                ViewUtils.setVisibility(holder.layoutRefs.tagView, show ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }
}
