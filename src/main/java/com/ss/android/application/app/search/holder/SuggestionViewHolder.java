/*
 * Binds one search-suggestion row and highlights part of the suggested word. On a tap, it sends an
 * AssociateWordClickEvent and then passes the row text to the SearchViewCallback with the source
 * "suggestion". The word and position stored by bind feed the report, and the adapter supplies the
 * current item count.
 */
package com.ss.android.application.app.search.holder;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.search.model.SearchEntity;
import com.ss.android.application.app.search.view.SearchAdapter;
import com.ss.android.application.app.search.view.SearchViewCallback;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.ViewClickListener;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;

public class SuggestionViewHolder extends RecyclerView.ViewHolder {
    SearchViewCallback listener;
    /**
     * Null until bind runs; reportSuggestionClick checks for this.
     */
    private SearchEntity.SuggestionWord suggestion;
    private int position;
    private SearchAdapter adapter;
    SSTextView textView;

    public SuggestionViewHolder(View itemView, SearchViewCallback callback, SearchAdapter adapter) {
        super(itemView);
        this.listener = callback;
        this.adapter = adapter;
        initViews(itemView);
    }

    private void initViews(View itemView) {
        textView = itemView.findViewById(R.id.sug_text);
        itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClicked(View view) {
                if (listener != null && textView != null) {
                    reportSuggestionClick();
                    listener.onKeywordClickedWithExtra(textView.getText().toString(), "suggestion");
                }
            }
        });
    }

    /**
     * word must not be null, since its fields are read directly.
     */
    public void bind(SearchEntity.SuggestionWord word, int position) {
        this.position = position;
        this.suggestion = word;
        ViewUtils.highlight(
                textView,
                word.keyWord,
                word.start,
                word.end + 1,
                ContextCompat.getColor(textView.getContext(), R.color.search_sug_highlight_color));
    }

    void reportSuggestionClick() {
        // A tap that comes before any bind sends no event, though the keyword is still forwarded.
        if (suggestion == null) {
            return;
        }
        EventUtils.AssociateWordClickEvent event = new EventUtils.AssociateWordClickEvent();
        event.mRank = position + 1;
        // Records what the user had typed, not the suggestion; empty when there is no listener.
        event.mRawQuery = listener == null ? "" : listener.getCurrentKeyword();
        // The count is read at click time, so it reflects the adapter's list at that moment, not
        // at bind.
        event.mWordCnt = adapter.getItemCount();
        event.mWordContent = suggestion.keyWord;
        StatisticSender.send(event);
    }
}
