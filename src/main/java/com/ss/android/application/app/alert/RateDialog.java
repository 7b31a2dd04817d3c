/*
 * Custom dialog implementing AlertDialog2 whose content comes from public fields that must be set
 * before it is first shown, because onCreate reads them once in initViews to wire the layout. The
 * text fields decide which buttons, title and message appear. An icon from iconOverride or the
 * static iconMap overlaps the top of the content and is positioned with offsetMap. Options from
 * AlertData appear in a one-column list. Button clicks only forward to listeners and set clicked,
 * which onDismissed uses to decide whether the external dismiss listener runs.
 */
package com.ss.android.application.app.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.dislike.ui.DislikeAdapter;
import com.ss.android.application.app.core.LegalTextUtils;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

public class RateDialog extends Dialog implements AlertDialog2 {
    /**
     * Maps iconType to a drawable resource; type 10 maps to 0, so hasIcon reports true for it yet
     * no image is drawn.
     */
    private static SparseIntArray iconMap = new SparseIntArray(8);
    /**
     * Vertical shift in dp for each iconType's icon, read by adjustImageLayout; unmapped types
     * read as 0.
     */
    private static SparseIntArray offsetMap = new SparseIntArray(8);
    static {
        iconMap.put(1, R.drawable.ic_enjoy_reading);
        offsetMap.put(1, 0);
        iconMap.put(2, R.drawable.ic_go_rate);
        offsetMap.put(2, 40);
        iconMap.put(3, R.drawable.ic_go_feedback);
        offsetMap.put(3, 22);
        iconMap.put(5, R.drawable.ic_go_setting);
        offsetMap.put(5, 34);
        iconMap.put(2006, R.drawable.ic_enjoy_reading);
        offsetMap.put(2006, 0);
        iconMap.put(6, R.drawable.ic_update);
        offsetMap.put(6, 0);
        iconMap.put(10, 0); // draw nothing
        offsetMap.put(10, 0); // draw nothing
        iconMap.put(8, R.drawable.profile_dialog_ic_punster);
        offsetMap.put(8, 11);
    }

    private View rootView;
    private TextView okButton;
    private TextView cancelButton;
    private TextView singleButton;
    private TextView titleView;
    private TextView textView;
    private ImageView imageView;
    private View contentContainer;
    private View textContainer;
    public View buttonLayout;
    private RecyclerView optionsView;

    public String title;
    public String messageHtml;
    public String positiveText;
    public String negativeText;
    public String singleLineText;

    public DialogInterface.OnDismissListener dismissListener;
    public DialogInterface.OnDismissListener externalDismissListener;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnClickListener singleListener;
    public DislikeAdapter.ItemListener optionListener;

    public int iconType;
    public int iconOverride;
    public boolean clicked;
    public boolean cancelable;
    public boolean cancelOnTouchOutside;

    public AlertData data;
    public DislikeAdapter optionAdapter;

    public RateDialog(Context context) {
        super(context, R.style.rate_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_dialog);
        initViews();
    }

    public static boolean hasIcon(int iconType) {
        return iconMap.indexOfKey(iconType) >= 0;
    }

    /**
     * Returns -1 for unmapped types, which initViews treats like 0: no icon.
     */
    public int getIcon(int iconType) {
        return iconMap.get(iconType, -1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Window window = getWindow();
        if (window != null && hasFocus) {
            // Reapplied on each focus gain so the window goes back to fullscreen whenever it
            // regains focus.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    private void initViews() {
        rootView = findViewById(R.id.root_view);
        okButton = (TextView) findViewById(R.id.btn_ok);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        singleButton = (TextView) findViewById(R.id.btn_single_line_action);
        titleView = (TextView) findViewById(R.id.title);
        textView = (TextView) findViewById(R.id.text);
        imageView = (ImageView) findViewById(R.id.image_view);
        contentContainer = findViewById(R.id.content_container);
        textContainer = findViewById(R.id.text_container);
        optionsView = (RecyclerView) findViewById(R.id.alert_options);
        buttonLayout = findViewById(R.id.btn_layout);

        // Any non-null data shows the list, even when its option list is empty. The cancel button
        // also loses its background and shrinks to its text height.
        if (getOptions() != null) {
            optionsView.setVisibility(View.VISIBLE);
            optionAdapter = new DislikeAdapter.Builder<>(getContext())
                    .addItems(getOptions())
                    .setColumns(1)
                    .build();
            contentContainer.setPadding(0, (int) ViewUtils.toPixelSize(getContext(), 24.0F), 0, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                cancelButton.setBackground(null);
            } else {
                cancelButton.setBackgroundResource(0);
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            cancelButton.setLayoutParams(lp);

            optionAdapter.setListener(optionListener);
            optionsView.setAdapter(optionAdapter);
            optionsView.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        // A button appears only with non-empty text; its click is wired either way, and a null
        // listener makes the click do nothing.
        if (!StringUtils.isEmpty(positiveText)) {
            okButton.setText(positiveText);
            okButton.setOnClickListener(this::onOkClicked);
        } else {
            ViewUtils.setVisibility(okButton, View.GONE);
        }

        if (!StringUtils.isEmpty(negativeText)) {
            cancelButton.setText(negativeText);
            cancelButton.setOnClickListener(this::onCancelClicked);
        } else {
            ViewUtils.setVisibility(cancelButton, View.GONE);
        }

        // The row is hidden only when both ok and cancel are gone.
        if (okButton.getVisibility() != View.VISIBLE && cancelButton.getVisibility() != View.VISIBLE) {
            buttonLayout.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(singleLineText)) {
            singleButton.setText(singleLineText);
            singleButton.setOnClickListener(this::onSingleClicked);
        } else {
            ViewUtils.setVisibility(singleButton, View.GONE);
        }

        // iconOverride wins when positive; otherwise the type lookup applies, and both -1 and 0
        // hide the image. Example: iconType 2 with no override shows ic_go_rate shifted by 40dp.
        int icon = iconOverride > 0 ? iconOverride : getIcon(iconType);
        if (icon > 0) {
            imageView.setImageResource(icon);
            adjustImageLayout(icon);
            // Tapping the icon acts like the ok button, but only when a positive listener exists.
            if (positiveListener != null) {
                imageView.setOnClickListener(this::onImageClicked);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }

        // Type 4 has no iconMap entry, so it shows an icon only through iconOverride; it also
        // clears the root background.
        if (iconType == 4) {
          rootView.setBackgroundResource(0);
        }

        // The message is parsed as HTML, in legacy mode on Android N and later, and links are then
        // made clickable. If parsing or linking throws, the raw HTML string is shown as plain
        // text.
        if (!TextUtils.isEmpty(messageHtml)) {
            try {
                Spanned spanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(messageHtml,
                    Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(messageHtml);
                textView.setText(spanned, TextView.BufferType.SPANNABLE);
                LegalTextUtils.linkifyUrls(getContext(), textView);
            } catch (Exception e) {
                textView.setText(messageHtml);
            }
        } else {
            ViewUtils.setVisibility(textView, View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            ViewUtils.setVisibility(titleView, View.GONE);
        }

        // Dismissal is routed through onDismissed so the clicked flag can be checked; the cancel
        // settings read from the fields take effect here.
        setOnDismissListener(this::onDismissed);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        setCancelable(cancelable);
    }

    /**
     * Sets clicked before notifying the listener. The dialog is not dismissed here; the listener
     * must do that, and without a listener clicked stays false.
     */
    private void onOkClicked(View v) {
        if (positiveListener != null) {
            clicked = true;
            positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
    }

    private void onCancelClicked(View v) {
        if (negativeListener != null) {
            clicked = true;
            negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    /**
     * Reports BUTTON_NEGATIVE, the same code as the cancel button, so a listener shared by both
     * cannot tell them apart by which.
     */
    private void onSingleClicked(View v) {
        if (singleListener != null) {
            clicked = true;
            singleListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    /**
     * Does not set clicked, so a dismiss after an image tap still reaches externalDismissListener.
     */
    private void onImageClicked(View v) {
        positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * dismissListener runs on every dismissal through this callback. externalDismissListener runs
     * only when no button with a listener was clicked, for example after a back press or an
     * outside touch.
     */
    private void onDismissed(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        if (!clicked && externalDismissListener != null) {
            externalDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Pulls the content down by half the icon's height so the icon overlaps its top edge, then
     * lifts both by the type's offset. Example: a 200px icon and a 40dp offset that converts to
     * 80px give half 100, container top margin 20, icon top margin -80, and top padding of 100
     * minus 10dp.
     */
    private void adjustImageLayout(int icon) {
        Drawable d = ContextCompat.getDrawable(getContext(), icon);

        int height = d.getIntrinsicHeight();
        int top = (int) ViewUtils.dpToPx(getContext(), offsetMap.get(iconType));

        int half = height / 2;
        int padding = half - (int) ViewUtils.dpToPx(getContext(), 10);
        // Margins change only when the container's layout params support them; otherwise the icon
        // keeps its default position.
        if (contentContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
            ViewUtils.setMargins(contentContainer, lp.leftMargin, half - top, lp.rightMargin, lp.bottomMargin);
            contentContainer.setPadding(contentContainer.getPaddingLeft(), padding,
                    contentContainer.getPaddingRight(), contentContainer.getPaddingBottom());
            ViewUtils.setMargins(imageView, 0, -top, 0, 0);
        }
    }

    /**
     * Returns null without data, which initViews uses to keep the options list hidden.
     */
    private List<BaseDislikeOption> getOptions() {
        if (data != null) {
            return data.options;
        }
        return null;
    }
}
