/*
 * Builds a horizontal action button in code: an icon view whose class depends on the iconType
 * attribute, then an optional count TextView. Styled attributes set the icon size, text size and
 * margin, background and whether the count is shown. setText formats counts and can add an extra
 * colored digit after them. applySelection, reached through setSelected or setSelectedAnimated,
 * syncs the first selection silently and animates the icon on later changes.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.AnimationImageView;
import com.ss.android.uilib.utils.ViewUtils;

public class DetailActionItemView extends LinearLayout {

    private View iconView;                  //ImageView or AnimationImageView or AnimationImageWithCircleView
    private TextView countView;             //数字描述 如 点踩人数， 举报等描述
    private int iconType;
    private boolean hideCount = false;
    /**
     * True until the first selection call, which only syncs the icon state without animating.
     */
    private boolean pendingInit = true;

    public DetailActionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    public DetailActionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailActionItemView(Context context) {
        this(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        int iconWidth = 0;
        int textMarginLeft = 0;
        int textSize = 0;

        // set default values
        boolean background = true;
        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.DetailActionItemView, defStyle, 0);
            // Attributes are read by index into the DetailActionItemView styleable. With no attrs,
            // the defaults are iconType 0, a visible count, a background and zero sizes.
            hideCount = a.getBoolean(0, false);
            iconType = a.getInt(3, 0);
            iconWidth = a.getDimensionPixelSize(1, 0);
            background = a.getBoolean(2, true);
            textSize = a.getInt(4, 13);
            textMarginLeft = a.getDimensionPixelSize(5, 0);
            a.recycle();
        }

        if(background) {
            setBackgroundResource(R.drawable.d1);
        }
        ViewUtils.setLayoutSize(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // iconType 0 gives a plain ImageView, 1 an AnimationImageView and 2 an
        // AnimationImageWithCircleView. No other value creates an icon.
        switch (iconType) {
            case 0:
                iconView = new ImageView(getContext());
                ((ImageView) iconView).setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case 1:
                iconView = new AnimationImageView(getContext());
                ((AnimationImageView)iconView).setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case 2:
                iconView = new AnimationImageWithCircleView(getContext());
                break;
            default:
                break;
        }
        LinearLayout.LayoutParams params = iconWidth > 0 ? new LayoutParams(iconWidth, iconWidth, 17) :
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 17);
        addView(iconView, params);

        if (!hideCount) {
            countView = new TextView(getContext());
            countView.setTextColor(getResources().getColorStateList(R.color.jx) );
            countView.setTextSize(textSize);
            countView.setGravity(Gravity.CENTER_VERTICAL);

            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 17);
            if(textMarginLeft != 0) {
                params.leftMargin = textMarginLeft;
            } else {
                // With no explicit margin, type 2 icons pull the count 5dp toward the icon, and
                // other types push it 5dp away.
                params.leftMargin = (int) ViewUtils.dip2Px(getContext(), iconType == 2 ? -5 : 5);
            }

            addView(countView, params);
        }
    }

    public void setImage(int resId) {
        // Only an icon that is an ImageView instance is updated; other icon kinds ignore the call.
        if (iconView instanceof ImageView) {
            ((ImageView) iconView).setImageResource(resId);
        }
    }

    public void animateIcon(int fromId, int toId) {
        if(iconView instanceof AnimationImageView) {
            ((AnimationImageView)iconView).setAnimationResources(fromId, toId, false);
        }
        if( iconView instanceof  AnimationImageWithCircleView)  {
            ((AnimationImageWithCircleView)iconView).setImageResources(toId, fromId, false);
        }
    }

    public void setText(String text) {
        if (!hideCount && countView != null) {
            // Null or empty text shows "0" in the R.color.it color. Moving from "0" to another
            // value restores the normal color state list.
            if (TextUtils.isEmpty(text)) {
                countView.setText("0");
                countView.setTextColor(getResources().getColor(R.color.it));
            } else {
                if ("0".equals(countView.getText()) && !"0".equals(text)) {
                    countView.setTextColor(getResources().getColorStateList(R.color.jx));
                }
                if(needsSpacer(text)) {
                    // Shows the text followed by one extra "0" colored R.color.it, for example "9"
                    // becomes "90" with the last digit in that color.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(text + "0");
                    ForegroundColorSpan fcs = new ForegroundColorSpan(
                            getResources().getColor(R.color.it));
                    ssb.setSpan(fcs, text.length(), text.length() + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    countView.setText(ssb);

                } else {
                    countView.setText(text);
                }
            }

        }
    }

    /**
     * Compares against the current display text, including any extra digit added before. Going
     * from "5" to "9" returns true, but going from "8" to "9" returns false. Going from a shown
     * "90" to "8" returns true, and equal text always returns false.
     */
    private boolean needsSpacer(String text) {
        if(countView == null || text == null) {
            return false;
        }
        String currentText = countView.getText().toString();

        if(!text.equals(currentText) && (( "9".equals(text)||"99".equals(text)||"999".equals(text) )
                && !("8".equals(currentText)||"98".equals(currentText)||"998".equals(currentText))||

                ( "8".equals(text)||"98".equals(text)||"998".equals(text))
                        && ("90".equals(currentText)||"990".equals(currentText)||"9990".equals(currentText)))) {
            return true;
        }
        return false;
    }

    public void setTextColor(ColorStateList color) {
        if (!hideCount && countView != null) {
            countView.setTextColor(color);
        }
    }

    public void setTextColor(int color) {
        if (!hideCount && countView != null) {
            countView.setTextColor(color);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The argument reads the icon's selected state before super.setSelected changes it, so it
        // animates only when the icon was not already selected.
        applySelection(selected, iconView == null ? false : !iconView.isSelected(), true);
    }

    public void setSelectedAnimated(boolean selected, boolean animated) {
        applySelection(selected, animated, animated);
    }

    private void applySelection(boolean selected, boolean animateIcon, boolean animateCircle) {
        // The ViewGroup call also passes the selected state down to the icon and count children.
        super.setSelected(selected);
        if (pendingInit) {
            pendingInit = false;
            if (iconView instanceof AnimationImageWithCircleView) {
                ((AnimationImageWithCircleView)iconView).updateSelected(selected);
            }
            return;
        }

        if (iconView instanceof AnimationImageView) {
            if (selected && animateIcon) {
                // Undoes the selected state that super.setSelected just passed to the icon, so
                // playAnimation starts from the unselected state. Deselecting does not animate.
                iconView.setSelected(false);
                ((AnimationImageView)iconView).playAnimation();
            }
        } else if (iconView instanceof AnimationImageWithCircleView) {
            ((AnimationImageWithCircleView)iconView).setSelectedAnimated(selected, animateCircle);
        }
    }

}
