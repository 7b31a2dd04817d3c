/*
 * Lets the user report an article by picking one reason from a list of options and, for the reason
 * whose type is 0, typing a required text. The reasons come from AppData, or from built-in
 * resource arrays when AppData has none. Each option row carries its reason type as a tag.
 * optionClickListener copies that tag into selectedType, and selectedType controls whether the
 * text box is shown and whether the submit button is enabled. submit() shows a blocking progress
 * dialog and starts a ReportThread that reports back through messageHandler. handleMsg then shows
 * the result toast, dismisses the dialog and closes the screen.
 */
package com.ss.android.application.article.report;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.common.utility.handler.WeakHandler;
import com.ss.android.application.app.core.AppData;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.uilib.util.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportActivity extends BaseActivity implements WeakHandler.IHandler {

    /**
     * Value 0 is compared against both reportType (an article report) and selectedType (the reason
     * that needs free text).
     */
    private static final int REPORT_THEMA_ARTICLE = 0;
    /**
     * Means no reason is chosen; submit() rejects any selectedType below zero.
     */
    private static final int REPORT_THEMA_INVALID = -1;
    EditText contentEdit;
    ScrollView scrollView;

    private AppData appCore;

    private long groupId;
    private long itemId;
    private int aggrType;

    private int reportType;

    private String reportToken;

    InputMethodManager inputMethodManager;
    /**
     * Holds the type tag of the single selected option row, or REPORT_THEMA_INVALID when none is
     * selected.
     */
    int selectedType = REPORT_THEMA_INVALID;
    /**
     * Holds every inflated option row, so that choosing one can deselect all the others.
     */
    ArrayList<View> optionViews = new ArrayList<View>();

    /**
     * The dialog is held weakly; handleMsg dismisses it only if it is still reachable and showing.
     */
    private WeakReference<ProgressDialog> progressDialogRef;

    /**
     * Set when a submission begins and reset in handleMsg, so repeated taps on submit are ignored
     * while a report is running.
     */
    private boolean submitting = false;
    /**
     * Passed to ReportThread so that its result messages arrive in handleMsg.
     */
    private WeakHandler messageHandler = new WeakHandler(this);

    /**
     * No report_type extra is put into the intent, so initViews reads the default 0 and treats the
     * screen as an article report.
     */
    public static void start(Context context, ItemIdInfo articleInfo) {
        if (context == null || articleInfo == null) {
            return;
        }

        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("group_id", articleInfo.mGroupId);
        intent.putExtra("item_id", articleInfo.mItemId);
        intent.putExtra("aggr_type", articleInfo.mAggrType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eq;
    }

    @Override
    protected void initViews() {
        super.initViews();

        appCore = AppData.getInstance();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        contentEdit = (EditText) findViewById(R.id.gu);
        scrollView = (ScrollView) findViewById(R.id.j5);

        titleView.setText(R.string.ev);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.cy);
        rightText.setOnClickListener(submitClickListener);
        // Submit starts disabled and is enabled only once a reason is chosen, and for type 0 only
        // once text has been entered.
        rightText.setEnabled(false);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            // Any missing extra reads as 0.
            reportType = intent.getIntExtra("report_type", 0);
            groupId = intent.getLongExtra("group_id", 0);
            itemId = intent.getLongExtra("item_id", 0);
            aggrType = intent.getIntExtra("aggr_type", 0);

            switch (reportType) {
                case REPORT_THEMA_ARTICLE: {
                    reportToken = appCore.getReportToken();
                    break;
                }
                default:
                    break;
            }

            // The shared token is cleared right after it is read, so it is used by this screen
            // only.
            appCore.setReportToken(null);
            switch (reportType) {
                case REPORT_THEMA_ARTICLE:
                    // An article report needs a positive group id; otherwise the screen closes
                    // before any listeners or option rows are set up.
                    if (groupId <= 0) {
                        finish();
                        return;
                    }
                default:
                    break;
            }

            // The watcher toggles submit only while the type-0 reason is selected; for other
            // reasons the typed text has no effect on the button.
            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (selectedType == REPORT_THEMA_ARTICLE) {
                        if (StringUtils.isEmpty(contentEdit.getText().toString())) {
                            rightText.setEnabled(false);
                        } else {
                            rightText.setEnabled(true);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Tapping the text box runs scrollToBottom so the scroll view moves to its end.
            contentEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToBottom();
                }
            });

            applyTextStyle();
            buildReasonOptions();
        }
    }

    private void applyTextStyle() {
        contentEdit.setBackgroundResource(R.drawable.f_);
        contentEdit.setTextColor(getResources().getColor(R.color.g4));
        contentEdit.setHintTextColor(getResources().getColor(R.color.g3));
    }

    @SuppressWarnings("ResourceType")
    private void buildReasonOptions() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ti);

        //需要根据不同的举报类型，去获取不同的举报选项
        List<ReportItem> topicReportOptions = null;
        switch (reportType) {
            case REPORT_THEMA_ARTICLE:
                // The options are copied into a new list, so the fallback items added below never
                // go into AppData's list.
                topicReportOptions = new ArrayList<>(appCore.getArticleReportOptions());
                break;
            default:
                break;
        }
        if (topicReportOptions == null) {
            topicReportOptions = new ArrayList<>();
        }

        // Descriptions and types are paired by index, so the integer array must be at least as
        // long as the description array; for example, a description at index 2 gets the type at
        // index 2.
        if (topicReportOptions.isEmpty()) {
            String[] descriptions = getResources().getStringArray(R.array.d);
            int[] indexes = getResources().getIntArray(R.array.e);
            int length = descriptions.length;
            for (int i = 0; i < length; i++) {
                ReportItem item = new ReportItem();
                item.content = descriptions[i];
                item.type = indexes[i];
                topicReportOptions.add(item);
            }
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        for (ReportItem item : topicReportOptions) {

            View optionView = inflater.inflate(R.layout.er, null, false);
            TextView textView = (TextView) optionView.findViewById(R.id.tk);
            optionViews.add(optionView);
            textView.setText(item.content);
            // The Integer type is stored as the row's tag and read back by optionClickListener.
            optionView.setTag(item.type);
            optionView.setOnClickListener(optionClickListener);
            layout.addView(optionView);
        }
    }

    /**
     * Tapping the selected row clears the selection. Tapping any other row deselects every row and
     * selects the tapped one. A row whose tag is not a non-negative Integer is still marked
     * selected, but selectedType and the button stay unchanged.
     */
    private final View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view != null) {
                if (view.isSelected()) {
                    clearSelection();
                } else {
                    for (View optionView : optionViews) {
                        optionView.setSelected(false);
                    }
                    // This is always true here, because this branch runs only when the row was not
                    // selected.
                    boolean newSelected = !view.isSelected();
                    view.setSelected(newSelected);
                    Object tag = view.getTag();
                    int type = (tag instanceof Integer) ? (Integer) tag : -1;
                    if (type >= 0) {
                        selectedType = type;

                        // For type 0, the text box is shown and submit follows the box's content.
                        // For example, an empty box leaves submit disabled until the user types.
                        // For any other type, the box is hidden and submit is enabled at once.
                        if (selectedType == REPORT_THEMA_ARTICLE) {
                            contentEdit.setVisibility(View.VISIBLE);
                            if (StringUtils.isEmpty(contentEdit.getText().toString())) {
                                rightText.setEnabled(false);
                            } else {
                                rightText.setEnabled(true);
                            }

                            contentEdit.requestFocus();
                            inputMethodManager.showSoftInput(contentEdit, 0);
                            scrollToBottom();
                        } else {
                            contentEdit.setVisibility(View.GONE);
                            rightText.setEnabled(true);
                            contentEdit.clearFocus();
                            inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                        }
                    }
                }
            }
        }
    };

    /**
     * Typed text stays in the hidden box, so it is still there if the type-0 reason is chosen
     * again.
     */
    final void clearSelection() {
        for (View optionView : optionViews) {
            optionView.setSelected(false);
        }
        selectedType = REPORT_THEMA_INVALID;
        contentEdit.setVisibility(View.GONE);
        rightText.setEnabled(false);
        contentEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    final void scrollToBottom() {
        // The 100 ms delay lets the scroll run after the pending layout changes, such as the text
        // box becoming visible, have been applied.
        scrollView.postDelayed(new Runnable() {
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 100);
    }

    private final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            submit();
        }
    };

    /**
     * The checks run in order: an already running submission or a dead activity, then a missing
     * reason, then empty text for type 0. Only after these pass is the dialog shown and the thread
     * started.
     */
    final void submit() {
        if (submitting || !isAlive()) {
            return;
        }
        submitting = true;

        if (selectedType < 0) {
            com.ss.android.uilib.toast.ToastUtils.show(R.string.mc, Toast.LENGTH_SHORT);
            return;
        }

        String message = null;
        // Text is sent only for type 0; for every other reason the message stays null.
        if (selectedType == REPORT_THEMA_ARTICLE) {
            message = contentEdit.getText().toString();
            if (StringUtils.isEmpty(message)) {
                com.ss.android.uilib.toast.ToastUtils.show(R.string.mb, Toast.LENGTH_SHORT);
                return;
            }
        }

        // show progress dialog
        ProgressDialog progressDialog = ViewUtils.createProgressDialog(this);
        progressDialog.setMessage(getString(R.string.ct));
        // The user cannot close the dialog; only handleMsg dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        progressDialogRef = new WeakReference<>(progressDialog);

        switch (reportType) {
            case REPORT_THEMA_ARTICLE: {
                // The thread sends the types of the selected options: here the one reason chosen.
                ReportItem reason = new ReportItem();
                reason.type = selectedType;
                reason.setSelected(true);
                // The thread receives the activity, the handler, the single-reason list, the text,
                // the article ids and reportType.
                new ReportThread(this, messageHandler, Collections.singletonList(reason), message,
                        new ItemIdInfo(groupId, itemId, aggrType), reportType).start();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Any message that arrives while the activity is alive ends the flow. What 1034 and 1035 each
     * pick is a different icon and string for the toast. Every other what shows no toast but still
     * dismisses the dialog and finishes. Messages that arrive after the activity has died are
     * ignored.
     */
    @Override
    public void handleMsg(Message msg) {
        if (isAlive()) {
            submitting = false;
            switch (msg.what) {
                case 1034: {
                    com.ss.android.uilib.toast.ToastUtils.show(R.drawable.me, R.string.f0, Toast.LENGTH_SHORT);
                    break;
                }
                case 1035: {
                    com.ss.android.uilib.toast.ToastUtils.show(R.drawable.md, R.string.ez, Toast.LENGTH_SHORT);
                    break;
                }
                default:
                    break;
            }

            if (progressDialogRef != null && isAlive()) {
                ProgressDialog dialog = progressDialogRef.get();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            finish();
        }
    }
}
