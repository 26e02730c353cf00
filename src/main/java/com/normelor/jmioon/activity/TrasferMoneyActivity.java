/*
 * Collects a mobile number and an amount for one exchange option, checks the amount against the
 * stored balance and the option's limits, and posts the transfer to the server. The option's id,
 * charge, charge type, rate, currency and point limits arrive as string extras in onCreate and
 * stay fixed for the life of the screen. A valid submit sets amount and charge_amount,
 * passParameter turns them and the form fields into the request map, and getTrasfer sends that map
 * through Retrofit. On success the balance returned by the server is saved to preferences and the
 * screen closes with RESULT_OK. Three banner slots are filled from the shared ad unit list.
 */
package com.normelor.jmioon.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.jmioon.Application;
import com.normelor.jmioon.R;
import com.normelor.jmioon.utils.Constant;
import com.normelor.jmioon.utils.Preferences;
import com.normelor.jmioon.webservice.ApiHandler;
import com.normelor.jmioon.webservice.TrasferMoney;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrasferMoneyActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    Preferences preferences;
    private TextView txtBalance;
    private EditText txtMobile;
    private EditText txtAmount;
    /**
     * All extras are held as raw strings; min_point and max_point are parsed with
     * Double.parseDouble only at submit time.
     */
    private String exchange_id;
    private String charge;
    private String charge_type;
    private String point;
    private String rate;
    private String currency;
    private String min_point;
    private String max_point;
    private String amount;
    private String charge_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_paytransfer);
        mContext = this;
        preferences = new Preferences(mContext);
        if (getIntent() != null) {
            exchange_id = getIntent().getStringExtra("exchange_id");
            charge = getIntent().getStringExtra("charge");
            charge_type = getIntent().getStringExtra("charge_type");
            point = getIntent().getStringExtra("point");
            rate = getIntent().getStringExtra("rate");
            currency = getIntent().getStringExtra("currency");
            min_point = getIntent().getStringExtra("min_point");
            max_point = getIntent().getStringExtra("max_point");
        }
        init();
        initAds();
    }

    private void init() {
        txtMobile = findViewById(R.id.act_paytrasfer_edt_number);
        txtAmount = findViewById(R.id.act_paytrasfer_edt_amount);
        txtBalance = findViewById(R.id.activity_main_txt_balance);
        // This is the same header as the payment screen: the label is white and the stored balance
        // string follows as is.
        String balance = "<font color='#FFFFFF'>"+mContext.getResources().getString(R.string.rs)+"</font> "+preferences.getVelue_fromSharedPreferences("balance", "str");
        txtBalance.setText(Html.fromHtml(balance));
        findViewById(R.id.act_paymenttype_img_backbutton).setOnClickListener(this);
        findViewById(R.id.act_spin_btn_submit).setOnClickListener(this);
        findViewById(R.id.act_spin_btntxt_reset).setOnClickListener(this);

    }

    private void initAds() {
        // The three banners share one unit list; setCounter runs after each read of
        // Constant.lastAdShowID, so each slot reads the index the previous call left.
        if (Application.adsItemBanner != null && Application.adsItemBanner.size() > 0) {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            View adContainer = findViewById(R.id.layoutViewAdd);
            Log.e("Ad ", "" + Application.adsItemBanner.get(Constant.lastAdShowID).value);
            mAdView.setAdUnitId(Application.adsItemBanner.get(Constant.lastAdShowID).value);
            Constant.setCounter();
            ((LinearLayout) adContainer).addView(mAdView);
            AdRequest adBannerRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adBannerRequest);
            mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            adContainer = findViewById(R.id.layoutViewAdd1);
            Log.e("Ad ", "" + Application.adsItemBanner.get(Constant.lastAdShowID).value);
            mAdView.setAdUnitId(Application.adsItemBanner.get(Constant.lastAdShowID).value);
            Constant.setCounter();
            ((LinearLayout) adContainer).addView(mAdView);
            adBannerRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adBannerRequest);
            mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            adContainer = findViewById(R.id.layoutViewAdd2);
            Log.e("Ad ", "" + Application.adsItemBanner.get(Constant.lastAdShowID).value);
            mAdView.setAdUnitId(Application.adsItemBanner.get(Constant.lastAdShowID).value);
            Constant.setCounter();
            ((LinearLayout) adContainer).addView(mAdView);
            adBannerRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adBannerRequest);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_spin_btn_submit:
                // The checks run in order and stop at the first failure: blank fields, then
                // balance, then minimum, then maximum. Blank fields come first so no parseDouble
                // below ever sees an empty string. Commas are stripped from the stored balance
                // before parsing, so "1,250.50" compares as 1250.5.
                if (txtAmount.getText().toString().equals("") || txtMobile.getText().toString().equals("")) {
                    Toast.makeText(mContext, "Please enter valid Information", Toast.LENGTH_SHORT).show();
                } else if (Double.parseDouble(txtAmount.getText().toString()) > Double.parseDouble(((String) preferences.getVelue_fromSharedPreferences("balance", "str")).replaceAll(",", ""))) {
                    Toast.makeText(mContext, "you have insufficient Self " + currency, Toast.LENGTH_SHORT).show();
                } else if (Double.parseDouble(txtAmount.getText().toString()) < Double.parseDouble(min_point)) {
                    // With min_point "100" and max_point "500", an amount of 50 stops here, 600
                    // stops at the maximum check, and 250 passes on.
                    Toast.makeText(mContext, "Minimum Transfer " + currency + " is: " + min_point, Toast.LENGTH_SHORT).show();
                } else if (Double.parseDouble(txtAmount.getText().toString()) > Double.parseDouble(max_point)) {
                    Toast.makeText(mContext, "Maximum Transfer " + currency + " is: " + max_point, Toast.LENGTH_SHORT).show();
                } else {
                    // For a percentage charge nothing is computed on the device and charge_amount
                    // is sent as "0"; for any other type the flat charge extra is sent as
                    // charge_amount. In both cases amount is the typed text.
                    if (charge_type.equalsIgnoreCase("percentage")) {
                        amount = txtAmount.getText().toString();
                        Log.e("Amount ", amount);
                        charge_amount = "0";
                        Log.e("charge_amount ", charge_amount);
                        Log.e("amount ", amount);
                        getTrasfer();
                    } else {
                        amount = txtAmount.getText().toString();
                        charge_amount = charge;
                        getTrasfer();
                    }
                }
                break;
            case R.id.act_paymenttype_img_backbutton:
                onBackPressed();
                break;
            case R.id.act_spin_btntxt_reset:
                txtMobile.setText("");
                txtAmount.setText("");
                break;
        }
    }

    /**
     * Passing parameter in api
     */
    private Map<String, String> passParameter() {
        // Both amount and point carry the typed amount: amount is the copy taken at submit, and
        // point is read from the field again here. name is always sent empty.
        Map<String, String> param = new HashMap<>();
        param.put("imei_no", (String) preferences.getVelue_fromSharedPreferences("imei_no", "str"));
        param.put("exchange_id", exchange_id);
        param.put("amount", amount);
        param.put("charge_amount", charge_amount);
        param.put("charge", charge);
        param.put("charge_type", charge_type);
        param.put("point", txtAmount.getText().toString());
        param.put("name", "");
        param.put("mobile_no", "" + txtMobile.getText().toString());
        Log.e("Map ", param.toString());
        return param;
    }

    /**
     * Sends the transfer request and shows the server's answer
     */
    private void getTrasfer() {
        // Without a network the request is never built, and only Constant.InternetError runs.
        if (Constant.checkNetwork(mContext)) {
            Constant.showDialog(mContext);
            ApiHandler.getApiService(Constant.BASE_URL).trasferRequest(passParameter()).enqueue(new Callback<TrasferMoney>() {
                @Override
                public void onResponse(Call<TrasferMoney> call, final Response<TrasferMoney> response) {
                    Log.e("Response :", "" + response.message());
                    // The progress dialog from Constant.showDialog is dismissed first here and
                    // also in onFailure, so it closes however the call ends.
                    Constant.dismissDialog();
                    if (response.isSuccessful()) {
                        // A successful HTTP reply can still refuse the transfer; the body's status
                        // string decides, compared without regard to case.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            new AlertDialog.Builder(mContext).setMessage(response.body().getMessage()).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The new balance is saved only when the user taps OK.
                                    // RESULT_OK then tells a caller that started this screen for a
                                    // result that the transfer went through, and onBackPressed
                                    // closes the screen.
                                    preferences.storeValue_inSharedPrefereces("balance", "" + response.body().getBalance());
                                    setResult(RESULT_OK);
                                    onBackPressed();
                                }
                            }).show();
                        } else {
                            new AlertDialog.Builder(mContext).setMessage(response.body().getMessage()).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                        }
                    } else {
                        // an unsuccessful response has no body
                        new AlertDialog.Builder(mContext).setMessage(response.message()).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }
                }

                @Override
                public void onFailure(Call<TrasferMoney> call, Throwable t) {
                    Constant.dismissDialog();
                    // Network and conversion errors end up here, and the throwable's message is
                    // shown as it is.
                    new AlertDialog.Builder(mContext).setMessage(t.getMessage()).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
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
}
