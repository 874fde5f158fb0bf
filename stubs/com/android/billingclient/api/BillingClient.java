/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing, which is not served here):
 * the client with the members the app calls. It answers as a store where nothing is paid for:
 * the connection succeeds and recharge products ("rech.<amount>") get details computed from their
 * id, but a billing flow never takes a payment (the listener gets BILLING_UNAVAILABLE and no
 * purchases), and consuming a token answers ITEM_NOT_OWNED because no purchase is ever owned.
 * Callbacks arrive on the main thread, as with the real client.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /** Response codes of BillingResult.getResponseCode(). */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    private static final String RECHARGE_PREFIX = "rech.";

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Pending purchases need no set-up here: no purchase is ever made. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    /** Details for every requested recharge id whose amount can be read; other ids are unknown. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (sku == null || !sku.startsWith(RECHARGE_PREFIX)) {
                continue;
            }
            try {
                BigDecimal amount = new BigDecimal(sku.substring(RECHARGE_PREFIX.length()));
                details.add(new SkuDetails(sku, params.getSkuType(), "$" + amount.setScale(2, RoundingMode.HALF_UP).toPlainString()));
            } catch (NumberFormatException e) {
                // not a recharge amount: no such product
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    /** No payment can be taken here: the purchases listener gets BILLING_UNAVAILABLE and no purchases. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE,
                "Billing is unavailable: no purchase of " + params.getSkuDetails().getSku() + " can be made");
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
        return result;
    }

    /** No purchase is ever owned, so every token answers ITEM_NOT_OWNED. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        mainHandler.post(() -> listener.onConsumeResponse(
                new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.getPurchaseToken()));
    }
}
