/*
 * Shows a full-width dialog at the bottom of the screen where the user types free text for a
 * report, with the keyboard shown as it opens. showWithText writes the text straight into the edit
 * box, or, before onCreate has built the views, keeps it in initialText for setupViews to apply. A
 * TextWatcher updates the publish button's enabled state and colour and an over-limit counter on
 * each edit. Publishing passes trimmed text to the callback's onReportSubmit. The back icon and a
 * cancel pass the raw text to onReportInput, with a flag that tells a cancel from a back tap.
 */
package com.ss.android.application.article.report;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.dialog.BaseDialog;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;

public class ReportInputDialog extends BaseDialog {
    EditText contentEdit;
    private Context context;
    private String initialText;
    private InputMethodManager inputMethodManager;
    private ReportCallback listener;
    TextView limitText;
    private String overLimitMessage;
    View publishButton;
    /**
     * Character limit for the text. Longer text shows a negative counter, and it blocks publishing
     * only when overLimitMessage is non-empty.
     */
    int maxLength;

    public ReportInputDialog(Activity activity, ReportCallback callback, String overLimitMsg, int overLimit) {
        super(activity, R.style.full_screen_dialog);
        this.listener = callback;
        this.context = activity;
        setOwnerActivity(activity);
        // The string key is the one Context.INPUT_METHOD_SERVICE holds. The manager is used to
        // hide the keyboard before each delayed dismiss.
        this.inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
        this.overLimitMessage = overLimitMsg;
        this.maxLength = overLimit;
    }

    private class ReportTextWatcher implements TextWatcher {
        private ReportTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The enabled state is based on trimmed text, but the colour below uses the raw
            // length. So text made only of spaces gets colour c7 while the button stays disabled.
            ReportInputDialog.this.updateSubmitState();
            updateLimitText();
            if (s.length() == 0) {
                ((TextView) ReportInputDialog.this.publishButton).setTextColor(ReportInputDialog.this.getContext().getResources().getColor(R.color.c4));
            } else {
                ((TextView) ReportInputDialog.this.publishButton).setTextColor(ReportInputDialog.this.getContext().getResources().getColor(R.color.c7));
            }
        }

        private void updateLimitText() {
            // Example: maxLength 200 and 205 characters give -5, shown as "-5". At 200 characters
            // or fewer the counter is hidden.
            int wordsDiff = ReportInputDialog.this.maxLength - ReportInputDialog.this.contentEdit.getText().length();
            if (wordsDiff < 0) {
                ReportInputDialog.this.limitText.setVisibility(View.VISIBLE);
                ReportInputDialog.this.limitText.setText(String.valueOf(wordsDiff));
                return;
            }
            ReportInputDialog.this.limitText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView in setupViews, because Android rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Views exist only after this call, so contentEdit stays null until onCreate has run;
        // showWithText checks for that.
        setupViews();
        Window window = getWindow();
        if (window != null) {
            // Keeps the keyboard up whenever the window gets focus. Together with the layout and
            // gravity below, the dialog spans the width and sits at the screen bottom.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private void setupViews() {
        // With no context nothing is inflated, and the view fields stay null.
        if (this.context != null) {
            View container = LayoutInflater.from(this.context).inflate(R.layout.report_input_dialog, null);
            setContentView(container);
            View coverView = findViewById(R.id.ss_header_cover);
            this.contentEdit = (EditText) findViewById(R.id.ss_share_text);
            this.limitText = (TextView) findViewById(R.id.ss_limit_text);
            ((TextView) findViewById(R.id.title)).setText(R.string.dislike_dlg_label_report);
            this.publishButton = findViewById(R.id.publish_btn);
            this.contentEdit.setHint(R.string.report_edit_hint_text);
            // Applies the text kept by showWithText. It is null if nothing was kept.
            this.contentEdit.setText(this.initialText);
            ViewUtils.setVisibility(coverView, View.GONE);
            // Sets the first enabled state here, because the watcher is added only below and so
            // does not see the setText above.
            updateSubmitState();
            this.publishButton.setOnClickListener(v -> onPublishClick(v));
            this.contentEdit.addTextChangedListener(new ReportTextWatcher());
            this.contentEdit.requestFocus();
            ((AppCompatImageView) findViewById(R.id.back)).setOnClickListener(v -> onBackClick(v));
            // Cancel covers the back key and taps outside the dialog, both turned on in onCreate.
            setOnCancelListener(dialog -> onDialogCancel(dialog));
        }
    }

    private void onPublishClick(View v) {
        // When overLimitMessage is null or empty, the length check has no effect and over-long
        // text is submitted.
        if (this.contentEdit.getText().toString().length() > this.maxLength && !TextUtils.isEmpty(this.overLimitMessage)) {
            ToastUtils.show(this.overLimitMessage, Toast.LENGTH_SHORT);
        } else {
            this.inputMethodManager.hideSoftInputFromWindow(this.contentEdit.getWindowToken(), 0);
            // The dismiss is posted 200 ms after the keyboard is asked to hide. The listener below
            // is called at once, before the dialog closes.
            this.contentEdit.postDelayed(this::dismiss, 200L);
            if (this.listener != null) {
                this.listener.onReportSubmit(this.contentEdit.getText().toString().trim());
            }
        }
    }

    private void onBackClick(View v) {
        // The guard keeps a tap on a dialog that is no longer showing from notifying the listener.
        if (isShowing()) {
            this.inputMethodManager.hideSoftInputFromWindow(this.contentEdit.getWindowToken(), 0);
            this.contentEdit.postDelayed(this::dismiss, 200L);
            if (this.listener != null) {
                this.listener.onReportInput(this.contentEdit.getText().toString(), false);
            }
        }
    }

    private void onDialogCancel(DialogInterface dialog) {
        dismiss();
        if (this.listener != null) {
            // true marks a cancel, while the back icon passes false. In both cases the text is
            // passed untrimmed.
            this.listener.onReportInput(this.contentEdit.getText().toString(), true);
        }
    }

    void updateSubmitState() {
        boolean enabled = false;
        if (this.contentEdit.getText().toString().trim().length() > 0) {
            enabled = true;
        }
        this.publishButton.setEnabled(enabled);
    }

    public void showWithText(String content) {
        // Empty content on a dialog whose views are already built leaves the edit box text as it
        // is.
        if (TextUtils.isEmpty(content) || this.contentEdit == null) {
            this.initialText = content;
        } else {
            this.contentEdit.setText(content);
            // Puts the cursor after the inserted text.
            this.contentEdit.setSelection(content.length());
        }
        show();
    }
}
