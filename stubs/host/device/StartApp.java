/*
 * The start: runs the app as a phone would, on Robolectric, against the backend stand-in from
 * stubs/host/backend. It plays the device's part (READ_PHONE_STATE granted, a device id) and the
 * push service's part (a token handed to the messaging service), launches SplashActivity twice
 * with the same device id and prints the screen each start opens and the balance it shows.
 * Run by the README's start command; the plain test run leaves it out.
 */
package device;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import backend.BackendServer;

import com.normelor.jmioon.R;
import com.normelor.jmioon.SplashActivity;
import com.normelor.jmioon.service.MyFirebaseMessagingService;
import com.normelor.jmioon.webservice.ApiHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer(BackendServer.readSettings());
        System.setProperty(ApiHandler.BASE_URL_PROPERTY, backend.url());
        try {
            Application application = RuntimeEnvironment.getApplication();
            shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            shadowOf(application.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
            // a phone names its networks; Robolectric leaves their type names out
            for (NetworkInfo info : application.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
                ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            }
            for (int start = 1; start <= 2; start++) {
                SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
                if (start == 1) {
                    Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("push-token-1");
                }
                Intent next = null;
                for (int wait = 0; next == null && wait < 500; wait++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                    next = shadowOf(splash).getNextStartedActivity();
                }
                if (next == null) {
                    throw new AssertionError("start " + start + ": the app stayed on SplashActivity");
                }
                Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                TextView balance = screen.findViewById(R.id.act_spin_txt_amount);
                System.out.println("start " + start + ": " + screen.getClass().getSimpleName()
                        + (balance == null ? "" : ", balance " + balance.getText()));
            }
        } finally {
            backend.stop();
        }
    }
}
