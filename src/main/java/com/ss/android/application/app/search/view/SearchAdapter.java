/*
 * Drives one RecyclerView list that shows either search history or search suggestions, chosen by a
 * mode set through setViewType: 0 for history, 1 for suggestions. The item count always comes from
 * the keyword list. For that reason setSuggestions also copies each suggestion's keyword into it,
 * which keeps both lists the same size for binding. In history mode the final row becomes a
 * clear-history footer. Each holder receives the callback so it can report clicks.
 */
package com.ss.android.application.app.search.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.search.holder.ClearHistoryViewHolder;
import com.ss.android.application.app.search.holder.SearchHistoryViewHolder;
import com.ss.android.application.app.search.holder.SuggestionViewHolder;
import com.ss.android.application.app.search.model.SearchEntity;
import com.ss.android.article.mynews.br.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {

  private List<String> historyKeywords;
  private List<SearchEntity.SuggestionWord> suggestions;
  private SearchViewCallback listener;
  /**
   * Current mode: 0 for history, 1 for suggestions. The value 2 appears only as the footer's row
   * type.
   */
  private int viewType;

  public SearchAdapter(SearchViewCallback listener) {
    this.listener = listener;
  }

  @Override
  public int getItemViewType(int position) {
    // the last item in history mode is the clear-history footer
    if (viewType == 0 && position == getItemCount() - 1) {
      return 2;
    }
    return viewType;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(
      ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = null;
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    if (viewType == 0) {
      View view = inflater.inflate(R.layout.search_history_item_holder, parent, false);
      viewHolder = new SearchHistoryViewHolder(view, listener);
    } else if (viewType == 2) {
      View view = inflater.inflate(R.layout.search_history_footer, parent, false);
      viewHolder = new ClearHistoryViewHolder(view, listener);
    } else if (viewType == 1) {
      View view = inflater.inflate(R.layout.search_sug_item_holder, parent, false);
      viewHolder = new SuggestionViewHolder(view, listener, this);
    } else {
      // Row types other than 0, 1 and 2 fall back to a history row.
      View view = inflater.inflate(R.layout.search_history_item_holder, parent, false);
      viewHolder = new SearchHistoryViewHolder(view, listener);
    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Footer holders match neither branch and are not bound. Positions index the history or
    // suggestion list directly.
    if (holder instanceof SearchHistoryViewHolder) {
      SearchHistoryViewHolder searchHistoryViewHolder = (SearchHistoryViewHolder) holder;
      searchHistoryViewHolder.bind(historyKeywords.get(position), position);
    } else if (holder instanceof SuggestionViewHolder) {
      SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) holder;
      suggestionViewHolder.bind(suggestions.get(position), position);
    }
  }

  @Override
  public int getItemCount() {
    return historyKeywords == null ? 0 : historyKeywords.size();
  }

  /**
   * Reuses one list instance, replaces its contents and refreshes the whole list. A null argument
   * makes addAll throw NullPointerException.
   */
  public void setHistoryKeywords(List<String> newKeywords) {
    if (historyKeywords == null) {
      historyKeywords = new ArrayList<>();
    }
    historyKeywords.clear();
    historyKeywords.addAll(newKeywords);
    notifyDataSetChanged();
  }

  public void setSuggestions(List<SearchEntity.SuggestionWord> newSuggestion) {
    if (suggestions == null) {
      suggestions = new ArrayList<>();
    }
    suggestions.clear();
    suggestions.addAll(newSuggestion);
    // Suggestions are mirrored as plain keywords because getItemCount reads only the keyword list.
    // With three suggestions the count becomes 3, and position 2 binds suggestions.get(2).
    List<String> tmpKeywords = extractKeywords(suggestions);
    setHistoryKeywords(tmpKeywords);
  }

  private List<String> extractKeywords(List<SearchEntity.SuggestionWord> suggestions) {
    List<String> keywords = new ArrayList<>();
    for (SearchEntity.SuggestionWord suggestionWord : suggestions) {
      keywords.add(suggestionWord.keyWord);
    }
    return keywords;
  }

  /**
   * Does not notify the adapter, so the new mode appears on the next refresh, such as the one
   * setHistoryKeywords or setSuggestions triggers.
   */
  public void setViewType(int viewType) {
    this.viewType = viewType;
  }
}
