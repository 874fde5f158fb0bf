/*
 * Stand-in for the legacy Places API's AutocompletePredictionBufferResponse
 * (com.google.android.gms:play-services-places, not served here): the predictions of one query, as
 * a data buffer that DataBufferUtils.freezeAndClose can copy out.
 */
package com.google.android.gms.location.places;

import android.os.Bundle;

import com.google.android.gms.common.data.DataBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutocompletePredictionBufferResponse implements DataBuffer<AutocompletePrediction> {

    private final List<AutocompletePrediction> predictions;
    private boolean closed;

    AutocompletePredictionBufferResponse(List<AutocompletePrediction> predictions) {
        this.predictions = new ArrayList<>(predictions);
    }

    @Override
    public int getCount() {
        return closed ? 0 : predictions.size();
    }

    @Override
    public AutocompletePrediction get(int position) {
        return predictions.get(position);
    }

    @Override
    public Bundle getMetadata() {
        return null;
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return predictions.subList(0, getCount()).iterator();
    }

    /**
     * Here this gives the same distinct objects as iterator(), unlike Play services, whose
     * single-ref iterator reuses one object per step.
     */
    @Override
    public Iterator<AutocompletePrediction> singleRefIterator() {
        return iterator();
    }

    @Override
    public void close() {
        release();
    }

    @Override
    public void release() {
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }
}
