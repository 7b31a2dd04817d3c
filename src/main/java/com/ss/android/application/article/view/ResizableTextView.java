/*
 * Text view that resizes itself to follow the app's font size setting. initAttributes records the
 * starting text size and reads optional styleable arrays of absolute sizes or scale factors.
 * onResize runs on attach and on each BitFlags event from the default EventBus while the view is
 * attached. It maps the setting to an index and applies a size from the first source that is
 * filled in.
 */
package com.ss.android.application.article.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.mine.BitFlags;
import com.ss.android.article.pagenewark.business.R;
import com.ss.android.uilib.base.SSTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The extended TextView with ability to react to font size changing.
 */
public class ResizableTextView extends SSTextView {
    /**
     * Fallback multipliers on baseTextSize, used when neither styleable array is set. For example,
     * a 42 px base gives about 34.6, 42, 44.5 and 49.4 px.
     */
    private static final float[] SCALE_FACTORS = new float[] { 0.8235f, 1.0f, 1.0588f, 1.1765f };
    private static int sDefaultIndex = 1;
    protected final float[] intSizes = new float[4];
    protected final float[] stringSizes = new float[4];
    /**
     * Index into the size arrays: -1 until initAttributes reads the styleable default, then
     * replaced on each onResize.
     */
    protected int scaleIndex = -1;

    // Maps the app's font size setting to an index into the size arrays.
    static final int[] SCALE_INDEX_MAP = new int [] { 1, 0, 2, 3 };

    /**
     * Pixel size that every scale factor multiplies. It is taken from the initial text size and
     * changed afterwards only by setTextSize(int, float).
     */
    private float baseTextSize;

    public ResizableTextView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public ResizableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public ResizableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    protected void initAttributes(Context context, AttributeSet attrs,
                                  int defStyleAttr, int defStyleRes) {
        baseTextSize = getTextSize();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ResizableTextView,
                defStyleAttr, defStyleRes);

        if (a != null) {
            Resources resources = getResources();
            // attribute 1: integer array of absolute sizes
            int id = a.getResourceId(1, 0);

            if (id > 0) {
                int[] sizes = resources.getIntArray(id);
                for (int i = 0; i < sizes.length; i++) {
                    // At most four entries are kept. Missing entries stay 0, so an index that
                    // lands on one applies size 0.
                    if (i >= intSizes.length) {
                        break;
                    }
                    intSizes[i] = sizes[i];
                }
            }

            // attribute 0: string array of scale factors
            id = a.getResourceId(0, 0);
            if (id > 0) {
                String[] sizes = resources.getStringArray(id);
                for (int i = 0; i < sizes.length; i++) {
                    if (i >= stringSizes.length) {
                        break;
                    }
                    // Float.valueOf throws NumberFormatException for an entry that is not a
                    // number.
                    stringSizes[i] = Float.valueOf(sizes[i]);
                }
            }

            // attribute 2: default scale index
            scaleIndex = a.getInt(2, sDefaultIndex);
            a.recycle();
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Converts every unit to pixels so baseTextSize is always in px; for example, 16 sp at a
        // scaled density of 2.625 becomes 42 px.
        if (unit != TypedValue.COMPLEX_UNIT_PX) {
            size = TypedValue.applyDimension(unit, size,
                    getContext().getResources().getDisplayMetrics());
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        baseTextSize = size;
    }

    protected void applyTextSize(float size) {
        super.setTextSize(size);
    }

    /**
     * Calls the inherited two-argument setTextSize directly, bypassing this class's override.
     * Rescaling therefore leaves baseTextSize unchanged, and repeated resizes do not compound.
     */
    protected void applyTextSizePx(float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A null argument forces the size to be applied, which picks up any setting change made
        // while detached.
        onResize(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppData.getInstance().getFontSizeIndex();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResize(BitFlags flags) {
        if (isInEditMode()) {
            return;
        }

        // Null comes from onAttachedToWindow; a posted BitFlags triggers a resize only when its
        // flag is set.
        if (flags == null || flags.isFlagSet()) {
            // The setting must be 0 to 3 or the lookup throws. Setting 0 maps to index 1, the
            // unscaled size.
            scaleIndex = scaleIndexFor(AppData.getInstance().getFontSizeIndex());
            // Slot 1 decides the source: absolute sizes win over string factors, which win over
            // SCALE_FACTORS. Absolute sizes are not multiplied by baseTextSize.
            if (intSizes[1] > 0) {
                applyTextSize(intSizes[scaleIndex]);
            } else if (stringSizes[1] > 0) {
                applyTextSizePx(baseTextSize * stringSizes[scaleIndex]);
            } else {
                applyTextSizePx(baseTextSize * SCALE_FACTORS[scaleIndex]);
            }
        }
    }

    private int scaleIndexFor(int themeIndex) {
        return SCALE_INDEX_MAP[themeIndex];
    }
}
