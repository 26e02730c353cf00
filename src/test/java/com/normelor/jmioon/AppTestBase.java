package com.normelor.jmioon;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import backend.BackendServer;

import com.normelor.jmioon.service.MyFirebaseMessagingService;
import com.normelor.jmioon.utils.Constant;
import com.normelor.jmioon.utils.Preferences;
import com.normelor.jmioon.webservice.ApiHandler;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A phone with a device id, READ_PHONE_STATE granted and a network, and the backend stand-in
 * from stubs/ that the app is pointed at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final String DEVICE_ID = "356938035643809";

    protected BackendServer backend;
    protected android.app.Application application;

    @Before
    public void startPhoneAndBackend() throws Exception {
        backend = new BackendServer(BackendServer.readSettings());
        System.setProperty(ApiHandler.BASE_URL_PROPERTY, backend.url());
        application = RuntimeEnvironment.getApplication();
        // each test is a new process: the ad lists are new, so the ad counters start again
        Constant.lastAdShowID = 0;
        Constant.lastFullScreenAdShowID = 0;
        Constant.lastVideoAdShowID = 0;
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(application.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
        // a phone names its networks; Robolectric leaves their type names out
        for (NetworkInfo info : application.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
        // the broadcast manager outlives a test, with the receivers of its activities
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    protected void disconnectNetworks() {
        for (NetworkInfo info : application.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    /** Launches SplashActivity; at the first start the push service hands the app its token. */
    protected SplashActivity launch() {
        boolean firstStart = new Preferences(application).getVelue_fromSharedPreferences("gcm_id", "str").equals("");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (firstStart) {
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("push-token-1");
        }
        return splash;
    }

    /** Lets the main looper run, while the backend answers, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        for (int wait = 0; wait < 500; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets the main looper run until the backend has answered every call and the app has taken the answers. */
    protected static void waitForCalls() {
        OkHttpClient client = ReflectionHelpers.getStaticField(ApiHandler.class, "client");
        waitFor("the calls to the backend", () -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent waitForStartedActivity(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("an activity started by " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the app as a phone would and returns the screen it opens. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startApp() throws ClassNotFoundException {
        Intent next = waitForStartedActivity(launch());
        Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    protected static String waitForDialogMessage() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return messageOf(ShadowDialog.getLatestDialog());
    }

    protected static String messageOf(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        assertNotNull(message);
        return message.getText().toString();
    }

    protected static void assertStarted(Intent intent, Class<?> screen) {
        assertTrue("started " + intent, intent.getComponent() != null
                && intent.getComponent().getClassName().equals(screen.getName()));
    }
}
