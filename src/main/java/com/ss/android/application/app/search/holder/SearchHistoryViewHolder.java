/*
 * Binds one search-history row. Tapping the row sends the keyword to the SearchViewCallback with
 * the source "history". Tapping the delete icon forwards the keyword through onKeywordClicked.
 * Each action first sends a statistic event built from the position and keyword stored by bind. A
 * show event is sent the first time a non-empty keyword is bound.
 */
package com.ss.android.application.app.search.holder;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.search.view.SearchViewCallback;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.ViewClickListener;
import com.ss.android.uilib.base.SSTextView;

public class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
    SSTextView textView;
    SearchViewCallback listener;
    /**
     * Zero-based adapter position from bind; reports add one to it.
     */
    private int position = 0;
    /**
     * Last non-empty keyword bound; used by the click and delete reports, while the listeners read
     * the text view instead.
     */
    private String wordContent = "";
    private View deleteIcon;
    /**
     * Set after the first show report and never cleared, so a holder rebound to another keyword
     * sends no further show events.
     */
    private boolean reported = false;

    public SearchHistoryViewHolder(View itemView, SearchViewCallback callback) {
        super(itemView);
        listener = callback;
        initViews(itemView);
    }


    private void initViews(View itemView) {
        deleteIcon = itemView.findViewById(R.id.delete_ic);
        textView = itemView.findViewById(R.id.search_history_text);
        deleteIcon.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClicked(View view) {
                if (listener != null && textView != null) {
                    // The delete event is sent before forwarding, so it records wordContent as
                    // bound, not the text the listener later receives.
                    reportHistoryDelete();
                    listener.onKeywordClicked(textView.getText().toString());
                }
            }
        });
        itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClicked(View view) {
                if (listener != null && textView != null) {
                    reportHistoryClick();
                    listener.onKeywordClickedWithExtra(textView.getText().toString(), "history");
                }
            }
        });
    }

    public void bind(String keyword, int position) {
        // Position is updated even for an empty keyword, but the text and wordContent then keep
        // the values from the earlier bind.
        this.position = position;
        if (!TextUtils.isEmpty(keyword)) {
            wordContent = keyword;
            textView.setText(keyword);
            if (!reported) {
                reportHistoryShown(position, keyword);
                reported = true;
            }
        }
    }

    private void reportHistoryShown(int rank, String mWordContent) {
        EventUtils.SearchWordShowEvent event = new EventUtils.SearchWordShowEvent();
        event.mSearchSource = "search_history";
        event.mQuery = "";
        // A row at position 0 is reported as rank 1.
        event.mRank = rank + 1;
        event.mSearchId = "0";
        event.mWordType = "normal";
        event.mWordContent = mWordContent;
        StatisticSender.send(event);
    }

    void reportHistoryClick() {
        EventUtils.SearchWordClickEvent event = new EventUtils.SearchWordClickEvent();
        event.mQuery = "";
        event.mSearchSource = "search_history";
        // Uses the same one-based rank as the show event, so a tap on position 2 reports rank 3.
        event.mRank = position + 1;
        event.mSearchId = "0";
        event.mWordContent = wordContent;
        event.mWordType = "normal";
        StatisticSender.send(event);
    }

    void reportHistoryDelete() {
        EventUtils.ClearSearchHistorySingleClickEvent event = new EventUtils.ClearSearchHistorySingleClickEvent();
        event.mWordContent = wordContent;
        StatisticSender.send(event);
    }
}
