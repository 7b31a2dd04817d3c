package com.ss.android.application.article.video.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.article.video.bitrate.VideoQualityInfo;

import java.util.List;

/**
 * The quality panel over the video: one label per option (its tag is the option's quality item),
 * in a row at the bottom in portrait or a column at the side otherwise; the current one is
 * highlighted. A tap on a label goes to the click listener.
 */
public class BitrateChoiceView extends LinearLayout {
    private OnClickListener clickListener;

    public BitrateChoiceView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
    }

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setOptions(boolean portrait, List<BitrateOption> options, int selectedIndex) {
        removeAllViews();
        setOrientation(portrait ? HORIZONTAL : VERTICAL);
        for (int i = 0; i < options.size(); i++) {
            BitrateOption option = options.get(i);
            TextView label = new TextView(getContext());
            label.setText(option.label);
            label.setTag(option.info);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(i == selectedIndex ? Color.parseColor("#FF2E9BFF") : Color.WHITE);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
            LayoutParams params = portrait
                    ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    : new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
            addView(label, params);
        }
    }

    public static class BitrateOption {
        public final String label;
        public final VideoQualityInfo info;

        public BitrateOption(String label, VideoQualityInfo info) {
            this.label = label;
            this.info = info;
        }
    }
}
