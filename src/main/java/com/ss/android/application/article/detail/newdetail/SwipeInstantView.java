/*
 * Swipeable instant-view panel built on the touch mask, holding a check box whose visibility,
 * default state and text come from app data and stored settings. Callers register a hide listener
 * and call hide to mark the panel hidden and notify that listener once. The check box counts only
 * while it is shown.
 */
package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.ss.android.application.app.core.AppData;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.utils.kit.string.StringUtils;

public class SwipeInstantView extends InstantViewTouchMask {


    private boolean hidden = false;
    private HideListener hideListener;
    private CheckBox checkBox;
    /**
     * 隐藏监听
     */
    public interface HideListener {
        void onHide(int type);
    }

    public SwipeInstantView(Context context) {
        super(context);
        initView();
    }

    public SwipeInstantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Full width and content height inside a FrameLayout parent; inflate attaches the panel
        // layout to this view.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(getResources().getColor(R.color.common_s1));
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.swipe_instant_view, this);
        checkBox = rootView.findViewById(R.id.check_box);

        AppData appData = AppData.getInstance();
        AppSettings appSettings = AppSettings.getInstance();
        boolean instantViewCheckBoxEnabled = appData.isInstantViewCheckBoxEnabled();
        if (instantViewCheckBoxEnabled) {
            int clickTimes = appSettings.getClickInstantViewTimes();
            int clickThreshold = appData.getInstantViewClickThreshold();
            // The box is shown only when the feature is on and the stored instant-view click count
            // has reached the threshold; otherwise its visibility stays as the layout sets it.
            if (clickTimes >= clickThreshold) {
                checkBox.setVisibility(View.VISIBLE);
                boolean defaultChecked = appData.isInstantViewCheckBoxDefaultChecked();
                if (defaultChecked) {
                    int checkBoxDefaultCheckedThreshold = appData.getInstantViewCheckBoxDefaultCheckedThreshold();
                    int checkBoxDefaultCheckedTimes = appSettings.getInstantViewCheckBoxDefaultCheckedTimes();
                    // Pre-checking stops once the stored default-checked count reaches its
                    // threshold; for example, threshold 3 with count 2 still pre-checks, but count
                    // 3 does not.
                    if (checkBoxDefaultCheckedThreshold > checkBoxDefaultCheckedTimes) {
                        checkBox.setChecked(true);
                    }
                }
                String text = appData.getInstantViewCheckBoxText();
                // An empty configured text keeps the label from the layout.
                if (!StringUtils.isEmpty(text)) {
                    checkBox.setText(text);
                }
            }
        }
    }

    public void setHideAction(HideListener hideAction) {
        this.hideListener = hideAction;
    }

    /**
     * 标记为已隐藏并通知隐藏监听
     */
    public void hide(int type) {
        hidden = true;
        // Because the listener is cleared after firing, it runs at most once per registration, and
        // a later hide only sets the flag.
        if (hideListener != null) {
            hideListener.onHide(type);
            // 用完就清理掉
            hideListener = null;
        }
    }

    /**
     * 勾选框可见且已勾选
     */
    public boolean isCheckBoxChecked() {
        // Requiring visibility means a box that was never shown never counts as checked.
        return checkBox != null && checkBox.isChecked() && checkBox.getVisibility() == View.VISIBLE;
    }

    public boolean isHidden() {
        return hidden;
    }
}
