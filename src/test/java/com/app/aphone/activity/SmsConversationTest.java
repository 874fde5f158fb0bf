/*
 * Drives the SMS screens through Robolectric against the test backend, which each test starts and
 * signs in to before any activity is built. The first test sends from the IM tab's new-SMS screen
 * and checks the home list's row. It then opens that row in the conversation screen, sends again,
 * and expects still one row, now showing the newer text. The second test checks the JSON the
 * server records for each message and the row's status icons, including the failed icon once the
 * server is stopped.
 */
package com.app.aphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestBackend.allText;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.aphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.calllog.ImFragment;
import backend.BackendServer;
import testutil.TestBackend;

/** An SMS typed in the IM tab's new-SMS screen shows in its conversation and in the IM tab's list. */
@RunWith(RobolectricTestRunner.class)
public class SmsConversationTest {

    /**
     * The recipient used by both tests; the first test also expects it in the IM tab's row.
     */
    private static final String TO = "+447700900003";

    /**
     * Fills the text box, clicks send and waits on the backend, so any assertion after it sees the
     * server's answer applied; the screen must have sms_text and sms_send views.
     */
    private static void send(android.app.Activity screen, String text) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.sms_text)).setText(text);
        screen.findViewById(R.id.sms_send).performClick();
        TestBackend.settle();
    }

    /** The visibility of the status icon on the last row the screen's list shows. */
    private static int lastRowIcon(android.app.Activity screen, int icon) {
        ViewGroup list = screen.findViewById(R.id.sms_list);
        // The returned text is unused; only the call's effect on the list is wanted before the
        // last child is read.
        allText(list);
        // The last child is the newest row; with an empty list getChildAt returns null and this
        // line throws.
        return list.getChildAt(list.getChildCount() - 1).findViewById(icon).getVisibility();
    }

    @Test
    public void sentSmsShowsInConversationAndImTab() throws Exception {
        TestBackend.start();
        TestBackend.signIn("+447700900001", 5);
        // Home is paused while each later screen runs and resumed after it finishes, as switching
        // screens would do, and the IM list is read only after the resume.
        ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        ((ViewPager) home.get().findViewById(R.id.viewpager)).setCurrentItem(0);
        ImFragment im = null;
        // If no ImFragment is attached, im stays null and the next line throws.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) if (f instanceof ImFragment) im = (ImFragment) f;
        LinearLayout tab = (LinearLayout) im.getView();

        // The tab's child order matters: child 0 is the New SMS button and child 2, read below, is
        // the conversation list.
        Button newSms = (Button) tab.getChildAt(0);
        assertEquals("New SMS", newSms.getText().toString());
        newSms.performClick();
        // Robolectric records the started intent but does not launch it, so the test builds the
        // compose screen from it.
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        home.pause();
        NewSMSActivity compose = Robolectric.buildActivity(NewSMSActivity.class, next).setup().get();
        ((EditText) compose.findViewById(R.id.new_sms_number)).setText(TO);
        send(compose, "First message");
        assertTrue(allText(compose.findViewById(R.id.sms_list)).contains("First message"));
        compose.finish();
        home.resume();

        ListView conversations = (ListView) tab.getChildAt(2);
        String row = allText(conversations);
        assertTrue(row, row.contains(TO) && row.contains("First message"));

        shadowOf(conversations).performItemClick(0);
        next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SmsAdvancedActivity.class.getName(), next.getComponent().getClassName());
        home.pause();
        SmsAdvancedActivity chat = Robolectric.buildActivity(SmsAdvancedActivity.class, next).setup().get();
        send(chat, "Second message");
        String shown = allText(chat.findViewById(R.id.sms_list));
        assertTrue(shown, shown.contains("First message") && shown.contains("Second message"));
        chat.finish();
        home.resume();

        row = allText(conversations);
        // One row after two sends to the same number shows the second message joined the existing
        // conversation rather than starting a new one.
        assertEquals(row, 1, conversations.getCount());
        assertTrue(row, row.contains("Second message"));
    }

    @Test
    public void smsGoesThroughTheServiceAndShowsItsStatus() throws Exception {
        BackendServer server = TestBackend.start();
        TestBackend.signIn("+447700900001", 5);
        HomeScreenActivity home = (HomeScreenActivity) TestBackend.launch();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(0);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImFragment) ((LinearLayout) f.getView()).getChildAt(0).performClick();
        }
        NewSMSActivity compose = Robolectric.buildActivity(NewSMSActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        EditText number = compose.findViewById(R.id.new_sms_number);
        number.setText(TO);
        send(compose, "Hello Ann");
        assertEquals(View.VISIBLE, lastRowIcon(compose, R.id.sent_icon));
        number.setText("+447700900004");
        send(compose, "Hello Bob");
        assertEquals(View.VISIBLE, lastRowIcon(compose, R.id.sent_icon));
        String sent = server.messages().toString();
        // A substring match, so the keys must appear in this order and adjacent exactly as
        // written.
        assertTrue(sent, sent.contains("\"from\":\"+447700900001\",\"type\":\"sms\",\"to\":\"" + TO + "\",\"text\":\"Hello Ann\"")
                && sent.contains("\"to\":\"+447700900004\",\"text\":\"Hello Bob\""));

        // With the server gone the third send fails: its row must show the failed icon and hide
        // the sent icon as INVISIBLE, not GONE.
        server.stop();
        send(compose, "Are you there?");
        assertEquals(View.VISIBLE, lastRowIcon(compose, R.id.failedimage));
        assertEquals(View.INVISIBLE, lastRowIcon(compose, R.id.sent_icon));
    }
}
