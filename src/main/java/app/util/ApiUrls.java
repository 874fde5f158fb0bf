/*
 * The service URLs. The ...Url fields are filled from the URL table (DatabaseHelper rows url_*)
 * by HomeScreenActivity.loadUrlsFromDb and PurchaseDIDNumberActivity.loadUrls. The terms, privacy
 * and do-not-disturb pages lie on the REST back end (ApiClient.BASE_URL); refresh rebuilds them
 * when that address changes. ACTION_CHAT and ACTION_SMS are the values of the "uiaction" extra of
 * ShowAllContactsActivity, and callStartSeconds is where the call timer starts.
 */
package app.util;

import app.api.ApiClient;

public class ApiUrls {

    public static String balanceUrl;
    public static String voucherRechargeUrl;
    public static String transactionHistoryUrl;
    public static String subscribePackageUrl;
    public static String getMyPackagesUrl;
    public static String callRatesUrl;
    public static String balanceTransferUrl;
    public static String getPackagesUrl;
    public static String paypalClientIdUrl;
    public static String paypalVerifyPaymentUrl;
    public static String getStripeKeyUrl;
    public static String stripePaymentUrl;
    public static String createStripePaymentIntentUrl;
    public static String dtOneUrl;

    public static String termsConditionsUrl;
    public static String privacyPolicyUrl;
    public static String dndInfoUrl;

    public static final int ACTION_CHAT = 1;
    public static final int ACTION_SMS = 2;

    public static int callStartSeconds = 0;

    static {
        refresh();
    }

    /** Builds the pages on the back end from ApiClient.BASE_URL, which ends with "/". */
    public static void refresh() {
        termsConditionsUrl = ApiClient.BASE_URL + "terms";
        privacyPolicyUrl = ApiClient.BASE_URL + "privacy";
        dndInfoUrl = ApiClient.BASE_URL + "dnd";
    }
}
