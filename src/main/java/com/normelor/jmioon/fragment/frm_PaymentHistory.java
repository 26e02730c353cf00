/*
 * Shows the stored device's payment history in a RecyclerView and fetches it from the server each
 * time the fragment becomes visible. onCreateView inflates the layout and wires the list and
 * adapter in init. It then calls setUserVisibleHint(true) to start the first fetch. getHistory
 * sends the stored imei_no through Retrofit's asynchronous enqueue. Each outcome (rows returned,
 * empty or non-success status, HTTP error, transport failure after OK, or no network) refills or
 * clears mHistoryArrayList, notifies the adapter and calls setData to switch between the list and
 * the empty message.
 */
package com.normelor.jmioon.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normelor.jmioon.R;
import com.normelor.jmioon.adapter.HistoryAdapter;
import com.normelor.jmioon.utils.Constant;
import com.normelor.jmioon.utils.Preferences;
import com.normelor.jmioon.webservice.ApiHandler;
import com.normelor.jmioon.webservice.history.Content;
import com.normelor.jmioon.webservice.history.GetHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class frm_PaymentHistory extends Fragment {

    Preferences preferences;
    private Context mContext;
    private View rootView;
    SimpleDateFormat simpleDateFormat, simpleDateFormat1;

    /**
     * This is the same list instance handed to HistoryAdapter in init; the callbacks clear it and
     * addAll into it in place, so the adapter sees new rows without being rebuilt.
     */
    private ArrayList<Content> mHistoryArrayList;
    private HistoryAdapter mHistoryAdapter;
    private RecyclerView recyclerView;
    private TextView txtMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.listview_item,container,false);
        mContext = getActivity();
        preferences = new Preferences(mContext);
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        init();

        // rootView is already set at this point, so the guard in setUserVisibleHint passes and
        // getHistory runs once the view exists.
        setUserVisibleHint(true);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Visibility can be reported before onCreateView; rootView is still null then, so no fetch
        // is made until the view has been inflated.
        if (isVisibleToUser && rootView != null) {
           getHistory();
        }
    }

    private void init() {
        txtMsg = rootView.findViewById(R.id.act_paymenttype_txt_msg);
        recyclerView = rootView.findViewById(R.id.act_paymenttype_recy_paymenttype);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mHistoryArrayList = new ArrayList<>();

        mHistoryAdapter = new HistoryAdapter(mContext, mHistoryArrayList);
        recyclerView.setAdapter(mHistoryAdapter);
    }

    /**
     * Reads only the list size, so it must run after the list has been refilled or cleared; with
     * no rows the txtMsg message replaces the list.
     */
    private void setData() {
        if (mHistoryArrayList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            txtMsg.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            txtMsg.setVisibility(View.VISIBLE);
        }
    }

    private Map<String, String> passParameter() {
        Map<String, String> parameters = new HashMap<>();
        // Only imei_no is sent, read from preferences and cast to String, so the history returned
        // depends on that stored value.
        parameters.put("imei_no", (String) preferences.getVelue_fromSharedPreferences("imei_no", "str"));
        return parameters;
    }

    private void getHistory() {
        // Without a network no request is made, and the else branch below empties the list
        // instead.
        if (Constant.checkNetwork(mContext)) {

            Call<GetHistory> call = ApiHandler.getApiService(Constant.BASE_URL).trasferHistory(passParameter());

            call.enqueue(new Callback<GetHistory>() {
                @Override
                public void onResponse(Call<GetHistory> call, Response<GetHistory> response) {
                    Log.e("Response :", "" + response.message());

                    if (response.isSuccessful()) {
                        // HTTP success alone is not enough: the body's status must equal "success"
                        // ignoring case, otherwise the list is cleared.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {

                            if (response.body().getContent() != null && response.body().getContent().size() > 0) {
                                // Clearing before addAll makes a refetch replace the old rows
                                // rather than append duplicates.
                                if (mHistoryArrayList.size() > 0) {
                                    mHistoryArrayList.clear();
                                }
                                mHistoryArrayList.addAll(response.body().getContent());
                                mHistoryAdapter.notifyDataChanged();
                            } else {
                                mHistoryArrayList.clear();
                                mHistoryAdapter.notifyDataChanged();
                            }

                            setData();
                        } else {
                            if (mHistoryArrayList.size() > 0) {
                                mHistoryArrayList.clear();
                            }
                            mHistoryAdapter.notifyDataChanged();
                            setData();
                        }
                    } else {
                        if (mHistoryArrayList.size() > 0) {
                            mHistoryArrayList.clear();
                        }
                        mHistoryAdapter.notifyDataChanged();
                        setData();
                    }
                }

                @Override
                public void onFailure(Call<GetHistory> call, Throwable throwable) {
                    // The callback can arrive after the fragment is detached; getString and the
                    // dialog need an attached fragment, so it returns early.
                    if (!isAdded()) {
                        return;
                    }
                    new AlertDialog.Builder(mContext)
                            .setMessage(throwable.getMessage())
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The list is cleared only when the user presses OK, so the
                                    // old rows stay on screen while the error dialog is open.
                                    if (mHistoryArrayList.size() > 0) {
                                        mHistoryArrayList.clear();
                                    }
                                    mHistoryAdapter.notifyDataChanged();
                                    setData();
                                }
                            })
                            .show();

                }
            });
        } else {

            // After Constant.InternetError is called, the list is emptied the same way as for a
            // failed response, leaving txtMsg visible.
            Constant.InternetError(mContext);
            if (mHistoryArrayList.size() > 0) {
                mHistoryArrayList.clear();
            }
            mHistoryAdapter.notifyDataChanged();
            setData();
        }
    }
}
