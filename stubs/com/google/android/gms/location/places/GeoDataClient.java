/*
 * Stand-in for the legacy Places API's GeoDataClient (com.google.android.gms:play-services-places,
 * not served here; Google's service behind it is shut down). It holds a small list of places and
 * predicts from it: a place matches when a word of its full text ("London, United Kingdom")
 * starts with the typed text, ignoring case. The bounds and filter are not applied.
 */
package com.google.android.gms.location.places;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoDataClient {

    private static final String[][] PLACES = {
            {"London", "United Kingdom"},
            {"Leeds", "United Kingdom"},
            {"Manchester", "United Kingdom"},
            {"Brussels", "Belgium"},
            {"Antwerp", "Belgium"},
            {"New York", "NY, USA"},
            {"Los Angeles", "CA, USA"},
            {"Toronto", "ON, Canada"},
            {"Vancouver", "BC, Canada"},
            {"Mumbai", "Maharashtra, India"},
            {"New Delhi", "Delhi, India"},
            {"Paris", "France"},
            {"Berlin", "Germany"},
            {"Madrid", "Spain"},
            {"Amsterdam", "Netherlands"},
            {"Dublin", "Ireland"},
            {"Sydney", "NSW, Australia"},
    };

    public GeoDataClient(Context context) {
    }

    public Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(String query, LatLngBounds bounds,
                                                                                 AutocompleteFilter filter) {
        List<AutocompletePrediction> found = new ArrayList<>();
        String typed = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (!typed.isEmpty()) {
            for (String[] place : PLACES) {
                String full = place[0] + ", " + place[1];
                int at = wordStartingWith(full.toLowerCase(Locale.ROOT), typed);
                if (at >= 0) {
                    found.add(new Prediction(place[0], place[1], at, at + typed.length()));
                }
            }
        }
        return Tasks.forResult(new AutocompletePredictionBufferResponse(found));
    }

    /** Index of the first word of text that starts with typed, or -1. */
    private static int wordStartingWith(String text, String typed) {
        for (int i = text.indexOf(typed); i >= 0; i = text.indexOf(typed, i + 1)) {
            if (i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1))) {
                return i;
            }
        }
        return -1;
    }

    /** A matched place; matchStart/matchEnd index its full text "primary, secondary". */
    private static final class Prediction implements AutocompletePrediction {
        private final String primary;
        private final String secondary;
        private final int matchStart;
        private final int matchEnd;

        Prediction(String primary, String secondary, int matchStart, int matchEnd) {
            this.primary = primary;
            this.secondary = secondary;
            this.matchStart = matchStart;
            this.matchEnd = matchEnd;
        }

        @Override
        public CharSequence getFullText(CharacterStyle matchStyle) {
            return styled(primary + ", " + secondary, 0, matchStyle);
        }

        @Override
        public CharSequence getPrimaryText(CharacterStyle matchStyle) {
            return styled(primary, 0, matchStyle);
        }

        @Override
        public CharSequence getSecondaryText(CharacterStyle matchStyle) {
            return styled(secondary, primary.length() + 2, matchStyle);
        }

        /** text starts at offset within the full text; the matched part inside it gets the style. */
        private CharSequence styled(String text, int offset, CharacterStyle matchStyle) {
            if (matchStyle == null) {
                return text;
            }
            int start = Math.max(matchStart - offset, 0);
            int end = Math.min(matchEnd - offset, text.length());
            SpannableString result = new SpannableString(text);
            if (start < end) {
                result.setSpan(CharacterStyle.wrap(matchStyle), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return result;
        }

        @Override
        public AutocompletePrediction freeze() {
            return this;
        }

        @Override
        public boolean isDataValid() {
            return true;
        }
    }
}
