package testutil;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.aphone.R;
import com.app.aphone.activity.SplashActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.URI;
import java.util.concurrent.Callable;

import app.push.PushMessagingService;
import app.util.AppUtils;
import app.util.NetworkClient;
import app.util.PhonePrefs;
import backend.BackendServer;
import db.DatabaseHelper;
import storage.CallDatabase;

/** Starts the back-end replacement on the port of the app's backend_base_url setting, and signs a user in. */
public final class TestBackend {

    public static BackendServer server;

    static {
        // On a device Retrofit delivers callbacks on the main thread; it chooses that platform by the VM name.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestBackend.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** A fresh server (new state) on the configured port; the app is initialised as its start does. */
    public static BackendServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (server != null) server.stop();
        server = new BackendServer();
        server.start(URI.create(app.getString(R.string.backend_base_url)).getPort());
        AppUtils.initialize(app);
        return server;
    }

    /** An account with the balance on the server, and the app's stored signed-in state for it. */
    public static void signIn(String phone, double balance) throws Exception {
        String randomId = "rid" + phone;
        server.addAccount(phone, AppUtils.hashPassword(phone + randomId), balance);
        CallDatabase.writeSetting("setings_phoneNumber", phone);
        CallDatabase.writeSetting("setings_randomid", randomId);
        CallDatabase.writeSetting("setings_loginstatus", "1");
        CallDatabase.writeSetting("setings_isalreadysignedup", "1");
        Application app = RuntimeEnvironment.getApplication();
        new PhonePrefs(app).putBoolean2(app.getString(R.string.splash_pref_is_already_login), true);
    }

    /** Starts the launcher (SplashActivity) and then the screen it opens; returns that screen, created and resumed. */
    public static Activity launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Like settle, until the condition holds (at most 20 s), for answers slower than settle's second. */
    public static void settleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the app's background requests finish and runs what they posted to the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The balance the server holds for the account, read from the app's url_balance address as the app reads it. */
    public static String serverBalance(String phone, String hash) throws Exception {
        String url = null;
        Cursor c = DatabaseHelper.getUrlCursor();
        while (c.moveToNext()) {
            if (c.getString(c.getColumnIndexOrThrow("urlname")).equals("url_balance")) url = c.getString(c.getColumnIndexOrThrow("urlurl"));
        }
        c.close();
        return new JSONObject(NetworkClient.get(url + "%2B" + phone.substring(1) + "?password=" + hash, false))
                .getJSONObject("data").getJSONArray("message").getJSONObject(0).getString("balance");
    }

    /** Hands the key/value pairs to the app's Firebase service as Firebase would, and waits until the check holds and a little after. */
    public static void push(Callable<Boolean> done, String... pairs) throws Exception {
        Bundle data = new Bundle();
        data.putString("google.message_id", "m" + System.nanoTime());
        for (int i = 0; i < pairs.length; i += 2) data.putString(pairs[i], pairs[i + 1]);
        Robolectric.buildService(PushMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        for (int i = 0; i < 100 && !done.call(); i++) settle();
        assertTrue("push handled", done.call());
        settle();   // what the handler sends after the checked row (broadcasts) is delivered too
    }

    /** The number of rows of the cursor, which is closed. */
    public static int rows(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Lays the view out on a 1000 x 3000 screen and gives every text it shows, each followed by "|". */
    public static String allText(View view) {
        if (view instanceof ViewGroup) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1000, 3000);
        }
        return texts(view);
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
