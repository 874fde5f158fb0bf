/*
 * Feeds push payloads to the app through TestBackend.push and checks that each lands in the store
 * and then on the matching screen. Every push call takes a condition on the store or a view first,
 * then alternating field names and values. That condition is what the test relies on having become
 * true before its assertions run. The tests cover an SMS, a chat message, a promotion marked read
 * once its screen opens, and two call flows. One flow leaves a missed call on the call-log page;
 * the other, answered on the call screen, is logged exactly once as incoming.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.TestBackend.allText;
import static testutil.TestBackend.push;
import static testutil.TestBackend.rows;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;
import com.app.aphone.activity.ChatAdvancedActivity;
import com.app.aphone.activity.SmsAdvancedActivity;
import com.app.aphone.activity.ViewMyPromotionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.contacts.DatabaseFacade;
import testutil.TestBackend;

/** Push messages reach PushMessageHandler through the app's Firebase service and show on the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    private static final String FROM = "+447700900002";

    @Before
    public void setUp() throws Exception {
        // Every test starts with TestBackend running and the user +447700900001 signed in.
        TestBackend.start();
        TestBackend.signIn("+447700900001", 5);
    }

    @Test
    public void incomingSmsShowsInItsConversation() throws Exception {
        // The wait holds until exactly one SMS row for the sender exists, so the activity below
        // reads a stored message.
        push(() -> rows(DatabaseFacade.queryBetween("sms_destination_number", FROM)) == 1,
                "text", "365", "ssmsid", "s1", "ullsendtime", "1700000000000", "smessage", "Hello from push",
                "sfromnumber", FROM, "smobnu", FROM, "bIsreply", "0", "smessageid", "s1");

        // The conversation is chosen by the contactNumber extra, here the push's sender.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SmsAdvancedActivity.class).putExtra("contactNumber", FROM);
        Activity sms = Robolectric.buildActivity(SmsAdvancedActivity.class, open).setup().get();
        RecyclerView list = sms.findViewById(R.id.sms_list);
        assertTrue(allText(list).contains("Hello from push"));
    }

    @Test
    public void incomingChatShowsInTheChatScreen() throws Exception {
        push(() -> rows(storage.CallDatabase.queryChatWith(FROM)) == 1,
                "text", "9", "smobnu", FROM, "uchatid", "c1", "stchattype", "1", "data", "Hi there",
                "usendtime", "1700000000000", "ufilesize", "0");

        // The chat screen picks its conversation from the "Sender" extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatAdvancedActivity.class).putExtra("Sender", FROM);
        Activity chat = Robolectric.buildActivity(ChatAdvancedActivity.class, open).setup().get();
        ListView list = chat.findViewById(R.id.chat_list);
        assertTrue(allText(list).contains("Hi there"));
    }

    @Test
    public void promotionIsListedAndMarkedReadOnceSeen() throws Exception {
        push(() -> rows(DatabaseFacade.queryAll("promotionalmessageid")) == 1,
                "text", "253", "promotionaltype", "offer", "promotionalmessage", "Half price calls");

        // Opening the promotions screen both lists the message and marks it read, stored as
        // promotionalmessageread "1".
        Activity promos = Robolectric.buildActivity(ViewMyPromotionsActivity.class).setup().get();
        assertTrue(allText(promos.getWindow().getDecorView()).contains("Half price calls"));
        Cursor c = DatabaseFacade.queryAll("promotionalmessageid");
        c.moveToFirst();
        assertEquals("1", c.getString(c.getColumnIndexOrThrow("promotionalmessageread")));
        c.close();
    }

    @Test
    public void missedPstnCallIsListedInCallLogs() throws Exception {
        // The call-log page is shown before any push, so its list is on screen when the call ends.
        Activity home = TestBackend.launch();
        ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        TestBackend.settle();
        // Both pushes below use the same call id "p1" under this key, which ties the second
        // message to the call the first one started.
        String call = "scallid";
        push(() -> rows(storage.CallDatabase.queryUniqueId("uniqueid1", "p1")) == 1,
                "text", "241", call, "p1", "scallactive", "1", "stcalltype", "1", "smobnu", FROM,
                "sdstmobnu", "+447700900001", "sstarttime", String.valueOf(System.currentTimeMillis()));
        push(() -> rows(storage.CallDatabase.queryCallLog("calllog_callid", "p1")) == 1,
                "text", "249", call, "p1", "stcalltype", "1", "smobnu", FROM, "sendstatus", "0");

        String shown = allText(home.findViewById(R.id.lv_calllogs));
        assertTrue(shown, shown.contains("MISSED PSTN CALL"));
        // The sender is not a saved contact, and its row reads "Unknown(1)".
        assertTrue(shown, shown.contains("Unknown(1)"));
    }

    @Test
    public void answeredIncomingCallIsLoggedOnceAsIncoming() throws Exception {
        TestBackend.launch();
        TestBackend.settle();
        push(() -> rows(storage.CallDatabase.queryUniqueId("uniqueid1", "p2")) == 1,
                "text", "241", "scallid", "p2", "scallactive", "1", "stcalltype", "1", "smobnu", FROM,
                "sdstmobnu", "+447700900001", "sstarttime", String.valueOf(System.currentTimeMillis()));
        // The first push starts an activity. The test builds ChatAdvancedActivity from that intent
        // to act as the call screen.
        Intent call = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChatAdvancedActivity screen = Robolectric.buildActivity(ChatAdvancedActivity.class, call).setup().get();
        // The second push for the same call id "p2" is waited on until the call layout is hidden.
        push(() -> screen.findViewById(R.id.call_layout).getVisibility() == android.view.View.GONE,
                "text", "249", "scallid", "p2", "stcalltype", "1", "smobnu", FROM, "sendstatus", "0");
        TestBackend.settle();

        Cursor c = storage.CallDatabase.queryLatest();
        // Exactly one call-log row exists, with direction INCOMING PSTN CALL and call id "p2". The
        // two pushes for one answered call are logged as a single incoming call.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("INCOMING PSTN CALL", c.getString(c.getColumnIndexOrThrow("calllog_dir")));
        assertEquals("p2", c.getString(c.getColumnIndexOrThrow("calllog_callid")));
        c.close();
    }
}
