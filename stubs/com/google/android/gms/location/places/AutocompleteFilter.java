/*
 * Stand-in for the legacy Places API's AutocompleteFilter
 * (com.google.android.gms:play-services-places, not served here; Google's service behind it is
 * shut down). The app only passes it through; the GeoDataClient stand-in does not filter by it.
 */
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
}
