/*
 * Holds app-wide static state and helpers: the server base URL and endpoint paths used by the
 * Retrofit interface, JSON key names, a connectivity check, one shared blocking progress dialog,
 * and an internet-error alert. It also keeps round-robin indices into the banner, full-screen and
 * video ad lists stored on Application. ShowFullScreenAds reads the current full-screen index,
 * advances it through setFullCounter, then loads an interstitial that shows itself once loading
 * finishes.
 */
package com.normelor.jmioon.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import com.normelor.jmioon.Application;
import com.normelor.jmioon.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Constant {

    private static String version = "v1/";

    /**
     * The endpoint constants below are relative paths resolved against this base, so the version
     * segment must keep its trailing slash.
     */
    public static final String BASE_URL = "http://apps.example/jioMoney/api/" + version;
    public static final String CHECKAPI = "checkuser";
    public static final String EXCHANGEAPI = "exchanges";
    public static final String TRASFERREQUESTAPI = "transfer_request";
    public static final String TRASFERHISTORYAPI = "transfer_history";
    public static final String SPINAPI = "spin";

    // RESPONSE
    public static final String message = "message";
    public static final String content = "content";
    public static final String content_id = "id";

    public static final String GCMID = "gcm_id";
    public static final String Version_code = "version_code";

    /**
     * content_imei and imei_no hold the same key string, as do content_status and contact_status,
     * so either name reads the same field.
     */
    public static final String content_imei ="imei_no";
    public static final String imei_no ="imei_no";
    public static final String content_status = "contact_status";
    public static final String content_reason = "reason";
    public static final String content_total_earn = "total_earn_amount";
    public static final String income_type = "income_type";
    public static final String contact_status = "contact_status";
    public static final String block_reason = "block_reason";
    public static final String home_desc = "home_desc";
    public static final String balance = "balance";
    public static final String redeem_msg = "redeem_msg";
    public static final String redeem_start_time = "redeem_start_time";
    public static final String redeem_end_time = "redeem_end_time";
    public static final String spin_value = "spin_value";
    public static final String custom_ads_status = "custom_ads_status";

    /**
     * Each index points into its matching Application ad list and is advanced by the set counter
     * method for that list.
     */
    public static int lastAdShowID = 0;
    public static int FULLADCOUNTER = 0;
    public static int lastFullScreenAdShowID = 0;
    public static int lastVideoAdShowID = 0;

    /**
     * Replaced on every ShowFullScreenAds call, and the listener reads this field rather than a
     * local, so it always acts on the most recently created interstitial.
     */
    public static InterstitialAd interstitial;

    /**
     * Only one dialog is held: showDialog overwrites the reference, so dismissDialog and isShowing
     * act only on the most recently shown dialog.
     */
    private static ProgressDialog sProgressDialog;

    /**
     * Returns true when any network reported as WIFI or MOBILE is connected; any other type leads
     * to false, because flag_net is never set.
     */
    public static boolean checkNetwork(Context ctx) {
        boolean flag_net = false, flag_wifi = false, flag_mobile = false;
        ConnectivityManager connectivity = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info2 = connectivity.getAllNetworkInfo();
        for (NetworkInfo temp : info2) {
            if (temp.getTypeName().equalsIgnoreCase("WIFI"))
                if (temp.isConnected())
                    flag_wifi = true;
            if (temp.getTypeName().equalsIgnoreCase("MOBILE"))
                if (temp.isConnected())
                    flag_mobile = true;
        }
        if (flag_wifi || flag_mobile)
            return true;
        return flag_net;
    }

    public static final String exceptionMessage = "exceptionMessage";
    public static final String internetMessage = "internetMessage";

    public static void showDialog(Context context) {
        sProgressDialog = new ProgressDialog(context);
        sProgressDialog.setMessage("Please wait...");
        // The back key and outside touches cannot close it, so the caller must call dismissDialog.
        sProgressDialog.setCancelable(false);
        sProgressDialog.setCanceledOnTouchOutside(false);
        sProgressDialog.show();
    }
    public static void dismissDialog() {
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            sProgressDialog.dismiss();
        }
    }

    public static boolean isShowing() {
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Shows an alert with the internet_error text and a single OK button whose handler does
     * nothing beyond the builder's default dismissal.
     */
    public static void InternetError(final Context context) {
        new AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.internet_error))
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).show();
    }

    /**
     * Round-robin advance. With three banner entries the index runs 0, 1, 2, then wraps to 0. With
     * an empty or single-entry list it stays at 0.
     */
    public static void setCounter() {
        if (lastAdShowID + 1 < Application.adsItemBanner.size()) {
            lastAdShowID = lastAdShowID + 1;
        } else {
            lastAdShowID = 0;
        }
    }

    /**
     * Same wrap rule as setCounter, applied over adsItemFull.
     */
    public static void setFullCounter() {
        if (lastFullScreenAdShowID + 1 < Application.adsItemFull.size()) {
            lastFullScreenAdShowID = lastFullScreenAdShowID + 1;
        } else {
            lastFullScreenAdShowID = 0;
        }
    }

    /**
     * Same wrap rule as setCounter, applied over adsVideo.
     */
    public static void setVideoCounter() {
        if (lastVideoAdShowID + 1 < Application.adsVideo.size()) {
            lastVideoAdShowID = lastVideoAdShowID + 1;
        } else {
            lastVideoAdShowID = 0;
        }
    }

    public static void ShowFullScreenAds(final Context context, int counter) {
        try {
            final AdRequest adRequest = new AdRequest.Builder().build();
            interstitial = new InterstitialAd(context);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad shows as soon as it has loaded, so callers never call show
                    // themselves.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            });
            // The current entry is read before setFullCounter advances the index, so successive
            // calls rotate through adsItemFull. An empty list makes get throw, which the catch
            // below absorbs, and no ad loads.
            interstitial.setAdUnitId(Application.adsItemFull.get(lastFullScreenAdShowID).value);
            setFullCounter();
            // An empty unit id skips the request, although the index has already moved on.
            if(!interstitial.getAdUnitId().equals("")) {
                interstitial.loadAd(adRequest);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
