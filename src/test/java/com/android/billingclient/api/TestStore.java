package com.android.billingclient.api;

/** Test side of the billing stand-in: puts a paid purchase in its store record, or empties it. */
public final class TestStore {

    public static void pay(String sku, String token) {
        BillingClient.paidTokens.put(sku, token);
    }

    public static void clear() {
        BillingClient.paidTokens.clear();
    }
}
