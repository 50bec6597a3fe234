/*
 * Backs a place autocomplete list. The Filter runs autocomplete on its worker thread, and
 * publishResults stores the returned predictions and notifies observers. getView shows each
 * prediction as a leading description part plus a trailing part built from its last terms. Unlike
 * the locality variant, every prediction type is kept, the input is form-encoded, and a failed
 * request produces null rather than an empty list.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evmelix.kutils.ServerResponse;
import com.evmelix.kutils.WebUtils;
import com.google.gson.Gson;
import com.elvolia.R;
import com.elvolia.oldmodels.map.Place;
import com.elvolia.oldmodels.map.PredictionsItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ChooseLocationAdapter extends android.widget.BaseAdapter implements Filterable {

    private static final String LOG_TAG = "StreetFood";

    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String TYPE_DETAIL = "/details";
    private static final String OUT_JSON = "/json";
    private Context context;
    private int textViewResourceId;
    /**
     * Can be reset to null by publishResults after a failed request; getCount treats null as
     * empty.
     */
    private ArrayList<PredictionsItem> resultList;


    public ChooseLocationAdapter(Context context, int textViewResourceId) {
        this.context = context;
        this.textViewResourceId = textViewResourceId;
    }


    @Override
    public int getCount() {
        return resultList == null ? 0 : resultList.size();
    }

    @Override
    public PredictionsItem getItem(int index) {
        // Only valid while resultList is non-null and index is below getCount().
        return resultList.get(index);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    // Retrieve the autocomplete results.
                    ArrayList<PredictionsItem> list = autocomplete(constraint.toString());

                    // Assign the data to the FilterResults
                    filterResults.values = list;
                    // autocomplete returns null on any failure, so the count falls back to 0.
                    filterResults.count = list == null ? 0 : list.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Any non-null constraint assigns values, even null, so a failed lookup empties
                // the list rather than keeping the previous one.
                if (constraint != null && results != null) {
                    resultList = (ArrayList<PredictionsItem>) results.values;
                }
                // A count of 0 triggers notifyDataSetInvalidated instead of notifyDataSetChanged.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        CompleteListViewHolder viewHolder;

        if (convertView == null) {

            v = LayoutInflater.from(context).inflate(textViewResourceId, null);
            viewHolder = new CompleteListViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (CompleteListViewHolder) v.getTag();
        }

        // Re-applied on every bind because views are recycled; even rows are opaque grey, odd rows
        // white.
        if (position % 2 == 0) {
            v.setBackgroundColor(0xFFBBBBBB);
        } else {
            v.setBackgroundColor(Color.WHITE);
        }

        PredictionsItem item = resultList.get(position);

        // Example: terms [A, B, C] with description "A, B, C" gives city "B, C" and text "A".
        if (item.terms != null && item.terms.size() > 2) {

            int size = item.terms.size();

            viewHolder.city.setText(item.terms.get(size - 2).value + ", " + item.terms.get(size - 1).value);

            viewHolder.textView.setText(item.description.replace(", " + item.terms.get(item.terms.size() - 2).value + ", "
                    + item.terms.get(item.terms.size() - 1).value, ""));
        } else if (item.terms != null && item.terms.size() > 1) {

            viewHolder.city.setText(item.terms.get(item.terms.size() - 1).value);

            // Example: terms [A, B] gives city "B" and text "A".
            viewHolder.textView.setText(item.description.replace(", " + item.terms.get(item.terms.size() - 1).value, ""));
        } else {

            // Null terms or one term: the description is shown as is, and city is cleared.
            viewHolder.city.setText("");
            viewHolder.textView.setText(item.description);
        }

        return v;
    }

    private ArrayList<PredictionsItem> autocomplete(String input) {
        // Stays null on a non-200 response or a non-"OK" status, and callers must handle that.
        ArrayList<PredictionsItem> resultList = null;
        // No result_type restriction here, so every prediction type comes back.
        ServerResponse svr = WebUtils.getServerStream(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON + "?sensor=false&key=" + context.getString(R.string.api_key) + "&input=" + encodeInput(input), "", "GET");
        if (svr.getResponseCode() == 200) {
            Gson gson = new Gson();
            Place place = gson.fromJson(svr.getServerResponse(), Place.class);
            if (place.status.equals("OK")) {

                // The predictions list is handed over directly, without any type filtering.
                resultList = place.predictions;

            }
        }
        return resultList;
    }

    /**
     * Form-encodes as UTF-8, so a space becomes "+". UTF-8 is always supported on the Java
     * platform, so the raw-input fallback is not reached in practice.
     */
    private static String encodeInput(String input) {
        try {
            return URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return input;
        }
    }

    /**
     * Cached on the row via setTag so recycled rows reuse the looked-up TextViews.
     */
    class CompleteListViewHolder {
        public TextView textView, city;

        public CompleteListViewHolder(View base) {
            this.textView = (TextView) base.findViewById(R.id.text);
            city = (TextView) base.findViewById(R.id.city);
        }
    }
}
