/*
 * Checks which screen the launcher splash opens for each stored state. Each step adds state to the
 * one before, so the order matters: first nothing stored, then an opcode pref, then a signed-in
 * account.
 */
package com.app.aphone.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.app.aphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PhonePrefs;
import testutil.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestBackend.start();
    }

    /**
     * Builds a fresh splash on each call and returns the class name of the activity it started; it
     * throws a null pointer if the splash started none.
     */
    private String next() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent started = shadowOf(splash).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    @Test
    public void launcherRoutesByStoredState() throws Exception {
        assertEquals(OPCodeActivity.class.getName(), next());

        new PhonePrefs(app).putString2("opcode", "1000");
        assertEquals(HelpScreenActivity.class.getName(), next());

        TestBackend.signIn("+447700900001", 5);
        assertEquals(HomeScreenActivity.class.getName(), next());
        // Also checks that the home screen sets up without throwing once signed in.
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
    }
}
