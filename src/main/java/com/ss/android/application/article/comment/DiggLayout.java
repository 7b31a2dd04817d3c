/*
 * Lays out an icon child on the left and paints a text label on its own canvas to the right,
 * tinting the label by selection state. init creates the child, reads size mode, gravity and extra
 * padding from XML, and fixes the text size and icon gap. setText caches the text's measured size,
 * which onMeasure adds to the icon's size. onLayout places the icon by gravity and stores the text
 * origin that onDraw uses.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ss.android.application.app.core.AppData;
import com.ss.android.uilib.base.AnimationImageView;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.page.slideback.ActivityStack;

public class DiggLayout extends ViewGroup {
    private AnimationImageView animationView;
    private boolean selected;
    private int extraPadding;

    public static final int SIZE_MODE_SMALL = 1;
    public static final int SIZE_MODE_FULL_SCREEN = 2;

    public static final int VERTICAL_GRAVITY_TOP = 1;
    public static final int VERTICAL_GRAVITY_MIDDLE = 2;
    public static final int VERTICAL_GRAVITY_BOTTOM = 3;

    private int sizeMode = SIZE_MODE_FULL_SCREEN;
    private int verticalGravityDefault = VERTICAL_GRAVITY_MIDDLE;
    private float textSize;
    private float iconSpacing;
    private Paint paint;

    /**
     * Set only by setText, so both stay 0 until its first call.
     */
    private float textHeight;
    private float textWidth;
    private Resources resources;
    private float textX;
    private float textY;
    private ViewGroup.LayoutParams layoutParams;
    private int viewWidth;
    private int viewHeight;
    private String text = "";
    private com.ss.android.buzz.dig.DiggLayout diggAnimationView;
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    Paint.FontMetrics fontMetrics;
    private int selectedColor;
    private int normalColor;
    private int currentColor;
    private boolean loaded;
    private AppData appCore;

    public DiggLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Must finish before measuring or drawing, since it creates the paint, the icon child and the
     * font metrics that the other methods read. Attribute indexes 0, 1 and 2 follow the order of
     * the DiggLayout styleable.
     */
    public void init(Context context, AttributeSet attrs, int defStyle) {
        appCore = AppData.getInstance();
        resources = context.getResources();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        ActivityStack.INSTANCE.getTopActivity();
        loaded = false;
        animationView = new AnimationImageView(context);
        // A ViewGroup skips onDraw unless setWillNotDraw(false) is called, and the text is painted
        // only there; turning off clipping lets the icon draw past the padding and bounds.
        this.setClipToPadding(false);
        this.setClipChildren(false);
        this.setWillNotDraw(false);

        animationView.setImageResources(R.drawable.m_, R.drawable.m9, loaded);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if(attrs!=null){
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DiggLayout, defStyle, 0);
            sizeMode = typedArray.getInt(0, SIZE_MODE_FULL_SCREEN);
            verticalGravityDefault = typedArray.getInt(1, VERTICAL_GRAVITY_MIDDLE);
            extraPadding = (int) typedArray.getDimension(2, 0);

            typedArray.recycle();
        }

        // Any other size mode matches no case and leaves textSize and iconSpacing at 0.
        switch (sizeMode) {
            case SIZE_MODE_SMALL:
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, displayMetrics);
                iconSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
                break;
            case SIZE_MODE_FULL_SCREEN:
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, displayMetrics);
                iconSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
                break;
        }
        layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(animationView,layoutParams);
        paint.setTextSize(textSize);
        // Read once at the final text size; setText and onLayout reuse these metrics.
        fontMetrics = paint.getFontMetrics();
        selectedColor = R.color.i_;
        normalColor = R.color.cg;
        updateColor();
    }

    /**
     * Selection picks a color resource id, which is resolved through Resources before the redraw.
     */
    public void updateColor() {

        currentColor = selected ? selectedColor : normalColor;

        paint.setColor(resources.getColor(currentColor));
        invalidate();
    }

    public void setDiggAnimationView(com.ss.android.buzz.dig.DiggLayout diggAnimationView) {
        this.diggAnimationView = diggAnimationView;
    }

    public void setText(int id) {
        setText(resources.getString(id));
    }

    /**
     * Null is stored as an empty string, which onDraw skips; layout is requested only when the
     * width or height differs from the cached values.
     */
    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        this.text = text;
        float newTextWidth = paint.measureText(text);
        float newTextHeight = fontMetrics.descent - fontMetrics.ascent;
        if (newTextWidth != textWidth || newTextHeight != textHeight) {
            textWidth = newTextWidth;
            textHeight = newTextHeight;
            requestLayout();
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        selected = isSelected;
        animationView.setSelected(isSelected);
        updateColor();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(animationView, widthMeasureSpec, heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        // Width is padding plus icon, gap and text: with no padding, a 40 px icon, an 8 px gap and
        // 30 px of text it is 78. Height is the larger of the padded icon and the unpadded text.
        // Only AT_MOST specs shrink these totals; EXACTLY and UNSPECIFIED keep them.
        int viewWidth = (int) (getPaddingLeft() + animationView.getMeasuredWidth() + iconSpacing + textWidth + getPaddingRight());
        int viewHeight = (int) (Math.max(animationView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), textHeight));
        if (hMode == MeasureSpec.AT_MOST) {
            viewHeight = Math.min(viewHeight, hSize);
        }
        if (wMode == MeasureSpec.AT_MOST) {
            viewWidth = Math.min(viewWidth, wSize);
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }


    @Override
    protected void onLayout(boolean isSizeChange, int left, int top, int right, int bottom) {
        int sx = 0;
        int sy = 0;
        viewHeight = bottom - top;
        viewWidth = right - left;
        // Icon starts at the left padding; its vertical position follows the gravity
        sx = getPaddingLeft();

        switch (verticalGravityDefault) {
            // Any gravity outside 1 to 3 puts the icon at the very top, ignoring padding.
            default:
                sy = 0;
                break;
            case VERTICAL_GRAVITY_TOP:
                sy = getPaddingTop();
                break;
            case VERTICAL_GRAVITY_MIDDLE:
                // Equals top padding plus half the leftover content height: top padding 10, bottom
                // 0, height 60 and a 40 px icon give (10 + 60 - 40) / 2 = 15.
                sy = (getPaddingTop() + viewHeight - getPaddingBottom() - animationView.getMeasuredHeight()) / 2;
                break;
            case VERTICAL_GRAVITY_BOTTOM:
                sy = viewHeight - getPaddingBottom() - animationView.getMeasuredHeight();
                break;
        }

        animationView.layout(sx, sy, sx + animationView.getMeasuredWidth(), sy + animationView.getMeasuredHeight());
        // The baseline is set so the text's midpoint between ascent and descent meets the icon's
        // center: with sy 5, a 40 px icon, ascent -11 and descent 3 it is 5 + 20 + 4 = 29.
        textY = sy + animationView.getMeasuredHeight() / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2f;
        textX = getPaddingLeft() + animationView.getMeasuredWidth() + iconSpacing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the label is drawn here; the icon is drawn through normal child dispatch.
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, textX, textY, paint);
        }
    }
}
