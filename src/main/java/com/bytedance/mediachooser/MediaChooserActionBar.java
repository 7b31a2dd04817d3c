package com.bytedance.mediachooser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.article.mynews.br.R;

/**
 * Title bar of the gallery chooser: back, the current album's title (tapping it opens or closes the
 * album list) and the complete button, which the chooser finds by its id.
 */
public class MediaChooserActionBar extends RelativeLayout {

    /** Told of the taps on the bar. */
    public interface ActionBarListener {
        void onBackClick();

        void onAlbumToggle();
    }

    private final TextView titleView;
    private final TextView icTitleView;
    private final ImageView arrowView;
    private final View albumClickLayout;
    private boolean icTitleEnabled;
    private ActionBarListener listener;

    public MediaChooserActionBar(Context context) {
        this(context, null);
    }

    public MediaChooserActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaChooserActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.new_media_chooser_action_bar, this, true);
        titleView = findViewById(R.id.album_title);
        icTitleView = findViewById(R.id.ic_title);
        arrowView = findViewById(R.id.album_btn_arrow);
        albumClickLayout = findViewById(R.id.album_click_layout);
        findViewById(R.id.back_btn).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick();
            }
        });
        albumClickLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAlbumToggle();
            }
        });
    }

    public void setListener(ActionBarListener listener) {
        this.listener = listener;
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** The second title (the album's name in the chooser's own script) shows once enabled. */
    public void enableIcTitle() {
        icTitleEnabled = true;
        icTitleView.setVisibility(VISIBLE);
    }

    public void setIcTitle(String title) {
        icTitleView.setText(title);
        icTitleView.setVisibility(icTitleEnabled ? VISIBLE : GONE);
    }

    /** With no media the album list can't be opened. */
    public void setEmpty(boolean empty) {
        albumClickLayout.setEnabled(!empty);
        arrowView.setVisibility(empty ? GONE : VISIBLE);
    }

    /** The arrow points down while the album list is closed, up while it is open. */
    public void setAlbumCollapsed(boolean collapsed, boolean showIcTitle) {
        arrowView.setImageResource(collapsed ? R.drawable.drop_down : R.drawable.drop_up);
        icTitleView.setVisibility(showIcTitle && icTitleEnabled ? VISIBLE : GONE);
    }
}
