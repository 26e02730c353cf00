/*
 * Runs a head-or-tail coin game that reports each win to a server and shows the returned balance.
 * onCreate loads settings, binds the views and sets up banner and rewarded-video ads. A tap on the
 * head or tail button records the guess in buttonId, and a tap on the coin calls flipCoin.
 * flipCoin picks a random side, starts the flip animation through animateCoin, and posts the
 * result to run after the animation's total time. A win calls addPoint, which advances a stored
 * index into the comma-separated spin values, posts that value with the device fields, and on
 * success refreshes the balance through parseAddPoint.
 */
package com.normelor.jmioon.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.jmioon.Application;
import com.normelor.jmioon.R;
import com.normelor.jmioon.library.LuckyItem;
import com.normelor.jmioon.library.LuckyWheelView;
import com.normelor.jmioon.utils.Constant;
import com.normelor.jmioon.utils.Preferences;
import com.normelor.jmioon.utils.Rotate3dAnimation;
import com.normelor.jmioon.webservice.ApiHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class CoinActivity extends AppCompatActivity implements View.OnClickListener,RewardedVideoAdListener{

    /**
     * Declared but not read or written by the shown methods; only the spin values in arrSpinValue
     * feed the point requests.
     */
    LuckyWheelView luckyWheelView;
    List<LuckyItem> data = new ArrayList<>();
    /**
     * Point values taken from the comma-separated "spin_value" preference; addPoint picks one by
     * the stored "point_count" index.
     */
    String[] arrSpinValue;

    Preferences preferences;
    private Context mContext;
    private Random random;
    Button btnHead,btnTail;
    /**
     * Random result of the last flip: 0 means the coin lands on tail, 1 means it lands on head.
     */
    private int coinSide;
    /**
     * Drawable of the face the coin showed after the last flip; animateCoin reads it to choose
     * which face the rotation starts from.
     */
    private int curSide = R.drawable.ic_head;
    /**
     * View id of the chosen guess button; 0 means no guess yet, and flipCoin refuses to flip until
     * one is made.
     */
    private int buttonId = 0;
    ImageView ivCoinImage;
    /**
     * Index into arrSpinValue used by the last addPoint, read again by parseAddPoint to show the
     * points won.
     */
    private int pointCount;
    TextView txtMsg, txtBalance;
    MediaPlayer mp;
    private RewardedVideoAd mRewardedVideoAd;
    PublisherInterstitialAd mInterstitialAd;
    LinearLayout llAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        random = new Random();
        // Preferences must exist before init(), which reads "home_desc" and "balance" from it.
        preferences = new Preferences(mContext);
        arrSpinValue = preferences.getVelue_fromSharedPreferences("spin_value", "str").toString().split(",");
        // Seeds the counter with 0 on first launch, so the Integer cast in addPoint always finds a
        // stored value.
        if (!preferences.checkKey("point_count")) {
            preferences.storeValue_inSharedPrefereces("point_count", 0);
        }
        init();
        initAds();
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the rewarded-video instance created in onCreate when the screen goes away.
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.destroy(getApplicationContext());
    }


    private void setButtonsEnabled(boolean state) {
        btnHead.setEnabled(state);
        btnTail.setEnabled(state);
    }

    /**
     * Starts a 3D flip on the coin image and returns how long it runs in total, so the caller can
     * time the result. Each run lasts 700 ms; true gives 13 repeats (14 runs, 9800 ms) and false
     * gives 14 repeats (15 runs, 10500 ms). flipCoin passes true when the coin already shows the
     * face it will land on.
     */
    private long animateCoin(boolean isStartNow) {

        Rotate3dAnimation rotation = null;

        if (curSide == R.drawable.ic_head) {
            // Show animation from showing face drawable_head to tail
            rotation = new Rotate3dAnimation(ivCoinImage, R.drawable.ic_head, R.drawable.ic_tail, 0.0f, 180.0f,
                    0.0f, 0f, 0f, 0f);
        } else {
            // Show animation from showing face tail to head
            rotation = new Rotate3dAnimation(ivCoinImage, R.drawable.ic_tail, R.drawable.ic_head, 0.0f, 180.0f,
                    0.0f, 0f, 0f, 0f);
        }
        if (isStartNow) {
            rotation.setRepeatCount(13);
        } else {
            rotation.setRepeatCount(14);
        }
        rotation.setDuration(700);
        rotation.setInterpolator(new LinearInterpolator());

        // Blocks taps on the coin and both guess buttons while the flip runs, so a new flip or
        // guess can't start mid-animation.
        rotation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                ivCoinImage.setClickable(false);
                btnHead.setClickable(false);
                btnTail.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                ivCoinImage.setClickable(true);
                btnHead.setClickable(true);
                btnTail.setClickable(true);
            }
        });
        ivCoinImage.startAnimation(rotation);
        // Buttons stay disabled until the result runnable posted by flipCoin turns them back on.
        setButtonsEnabled(false);
        return rotation.getDuration() * (rotation.getRepeatCount() + 1);
    }

    /**
     * Only when no rewarded video is loaded yet and the ad list is not empty, loads the unit at
     * Constant.lastVideoAdShowID and calls show right after the load request. The shown code calls
     * it from the started and closed callbacks.
     */
    private void loadRewardedVideoAd() {
        if (!mRewardedVideoAd.isLoaded()) {
            if (Application.adsVideo != null && Application.adsVideo.size() > 0) {
                mRewardedVideoAd.loadAd(Application.adsVideo.get(Constant.lastVideoAdShowID).value, new AdRequest.Builder().build());
                mRewardedVideoAd.show();
                Constant.setVideoCounter();
            }
        }
    }


    private void init() {
        ivCoinImage = findViewById(R.id.iv_spin_coin_image);
        llAdView = findViewById(R.id.ll_adview);
        btnHead = findViewById(R.id.btn_coin_head);
        btnTail = findViewById(R.id.btn_coin_tail);
        Button btnRedeem = findViewById(R.id.act_spin_btn_redeem);
        btnRedeem.setOnClickListener(this);

        Button btnShare = findViewById(R.id.act_spin_btntxt_share_earn);
        btnShare.setOnClickListener(this);

        ivCoinImage.setOnClickListener(this);

        btnTail.setOnClickListener(this);
        btnHead.setOnClickListener(this);

        txtMsg = findViewById(R.id.act_spin_txt_msg);
        txtBalance = findViewById(R.id.act_spin_txt_amount);

        txtMsg.setText("" + preferences.getVelue_fromSharedPreferences("home_desc", "str"));
        txtMsg.setMovementMethod(new ScrollingMovementMethod());
        String preBal = "<font color='#FFFFFF'>" + mContext.getResources().getString(R.string.rs) + "</font> "
                + preferences.getVelue_fromSharedPreferences("balance", "str");
        txtBalance.setText(Html.fromHtml(preBal));
    }

    /**
     * Builds two banner views with the same unit id, taken from the current banner entry, and
     * loads a fresh request into each. Nothing happens when the banner list is null or empty.
     */
    private void initAds() {
        if (Application.adsItemBanner != null && Application.adsItemBanner.size() > 0) {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            View bannerFrame = findViewById(R.id.layoutViewAdd);
            mAdView.setAdUnitId(Application.adsItemBanner.get(Constant.lastAdShowID).value);
            AdView mAdView2 = new AdView(this);
            mAdView2.setAdSize(AdSize.BANNER);
            mAdView2.setAdUnitId(Application.adsItemBanner.get(Constant.lastAdShowID).value);
            // Called after both unit ids have been read, so the two banners share the same entry.
            Constant.setCounter();
            ((LinearLayout) bannerFrame).addView(mAdView);
            // Clears the container first, so it holds only this banner.
            llAdView.removeAllViews();
            llAdView.addView(mAdView2);
            AdRequest adRequest = new AdRequest.Builder().build();
            AdRequest adRequest2 = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView2.loadAd(adRequest2);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Head and tail taps just store the guess and swap the two button backgrounds; nothing
            // is flipped until the coin itself is tapped.
            case R.id.btn_coin_head:

                buttonId = view.getId();
                btnTail.setBackgroundResource(R.drawable.ic_btn_head_tail_not_selected);
                btnHead.setBackgroundResource(R.drawable.ic_btn_head_tail_selected);
                break;

            case R.id.btn_coin_tail:
                buttonId = view.getId();
                btnTail.setBackgroundResource(R.drawable.ic_btn_head_tail_selected);
                btnHead.setBackgroundResource(R.drawable.ic_btn_head_tail_not_selected);
                break;

            case R.id.iv_spin_coin_image:
                flipCoin();
                break;

            // Opens the system share chooser with a plain-text message that contains this app's
            // store link, built from the package name.
            case R.id.act_spin_btntxt_share_earn:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Via");
                String shareBody = "Download the App from http://play.google.com/store/apps/details?id=" + getApplication().getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                break;

            case R.id.act_spin_btn_redeem:
                startActivity(new Intent(this, PaymentType.class));
                break;
        }
    }

    /**
     * Needs a guess first; otherwise it only shows a toast. A tail result loses for a head guess,
     * and a head result loses for a tail guess. Each other case is a win and calls addPoint.
     */
    public void flipCoin() {
        if (buttonId != 0) {
            coinSide = random.nextInt(2);
            if (coinSide == 0) {
                boolean isCurHead = false;

                // isCurHead is true when the coin already shows tail, the face it is about to land
                // on, which selects the shorter 14-run animation.
                if (curSide == R.drawable.ic_tail) {
                    isCurHead = true;
                }
                long delayMillsecond = animateCoin(isCurHead);

                // Updated right away so the next flip starts from the face this one lands on.
                curSide = R.drawable.ic_tail;

                // Waits for the animation's total time plus 100 ms, so the result appears after
                // the flip ends. For a 9800 ms flip the result shows at 9900 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (buttonId == R.id.btn_coin_head) {
                            Log.d("POINT", "0");
                            Toast.makeText(mContext, "You Loose", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d("POINT", "10");
                            addPoint();
                        }
                        setButtonsEnabled(true);
                    }
                }, delayMillsecond + 100);
            } else {
                boolean isCurHead = false;

                // Same as the tail case: true when the coin already shows head, the landing face
                // for this result.
                if (curSide == R.drawable.ic_head) {
                    isCurHead = true;
                }
                long delayMillsecond = animateCoin(isCurHead);

                curSide = R.drawable.ic_head;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (buttonId == R.id.btn_coin_tail) {

                            Toast.makeText(mContext, "You Loose", Toast.LENGTH_SHORT).show();
                        } else {

                            addPoint();
                        }
                        setButtonsEnabled(true);
                    }
                }, delayMillsecond + 100);
            }
        } else {
            Toast.makeText(mContext, "Please Select Head/Tail", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the form fields for the add-point call; the index must lie inside arrSpinValue or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    private Map<String, String> passParameter(int posiiton) {
        Map<String, String> map = new HashMap<>();
        map.put("imei_no", (String) preferences.getVelue_fromSharedPreferences("imei_no", "str"));
        map.put("package_name", getPackageName());
        map.put("point", arrSpinValue[posiiton]);
        Log.e("Map ", map.toString());
        return map;
    }

    /**
     * Reads the stored index, wraps it back to 0 once it passes the last spin value, and otherwise
     * stores index + 1 for next time. The request uses the value read before the increment. With 3
     * spin values, a stored 3 resets to 0 and sends spin value 0.
     */
    private void addPoint() {
        pointCount = (Integer) preferences.getVelue_fromSharedPreferences("point_count", "integer");

        if (pointCount > arrSpinValue.length - 1) {
            pointCount = 0;
            preferences.storeValue_inSharedPrefereces("point_count", 0);
        } else {
            preferences.storeValue_inSharedPrefereces("point_count", pointCount + 1);
        }

        // With no network the stored index has already moved, but no request is sent and only the
        // internet error is shown.
        if (Constant.checkNetwork(this)) {
            Constant.showDialog(this);
            Call<ResponseBody> call = ApiHandler.getApiService(Constant.BASE_URL).addPoint(passParameter(pointCount));
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.e("Response :", response.message() + "");
                    Constant.dismissDialog();
                    // A non-2xx reply only dismisses the progress dialog; nothing else is shown.
                    if (response.isSuccessful()) {
                        try {
                            parseAddPoint(response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failure to read the body goes through the same alert path as a
                            // network failure.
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
                            })
                            .show();
                }
            });
        } else {
            Constant.InternetError(mContext);
        }
    }

    /**
     * Counts the reply as a win only when "status" equals "success", ignoring case. It then saves
     * the returned balance, redraws the balance text in the same format as init, and shows the
     * points. Any other status shows the server's "message" in an alert. Malformed JSON is only
     * printed.
     */
    private void parseAddPoint(String mResponce) {
        try {
            JSONObject jobj = new JSONObject(mResponce);
            String msg = jobj.optString("message");
            if (jobj.optString("status").equalsIgnoreCase("success")) {
                preferences.storeValue_inSharedPrefereces("balance", jobj.optString("balance"));
                String preBal = "<font color='#FFFFFF'>" + mContext.getResources().getString(R.string.rs) + "</font> "
                        + preferences.getVelue_fromSharedPreferences("balance", "str");
                txtBalance.setText(Html.fromHtml(preBal));
                // Uses the pointCount field, which is the index sent in passParameter unless
                // another addPoint ran meanwhile.
                showPoint(arrSpinValue[pointCount]);
            } else {
                new AlertDialog.Builder(mContext)
                        .setMessage(msg)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Stops and releases the media player, then clears the field so further calls do nothing.
     */
    private void stopPlaying() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }


    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Shows a dialog with no title that states the points won; its OK text closes it.
     */
    public void showPoint(String message) {
        final Dialog dialog = new Dialog(CoinActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_point);
        TextView textView = dialog.findViewById(R.id.tv_dialog_point_message);
        textView.setText("Congratulations!, You win " + message + " points");
        TextView point_ok = dialog.findViewById(R.id.tv_dialog_point_ok);

        point_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
