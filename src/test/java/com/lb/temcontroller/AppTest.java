/*
 * Base for the Robolectric tests: before each test it starts a StandInServer and points
 * HttpInstance at it through the system property, and afterwards it stops the server and clears
 * the property so requests use their URLs unchanged. Helpers type text, submit, wait for toasts,
 * read the last broadcast and create a signed-in user.
 */
package com.lb.temcontroller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lb.temcontroller.app.ClientInstance;
import com.lb.temcontroller.helper.SendBrocastHelper;
import com.lb.temcontroller.http.HttpInstance;
import com.lb.temcontroller.ui.activity.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Runs the app under Robolectric against the stand-in server, started on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0);
        // Set before any screen starts, since post() reads the property on every request.
        System.setProperty(HttpInstance.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpInstance.SERVER_PROPERTY);
    }

    /** Runs the main looper until the condition holds, while requests run on their threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 seconds; each round idles the main looper so
        // callbacks posted by HttpInstance run, and the final assert fails the test on timeout.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static void waitForToast(String text) throws InterruptedException {
        // Matches only the latest toast, exactly; if that text is already the latest, this returns
        // at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void clickCommit(Activity activity) {
        // Submits by tapping the title bar's right text.
        activity.findViewById(R.id.right_text_id).performClick();
    }

    protected static int lastBroadcast() {
        // Takes the last intent the app broadcast; orElseThrow fails if none was sent, and a
        // missing which reads as 0.
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .reduce((a, b) -> b).orElseThrow();
        return last.getIntExtra(SendBrocastHelper.WHICH, 0);
    }

    /** Registers the phone through the register screen, then signs in as the absent login screen would. */
    protected void registerAndSignIn(String phone, String password) throws InterruptedException {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.account_editext_id, phone);
        register.findViewById(R.id.cd_view_id).performClick();
        waitForToast(register.getString(R.string.reg_getsms_succeed));
        type(register, R.id.pwd_editext_id, password);
        type(register, R.id.vccode_editext_id, server.smsCode(phone));
        clickCommit(register);
        waitForToast("注册成功");
        // Writes the server's uid and sign, with the phone as nickname, into the preferences
        // ClientInstance reads (mode 0 is MODE_PRIVATE); commit writes synchronously, so later
        // screens see the values.
        RuntimeEnvironment.getApplication().getSharedPreferences(ClientInstance.PREFS, 0).edit()
                .putString(ClientInstance.U_ID, server.user(phone).uid)
                .putString(ClientInstance.SIGN, server.user(phone).sign)
                .putString(ClientInstance.NICK_NAME, phone).commit();
    }
}
