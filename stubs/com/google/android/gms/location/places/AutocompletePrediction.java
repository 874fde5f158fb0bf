/*
 * Stand-in for the legacy Places API's AutocompletePrediction
 * (com.google.android.gms:play-services-places, not served here): one suggested place, whose texts
 * come back with the given style on the part that matched the query.
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import com.google.android.gms.common.data.Freezable;

public interface AutocompletePrediction extends Freezable<AutocompletePrediction> {

    CharSequence getFullText(CharacterStyle matchStyle);

    CharSequence getPrimaryText(CharacterStyle matchStyle);

    CharSequence getSecondaryText(CharacterStyle matchStyle);
}
