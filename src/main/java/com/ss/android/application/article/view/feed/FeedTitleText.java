/*
 * Feed title text whose size table comes from feature flags instead of styleable arrays. After the
 * parent reads its attributes, the string scale factors are cleared and one row of FONT_SIZE_TABLE
 * is copied into intSizes. The parent's onResize therefore scales by these absolute sizes. The
 * typeface style comes from the font provider.
 */
package com.ss.android.application.article.view.feed;

import android.content.Context;
import android.util.AttributeSet;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.view.ResizableTextView;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;

import java.util.Arrays;

public class FeedTitleText extends ResizableTextView {
    /**
     * Rows of absolute sizes, one entry per ResizableTextView size index; for example, row 0 at
     * index 3 gives 22.
     */
    private static final float[][] FONT_SIZE_TABLE = new float[][] {
            {16f, 18f, 20f, 22f},
            {14f, 16f, 18f, 20f},
            {15f, 17f, 19f, 21f},
            {17f, 19f, 21f, 23f},
            {18f, 20f, 22f, 24f}
    };

    /**
     * Base size whose row is currently copied in. It is -1 at first, so the first update always
     * copies a row.
     */
    private int appliedSize = -1;

    public FeedTitleText(Context context) {
        super(context);
    }

    public FeedTitleText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedTitleText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
        super.initAttributes(context, attrs, defStyleAttr, defStyleRes);
        // Clears factors read from attributes; with a row copied into intSizes, onResize picks the
        // absolute sizes.
        Arrays.fill(stringSizes, 0.0f);
        updateFontSize();
        updateTypeface();
    }

    private void updateFontSize() {
        if (isInEditMode()) {
            return;
        }

        int fontSize;
        // Either the compact feed or the small font flag selects base 16 (row 1); otherwise base
        // 18 (row 0).
        if (!ServiceManager.getServiceOrNull(FeatureFlagService.class).isCompactFeedEnabled()
                && !ServiceManager.getServiceOrNull(FeatureFlagService.class).isSmallFontEnabled()) {
            fontSize = 18;
        } else {
            fontSize = 16;
        }

        if (fontSize == 18 && appliedSize != 18) {
            appliedSize = 18;
            setFontSizeArray(0);
        } else if (fontSize == 16 && appliedSize != 16) {
            appliedSize = 16;
            setFontSizeArray(1);
        } else if (fontSize == 17 && appliedSize != 17) {
            appliedSize = 17;
            setFontSizeArray(2);
        } else if (fontSize == 19 && appliedSize != 19) {
            appliedSize = 19;
            setFontSizeArray(3);
        } else if (fontSize == 20 && appliedSize != 20) {
            appliedSize = 20;
            setFontSizeArray(4);
        }
    }

    private void setFontSizeArray(int index) {
        System.arraycopy(FONT_SIZE_TABLE[index], 0, intSizes, 0, intSizes.length);
        // Applies the size for the current scaleIndex at once. During construction that is the
        // styleable default, so index 1 of row 0 gives 18 until onResize sets the index from the
        // font setting on attach.
        applyTextSize(intSizes[scaleIndex]);
    }

    private void updateTypeface() {
        // Keeps the current typeface and changes only its style.
        setTypeface(getTypeface(), ServiceDelegate.INSTANCE.getFontProvider().getTypefaceStyle());
    }
}
