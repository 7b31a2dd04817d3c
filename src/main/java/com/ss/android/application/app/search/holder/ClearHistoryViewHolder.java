/*
 * Binds the clear-history row of a search list. Tapping the row's text opens a confirmation
 * dialog. Each dialog button forwards to the SearchViewCallback, then sends a
 * ClearSearchHistoryClickEvent that records the choice as "clear" or "cancel".
 */
package com.ss.android.application.app.search.holder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.search.view.SearchViewCallback;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.ViewClickListener;
import com.ss.android.uilib.base.SSTextView;

public class ClearHistoryViewHolder extends RecyclerView.ViewHolder {
    /**
     * Taken from the item view in bindViews; showClearDialog uses it for both the dialog and its
     * strings.
     */
    private Context context;
    SearchViewCallback listener;

    public ClearHistoryViewHolder(View itemView, SearchViewCallback callback) {
        super(itemView);
        this.listener = callback;
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        context = itemView.getContext();
        SSTextView clearText = itemView.findViewById(R.id.clear_history_text);
        clearText.setText(R.string.search_clear_history);
        clearText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClicked(View view) {
                showClearDialog();
            }
        });
    }

    /**
     * A new dialog is built on every tap, so nothing is held between showings.
     */
    void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.clear_history_title))
            .setPositiveButton(context.getString(R.string.clear_history_confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The statistic below is sent even when no listener was given.
                    if (listener != null) {
                        listener.onClearHistoryClicked();
                    }
                    reportClearHistory("clear");
                }
            }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // Cancel does more than dismiss the dialog: it also asks the listener to close
                    // search.
                    listener.onCloseSearch();
                }
                reportClearHistory("cancel");
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * mChoose carries the button choice, either "clear" or "cancel".
     */
    void reportClearHistory(String mChoose) {
        EventUtils.ClearSearchHistoryClickEvent event = new EventUtils.ClearSearchHistoryClickEvent();
        event.mChoose = mChoose;
        StatisticSender.send(event);
    }
}
