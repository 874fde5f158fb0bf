/*
 * Drives pushes through TestBackend and follows each posted notification to the screen it opens.
 * tapNotification idles the main looper, clears the application's queue of started activities and
 * fires the newest notification's content intent. It also asserts that the intent targets
 * HomeScreenActivity. Each test then builds a home screen from that intent, and opened() takes the
 * next started activity, which is the screen the home screen forwarded to. The missed-call test
 * instead hands the tap intent to a home screen that is already running, through newIntent.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestBackend.allText;
import static testutil.TestBackend.push;
import static testutil.TestBackend.rows;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.app.aphone.R;
import com.app.aphone.activity.ChatAdvancedActivity;
import com.app.aphone.activity.GroupChatAdvancedActivity;
import com.app.aphone.activity.HomeScreenActivity;
import com.app.aphone.activity.SmsAdvancedActivity;
import com.app.aphone.activity.SplashActivity;
import com.app.aphone.activity.ViewMyPromotionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.contacts.DatabaseFacade;
import app.contacts.GroupManager;
import storage.CallDatabase;
import testutil.TestBackend;

/** Each push from a signed-in home screen posts a notification whose tap opens, through the home screen, what shows it. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    /**
     * Sender number for every push. sms() puts it in both of its number fields, and the chat test
     * looks its chat up by it.
     */
    private static final String FROM = "+447700900002";
    /**
     * Its shadow records started activities, and its NotificationManager holds the posted
     * notifications; both helpers read from here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the test back end, then signs in, before each test, so every push lands on a
     * signed-in app.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn("+447700900001", 5);
    }

    /** Fires the newest notification's tap; returns the intent it starts, which is for the home screen. */
    private Intent tapNotification() throws Exception {
        // Posting can be queued on the main looper; idling first makes sure the notification is in
        // the list read next.
        shadowOf(Looper.getMainLooper()).idle();
        // The last element is taken as the newest. If nothing was posted, get(-1) throws, so the
        // test fails here.
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Without this, the next started activity could be an earlier one, such as the launched
        // home screen, instead of the one the tap starts.
        shadowOf(app).clearNextStartedActivities();
        // Sending the PendingIntent makes the shadow record the activity it starts, which the next
        // line reads.
        all.get(all.size() - 1).contentIntent.send();
        Intent toHome = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), toHome.getComponent().getClassName());
        return toHome;
    }

    /** The screen that the home screen started, created and resumed. */
    private Activity opened(Class<? extends Activity> expected) {
        // Must be called after the home screen built from the tap intent has run setup, since its
        // start is the one queued here.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Built with the forwarded intent, so the screen sees the extras the home screen put on
        // it.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * The id is used as both the SMS id and the message id. The condition passed to push counts
     * the stored rows for that id and expects exactly one.
     */
    private static void sms(String id, String text) throws Exception {
        push(() -> rows(CallDatabase.queryOne(id)) == 1, "text", "365", "ssmsid", id, "ullsendtime", "1700000000000",
                "smessage", text, "sfromnumber", FROM, "smobnu", FROM, "bIsreply", "0", "smessageid", id);
    }

    @Test
    public void smsNotificationOpensTheConversationWhichShowsTheNextSmsAtOnce() throws Exception {
        TestBackend.launch();
        sms("s1", "First text");
        Robolectric.buildActivity(HomeScreenActivity.class, tapNotification()).setup();
        Activity conversation = opened(SmsAdvancedActivity.class);
        // The first text must be on screen as soon as the conversation opens.
        assertTrue(allText(conversation.findViewById(R.id.sms_list)).contains("First text"));

        // The second SMS arrives while the same conversation instance is open. After one idle, its
        // list must already show it, with no rebuild of the screen.
        sms("s2", "Second text");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(allText(conversation.findViewById(R.id.sms_list)).contains("Second text"));
    }

    @Test
    public void chatNotificationOpensTheChatWithTheSender() throws Exception {
        TestBackend.launch();
        // The condition expects exactly one stored chat with FROM once the push is handled.
        push(() -> rows(CallDatabase.queryChatWith(FROM)) == 1, "text", "9", "smobnu", FROM, "uchatid", "c1",
                "stchattype", "1", "data", "Coffee?", "usendtime", "1700000000000", "ufilesize", "0");
        Robolectric.buildActivity(HomeScreenActivity.class, tapNotification()).setup();
        // Checks the text of the whole window, not one list, so the message only has to show
        // somewhere on the screen.
        assertTrue(allText(opened(ChatAdvancedActivity.class).getWindow().getDecorView()).contains("Coffee?"));
    }

    @Test
    public void groupNotificationOpensTheGroupChatTitledWithItsName() throws Exception {
        new GroupManager().createGroup("Climbers", "weekend trips", "");
        TestBackend.settle();
        CallDatabase.writeSetting("setings_loginstatus", "0");   // the home screen signs in to the service again
        TestBackend.launch();
        // Waits until the group is stored with id "1"; the push below names that id in sgroupid.
        TestBackend.settleUntil(() -> rows(DatabaseFacade.queryByColumn("group_id", "1")) == 1);

        push(() -> rows(DatabaseFacade.queryByColumn("chat_groupid", "1")) == 1, "text", "55", "smobnu", FROM,
                "uchatid", "g1", "sgroupid", "1", "stchattype", "1", "data", "See you at 9", "usendtime", "1700000000000", "ufilesize", "0");
        Robolectric.buildActivity(HomeScreenActivity.class, tapNotification()).setup();
        String shown = allText(opened(GroupChatAdvancedActivity.class).getWindow().getDecorView());
        // The shown text is the failure message, so a failure prints everything the screen
        // displayed.
        assertTrue(shown, shown.contains("Climbers") && shown.contains("See you at 9"));
    }

    @Test
    public void promotionNotificationOpensThePromotionsList() throws Exception {
        TestBackend.launch();
        // The condition expects exactly one stored row under promotionalmessageid once the push is
        // handled.
        push(() -> rows(DatabaseFacade.queryAll("promotionalmessageid")) == 1,
                "text", "253", "promotionaltype", "offer", "promotionalmessage", "Half price calls");
        Robolectric.buildActivity(HomeScreenActivity.class, tapNotification()).setup();
        assertTrue(allText(opened(ViewMyPromotionsActivity.class).getWindow().getDecorView()).contains("Half price calls"));
    }

    @Test
    public void missedCallNotificationBringsTheRunningHomeScreenToTheMissedCallTab() throws Exception {
        // Reaches the home screen the way the app does: the splash screen's next started activity
        // is the intent used to build it.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        ViewPager tabs = home.get().findViewById(R.id.viewpager);
        // Starting on tab 0 means that the later move to tab 2 can only come from the tap.
        tabs.setCurrentItem(0);
        push(() -> rows(CallDatabase.queryCallLog("calllog_callid", "m1")) == 1, "text", "195", "scallid", "m1",
                "scallactive", "0", "stcalltype", "0", "smobnu", FROM, "sstarttime", "1700000000000");
        Intent tap = tapNotification();
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);   // a running home screen gets it in onNewIntent
        // Delivers the intent to the existing instance, so tabs still refers to the live pager.
        home.newIntent(tap);
        // Tab 2 is the missed-call tab this test expects the tap to select.
        assertEquals(2, tabs.getCurrentItem());
    }
}
