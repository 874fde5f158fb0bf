/*
 * Stand-in for Google Maps' LatLngBounds (com.google.android.gms:play-services-maps, not served
 * here). The app only passes it through to the Places stand-in, which does not bias by area, so it
 * carries nothing.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
}
