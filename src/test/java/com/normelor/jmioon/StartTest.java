/*
 * Drives the app's start on Robolectric against the local backend through the helpers of
 * AppTestBase. A test may first change backend.settings, which the running server reads on every
 * request. It then launches SplashActivity and checks the screen that opens, the values kept in
 * Preferences, or the dialog shown. The cases are a first and a repeated start, the push token,
 * promoted apps, server refusals, a denied phone permission and no network.
 */
package com.normelor.jmioon;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.normelor.jmioon.activity.CoinActivity;
import com.normelor.jmioon.activity.FullAddScreenActivity;
import com.normelor.jmioon.service.MyFirebaseMessagingService;
import com.normelor.jmioon.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void startRegistersTheDeviceAndOpensTheCoinScreen() throws Exception {
        CoinActivity coin = startApp();
        Preferences preferences = new Preferences(application);
        // Preferences keeps these values from the first start as strings: the device id that went
        // out as imei_no, and the version code the server later compares with min_version_code.
        assertEquals(DEVICE_ID, preferences.getVelue_fromSharedPreferences("imei_no", "str"));
        assertEquals("1", preferences.getVelue_fromSharedPreferences("version_code", "str"));
        assertEquals("10,20,5,50", preferences.getVelue_fromSharedPreferences("spin_value", "str"));
        assertEquals(2, Application.adsItemBanner.size());
        assertEquals("Daily Quiz", Application.fullAddScreenArrayList.get(1).getApp_name());
        // The server keeps a new user's balance at 0 until a spin adds points, so a fresh start
        // shows "Rs. 0".
        assertEquals("Rs. 0", ((TextView) coin.findViewById(R.id.act_spin_txt_amount)).getText().toString());
        String userId = (String) preferences.getVelue_fromSharedPreferences("id", "str");

        // a second start with the same device id finds the same user, and opens one screen even when
        // the backend sends no promoted apps or videos
        backend.settings.getAsJsonObject("profile").remove("ads");
        backend.settings.getAsJsonObject("profile").remove("video");
        // Clearing the stored id makes the check at the end prove that the id came back from the
        // server, not from the first start's leftovers.
        preferences.storeValue_inSharedPrefereces("id", "");
        SplashActivity splash = launch();
        waitForCalls();
        assertStarted(shadowOf(splash).getNextStartedActivity(), CoinActivity.class);
        // The started activities are consumed one by one, so a second start from the same splash
        // would make this fail.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The server keys users by imei_no and gives an id only the first time it sees one, so the
        // same device id gets the same user id back.
        assertEquals(userId, preferences.getVelue_fromSharedPreferences("id", "str"));
    }

    @Test
    public void pushTokenIsStoredAndAnnounced() {
        List<String> received = new ArrayList<>();
        // The receiver is registered before the token arrives so that the announcement is not
        // missed.
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("registrationComplete"));
        // Plays the push service's part by handing the token straight to a service built by
        // Robolectric.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("push-token-2");
        waitFor("the broadcast", () -> !received.isEmpty());
        // Checked only after the broadcast arrived.
        assertEquals("push-token-2", new Preferences(application).getVelue_fromSharedPreferences("gcm_id", "str"));
    }

    @Test
    public void promotedAppsOpenTheirLinksOrTheCoinScreen() throws Exception {
        // With this flag set, startApp returns the promoted-apps screen instead of CoinActivity.
        backend.settings.getAsJsonObject("profile").addProperty("custom_ads_status", "1");
        FullAddScreenActivity ads = startApp();
        GridView grid = ads.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("Word Puzzle", ((TextView) row.findViewById(R.id.txtAppName)).getText().toString());
        // A click on a row opens that app's store page as a market: link.
        row.findViewById(R.id.linearLayout).performClick();
        assertEquals("market://details?id=com.example.wordpuzzle", shadowOf(ads).getNextStartedActivity().getDataString());
        ads.findViewById(R.id.txtSkipAds).performClick();
        assertStarted(shadowOf(ads).getNextStartedActivity(), CoinActivity.class);
        // Skip and back both lead on to CoinActivity.
        ads.onBackPressed();
        assertStarted(shadowOf(ads).getNextStartedActivity(), CoinActivity.class);
    }

    @Test
    public void serverRefusalsAndFailuresShowDialogs() {
        // The app sends version_code 1, which is below 2, so the server answers with status update
        // and its update message.
        backend.settings.addProperty("min_version_code", 2);
        SplashActivity splash = launch();
        assertEquals("Update the App", waitForDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the click posted to the main looper before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals("market://details?id=com.normelor.jmioon", store.getDataString());

        // With the server stopped, a fresh SplashActivity cannot connect; the reset clears the
        // update dialog so that only the new one is read.
        backend.stop();
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(waitForDialogMessage().contains("Failed to connect"));
    }

    @Test
    public void deniedPermissionSendsNoDeviceIdAndTheServerRefuses() {
        shadowOf(application).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = launch();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Feeds a denial back, as the system would after the permission request.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("fail", waitForDialogMessage());
        // Without the permission, imei_no is stored as an empty string; the server refuses an
        // empty imei_no with status fail.
        assertEquals("", new Preferences(application).getVelue_fromSharedPreferences("imei_no", "str"));
    }

    @Test
    public void noNetworkShowsTheInternetError() {
        // With no network, the app shows its internet_error text.
        disconnectNetworks();
        launch();
        assertEquals(application.getString(R.string.internet_error), waitForDialogMessage());
    }
}
