package com.app.aphone.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.app.aphone.activity.ChatAdvancedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.ActionFilters;
import storage.CallDatabase;
import testutil.TestBackend;

/** The receivers the home screen registers for the service's pushes, reached as the push handler reaches them. */
@RunWith(RobolectricTestRunner.class)
public class HomeReceiversTest {

    /** An explicit broadcast to the receiver class stored for the action, as PushMessageHandler sends it. */
    private static void deliver(Context context, String action, Intent extras) throws Exception {
        Intent intent = new Intent(context, Class.forName(CallDatabase.getClassName(action))).setAction(action).putExtras(extras);
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userJoinedNotifiesAndIncomingCallOpensTheCallScreen() throws Exception {
        TestBackend.start();
        TestBackend.signIn("+447700900001", 5);
        Activity home = TestBackend.launch();   // stores the receiver classes
        TestBackend.settle();
        Application app = RuntimeEnvironment.getApplication();

        deliver(app, ActionFilters.userJoined, new Intent().putExtra("number", "+447700900002").putExtra("name", "Ann"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification joined = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Ann joined", shadowOf(joined).getContentText().toString());

        deliver(app, ActionFilters.incomingCall, new Intent().putExtra("srcnumber", "+447700900003").putExtra("callType", "audio"));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatAdvancedActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("+447700900003", call.getStringExtra("Sender"));
        assertEquals("audio", call.getStringExtra("callType"));
    }
}
