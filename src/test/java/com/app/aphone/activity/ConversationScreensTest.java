/*
 * Drives the chat screens under Robolectric against the TestBackend fake: the image picker round
 * trip, a group chat's history and sending, and one-to-one and group messages reaching the server.
 * setUp starts the back end and signs in one number for every test. Each test builds activities
 * from intents and clicks their views. It then calls TestBackend.settle so background work lands
 * before the chat list is read with TestBackend.allText. The image test routes MediaStore queries
 * to the Images provider, whose static paths array is filled before the provider is registered.
 */
package com.app.aphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import app.contacts.GroupManager;
import storage.CallDatabase;
import testutil.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ConversationScreensTest {

    /** The device's image store: two pictures, newest first. */
    public static class Images extends ContentProvider {
        /**
         * Static so the test can fill it even though Robolectric creates the provider instance
         * itself. query reads it on every call, so it must be set before the picker queries; a
         * null array would throw in the for-each.
         */
        static String[] paths;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and sort order are ignored, so rows come back in array order.
            // The caller's projection must have exactly one column, since MatrixCursor.addRow
            // rejects a row of any other length.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Every test here runs as +447700900001, the sender that
        // chatAndGroupMessagesReachTheBackEnd expects in the recorded messages.
        TestBackend.signIn("+447700900001", 5);
    }

    @Test
    public void pickedImagesAreSentInTheConversation() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // beach.jpg is first and cat.jpg second, so grid position 1 is cat.jpg, the only image
        // expected in the chat afterwards.
        Images.paths = new String[]{new File(dir, "beach.jpg").getPath(), new File(dir, "cat.jpg").getPath()};
        // Registering Images under the MediaStore authority makes any image query from the screens
        // land in this provider.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        // Grants READ_MEDIA_IMAGES on the shadow application, so permission checks for reading
        // images pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatAdvancedActivity.class).putExtra("Sender", "+447700900006");
        ChatAdvancedActivity chat = Robolectric.buildActivity(ChatAdvancedActivity.class, open).setup().get();
        chat.findViewById(R.id.chat_attach).performClick();
        // The attach button starts the picker for a result. Its intent is reused twice: to build
        // ShowImagesActivity and, later, to hand the result back to the chat.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();

        ShowImagesActivity images = Robolectric.buildActivity(ShowImagesActivity.class, pick.intent).setup().get();
        RecyclerView grid = images.findViewById(R.id.images_grid);
        // The returned text is discarded; only the grid's child count after the call is checked.
        TestBackend.allText(grid);
        assertEquals(2, grid.getChildCount());
        // The send bar starts hidden. Tapping the second cell (cat.jpg) must make it visible.
        assertEquals(View.GONE, images.findViewById(R.id.images_send_layout).getVisibility());
        grid.getChildAt(1).findViewById(R.id.image_parent_layout).performClick();
        assertEquals(View.VISIBLE, images.findViewById(R.id.images_send_layout).getVisibility());
        images.findViewById(R.id.images_send).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(images).getResultCode());

        // Feeds the picker's result code and data back to the chat as if the picker had finished.
        // settle then lets the send complete before the list is read.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        TestBackend.settle();
        String shown = TestBackend.allText(chat.findViewById(R.id.chat_list));
        // Passing shown as the message puts the whole list text in any failure report. Only the
        // selected image may appear.
        assertTrue(shown, shown.contains("cat.jpg") && !shown.contains("beach.jpg"));
    }

    @Test
    public void groupChatShowsTheGroupsMessages() throws Exception {
        // Queues an incoming group message given as field/value pairs. The lambda checks that
        // exactly one row with chat_groupid g1 is stored.
        TestBackend.push(() -> TestBackend.rows(CallDatabase.queryByColumn("chat_groupid", "g1")) == 1,
                "text", "55", "smobnu", "+447700900007", "sgroupid", "g1", "uchatid", "gc1", "stchattype", "1",
                "data", "Welcome to the group", "usendtime", "1700000000000", "ufilesize", "0");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupChatAdvancedActivity.class)
                .putExtra("Sender", "g1").putExtra("IS_GROUP", true);
        Activity group = Robolectric.buildActivity(GroupChatAdvancedActivity.class, open).setup().get();
        // The call button must be hidden on a group chat.
        assertEquals(View.GONE, group.findViewById(R.id.chat_call).getVisibility());
        ((EditText) group.findViewById(R.id.chat_text)).setText("Thanks");
        group.findViewById(R.id.chat_send).performClick();
        TestBackend.settle();
        String shown = TestBackend.allText(group.findViewById(R.id.chat_list));
        assertTrue(shown, shown.contains("Welcome to the group") && shown.contains("+447700900007") && shown.contains("Thanks"));
    }

    @Test
    public void chatAndGroupMessagesReachTheBackEnd() throws Exception {
        TestBackend.launch();
        // A group is created first. The group screen below is opened with Sender "1", and the
        // server is expected to record a group message to "1".
        new GroupManager().createGroup("Friends", "", "");
        Application app = RuntimeEnvironment.getApplication();
        // Both sends go through send. The group intent differs only by Sender and IS_GROUP, yet
        // the server must record its type as group rather than chat.
        send(new Intent(app, ChatAdvancedActivity.class).putExtra("Sender", "+447700900006"), "Hi Dan");
        send(new Intent(app, GroupChatAdvancedActivity.class).putExtra("Sender", "1").putExtra("IS_GROUP", true), "Hi all");

        String sent = TestBackend.server.messages().toString();
        // A literal substring match, so the JSON key order must be from, type, to, text, as well
        // as the values.
        assertTrue(sent, sent.contains("\"from\":\"+447700900001\",\"type\":\"chat\",\"to\":\"+447700900006\",\"text\":\"Hi Dan\"")
                && sent.contains("\"from\":\"+447700900001\",\"type\":\"group\",\"to\":\"1\",\"text\":\"Hi all\""));
    }

    /** Opens the chat screen of the intent and sends the text from it. */
    private static void send(Intent open, String text) throws InterruptedException {
        // The class passed here decides the screen, so the group intent also opens
        // ChatAdvancedActivity.
        Activity chat = Robolectric.buildActivity(ChatAdvancedActivity.class, open).setup().get();
        ((EditText) chat.findViewById(R.id.chat_text)).setText(text);
        chat.findViewById(R.id.chat_send).performClick();
        TestBackend.settle();
        // The user's own message is expected in the list as its text followed by "|Me|".
        assertTrue(TestBackend.allText(chat.findViewById(R.id.chat_list)).contains(text + "|Me|"));
    }
}
