/*
 * Feeds an AutoCompleteTextView-style list with place predictions: the Filter runs
 * fetchPredictions on Filter's worker thread, which blocks on the API task and freezes the result
 * into a list. publishResults stores that list in predictions and redraws, and getItem, getCount
 * and getView read from it instead of ArrayAdapter's own storage. Each row uses the two-line
 * system layout, with the getPrimaryText(STYLE_BOLD) text on top and the getSecondaryText(STYLE_NORMAL) text beneath.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBufferResponse;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.util.AppLogger;

public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {

    /**
     * Shared spans passed to the prediction text getters for every row.
     */
    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);

    private static final CharacterStyle STYLE_NORMAL = new StyleSpan(Typeface.NORMAL);

    private GeoDataClient apiClient;

    private LatLngBounds bounds;

    private AutocompleteFilter filter;

    /**
     * Replaced only when a query returns at least one result, so an empty or failed query leaves
     * the previous predictions listed.
     */
    private ArrayList<AutocompletePrediction> predictions;

    public PlaceAutocompleteAdapter(Context context, GeoDataClient apiClient, LatLngBounds bounds, AutocompleteFilter filter) {
        // The row layout has text1 and text2, and text1 is the field ArrayAdapter fills by default
        // before getView overwrites both.
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        this.apiClient = apiClient;
        this.bounds = bounds;
        this.filter = filter;
    }

    private ArrayList fetchPredictions(CharSequence constraint) {
        AppLogger.logger.info("Starting autocomplete query for: " + constraint);

        // Submit the query to the autocomplete API; the returned Task completes with the results.

        Task<AutocompletePredictionBufferResponse> results = apiClient.getAutocompletePredictions(constraint.toString(),
                bounds, filter);


        // This method should have been called off the main UI thread. Block and wait for at most
        // 60s for a result from the API.
        try {
            // On a timeout, failure or interrupt the stack trace is printed and control moves on
            // to read the task below anyway.
            Tasks.await(results, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
        }

        // Confirm that the query completed successfully, otherwise return null
        try {
            AutocompletePredictionBufferResponse buffer = results.getResult();
            AppLogger.logger.info("Query completed. Received " + buffer.getCount() + " predictions.");
            // freezeAndClose copies each item out of the buffer into a list and closes the buffer,
            // so the list stays usable afterwards.
            return DataBufferUtils.freezeAndClose(buffer);
        } catch (RuntimeExecutionException e) {
            Toast.makeText(getContext(), "Error contacting API: " + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            // A failed task shows a short toast and returns null, which performFiltering turns
            // into a count of 0.
            return null;
        }
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return predictions.get(position);
    }

    @Override
    public int getCount() {
        return predictions == null ? 0 : predictions.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on every call, while the predictions it publishes go into this
        // adapter's shared field.
        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof AutocompletePrediction) {
                    // Prediction objects are turned into text with getFullText(null) when a row is chosen;
                    // any other object falls back to Filter's default conversion.
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList results = new ArrayList<>();
                // A null constraint skips the API and yields an empty list, so publishResults
                // invalidates the list and keeps the old predictions.
                if (constraint != null){
                    results = fetchPredictions(constraint);
                }
                filterResults.values = results;
                filterResults.count = results != null ? results.size() : 0;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Redraws with the new list only for a non-empty result; otherwise
                // notifyDataSetInvalidated tells the view the current data is no longer valid.
                if (results != null && results.count > 0) {
                    // The API returned at least one result, update the data.
                    predictions = (ArrayList)results.values;
                    notifyDataSetChanged();
                }else{
                    // The API did not return any results, invalidate the data set.
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the two-line row; both text fields are then overwritten
        // from the prediction at this position.
        View view = super.getView(position, convertView, parent);

        // Sets the primary and secondary text for a row.
        // The returned text may contain styling based on the given CharacterStyle.

        AutocompletePrediction item = getItem(position);

        TextView textView1 = (TextView) view.findViewById(android.R.id.text1);
        TextView textView2 = (TextView) view.findViewById(android.R.id.text2);

        textView1.setText(item.getPrimaryText(STYLE_BOLD));
        textView2.setText(item.getSecondaryText(STYLE_NORMAL));

        return view;
    }

}
