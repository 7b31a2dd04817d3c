/*
 * A horizontal row with a left label and a right value label. A weighted spacer between them
 * pushes the right label to the far edge. All three constructors funnel into initViews. The left
 * text can come from the first attribute of the CustomPushTimingItem styleable in XML, and the
 * setters replace either label's text or color afterwards.
 */
package com.ss.android.application.app.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.mynews.br.R;

public class CustomPushTimingItem extends LinearLayout {

    private String leftValue;
    private String rightValue;
    private TextView leftText;
    private TextView rightText;

    public CustomPushTimingItem(Context context) {
        this(context, null);
    }

    public CustomPushTimingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPushTimingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }
	
    private void initViews(Context ctx, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray ta = ctx.obtainStyledAttributes(attrs, com.ss.android.article.pagenewark.business.R.styleable.CustomPushTimingItem,defStyle, 0);
            // Index 0 is the styleable's first attribute; without attrs, leftValue stays null and
            // the left label starts blank.
            leftValue = ta.getString(0);
            ta.recycle();
        }
        setGravity(Gravity.CENTER_VERTICAL);
        leftText = new TextView(ctx);
        leftText.setTextColor(getResources().getColor(R.color.ssxinzi1));
        leftText.setTextSize(16);
        leftText.setText(leftValue);

        View placeHolder = new View(ctx);
        LinearLayout.LayoutParams phLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 makes the spacer absorb all leftover width between the two wrap-content labels.
        phLp.weight = 1;

        rightText = new TextView(ctx);
        rightText.setTextColor(getResources().getColor(R.color.ssxinzi3));
        rightText.setTextSize(14);
        // rightValue is not assigned anywhere, so the right label starts empty until setRightText
        // is called.
        rightText.setText(rightValue);

        this.addView(leftText);
        this.addView(placeHolder,phLp);
        this.addView(rightText);
    }

    /**
     * Any failure in the lookup, such as an unknown resource id, is swallowed and the label keeps
     * its current text.
     */
    public void setRightText(int textRes) {
        try {
            setRightText(this.getResources().getString(textRes));
        } catch (Exception e) {

        }
    }

    public void setRightText(String text) {
        if (this.rightText != null)
            this.rightText.setText(text);
    }
    
    public void setLeftText(int textRes) {
        try {
            setLeftText(this.getResources().getString(textRes));
        } catch (Exception e) {

        }
    }

    public void setLeftText(String text) {
        if (leftText != null)
            leftText.setText(text);
    }

    public void setLeftTextColor(int textColor) {
        if (leftText != null)
            leftText.setTextColor(textColor);
    }

    public void setRightTextColor(int textColor) {
        if (rightText != null)
            rightText.setTextColor(textColor);
    }
}
