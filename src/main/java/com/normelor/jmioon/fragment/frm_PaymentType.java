/*
 * Lists exchange types fetched from the server. When the user taps one inside the stored redeem
 * time window, it opens TrasferMoneyActivity with that type's details. onCreateView wires the list
 * and adapter in init, starts the first fetch through setUserVisibleHint(true) and then adds a
 * banner ad. getExchangeType shows Constant's progress dialog and sends an empty parameter map.
 * Every outcome rebuilds mExchangeArrayList in place and toggles list versus message in setData. A
 * RESULT_OK from the started activity writes the stored balance into PaymentType's static balance
 * view and moves its pager to page 1.
 */
package com.normelor.jmioon.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelor.jmioon.Application;
import com.normelor.jmioon.R;
import com.normelor.jmioon.activity.PaymentType;
import com.normelor.jmioon.activity.TrasferMoneyActivity;
import com.normelor.jmioon.adapter.PaymentTypeAdapter;
import com.normelor.jmioon.utils.ClickListner;
import com.normelor.jmioon.utils.Constant;
import com.normelor.jmioon.utils.Preferences;
import com.normelor.jmioon.webservice.ApiHandler;
import com.normelor.jmioon.webservice.exchange.Content;
import com.normelor.jmioon.webservice.exchange.GetExchange;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class frm_PaymentType extends Fragment {

    private Context mContext;
    private View rootView;
    private ArrayList<Content> mExchangeArrayList;
    private PaymentTypeAdapter mPaymentTypeAdapter;
    private RecyclerView recyclerView;
    private TextView txtMsg;
    Preferences preferences;
    /**
     * Parses the stored redeem start and end times; both strings must follow this pattern, or
     * parse throws and the tap does nothing.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.listview_item, container, false);
        mContext = getActivity();
        preferences = new Preferences(mContext);
        init();

        // rootView is set, so this runs getExchangeType now; the banner is added only afterwards.
        setUserVisibleHint(true);

        initAds();

        return rootView;
    }

    private void initAds() {
        // A banner is added only when Application.adsItemBanner has entries. Its unit id comes
        // from the entry at Constant.lastAdShowID, read before Constant.setCounter() is called.
        // The layoutViewAdd view must be a LinearLayout for the cast below.
        if (Application.adsItemBanner!=null && Application.adsItemBanner.size()>0)
        {
            // Create an ad.
            final AdView adView = new AdView(mContext);
            adView.setAdSize(AdSize.BANNER);
            final View adContainer = rootView.findViewById(R.id.layoutViewAdd);

            Log.e("Ad ", "" + Application.adsItemBanner.get(Constant.lastAdShowID).value);
            adView.setAdUnitId(Application.adsItemBanner.get(Constant.lastAdShowID).value);
            Constant.setCounter();

            ((LinearLayout) adContainer).addView(adView);

            // Initiate a generic request to load it with an ad.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before onCreateView, rootView is null and the fetch is skipped, so each call after the
        // view exists triggers a new request.
        if (isVisibleToUser && rootView != null) {
            getExchangeType();
        }
    }

    private void init() {
        txtMsg = rootView.findViewById(R.id.act_paymenttype_txt_msg);
        recyclerView = rootView.findViewById(R.id.act_paymenttype_recy_paymenttype);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mExchangeArrayList = new ArrayList<>();

        // The adapter hands back the tapped Content, and the time-window check is made here rather
        // than in the adapter.
        mPaymentTypeAdapter = new PaymentTypeAdapter(mContext, mExchangeArrayList, new ClickListner() {
            @Override
            public void callApi(Content content) {
                try {
                    //date start
                    Date dateStart = sdf.parse( (String) preferences.getVelue_fromSharedPreferences("redeem_start_time", "str"));
                    //date end
                    Date dateEnd = sdf.parse((String) preferences.getVelue_fromSharedPreferences("redeem_end_time", "str"));

                    //todays date
                    Date dateToday = new Date();
                    // Both bounds are exclusive because after and before are strict. For example,
                    // with a start of 10:00:00 and an end of 18:00:00 on the same day, a tap at
                    // 12:30:00 opens the transfer, while a tap at exactly 18:00:00 shows the
                    // dialog.
                    if (dateToday.after(dateStart) && dateToday.before(dateEnd))
                    {
                        Intent trasfer = new Intent(mContext, TrasferMoneyActivity.class);
                        // Most values are put as strings by prefixing "", so the receiver gets
                        // text; charge_type and currency are passed as Content returns them.
                        trasfer.putExtra("exchange_id", "" + content.getId());
                        trasfer.putExtra("charge", "" + content.getCharge());
                        trasfer.putExtra("charge_type", content.getChargeType());
                        trasfer.putExtra("point", "" + content.getPoint());
                        trasfer.putExtra("rate", "" + content.getRate());
                        trasfer.putExtra("currency", content.getCurrency());
                        trasfer.putExtra("min_point", "" + content.getMinPoint());
                        trasfer.putExtra("max_point", "" + content.getMaxPoint());
                        // Started for a result under PaymentType.RESPONSEID so that
                        // onActivityResult below can refresh the balance when RESULT_OK comes
                        // back.
                        startActivityForResult(trasfer, PaymentType.RESPONSEID);
                    }else
                    {
                        // The message joins redeem_msg with the raw stored start and end strings,
                        // in the form "<msg> <start> and <end>".
                        new AlertDialog.Builder(mContext)
                                .setMessage( preferences.getVelue_fromSharedPreferences("redeem_msg", "str") + " " + preferences.getVelue_fromSharedPreferences("redeem_start_time", "str") + " and " + preferences.getVelue_fromSharedPreferences("redeem_end_time", "str")  )
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();

                    }
                } catch (ParseException e) {
                    // A stored time that does not match sdf's pattern lands here; only the stack
                    // trace is printed, and neither the activity nor the dialog appears.
                    e.printStackTrace();
                }

            }
        });
        recyclerView.setAdapter(mPaymentTypeAdapter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this fragment's request code is handled, and only RESULT_OK changes anything.
        if (requestCode == PaymentType.RESPONSEID) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                // Builds the label from the rs string inside a coloured font tag followed by the
                // "balance" preference, renders it with Html.fromHtml, and writes it into
                // PaymentType's static views.
                String updateBal = "<font color='#FF4081'>" + mContext.getResources().getString(R.string.rs) + "</font> " + preferences.getVelue_fromSharedPreferences("balance", "str");
                PaymentType.txtBalance.setText(Html.fromHtml(updateBal));
                PaymentType.viewPager.setCurrentItem(1);

            }
        }
    }

    private void setData() {
        if (mExchangeArrayList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            txtMsg.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            txtMsg.setVisibility(View.VISIBLE);
        }
    }

    private Map<String, String> passParameter() {
        // The exchange-type request carries no fields.
        return new HashMap<>();
    }

    private void getExchangeType() {
        if (Constant.checkNetwork(mContext)) {
            // The progress dialog is dismissed first in both onResponse and onFailure, so each
            // enqueued call closes it whatever the outcome.
            Constant.showDialog(mContext);
            Call<GetExchange> call = ApiHandler.getApiService(Constant.BASE_URL).exchangeType(passParameter());

            call.enqueue(new Callback<GetExchange>() {
                @Override
                public void onResponse(Call<GetExchange> call, Response<GetExchange> response) {
                    Log.e("Response :", "" + response.message());
                    Constant.dismissDialog();
                    if (response.isSuccessful()) {
                        // Non-"success" statuses and HTTP errors both empty the list, which leaves
                        // txtMsg visible.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {

                            if (response.body().getContent() != null && response.body().getContent().size() > 0) {
                                // Clearing before addAll keeps a repeated fetch from appending
                                // duplicate rows.
                                if (mExchangeArrayList.size() > 0) {
                                    mExchangeArrayList.clear();
                                }
                                mExchangeArrayList.addAll(response.body().getContent());
                                mPaymentTypeAdapter.notifyDataChanged();
                            } else {
                                mExchangeArrayList.clear();
                                mPaymentTypeAdapter.notifyDataChanged();
                            }

                            setData();
                        } else {
                            if (mExchangeArrayList.size() > 0) {
                                mExchangeArrayList.clear();
                            }
                            mPaymentTypeAdapter.notifyDataChanged();
                            setData();
                        }
                    } else {
                        if (mExchangeArrayList.size() > 0) {
                            mExchangeArrayList.clear();
                        }
                        mPaymentTypeAdapter.notifyDataChanged();
                        setData();
                    }
                }

                @Override
                public void onFailure(Call<GetExchange> call, Throwable throwable) {
                    Constant.dismissDialog();
                    // The dialog is dismissed before this check so it closes even when the
                    // fragment has been detached; the alert itself needs an attached fragment for
                    // getString.
                    if (!isAdded()) {
                        return;
                    }
                    new AlertDialog.Builder(mContext)
                            .setMessage(throwable.getMessage())
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The rows are cleared only after the user presses OK on the
                                    // error dialog.
                                    if (mExchangeArrayList.size() > 0) {
                                        mExchangeArrayList.clear();
                                    }
                                    mPaymentTypeAdapter.notifyDataChanged();
                                    setData();
                                }
                            })
                            .show();

                }
            });
        } else {

            // Without a network no dialog is shown and no call is made; the list is emptied as it
            // is for a failed response.
            Constant.InternetError(mContext);
            if (mExchangeArrayList.size() > 0) {
                mExchangeArrayList.clear();
            }
            mPaymentTypeAdapter.notifyDataChanged();
            setData();
        }
    }
}
