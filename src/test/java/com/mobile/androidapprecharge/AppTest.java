package com.mobile.androidapprecharge;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.mobile.backend.StubBackend;
import com.mobile.rechargesking.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Starts the app's environment the way the device would (WorkManager, Picasso's provider, the
 * contacts permission granted) and a fresh backend stand-in on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected StubBackend backend;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // Granted as on a device where the user already allowed contacts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Port 0 picks a free port. Each test gets a fresh backend, so no state leaks between
        // tests.
        backend = StubBackend.start(0);
        // ApiConfig is static and is pointed at this test's backend before any screen starts.
        ApiConfig.baseUrl = backend.baseUrl();
        ApiConfig.offersUrl = backend.baseUrl() + "offer/";
        // SynchronousExecutor runs enqueued work on the calling thread, so tests need not wait for
        // it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // Registered under the authority the app's package gives Picasso's provider.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Signs in through the Login screen and returns the screen it opens. */
    protected Intent signIn(String username, String password) throws Exception {
        final Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.etUsername, username);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.bttnLogin).performClick();
        // Stops on either outcome: a started screen or a message dialog. peek leaves the Intent
        // for getNext below, which returns null after a refused sign-in.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || dialogText() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Text of the app's message dialog (layout my_dialog) shown last. */
    protected static String dialogText() {
        // Null when no dialog was shown or the last one has no tvDialogText.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.tvDialogText);
        return text == null ? null : text.getText().toString();
    }

    protected SharedPreferences prefs() {
        // The app's preference file. Mode 0 is MODE_PRIVATE.
        return app.getSharedPreferences("MyPrefs", 0);
    }

    /** Runs the main looper until the condition holds: background requests post their results there. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds before giving up.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs what background requests posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            Exception failure = null;
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException e) {
                failure = e; // e.g. a row read while its list reloads: not met yet
            }
            if (System.currentTimeMillis() > end) {
                // The last exception, if any, is kept as the cause.
                throw new AssertionError("condition not met in time", failure);
            }
            Thread.sleep(20);
        }
    }
}
