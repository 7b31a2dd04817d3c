/*
 * Matches a query against a copy of the picker's city list and shows the matches as
 * city_content_item rows in a RecyclerView. setCities fills the source list. The Filter from
 * getFilter matches on a worker thread against a snapshot of that list, then publishResults
 * replaces the shown results on the UI thread and refreshes the adapter. A tap on a row hands its
 * holder and city to the parent CityPickFragment.
 */
package com.ss.android.application.article.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The city picker's search results: the cities whose name or list name holds the query (ignoring
 * case). A tap selects the city through the picker (CityPickFragment) that holds this fragment.
 */
public class CitySearchFragment extends BaseFragment {
    /**
     * Written by setCities and read from the filter's worker thread, so each access locks on this
     * list.
     */
    private final List<CityItem> cities = new ArrayList<>();
    /**
     * Only publishResults changes this, on the UI thread, which is also where the adapter reads
     * it, so it needs no lock.
     */
    private final List<CityItem> results = new ArrayList<>();
    private final ResultAdapter adapter = new ResultAdapter();

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence query) {
            // Null becomes the empty query, which every string contains, so a null, empty or blank
            // query matches every city with a non-null name or list name; for example "  Rio "
            // becomes "rio" and matches "Rio de Janeiro".
            String q = query == null ? "" : query.toString().trim().toLowerCase(Locale.ROOT);
            List<CityItem> matched = new ArrayList<>();
            List<CityItem> snapshot;
            // The copy is made under the lock so that setCities can replace the list while the
            // loop below runs without disturbing it.
            synchronized (cities) {
                snapshot = new ArrayList<>(cities);
            }
            for (CityItem city : snapshot) {
                if (contains(city.name, q) || contains(city.listName, q)) {
                    matched.add(city);
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = matched;
            filterResults.count = matched.size();
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence query, FilterResults filterResults) {
            // The list is cleared and refilled in place because the adapter reads this same list
            // object.
            results.clear();
            results.addAll((List<CityItem>) filterResults.values);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Only the text is lower-cased here because the query comes in already trimmed and
     * lower-cased; a null name or list name never matches.
     */
    private static boolean contains(String text, String query) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(query);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setBackgroundColor(0xFFFFFFFF);
        list.setAdapter(adapter);
        return list;
    }

    /** The cities to search in (the picker's whole list so far). */
    public void setCities(List<CityItem> cities) {
        synchronized (this.cities) {
            this.cities.clear();
            if (cities != null) {
                this.cities.addAll(cities);
            }
        }
    }

    public Filter getFilter() {
        return filter;
    }

    private class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.city_content_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final CityItem city = results.get(position);
            ((TextView) holder.itemView.findViewById(R.id.text)).setText(city.name);
            // The listener captures this position's city, so it is set again on every bind; if the
            // parent is not a CityPickFragment the tap does nothing.
            holder.itemView.setOnClickListener(v -> {
                if (getParentFragment() instanceof CityPickFragment) {
                    ((CityPickFragment) getParentFragment()).onCityClick(holder, city);
                }
            });
        }

        @Override
        public int getItemCount() {
            return results.size();
        }
    }
}
