/*
 * Exercises the contact screens while the device's contacts come from DeviceContacts, registered
 * under the contacts authority. setUp signs in, registers the provider and grants both
 * permissions; the first test denies them to start from an empty list. Most tests fill the stored
 * contacts with runSync, open a screen, click, and follow the started-activity queue: drainStarted
 * empties the queue before a click so that nextStarted sees that click's intent. rows() lays a
 * list out at 1080x1920 and turns each visible row into its visible texts joined by "|". ticked()
 * reads the checkbox state of the multi-select list, and tap() sends a real down/up pair so that
 * the row's touch handling decides what gets the tap.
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;


import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.util.ApiUrls;
import app.util.PermissionUtils;
import state.AppState;
import storage.CallDatabase;
import testutil.TestBackend;

/** The contact screens, with the device's contacts provider played by DeviceContacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** The device's contacts: three phone rows of two people, and a 7x5 photo for Bob (id 12). */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Columns are contact id, display name, number and type. Alice has two numbers; the
         * spaces, dashes and brackets in the numbers let tests check how they are stored.
         */
        static final Object[][] PHONES = {
                {"11", "Alice Brown", "+44 7700 900111", Phone.TYPE_MOBILE},
                {"11", "Alice Brown", "(020) 7946-0111", Phone.TYPE_HOME},
                {"12", "Bob Stone", "+44 7700-900222", Phone.TYPE_MOBILE}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Throws SecurityException unless READ_CONTACTS is granted, so denied permission reads
            // as a failed query.
            getContext().enforceCallingOrSelfPermission(Manifest.permission.READ_CONTACTS, "contacts");
            // The cursor's columns are exactly what the caller asked for.
            MatrixCursor cursor = new MatrixCursor(projection == null ? new String[0] : projection);
            // Only the phone table returns the three rows; any other URI except Bob's photo gets
            // an empty cursor.
            if (uri.equals(Phone.CONTENT_URI)) {
                for (Object[] phone : PHONES) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < row.length; i++) {
                        String column = projection[i];
                        // Fills each requested column from the row. STARRED is always 0, so no
                        // device contact is starred, and any other column is null.
                        row[i] = column.equals(Phone.CONTACT_ID) ? phone[0] : column.equals(Phone.DISPLAY_NAME) ? phone[1]
                                : column.equals(Phone.NUMBER) ? phone[2] : column.equals(Phone.TYPE) ? phone[3]
                                : column.equals(Phone.STARRED) ? 0 : null;
                    }
                    cursor.addRow(row);
                }
            } else if (uri.getPath().equals("/contacts/12/" + ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)) {
                // One column holding PNG bytes, sized 7x5 so tests can recognise this exact photo
                // by its dimensions.
                cursor.addRow(new Object[]{png(7, 5)});
            }
            return cursor;
        }

        /**
         * Returning true marks the provider as loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are ignored: insert gives no URI and delete and update change no rows.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestBackend.start();
        TestBackend.signIn("+447700900001", 5);
        // Registering under ContactsContract.AUTHORITY routes the app's contact queries to
        // DeviceContacts.
        Robolectric.buildContentProvider(DeviceContacts.class).create(ContactsContract.AUTHORITY);
        // Granted by default; only the permission-answer test takes them away.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void permissionAnswerReadsDeviceContactsIntoTheContactsTab() throws Exception {
        // Denied before the home screen is built, so its first read of the contacts finds nothing.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        TestBackend.settle();
        assertEquals("[]", rows(home.findViewById(R.id.rv_contacts)).toString());
        // The user allows the contacts: the platform answers the home screen's request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        // Calls the callback directly, as the platform would. The two results are 0,
        // PackageManager.PERMISSION_GRANTED, one for each requested permission.
        home.onRequestPermissionsResult(PermissionUtils.requestCode, PermissionUtils.allPermissions, new int[]{0, 0});
        // Waits for the contacts-read flag, then settles once more so the list refresh after the
        // read is done too.
        TestBackend.settleUntil(() -> CallDatabase.readSetting("setings_contactsread").equals("1"));
        TestBackend.settle();

        // Stored once per number, written without spaces, dashes or brackets.
        assertEquals("[Alice Brown|+447700900111, Alice Brown|02079460111, Bob Stone|+447700900222]",
                rows(home.findViewById(R.id.rv_contacts)).toString());
    }

    @Test
    public void contactsTabSearchesAndOpensDetailsThatCallAndText() {
        // Fills the stored contacts directly, skipping the permission flow.
        AppState.contactSyncService.runSync();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_contacts);
        ((EditText) home.findViewById(R.id.et_contacts_search)).setText("bob");
        // Lower-case "bob" finds "Bob Stone", so the name search ignores case.
        assertEquals("[Bob Stone|+447700900222]", rows(list).toString());
        ((EditText) home.findViewById(R.id.et_contacts_search)).setText("0111");
        // "0111" matches by number: both of Alice's numbers contain it, and Bob's does not.
        assertEquals("[Alice Brown|+447700900111, Alice Brown|02079460111]", rows(list).toString());

        // Clears starts left from building the home screen, so nextStarted reads the click's
        // intent.
        drainStarted();
        // Row 1 is Alice's second number, so the details screen opens for Alice.
        list.getChildAt(1).performClick();
        ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class,
                nextStarted(ContactDetailsActivity.class)).setup().get();
        assertEquals("Alice Brown", ((TextView) details.findViewById(R.id.tv_contact_details_name)).getText().toString());
        ViewGroup numbers = details.findViewById(R.id.contactdetails_listview);
        // One row per number, each with its number, label and the word Mobile.
        assertEquals("[Mobile: +447700900111|Mobile, Mobile: 02079460111|Mobile]", rows(numbers).toString());

        // Calling the second number opens the chat screen with that number as Sender and the call
        // type PSTN.
        numbers.getChildAt(1).findViewById(R.id.rl_call).performClick();
        Intent call = nextStarted(ChatAdvancedActivity.class);
        assertEquals("02079460111", call.getStringExtra("Sender"));
        assertEquals("PSTN", call.getStringExtra("callType"));
        // Messaging the first number opens the SMS screen with that number.
        numbers.getChildAt(0).findViewById(R.id.rl_message).performClick();
        assertEquals("+447700900111", nextStarted(SmsAdvancedActivity.class).getStringExtra("contactNumber"));

        details.findViewById(R.id.rl_edit_contact).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // Editing hands off to the system contact editor for contact id 11, Alice.
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "11"), edit.getData());
    }

    @Test
    public void keypadFavouritesAddedByBoxOrRowAndUntickedByRowStayInStep() throws Exception {
        AppState.contactSyncService.runSync();
        Activity home = TestBackend.launch();
        // Tab 2 holds the keypad with its favourites button.
        HomeScreenActivity.tabLayout.getTabAt(2).select();
        drainStarted();
        home.findViewById(R.id.btn_dialpad_favourites).performClick();
        ActivityController<DialpadFavroitesActivity> favController = Robolectric.buildActivity(DialpadFavroitesActivity.class,
                nextStarted(DialpadFavroitesActivity.class)).setup();
        ViewGroup favourites = favController.get().findViewById(R.id.favroits_list_layout);
        // This view is shown while there are no favourites; it goes GONE once one is added.
        assertEquals(View.VISIBLE, favController.get().findViewById(R.id.textview).getVisibility());

        RecyclerView all = addFavourites(favController);
        // One multi-select row per number: Alice twice, Bob once.
        assertEquals("[Alice Brown, Alice Brown, Bob Stone]", rows(all).toString());
        tap(all.getChildAt(2), all.getChildAt(2).findViewById(R.id.checkBox));   // Bob by his box
        tap(all.getChildAt(0), all.getChildAt(0).findViewById(R.id.text1));      // Alice by a row tap
        // Resuming the favourites screen makes it reload after the multi-select screen.
        favController.resume();
        assertEquals(View.GONE, favController.get().findViewById(R.id.textview).getVisibility());
        // Row 0 carries Alice's first number, so that is the one added for her.
        assertEquals("[Alice Brown|+447700900111, Bob Stone|+447700900222]", rows(favourites).toString());

        // Reopening the picker must show the saved favourites already ticked.
        all = addFavourites(favController);
        assertEquals("[Alice Brown, Bob Stone]", ticked(all).toString());
        tap(all.getChildAt(2), all.getChildAt(2).findViewById(R.id.text1));      // Bob off by a row tap
        favController.resume();
        assertEquals("[Alice Brown|+447700900111]", rows(favourites).toString());
        // A third opening shows only Alice ticked, so both screens agree after the untick.
        assertEquals("[Alice Brown]", ticked(addFavourites(favController)).toString());
    }

    @Test
    public void multiSelectSearchIgnoresAnEarlyTapAndRowsKeepTheirOwnAvatars() {
        AppState.contactSyncService.runSync();
        List<Runnable> loads = new ArrayList<>();
        // Queued AsyncTask work is kept in loads instead of run, so the test decides when and in
        // what order each avatar load ends.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Activity screen = Robolectric.buildActivity(ShowAllContactsFavMultiSelectActivity.class).setup().get();
        RecyclerView all = screen.findViewById(R.id.fav_contacts_list);
        // Lays out the unfiltered list, which queues the first rows' loads before the search.
        rows(all);
        ((EditText) screen.findViewById(R.id.editText)).setText("stone");
        all.getChildAt(0).findViewById(R.id.select_fav_layout).performClick();   // a tap before the rows are redrawn
        // After the search only Bob is left, and the early tap must not have ticked anything.
        assertEquals("[Bob Stone]", rows(all).toString());
        assertEquals("[]", ticked(all).toString());
        for (int i = loads.size() - 1; i >= 0; i--) loads.get(i).run();   // the first rows' loads end last
        // Results posted back to the main thread are applied here.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView avatar = all.getChildAt(0).findViewById(R.id.imageview);
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // Whatever order the loads finished in, Bob's row must end with his own 7x5 photo.
        assertEquals("7x5", shown.getWidth() + "x" + shown.getHeight());
    }

    /** Taps the favourites screen's add button and starts the multi-select screen it opens; gives its list. */
    private RecyclerView addFavourites(ActivityController<DialpadFavroitesActivity> favController) {
        // Empties the queue so the add button's intent is the next one started.
        drainStarted();
        favController.get().findViewById(R.id.new_add_favroite).performClick();
        Intent add = nextStarted(ShowAllContactsFavMultiSelectActivity.class);
        // The favourites screen pauses as it would when covered; callers resume it to come back
        // and reload.
        favController.pause();
        RecyclerView all = Robolectric.buildActivity(ShowAllContactsFavMultiSelectActivity.class, add).setup()
                .get().findViewById(R.id.fav_contacts_list);
        // Laying the list out creates its row views; before that it has no children to read.
        rows(all);
        return all;
    }

    /** The names of the ticked rows of the multi-select list. */
    private static List<String> ticked(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads only the children that are laid out, so the list must have gone through rows()
        // first.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((CheckBox) row.findViewById(R.id.checkBox)).isChecked()) names.add(((TextView) row.findViewById(R.id.text1)).getText().toString());
        }
        return names;
    }

    @Test
    public void newChatFromImTabOpensTheChatWithThePickedContact() throws Exception {
        AppState.contactSyncService.runSync();
        Activity home = TestBackend.launch();
        // Tab 0 is the IM tab with the "New chat" entry.
        HomeScreenActivity.tabLayout.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> newChat = new ArrayList<>();
        // Finds the entry by its text; get(0) fails the test if nothing shows "New chat".
        home.getWindow().getDecorView().findViewsWithText(newChat, "New chat", View.FIND_VIEWS_WITH_TEXT);
        drainStarted();
        newChat.get(0).performClick();
        ShowAllContactsActivity picker = Robolectric.buildActivity(ShowAllContactsActivity.class,
                nextStarted(ShowAllContactsActivity.class)).setup().get();
        ((EditText) picker.findViewById(R.id.editText)).setText("stone");
        RecyclerView list = picker.findViewById(R.id.chat_layout);
        assertEquals("[Bob Stone|+447700900222]", rows(list).toString());
        list.getChildAt(0).performClick();

        ChatAdvancedActivity chat = Robolectric.buildActivity(ChatAdvancedActivity.class,
                nextStarted(ChatAdvancedActivity.class)).setup().get();
        // The chat opened from the picker is titled with the contact's name.
        assertEquals("Bob Stone", chat.getSupportActionBar().getTitle().toString());
        ((EditText) chat.findViewById(R.id.chat_text)).setText("Hello Bob");
        chat.findViewById(R.id.chat_send).performClick();
        TestBackend.settle();
        // The sent message must show in the chat list after the back-end work settles.
        assertTrue(TestBackend.allText(chat.findViewById(R.id.chat_list)).contains("Hello Bob"));
    }

    @Test
    public void pickerOpensSmsWithPickedOrTypedNumber() {
        AppState.contactSyncService.runSync();
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        // With uiaction set to ACTION_SMS, a picked contact opens the SMS screen instead of a
        // chat.
        ShowAllContactsActivity picker = Robolectric.buildActivity(ShowAllContactsActivity.class,
                new Intent(app, ShowAllContactsActivity.class).putExtra("uiaction", ApiUrls.ACTION_SMS)).setup().get();
        ((EditText) picker.findViewById(R.id.editText)).setText("stone");
        RecyclerView list = picker.findViewById(R.id.chat_layout);
        assertEquals("[Bob Stone|+447700900222]", rows(list).toString());
        drainStarted();
        list.getChildAt(0).performClick();
        assertEquals("+447700900222", nextStarted(SmsAdvancedActivity.class).getStringExtra("contactNumber"));
        // The picker finishes once it hands off the number.
        assertTrue(picker.isFinishing());

        ActivityController<ShowAllContactsActivity> turned = Robolectric.buildActivity(ShowAllContactsActivity.class,
                new Intent(app, ShowAllContactsActivity.class).putExtra("uiaction", ApiUrls.ACTION_SMS)).setup();
        // Opens the typed-number dialog on the first instance, before the recreate.
        turned.get().findViewById(R.id.send_new_contacts).performClick();
        picker = turned.recreate().get();   // the screen turned while the number dialog showed
        // Opens the dialog again on the new instance; unsavedNumberDialog is static, so the lines
        // below reach this latest dialog.
        picker.findViewById(R.id.send_new_contacts).performClick();
        ((EditText) ShowAllContactsActivity.unsavedNumberDialog.findViewById(R.id.et_unsaved_number)).setText("00447700900333");
        ShowAllContactsActivity.unsavedNumberDialog.findViewById(R.id.btn_alert_ok).performClick();
        // The typed "00447700900333" arrives as "447700900333": the leading 00 is removed.
        assertEquals("447700900333", nextStarted(SmsAdvancedActivity.class).getStringExtra("contactNumber"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void profileImageShowsTheContactsStoredPhoto() {
        AppState.contactSyncService.runSync();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_contacts);
        rows(list);
        drainStarted();
        // Row 2 is Bob, the only contact with a photo.
        list.getChildAt(2).performClick();
        ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class,
                nextStarted(ContactDetailsActivity.class)).setup().get();
        details.findViewById(R.id.iv_contact_details).performClick();
        ProfileImageActivity profile = Robolectric.buildActivity(ProfileImageActivity.class,
                nextStarted(ProfileImageActivity.class)).setup().get();

        // The image is the first child of the screen's content view.
        ImageView image = (ImageView) ((ViewGroup) profile.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Same 7x5 size as the provider's photo, so it was read from the contacts provider.
        assertEquals("7x5", shown.getWidth() + "x" + shown.getHeight());
    }

    /**
     * Encodes a blank RGB image of the given size as PNG bytes for the photo query.
     */
    static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (java.io.IOException e) {
            // Turned into an AssertionError so the helper needs no throws clause.
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** Lays the list out and gives each shown row as its visible texts joined by "|". */
    private static List<String> rows(ViewGroup list) {
        // Idling first applies pending adapter updates. Measuring at exactly 1080x1920 and laying
        // out then makes the list create its child views, without which getChildCount would be 0.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Hidden rows are skipped, so a filtered-out row leaves no entry.
            if (list.getChildAt(i).getVisibility() != View.VISIBLE) continue;
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            rows.add(String.join("|", texts));
        }
        return rows;
    }

    /**
     * Walks the row depth-first and skips hidden subtrees. Views other than TextViews count as "".
     * The regex drops empty texts and the exact labels Call and Message, so a number row yields
     * "Mobile: +447700900111|Mobile".
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (!text.matches("|Call|Message")) texts.add(text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** A finger's tap on the target's middle, dispatched from the row as the screen would. */
    private static void tap(View row, View target) {
        int[] r = new int[2];
        int[] t = new int[2];
        row.getLocationInWindow(r);
        target.getLocationInWindow(t);
        // The point is relative to the row. With the row at window x 0 and a 60-wide target at x
        // 900, x = 900 − 0 + 30 = 930.
        float x = t[0] - r[0] + target.getWidth() / 2f;
        float y = t[1] - r[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and then up 50 ms later at the same point, sent through the row so that its touch
        // handling picks the checkbox or the row.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click work that the touch posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Loops until the queue is empty.
     */
    private void drainStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) continue;
    }

    private Intent nextStarted(Class<?> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails with a NullPointerException if nothing was started.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
