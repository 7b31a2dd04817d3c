/*
 * Binds section titles and city rows for an IndexableLayout list, creating title and content
 * holders from two separate layouts. A content row shows either the city's list name or one of
 * four prebuilt, partly colored location prompts, chosen by the item's sectionType. The GPS icon
 * appears only on items whose type is GPS. ContentHolder can also swap that icon for a progress
 * spinner while a location lookup runs.
 */
package com.ss.android.application.article.local;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.local.indexableview.IndexableAdapter;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

public class CityAdapter extends IndexableAdapter<CityItem> {
    private LayoutInflater inflater;
    private Spannable gpsHintSpan; // location permission missing
    private Spannable gpsOffSpan; // gps switch off
    private Spannable locateFailSpan; // cant locate
    /**
     * Prompt shown for sectionType 4. It asks the user to switch the location mode to high
     * accuracy.
     */
    private Spannable highAccuracySpan;

    /**
     * Holds only the text view that shows a section's index title.
     */
    private class TitleHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.text);
        }
    }

    public class ContentHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        SSImageView gpsIconView;
        /**
         * Spinner that takes the icon's place while a location lookup runs.
         */
        private CircularProgressView gpsProgressView;

        public ContentHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.text);
            gpsIconView = (SSImageView) view.findViewById(R.id.gps_icon);
            gpsProgressView = (CircularProgressView) view.findViewById(R.id.gps_cpv);
        }

        /**
         * INVISIBLE rather than GONE keeps each hidden view's layout space while the icon and
         * spinner swap.
         */
        public void showGpsLoading(boolean isLoading) {
            if (isLoading) {
                ViewUtils.setVisibility(gpsIconView, View.INVISIBLE);
                ViewUtils.setVisibility(gpsProgressView, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(gpsIconView, View.VISIBLE);
                ViewUtils.setVisibility(gpsProgressView, View.INVISIBLE);
            }
        }
    }

    public CityAdapter(Context context) {

        inflater = LayoutInflater.from(context);
        // Each prompt colors only its trailing action part, because the span runs from a fixed
        // character offset to the end of the text. For gpsHintSpan, "Improve local news coverage.
        // " is 29 characters, so the color starts at "Allow". The offset 44 in gpsOffSpan starts
        // at "Go to Settings", 29 in locateFailSpan starts at "please Try Again", and 14 in
        // highAccuracySpan starts at "Switch GPS". If any text changes, its offset must be
        // recounted and must stay within the text's length.
        gpsHintSpan = Spannable.Factory.getInstance().newSpannable("Improve local news coverage. " +
                "Allow Topbuzz to access your location.");
        gpsOffSpan = Spannable.Factory.getInstance().newSpannable("Turn GPS on for better local news coverage. Go to Settings");
        locateFailSpan = Spannable.Factory.getInstance().newSpannable("We can’t find your location, please Try Again");
        highAccuracySpan = Spannable.Factory.getInstance()
                .newSpannable("Can't locate! Switch GPS to \"High Accuracy\"");
        gpsHintSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.C7_test)),
                29, gpsHintSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gpsOffSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.C7_test)),
                44, gpsOffSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        locateFailSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.C7_test)),
                29, locateFailSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        highAccuracySpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.C7_test)),
                14, highAccuracySpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.city_title_item, parent, false);
        return new TitleHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.city_content_item, parent, false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((TitleHolder) holder).titleView.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityItem city) {
        // The cast holds because content rows are created by onCreateContentViewHolder. city.type
        // must be non-null here, since it is compared to the exact string GPS.
        ContentHolder item = ((ContentHolder) holder);

        // set icon
        if (city.type.equals("GPS")) {
            ViewUtils.setVisibility(item.gpsIconView, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(item.gpsIconView, View.GONE);
        }

        // set text by section type
        switch (city.sectionType) {
            // sectionType 0 is the default set by CityItem's constructor and shows the plain list
            // name. Values 1 to 4 show the shared prompt spans. Any other value sets no text, so a
            // recycled holder keeps whatever it showed before.
            case 0:
                item.nameView.setText(city.listName);
                break;
            case 1:
                item.nameView.setText(gpsHintSpan);
                break;
            case 2:
                item.nameView.setText(gpsOffSpan);
                break;
            case 3:
                item.nameView.setText(locateFailSpan);
                break;
            case 4:
                item.nameView.setText(highAccuracySpan);
                break;
        }
    }
}
