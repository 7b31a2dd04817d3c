/*
 * Draws short text in a custom View. A StaticLayout, cached per string in LayoutCache.Store,
 * splits the text into lines; at most maxLines are kept, and a cut-off last line ends with "...".
 * Text size follows the app's font setting through FONT_SIZES and changes on BitFlags events from
 * the default EventBus while the view is attached. onMeasure lays out again when the text,
 * maxLines, screen width or size has changed; layoutText fills lines and contentHeight, and onDraw
 * paints them with textPaint. Translation calls go to a delegate when one was created.
 */
package com.ss.android.application.article.view.feed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.mine.BitFlags;
import com.ss.android.application.article.view.feed.LayoutCache.Store;
import com.ss.android.common.util.DurationFormatter;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.widget.translation.DetailSourceListener;
import com.ss.android.widget.translation.TranslatableView;
import com.ss.android.widget.translation.TranslationDelegateFactory;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 该类用于有常量文本的绘制，字体大小跟随全局统一设置，可设置最大行数，也可设置单独的字体颜色。
 */
public class StaticTextView extends View implements DetailSourceListener, TranslatableView {
    /**
     * Maps the app font setting to a FONT_SIZES index: setting 0 uses index 1, setting 1 uses
     * index 0, and settings 2 and 3 keep their own index.
     */
    public static final int[] SCALE_INDEX_MAP = new int[]{1, 0, 2, 3};
    /**
     * Sizes in dp by index. Without the small-font or compact flags, setting 0 draws at 18 dp and
     * setting 3 at 22 dp.
     */
    public static final float[] FONT_SIZES;
    private String contentText;
    private int textColor;
    private int sizeIndex;
    /**
     * Measured height in px: the kept lines' heights plus top and bottom padding. onMeasure
     * reports it when no layout is redone.
     */
    private int contentHeight;
    private int maxLines;
    /**
     * Screen width at the last measure; a change forces a new layout, for example after rotation.
     */
    private int screenWidth;
    private TextPaint textPaint;
    private List<Line> lines;
    /**
     * Set when the text, maxLines, font size or screen width changes; onMeasure clears it when it
     * lays out.
     */
    private boolean layoutDirty;
    /**
     * Tells layoutText to reapply textColor after it replaces textPaint with a copy of the layout's paint.
     */
    private boolean colorPending;
    /**
     * Stays null unless translation is enabled and the factory service was found.
     */
    private DetailSourceListener translationDelegate;

    public static int scaleIndexFor(int themeIndex) {
        return SCALE_INDEX_MAP[themeIndex];
    }

    public StaticTextView(Context context) {
        this(context, null);
    }

    public StaticTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StaticTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.lines = new ArrayList<>();
        this.maxLines = 2;
        this.layoutDirty = true;
        this.colorPending = false;
        TranslationDelegateFactory factory = null;

        // A failed service lookup is only printed, and the view then works without translation.
        try {
            factory = ServiceManager.getService(TranslationDelegateFactory.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (DurationFormatter.isTranslationEnabled() && factory != null) {
            this.translationDelegate = factory.createDelegate(this, attrs);
            if (this.translationDelegate != null) {
                this.translationDelegate.setTranslationEnable(true);
            }
        }

        this.screenWidth = ViewUtils.getScreenWidth(context);
        this.initPaint();
    }

    private void initPaint() {
        if (!this.isInEditMode()) {
            this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            int weight = ServiceDelegate.INSTANCE.getFontProvider().getTypefaceStyle();
            this.textPaint.setTypeface(Typeface.create("sans-serif-medium", weight));
            this.textPaint.density = this.getContext().getResources().getDisplayMetrics().density;
            this.textPaint.setColor(Color.BLACK);
            this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The font setting must be 0 to 3, or scaleIndexFor throws before the 18 dp fallback
            // can apply.
            this.sizeIndex = scaleIndexFor(AppData.getInstance().getFontSizeIndex());
            float fontSize = 18.0F;

            try {
                fontSize = FONT_SIZES[this.sizeIndex];
            } catch (IndexOutOfBoundsException ignored) {
            }

            this.textPaint.setTextSize(ViewUtils.dp2px(this.getContext(), fontSize));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the spec size in every measure mode, and height is always contentHeight.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int swidth = ViewUtils.getScreenWidth(this.getContext());
        if (swidth != this.screenWidth) {
            this.layoutDirty = true;
            this.screenWidth = swidth;
        }

        // With no text, the last content height is reported, which is 0 before any layout.
        if (this.layoutDirty && !TextUtils.isEmpty(this.contentText)) {
            this.layoutDirty = false;
            this.layoutText(this.contentText, width);
        } else {
            this.setMeasuredDimension(width, this.contentHeight);
        }

    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        this.layoutDirty = true;
        this.requestLayout();
        this.invalidate();
    }

    public int getMaxLines() {
        return this.maxLines;
    }

    /**
     * Null or empty text is ignored, so the previous text stays. The delegate is told of each
     * accepted change.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.contentText = text;
            this.layoutDirty = true;
            this.requestLayout();
            this.invalidate();
            this.onTextChanged(text, 0, 0, 0);
        }

    }

    private void layoutText(String text, int measuredWidth) {
        this.contentHeight = 0;
        // The cache is keyed by text alone. A cached layout is reused only if its width is within
        // 2 px of the space inside the padding.
        StaticLayout layout = Store.INSTANCE.get(text);
        if (layout == null) {
            layout = this.buildLayout(text, measuredWidth);
        } else {
            int availableWidth = measuredWidth - this.getPaddingLeft() - this.getPaddingRight();
            // a cached layout is only reused if its width still fits
            if (Math.abs(layout.getWidth() - availableWidth) > 2) {
                layout = this.buildLayout(text, measuredWidth);
            }
        }

        // Drawing uses a copy of the layout's paint, so drawn text matches the measured lines.
        int currentColor = this.textPaint.getColor();
        this.textPaint = new TextPaint(layout.getPaint());
        this.textPaint.setColor(currentColor);
        // Applies the color stored by setTextColor on the first layout after that call.
        if (this.colorPending) {
            this.colorPending = false;
            this.textPaint.setColor(this.textColor);
        }

        int lineCount = layout.getLineCount();
        List<Line> list = new ArrayList<>();

        // Lines past maxLines are dropped. Baselines are shifted by the top padding because the
        // layout starts at 0.
        for (int index = 0; index < lineCount; ++index) {
            if (index < this.maxLines) {
                int start = layout.getLineStart(index);
                int end = layout.getLineEnd(index);
                StaticTextView.Line l = new StaticTextView.Line();
                l.text = text.substring(start, end);
                l.baseline = layout.getLineBaseline(index) + this.getPaddingTop();
                l.width = layout.getLineWidth(index);
                l.height = layout.getLineBottom(index) - layout.getLineTop(index);
                list.add(l);
                this.contentHeight += l.height;
            }
        }

        this.contentHeight += this.getPaddingTop() + this.getPaddingBottom();
        // maxLines must be at least 1 here, since the last kept line is read at maxLines - 1.
        if (this.maxLines < lineCount) {
            float ellipsizeWidth = this.textPaint.measureText("...");
            float lineWidth = list.get(this.maxLines - 1).width;
            float screenWidth = measuredWidth - this.getPaddingLeft() - this.getPaddingRight();
            // Trims only when the last line leaves some room but less than the ellipsis needs. For
            // example, 300 px available, a 290 px line and a 15 px "..." leaves 10 px. A line that
            // fills the space or overflows it, or one with room to spare, gets "..." appended as
            // it is.
            if (screenWidth > lineWidth && screenWidth - lineWidth < ellipsizeWidth) {
                String lastLine = list.get(this.maxLines - 1).text;
                // Three characters are dropped first. The loop then cuts one more per step, down
                // to the empty prefix, until the prefix plus "..." fits.
                String origin = lastLine.length() > 3 ? lastLine.substring(0, lastLine.length() - 3) : "";

                int i = origin.length() - 1;
                if (i < 0) {
                    i = 0;
                }

                // shorten the last line until the ellipsis fits
                for (; i >= 0; --i) {
                    String shortened = origin.substring(0, i);
                    if (screenWidth - this.textPaint.measureText(shortened) >= ellipsizeWidth) {
                        shortened = shortened + "...";
                        list.get(this.maxLines - 1).text = shortened;
                        break;
                    }
                }
            } else {
                StaticTextView.Line line = list.get(this.maxLines - 1);
                line.text = line.text + "...";
            }
        }

        this.lines = list;
        this.setMeasuredDimension(measuredWidth, this.contentHeight);
    }

    /**
     * Reads the current font setting so a rebuilt layout uses the latest size, then stores the
     * result in the cache under the text.
     */
    private StaticLayout buildLayout(String text, int measuredWidth) {
        this.sizeIndex = scaleIndexFor(AppData.getInstance().getFontSizeIndex());
        float fontSize = 18.0F;

        try {
            fontSize = FONT_SIZES[this.sizeIndex];
        } catch (IndexOutOfBoundsException ignored) {
        }

        this.textPaint.setTextSize(ViewUtils.dp2px(this.getContext(), fontSize));

        int availableWidth = measuredWidth - this.getPaddingLeft() - this.getPaddingRight();
        // When the padding is wider than the view, the full measured width is used instead of a
        // negative width.
        if (availableWidth < 0) {
            availableWidth = measuredWidth;
        }

        // The layout gets its own copy of textPaint, so later size or color changes to textPaint
        // do not alter cached layouts.
        StaticLayout layout = new StaticLayout(text, new TextPaint(this.textPaint), availableWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        Store.INSTANCE.put(text, layout);
        return layout;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.lines.size() != 0) {
            int size = this.lines.size();

            for (int i = 0; i < size; ++i) {
                StaticTextView.Line line = this.lines.get(i);
                // Lines are drawn left-aligned at the left padding, each at its stored baseline.
                canvas.drawText(line.text, this.getPaddingLeft(), line.baseline, this.textPaint);
            }

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onResize(BitFlags flags) {
        if (!this.isInEditMode()) {
            if (flags == null || flags.isFlagSet()) {
                int newIndex = scaleIndexFor(AppData.getInstance().getFontSizeIndex());
                // An unchanged index skips relayout. Unlike ResizableTextView, nothing is applied
                // on attach; only events get here.
                if (newIndex == this.sizeIndex) {
                    return;
                }

                this.sizeIndex = newIndex;
                float fontSize = 18.0F;

                try {
                    fontSize = FONT_SIZES[newIndex];
                } catch (IndexOutOfBoundsException ignored) {
                }

                this.textPaint.setTextSize(ViewUtils.dp2px(this.getContext(), fontSize));
                this.layoutDirty = true;
                this.requestLayout();
                this.invalidate();
            }

        }
    }

    public int getLineCount() {
        return this.lines.size();
    }

    /**
     * textPaint may be replaced by a copy of a layout's paint on the next layout, so the color is also
     * stored for layoutText to reapply.
     */
    public void setTextColor(int color) {
        // Colors the current paint at once so the invalidate below already shows the new color.
        this.textPaint.setColor(color);
        this.colorPending = true;
        this.textColor = color;
        this.invalidate();
    }

    public void setClickListener(final Function1<? super View, Unit> listener) {
        this.setOnClickListener((new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.invoke(view);
            }
        }));
    }

    @Override
    public void setTranslated(boolean b) {
        if (this.translationDelegate != null) {
            this.translationDelegate.setTranslated(b);
        }

    }

    @Override
    public boolean isTranslatable(String text) {
        return this.translationDelegate != null ? this.translationDelegate.isTranslatable(text) : false;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (this.translationDelegate != null) {
            this.translationDelegate.onTextChanged(text, start, lengthBefore, lengthAfter);
        }

    }

    /**
     * Does nothing; the delegate is enabled in the constructor.
     */
    @Override
    public void setTranslationEnable(boolean b) {
    }

    public CharSequence getContentText() {
        return this.contentText;
    }

    public void setContentText(CharSequence text) {
        if (text != null) {
            this.setText(text.toString());
        }

    }

    static {
        // The flags are read once at class load, so later flag changes in the process leave
        // FONT_SIZES as it is.
        boolean smallFonts = ServiceManager.getServiceOrNull(FeatureFlagService.class).isSmallFontEnabled() || ServiceManager.getServiceOrNull(FeatureFlagService.class).isCompactFeedEnabled();
        float[] sizes = new float[]{16.0F, 18.0F, 20.0F, 22.0F};
        if (smallFonts) {
            sizes = new float[]{14.0F, 16.0F, 18.0F, 20.0F};
        }

        FONT_SIZES = sizes;
    }

    /**
     * One laid-out line. text may carry the added ellipsis, width is the layout's measure before
     * any trimming, height spans the line's top to bottom, and baseline already includes the top
     * padding.
     */
    public class Line {
        public String text;
        public float width;
        public int height;
        public int baseline;
    }
}
