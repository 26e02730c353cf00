/*
 * Shows a list of transfer records in a RecyclerView, one text row per record, built from the list
 * handed to the constructor. The adapter keeps a reference to that list rather than a copy, so a
 * caller that adds or removes records must call notifyDataChanged afterwards, or getItemCount and
 * the rows drawn will disagree.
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
import com.normelor.jmioon.webservice.history.Content;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Content> mHistoryArrayList;

    public HistoryAdapter(Context context, ArrayList<Content> historyArrayList) {
        mContext = context;
        mHistoryArrayList = historyArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters; attachToRoot is false because the
        // RecyclerView attaches each row itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Content content = mHistoryArrayList.get(position);
        // For a record with mobile "9876543210", point "60", amount "40", the first line reads
        // "9876543210: 60 points, " then the rs string, a space and "40", and the second line is
        // the status, a space and the date; a null field prints as "null" through string
        // concatenation.
        holder.txtHistory.setText(content.getMobileNo() + ": " + content.getPoint() + " points, "
                + mContext.getString(R.string.rs) + " " + content.getAmount() + "\n" + content.getStatus() + " " + content.getDate());
    }

    @Override
    public int getItemCount() {
        return mHistoryArrayList.size();
    }

    /**
     * Redraws every row after the shared list changed; no finer change notifications are sent, so
     * item animations do not run.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtHistory;

        ViewHolder(View itemView) {
            super(itemView);
            txtHistory = itemView.findViewById(R.id.row_history_txt);
        }
    }
}
