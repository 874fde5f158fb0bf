/*
 * Holds the service URL table that HomeScreenActivity and PurchaseDIDNumberActivity copy into
 * ApiUrls. The table stores each URL's path under its name; getUrlCursor puts the configured back
 * end, ApiClient.BASE_URL, in front of each path, so the URLs always point at the back end the app
 * is set up for. The database is opened with CACommonService.appContext, as CallDatabase is.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cacore.services.CACommonService;

import app.api.ApiClient;

public class DatabaseHelper {

    /** urlname and the path below the back end's base URL. */
    private static final String[][] URLS = {
            {"url_balance", "api/getavailablebalance/"},
            {"url_voucherrecharge", "api/voucherrecharge"},
            {"url_transactionhistory", "api/transactionhistory"},
            {"url_subscribepackage", "api/subscribepackage"},
            {"url_getmypackages", "api/getmypackages"},
            {"url_callrates", "api/callrates"},
            {"url_balancetransfer", "api/balancetransfer"},
            {"url_getpackages", "api/getpackages"},
            {"url_paypalgetclientid", "api/paypalgetclientid"},
            {"url_paypalverifypayment", "api/paypalverifypayment"},
            {"url_getstripekey", "api/getstripekey"},
            {"url_stripepayment", "api/stripepayment"},
            {"createstripepaymentintent", "api/createstripepaymentintent"},
            {"url_dtone", "api/dtone"}
    };

    private static class Helper extends SQLiteOpenHelper {

        private final Context context;

        Helper(Context context) {
            super(context, "urls.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL("CREATE TABLE urls (_id INTEGER PRIMARY KEY AUTOINCREMENT, urlname TEXT, urlpath TEXT)");

            for (String[] url : URLS) {
                ContentValues cv = new ContentValues();
                cv.put("urlname", url[0]);
                cv.put("urlpath", url[1]);
                db.insert("urls", null, cv);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static Helper helper;

    /**
     * Rows of urlname and urlurl, the full URL under the configured base URL.
     */
    public static synchronized Cursor getUrlCursor() {

        if (helper == null || helper.context != CACommonService.appContext) {
            helper = new Helper(CACommonService.appContext);
        }

        return(helper.getReadableDatabase().rawQuery("SELECT _id, urlname, ? || urlpath AS urlurl FROM urls",
                new String[]{ApiClient.BASE_URL}));
    }
}
