/*
 * Lists the exchange options a user can redeem points through, one row each, and hands a tapped
 * option to a ClickListner. Each bind writes the currency and minimum points into the row and
 * attaches a fresh click listener that passes that row's Content to callApi. The list is held by
 * reference, so callers change it in place and then call notifyDataChanged.
 */
package com.normelor.jmioon.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normelor.jmioon.R;
import com.normelor.jmioon.utils.ClickListner;
import com.normelor.jmioon.webservice.exchange.Content;

import java.util.ArrayList;

public class PaymentTypeAdapter extends RecyclerView.Adapter<PaymentTypeAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Content> mExchangeArrayList;
    private ClickListner mClickListner;

    public PaymentTypeAdapter(Context context, ArrayList<Content> exchangeArrayList, ClickListner clickListner) {
        mContext = context;
        mExchangeArrayList = exchangeArrayList;
        mClickListner = clickListner;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_payment_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The Content is final so the anonymous listener can capture it; each bind captures the
        // item for that position at that moment.
        final Content content = mExchangeArrayList.get(position);
        // With currency C and min_point "50" the row reads "C (min 50 points)"; the values are
        // shown exactly as the JSON strings came.
        holder.txtExchange.setText(content.getCurrency() + " (min " + content.getMinPoint() + " points)");
        // The listener sits on the whole row and is replaced on every bind, so a recycled row
        // never reports the option it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListner.callApi(content);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mExchangeArrayList.size();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtExchange;

        ViewHolder(View itemView) {
            super(itemView);
            txtExchange = itemView.findViewById(R.id.row_payment_type_txt);
        }
    }
}
