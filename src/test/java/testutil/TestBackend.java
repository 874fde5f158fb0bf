package testutil;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.app.aphone.R;

import org.robolectric.Shadows;

import java.net.URI;

import app.util.AppUtils;
import app.util.PhonePrefs;
import backend.BackendServer;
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
    public static android.app.Activity launch() throws Exception {
        android.app.Activity splash = org.robolectric.Robolectric.buildActivity(com.app.aphone.activity.SplashActivity.class).setup().get();
        android.content.Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Activity> cls = (Class<? extends android.app.Activity>) Class.forName(next.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(cls, next).setup().get();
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
}
