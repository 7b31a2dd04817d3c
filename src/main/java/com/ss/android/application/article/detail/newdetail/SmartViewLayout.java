package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.article.mynews.br.R;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * Offered over an article's own web page when the article also has an instant (smart) view: a
 * button that opens it, and, where the app allows it, a box to always open articles so. Ticking
 * the box selects the layout; isDefaultChecked tells that the box came ticked (the app's default)
 * and still is.
 */
public class SmartViewLayout extends FrameLayout {
    /** Articles of this instant-view type open in the instant view by themselves. */
    private static final int STYLE_FORCED = 6;

    private final TextView openButton;
    private final CheckBox alwaysBox;
    private final boolean boxEnabled;
    private final boolean checkedByDefault;

    public SmartViewLayout(Context context) {
        super(context);
        AppData appData = AppData.getInstance();
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setGravity(Gravity.CENTER_HORIZONTAL);
        bar.setBackgroundResource(R.color.common_s1);
        openButton = new TextView(context);
        String text = appData.getInstantViewText();
        if (StringUtils.isEmpty(text)) {
            openButton.setText(R.string.detail_smart_view_open);
        } else {
            openButton.setText(text);
        }
        openButton.setGravity(Gravity.CENTER);
        bar.addView(openButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        alwaysBox = new CheckBox(context);
        alwaysBox.setText(R.string.swipe_instant_view_check);
        boxEnabled = appData.isInstantViewCheckBoxEnabled();
        alwaysBox.setVisibility(boxEnabled ? View.VISIBLE : View.GONE);
        checkedByDefault = boxEnabled && appData.isInstantViewCheckBoxDefaultChecked();
        alwaysBox.setChecked(checkedByDefault);
        // Set after the default, so only the reader's own ticks select the layout.
        alwaysBox.setOnCheckedChangeListener((box, checked) -> setSelected(checked));
        bar.addView(alwaysBox, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setOnSmartViewClickListener(View.OnClickListener listener) {
        openButton.setOnClickListener(listener);
    }

    public boolean isDefaultChecked() {
        return checkedByDefault && alwaysBox.isChecked() && alwaysBox.getVisibility() == View.VISIBLE;
    }

    /** The always-open box is offered only where the article's type leaves the choice to the reader. */
    public void setInstantViewStyle(int smartViewType) {
        alwaysBox.setVisibility(boxEnabled && smartViewType != STYLE_FORCED ? View.VISIBLE : View.GONE);
    }
}
