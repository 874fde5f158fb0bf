/*
 * Dials 447700900005 by clicking the home keypad's keys, then follows the started screen and runs
 * the main looper's clock for 75 seconds. It hangs up, resumes home and reads the call-log page.
 * The home controller is paused while the call screen runs and resumed only after that screen is
 * destroyed, the lifecycle a switch between screens gives.
 */
package com.app.aphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.aphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import testutil.TestBackend;

/** A call placed from the keypad shows the running timer and, once hung up, a row in the call-log tab. */
@RunWith(RobolectricTestRunner.class)
public class KeypadCallTest {

    @Test
    public void keypadCallShowsTimerAndLeavesCallLogRow() throws Exception {
        TestBackend.start();
        TestBackend.signIn("+447700900001", 5);
        ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        ViewGroup keys = home.get().findViewById(R.id.gl_dialpad_keys);
        // Keys are found by label. Every button whose text equals the digit is clicked, and a
        // child that is not a Button throws ClassCastException.
        for (char digit : "447700900005".toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                Button key = (Button) keys.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(digit))) key.performClick();
            }
        }
        home.get().findViewById(R.id.btn_dialpad_call).performClick();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        // The keypad's call opens ChatAdvancedActivity, the screen that holds the call layout and
        // timer.
        assertEquals(ChatAdvancedActivity.class.getName(), next.getComponent().getClassName());
        home.pause();

        ActivityController<ChatAdvancedActivity> call = Robolectric.buildActivity(ChatAdvancedActivity.class, next).setup();
        TextView timer = call.get().findViewById(R.id.call_timer);
        assertEquals(View.VISIBLE, call.get().findViewById(R.id.call_layout).getVisibility());
        // 75 seconds of looper time is 1 minute 15 seconds, shown as 01:15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
        assertEquals("01:15", timer.getText().toString());
        call.get().findViewById(R.id.call_end).performClick();
        assertEquals(View.GONE, call.get().findViewById(R.id.call_layout).getVisibility());
        call.pause().stop().destroy();

        // Home is resumed after the call screen is destroyed, then switched to page 1 for the call
        // log.
        home.resume();
        ((ViewPager) home.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        String shown = TestBackend.allText(home.get().findViewById(R.id.lv_calllogs));
        assertTrue(shown, shown.contains("447700900005") && shown.contains("OUTGOING PSTN CALL"));
    }
}
