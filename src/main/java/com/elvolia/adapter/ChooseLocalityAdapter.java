/*
 * Backs a locality autocomplete list. Each Filter run calls the Places autocomplete web endpoint
 * on the filter's worker thread, and publishResults swaps the list in on the UI thread and
 * notifies observers. Only predictions whose types include "locality" are kept. getView splits
 * each prediction's description into a leading part and a trailing part built from its last terms.
 * resultList is null until the first published result, so getCount reports 0 until then.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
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

import java.util.ArrayList;

public class ChooseLocalityAdapter extends android.widget.BaseAdapter implements Filterable {

    private static final String LOG_TAG = "StreetFood";

    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String TYPE_DETAIL = "/details";
    private static final String OUT_JSON = "/json";
    private Context context;
    private int textViewResourceId;
    /**
     * Replaced on each published result that carries values, and left as it was when a result has
     * none.
     */
    private ArrayList<PredictionsItem> resultList;


    public ChooseLocalityAdapter(Context context, int textViewResourceId) {
        this.context = context;
        this.textViewResourceId = textViewResourceId;
    }


    @Override
    public int getCount() {
        return resultList == null ? 0 : resultList.size();
    }

    @Override
    public PredictionsItem getItem(int index) {
        // Only valid after a result has been published and for index below getCount().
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
                // A null constraint gives empty FilterResults (count 0, values null), so
                // publishResults leaves resultList alone and invalidates the data set.
                if (constraint != null) {
                    // Retrieve the autocomplete results.
                    ArrayList<PredictionsItem> list = autocomplete(constraint.toString());

                    // Assign the data to the FilterResults
                    filterResults.values = list;
                    // autocomplete never returns null, so size() needs no guard; a failed request
                    // yields an empty list and count 0.
                    filterResults.count = list.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.values != null) {
                    resultList = (ArrayList<PredictionsItem>) results.values;
                }
                // An empty list still replaces resultList above, so after invalidation getCount
                // returns 0.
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

        // Set on every bind because recycled rows keep their old background; even rows get a faint
        // translucent tint, odd rows white.
        if (position % 2 == 0) {
            v.setBackgroundColor(0x22000000);
        } else {
            v.setBackgroundColor(Color.WHITE);
        }

        PredictionsItem item = resultList.get(position);

        // Example: terms [A, B, C, D] with description "A, B, C, D" gives city "C, D" and text "A,
        // B" once ", C, D" is removed.
        if (item.terms != null && item.terms.size() > 2) {

            int size = item.terms.size();

            viewHolder.city.setText(item.terms.get(size - 2).value + ", " + item.terms.get(size - 1).value);

            viewHolder.textView.setText(item.description.replace(", " + item.terms.get(item.terms.size() - 2).value + ", "
                    + item.terms.get(item.terms.size() - 1).value, ""));
        } else if (item.terms != null && item.terms.size() > 1) {

            // Example: terms [A, B] with description "A, B" gives city "B" and text "A".
            viewHolder.city.setText(item.terms.get(item.terms.size() - 1).value);

            viewHolder.textView.setText(item.description.replace(", " + item.terms.get(item.terms.size() - 1).value, ""));
        } else {

            // With null terms or a single term, the full description is shown and the city view is
            // cleared.
            viewHolder.city.setText("");
            viewHolder.textView.setText(item.description);
        }

        return v;
    }

    /**
     * Blocking network call; the input is escaped with Uri.encode and the key comes from a string
     * resource. It never returns null.
     */
    private ArrayList<PredictionsItem> autocomplete(String input) {
        ArrayList<PredictionsItem> resultList = new ArrayList<>();
        ServerResponse svr = WebUtils.getServerStream(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON + "?sensor=false&result_type=locality&key=" + context.getString(R.string.api_key) + "&input=" + Uri.encode(input), "", "GET");
        // A non-200 response or a status other than "OK" leaves the list empty.
        if (svr.getResponseCode() == 200) {
            Gson gson = new Gson();
            Place place = gson.fromJson(svr.getServerResponse(), Place.class);
            if (place.status.equals("OK")) {

                for (PredictionsItem pi : place.predictions
                        ) {
                    if (pi.types.contains("locality")) {
                        resultList.add(pi);
                    }
                }

            }
        }
        return resultList;
    }

    /**
     * Caches the two TextViews and is stored as the row's tag, so recycled rows skip findViewById.
     */
    class CompleteListViewHolder {
        public TextView textView, city;

        public CompleteListViewHolder(View base) {
            this.textView = (TextView) base.findViewById(R.id.text);
            city = (TextView) base.findViewById(R.id.city);
        }
    }
}
