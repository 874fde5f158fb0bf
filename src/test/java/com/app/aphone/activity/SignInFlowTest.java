/*
 * Walks the sign-in screens from SplashActivity under Robolectric against the TestBackend fake. It
 * covers the operator code, sign-up by code, Google sign-up, password sign-in and logout, and
 * their refusals. start builds a screen and keeps its controller in screens. follow uses that map
 * to tear down a finishing screen before building the one it started. ask waits for a new toast or
 * a started screen, so a test can then check which of the two happened. setUp signs no one in;
 * each test sets up the accounts and stored settings it needs.
 */
package com.app.aphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import com.app.aphone.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.GroupApi;
import app.util.AppUtils;
import app.util.PhonePrefs;
import storage.CallDatabase;
import testutil.TestBackend;

/** The sign-in side from the launcher: operator code, sign-up, sign-in, logout, and their refusals. */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /**
     * Maps each live activity to its controller. Only follow removes entries, and only for
     * activities that are finishing.
     */
    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    private Activity start(ActivityController<? extends Activity> controller) {
        Activity activity = controller.setup().get();
        screens.put(activity, controller);
        return activity;
    }

    /** Follows the intent the activity started into a new, set-up activity; a finished one is taken down. */
    @SuppressWarnings("unchecked")
    private Activity follow(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // A screen that finished itself goes through pause, stop and destroy; one still running
        // stays in the map.
        if (from.isFinishing()) screens.remove(from).pause().stop().destroy();
        // The class is loaded by name from the started intent, which was just checked against
        // expected.
        return start(Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next));
    }

    private Activity launch() {
        return start(Robolectric.buildActivity(SplashActivity.class));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        TestBackend.settle();
    }

    /** Clicks a view that asks the back end, and waits for the screen's answer: a toast or a started screen. */
    private static void ask(Activity a, int id) throws InterruptedException {
        // Counts toasts before the click so an older toast does not end the wait. peek leaves the
        // started intent in place for follow to read.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        TestBackend.settleUntil(() -> ShadowToast.shownToastCount() > toasts || shadowOf(a).peekNextStartedActivity() != null);
    }

    private Activity operatorCode(String code) throws Exception {
        // A fresh launch must go to OPCodeActivity when no operator code is stored.
        Activity op = follow(launch(), OPCodeActivity.class);
        type(op, R.id.et_opcode, code);
        ask(op, R.id.ll_opcode_continue);
        return op;
    }

    private Activity signupScreen(Activity help) throws Exception {
        // The policy box is ticked first; without it sign-up is refused, as the refusal test
        // shows.
        click(help, R.id.checkbox);
        click(help, R.id.ll_signup);
        return follow(help, SignupActivity.class);
    }

    private static void sendNumber(Activity signup, String number) throws InterruptedException {
        ((Spinner) signup.findViewById(R.id.sp_signup_country)).setSelection(2); // GB,44
        type(signup, R.id.et_signup_number, number);
        signup.findViewById(R.id.btn_signup_send).performClick();
        // Waits until the code field is non-empty before any verification.
        TestBackend.settleUntil(() -> ((EditText) signup.findViewById(R.id.et_signup_code)).length() > 0);
    }

    @Test
    public void newUserSignsUpAndLandsOnHomeRegistered() throws Exception {
        // Operator code 1000 is accepted and leads on to HelpScreenActivity.
        Activity signup = signupScreen(follow(operatorCode("1000"), HelpScreenActivity.class));
        sendNumber(signup, "07700900123");
        assertEquals(View.VISIBLE, signup.findViewById(R.id.ll_signup_code).getVisibility());
        ask(signup, R.id.btn_signup_verify); // the code the service returned is in the field

        Activity home = follow(signup, HomeScreenActivity.class);
        TestBackend.settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_registration).getVisibility());
        // The national number loses its leading 0 and gains country code 44: 07700900123 is stored
        // as +447700900123.
        assertEquals("+447700900123", CallDatabase.readSetting("setings_phoneNumber"));
        // Logging in with the stored random ID must succeed, so the number is registered with the
        // service under that ID.
        assertTrue(GroupApi.login("+447700900123", CallDatabase.readSetting("setings_randomid")));

        // second run
        follow(launch(), HomeScreenActivity.class);
    }

    @Test
    public void logoutReturnsToSignInOnNextLaunch() throws Exception {
        // With an operator code stored and a number signed in, launch must go straight to
        // HomeScreenActivity.
        new PhonePrefs(RuntimeEnvironment.getApplication()).putString2("opcode", "1000");
        TestBackend.signIn("+447700900002", 5);
        Activity home = follow(launch(), HomeScreenActivity.class);
        TestBackend.settle();

        click(home, R.id.ll_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming logout must start HelpScreenActivity and set the login status to "0", so the
        // next launch also lands there.
        confirm.findViewById(R.id.btn_alert_ok).performClick();
        assertEquals(HelpScreenActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        assertEquals("0", CallDatabase.readSetting("setings_loginstatus"));
        follow(launch(), HelpScreenActivity.class);
    }

    @Test
    public void googleSignUpWithACountryEndsInTheAppsOwnMessage() throws Exception {
        // Gives the telephony service a network country of gb before the Google flow starts.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setNetworkCountryIso("gb");
        Activity help = follow(operatorCode("1000"), HelpScreenActivity.class);
        click(help, R.id.checkbox);
        click(help, R.id.ll_google_signup);
        TestBackend.settleUntil(() -> shadowOf(help).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult google = shadowOf(help).getNextStartedActivityForResult();

        // Google answers with an account that has an ID token (zaa: the library's own factory for one)
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1", "id-token", "ann@example.com", "Ann Lee", "Ann", "Lee",
                null, 4102444800L, "ann", new HashSet<>());
        // Hands the account back under the googleSignInAccount extra with RESULT_OK, as if the
        // sign-in screen had returned.
        shadowOf(help).receiveResult(google.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        TestBackend.settle();
        // The flow must end on the app's own "Wrong Code." toast.
        assertEquals("Wrong Code.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleSignUpWithNoKnownCountryStillOpensGoogle() throws Exception {
        Activity help = follow(operatorCode("1000"), HelpScreenActivity.class);   // the network names no country
        click(help, R.id.checkbox);
        while (shadowOf(help).getNextStartedActivityForResult() != null) ;   // the screens started so far
        // Earlier started-for-result intents were drained just before, so the next one found comes
        // from this click.
        click(help, R.id.ll_google_signup);
        TestBackend.settleUntil(() -> shadowOf(help).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult google = shadowOf(help).getNextStartedActivityForResult();
        // Even with no country known, the Google screen must be started for a result with request
        // code 100.
        assertTrue(google != null && google.requestCode == 100);
    }

    @Test
    public void wrongOperatorCodeCodeOrPasswordIsRefused() throws Exception {
        Activity op = operatorCode("9999");
        // A refused code starts no screen and stores nothing; the opcode preference stays empty.
        assertNull(shadowOf(op).getNextStartedActivity());
        assertEquals("Invalid OP Code", ShadowToast.getTextOfLatestToast()); // the back end's message
        assertEquals("", new PhonePrefs(RuntimeEnvironment.getApplication()).getString("opcode"));

        // the policy gate holds the screen until the box is ticked
        Activity help = follow(operatorCode("1000"), HelpScreenActivity.class);
        click(help, R.id.ll_signup);
        assertNull(shadowOf(help).getNextStartedActivity());
        assertEquals("Please accept the policy", ShadowToast.getTextOfLatestToast());

        Activity signup = signupScreen(help);
        // Entered without the leading 0. The verify step below fails because the code is
        // overwritten with a wrong one.
        sendNumber(signup, "7700900124");
        type(signup, R.id.et_signup_code, "wrong");
        ask(signup, R.id.btn_signup_verify);
        assertNull(shadowOf(signup).getNextStartedActivity());
        assertEquals("Wrong Code.", ShadowToast.getTextOfLatestToast());

        // The hash is built from the number joined with "rid3", so "rid3" is the password the
        // login screen must accept and any other is refused.
        TestBackend.server.addAccount("+447700900003", AppUtils.hashPassword("+447700900003rid3"), 0);
        // A fresh launch now lands on HelpScreenActivity, skipping the operator-code screen.
        help = follow(launch(), HelpScreenActivity.class);
        click(help, R.id.checkbox);
        click(help, R.id.ll_sigin);
        Activity login = follow(help, LoginActivity.class);
        type(login, R.id.et_login_number, "+447700900003");
        type(login, R.id.et_login_password, "not-the-password");
        ask(login, R.id.btn_login);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("Invalid number or password", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_login_password, "rid3");
        ask(login, R.id.btn_login);
        // The right password must lead to HomeScreenActivity.
        follow(login, HomeScreenActivity.class);
    }
}
