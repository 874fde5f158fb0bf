/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing, which is not served here):
 * the client with the members the app calls. It answers as a store where nothing is paid for:
 * the connection succeeds and recharge products ("rech.<amount>") get details computed from their
 * id, but a billing flow never takes a payment (the listener gets BILLING_UNAVAILABLE and no
 * purchases), and consuming a token answers ITEM_NOT_OWNED because no purchase is owned.
 * The store's record of paid purchases (paidTokens) is package-private and empty; nothing in the
 * app or here fills it, only test code placed in this package can, and then a billing flow for a
 * recorded product hands over that paid purchase and consuming its token succeeds once.
 * Callbacks arrive on the main thread, as with the real client.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /** Paid purchases the store holds: product id -> purchase token. Empty: nothing is paid for. */
    static final Map<String, String> paidTokens = new HashMap<>();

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

        /** Pending purchases need no set-up here: this store never leaves a purchase pending. */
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

    /**
     * No payment can be taken here: the purchases listener gets BILLING_UNAVAILABLE and no purchases,
     * unless the store holds a paid purchase of the product, which it then hands over as PURCHASED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        String token = paidTokens.get(sku);
        if (token != null) {
            final List<Purchase> purchases = new ArrayList<>();
            try {
                purchases.add(new Purchase("{\"productIds\":[\"" + sku + "\"],\"purchaseState\":1,\"purchaseToken\":\""
                        + token + "\"}", ""));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            final BillingResult paid = new BillingResult(BillingResponseCode.OK, "");
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(paid, purchases));
            return paid;
        }
        final BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE,
                "Billing is unavailable: no purchase of " + sku + " can be made");
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
        return result;
    }

    /** A token of a paid purchase the store holds is consumed (OK, once); any other answers ITEM_NOT_OWNED. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult result = paidTokens.values().remove(params.getPurchaseToken())
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        mainHandler.post(() -> listener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    /** Ends the connection; this store keeps no service connection, so there is nothing to release. */
    public void endConnection() {
    }
}
