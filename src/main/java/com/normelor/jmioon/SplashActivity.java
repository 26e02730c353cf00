/*
 * Starts the app by asking for phone-state permission and saving the device ID and the version
 * code. Once a Firebase registration token is stored, it posts those values to the server to check
 * the user. The reply's status decides what happens next: an alert for fail, deactive or update,
 * or, on success, storing many fields in Preferences, filling the static ad lists on Application
 * and opening one of two screens. Readiness is checked on each resume and again when a local
 * "registrationComplete" broadcast arrives, so the check can start from either path.
 */
package com.normelor.jmioon;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.normelor.jmioon.activity.CoinActivity;
import com.normelor.jmioon.activity.FullAddScreenActivity;
import com.normelor.jmioon.model.AdsItem;
import com.normelor.jmioon.model.FullAddScreen;
import com.normelor.jmioon.permission.ActivityManagePermission;
import com.normelor.jmioon.permission.PermissionResult;
import com.normelor.jmioon.utils.Constant;
import com.normelor.jmioon.utils.Preferences;
import com.normelor.jmioon.webservice.ApiHandler;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SplashActivity extends ActivityManagePermission {
    private Context mContext;
    /**
     * One Gson instance is reused to turn every ad array element into a model object and back into
     * a string for logging.
     */
    Gson gson = new GsonBuilder().create();
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    Preferences preferences;
    TelephonyManager telephonyManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mContext = this;
        preferences = new Preferences(mContext);

        // Created here, but only active between onResume and onPause, where it is registered and
        // unregistered.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver is registered only for "registrationComplete", so this branch is
                // what normally runs. It subscribes to the "global" topic and then retries the
                // user check.
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    Log.e("Splash activity", "onReceive---: ");
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                }
            }
        };

        // The device ID and version code are saved only when permission is granted. On denial
        // nothing is stored, and passParameter later reads whatever the preferences return for
        // those keys.
        askCompactPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                // getDeviceId needs READ_PHONE_STATE at the moment of the call. If this check
                // fails, neither imei_no nor version_code is written.
                if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                String imeiNumber = telephonyManager.getDeviceId();
                preferences.storeValue_inSharedPrefereces("imei_no", imeiNumber);
                try {
                    // The integer versionCode is turned into a string by concatenation, so 12 is
                    // stored as "12".
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    preferences.storeValue_inSharedPrefereces("version_code", "" + pInfo.versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package lookup fails, "1" is stored so the request still carries a
                    // version code.
                    preferences.storeValue_inSharedPrefereces("version_code", "1");
                    e.printStackTrace();
                }
            }

            @Override
            public void permissionDenied() {

            }

            @Override
            public void permissionForeverDenied() {

            }
        });
    }

    /**
     * Gates the server call on a stored Firebase token. It runs from onResume and from the
     * registration broadcast, so each of those can start checkUser.
     */
    private void displayFirebaseRegId() {
        String regId = (String) preferences.getVelue_fromSharedPreferences("gcm_id", "str");
        Log.e("Splash", "displayFirebaseRegId regId: " + regId);
        // TextUtils.isEmpty treats both null and "" as empty, so either value skips the check.
        if (!TextUtils.isEmpty(regId))
            checkUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the case where the token was saved before this activity came to the front, when
        // no broadcast will arrive.
        displayFirebaseRegId();
        // Registration is paired with the unregister in onPause, so broadcasts sent while the
        // activity is paused are not delivered here.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Builds the four form fields sent to checkUser. Three come from preferences and are cast to
     * String; package_name comes from the running app.
     */
    private Map<String, String> passParameter() {
        Map<String, String> params = new HashMap<>();
        params.put("imei_no", (String) preferences.getVelue_fromSharedPreferences("imei_no", "str"));
        params.put("version_code", (String) preferences.getVelue_fromSharedPreferences("version_code", "str"));
        params.put("gcm_id", (String) preferences.getVelue_fromSharedPreferences("gcm_id", "str"));
        params.put("package_name", getPackageName());
        return params;
    }

    //----------Api calling Section------

    private void checkUser() {
        // Without a network only the internet error is shown, and no request or progress dialog is
        // started.
        if (Constant.checkNetwork(SplashActivity.this)) {
            Constant.showDialog(SplashActivity.this);
            // The Retrofit call is enqueued, so it runs in the background and its callbacks arrive
            // later. The progress dialog opened above is dismissed in both callbacks.
            Call<ResponseBody> call = ApiHandler.getApiService(Constant.BASE_URL).checkUser(passParameter());
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.e("Response :", "" + response.message());
                    Constant.dismissDialog();
                    // A non-2xx reply only closes the dialog: no message is shown and the activity
                    // stays on the splash screen.
                    if (response.isSuccessful()) {
                        try {
                            parseCheckUser(response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failure while reading the body is sent through onFailure, so the
                            // user sees the same alert as for a network error.
                            onFailure(call, e);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Constant.dismissDialog();
                    new AlertDialog.Builder(mContext)
                            .setMessage(t.getMessage())
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            });
        } else {
            Constant.InternetError(mContext);
        }
    }

    /**
     * Acts on the reply's "status" value. For "success" it stores the fields, loads the ad arrays
     * and opens the next screen; any other value, including a missing status (optString gives ""),
     * matches no branch and leaves the splash screen showing.
     */
    private void parseCheckUser(String body) {

        /* Parsing the fetched Json String */
        JSONObject j;
        try {
            j = new JSONObject(body);
            String status = j.optString("status");

            // The match ignores case, so "FAIL" is handled like "fail". The raw status text itself
            // becomes the alert message.
            if (status.equalsIgnoreCase("fail") || status.equalsIgnoreCase("deactive")) {
                new AlertDialog.Builder(mContext)
                        .setMessage(status)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            } else if (status.equalsIgnoreCase("update")) {
                new AlertDialog.Builder(mContext)
                        .setMessage("Update the App")
                        .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String appPackageName = getPackageName();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException activityNotFoundException) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        }).show();
            } else if (status.equalsIgnoreCase("success")) {
                //Storing the Values in sharedPrefrence
                preferences.storeValue_inSharedPrefereces("message", j.optString("message"));
                // optString returns "" for a missing key, so each preference gets a string rather
                // than null.
                preferences.storeValue_inSharedPrefereces("internetMessage", j.optString("internetMessage"));
                preferences.storeValue_inSharedPrefereces("exceptionMessage", j.optString("exceptionMessage"));
                preferences.storeValue_inSharedPrefereces("income_type", j.optString("income_type"));
                preferences.storeValue_inSharedPrefereces("home_desc", j.optString("home_desc"));
                preferences.storeValue_inSharedPrefereces("balance", j.optString("balance"));
                preferences.storeValue_inSharedPrefereces("block_reason", j.optString("block_reason"));
                preferences.storeValue_inSharedPrefereces("contact_status", j.optString("contact_status"));
                preferences.storeValue_inSharedPrefereces("custom_ads_status", "" + j.optString("custom_ads_status"));
                preferences.storeValue_inSharedPrefereces("redeem_start_time", "" + j.optString("redeem_start_time"));
                preferences.storeValue_inSharedPrefereces("redeem_end_time", "" + j.optString("redeem_end_time"));
                preferences.storeValue_inSharedPrefereces("redeem_msg", "" + j.optString("redeem_msg"));
                preferences.storeValue_inSharedPrefereces("spin_value", "" + j.optString("spin_value"));

                // When "content" is present, its contact_status replaces the top-level value
                // stored above, and its imei_no replaces the device ID saved after the permission
                // grant.
                JSONObject contentObj = j.optJSONObject("content");
                if (contentObj != null) {

                    preferences.storeValue_inSharedPrefereces("id", contentObj.optString("id"));
                    preferences.storeValue_inSharedPrefereces("imei_no", contentObj.optString("imei_no"));
                    preferences.storeValue_inSharedPrefereces("total_earn_amount", contentObj.optString("total_earn_amount"));
                    preferences.storeValue_inSharedPrefereces("reason", contentObj.optString("reason"));
                    preferences.storeValue_inSharedPrefereces("contact_status", contentObj.optString("contact_status"));
                }
                // Each element is turned back into a JSON string and parsed by Gson into the model
                // class. A missing array is skipped, but an element that is not an object throws
                // JSONException and stops the rest of the parse, including navigation.
                JSONArray bannerArr = j.optJSONArray("banner");
                if (bannerArr != null) {
                    for (int i = 0; i < bannerArr.length(); i++) {
                        AdsItem adsItem = gson.fromJson(bannerArr.getJSONObject(i).toString(), AdsItem.class);

                        // Items are appended to the shared static list. A second successful parse
                        // in the same process adds a second copy of each ad, because nothing
                        // clears the list.
                        Application.adsItemBanner.add(adsItem);
                    }
                }

                JSONArray fullArr = j.optJSONArray("full");
                if (fullArr != null) {
                    for (int i = 0; i < fullArr.length(); i++) {
                        AdsItem adsItem = gson.fromJson(fullArr.getJSONObject(i).toString(), AdsItem.class);

                        Application.adsItemFull.add(adsItem);

                        Log.e("orderListModel", gson.toJson(adsItem));
                    }
                }
                // The "ads" array uses the FullAddScreen model, unlike "banner", "full" and
                // "video", which all use AdsItem.
                JSONArray ads = j.optJSONArray("ads");
                if (ads != null) {
                    for (int i = 0; i < ads.length(); i++) {
                        FullAddScreen fullAddScreen = gson.fromJson(ads.getJSONObject(i).toString(), FullAddScreen.class);

                        Application.fullAddScreenArrayList.add(fullAddScreen);
                    }
                }
                JSONArray videoArr = j.optJSONArray("video");
                if (videoArr != null) {
                    for (int i = 0; i < videoArr.length(); i++) {
                        AdsItem adsItem = gson.fromJson(videoArr.getJSONObject(i).toString(), AdsItem.class);

                        Application.adsVideo.add(adsItem);

                        Log.e("orderListModel", gson.toJson(adsItem));
                    }
                }

                // The value is read back from preferences instead of from j. Only "1" (in any
                // case) opens FullAddScreenActivity; every other value, including "", opens
                // CoinActivity.
                if (((String) preferences.getVelue_fromSharedPreferences("custom_ads_status", "str")).equalsIgnoreCase("1")) {

                    Intent in = new Intent(SplashActivity.this, FullAddScreenActivity.class);
                    // The clear-task flags start the next screen in a fresh task, and finish()
                    // also removes this activity, so Back does not return to the splash screen.
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    finish();
                } else {

                    Intent in = new Intent(SplashActivity.this, CoinActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    finish();
                }
            }

        } catch (JSONException e) {
            // Parse errors are only logged: no alert appears and the activity stays on the splash
            // screen.
            e.printStackTrace();
        }

    }
}
