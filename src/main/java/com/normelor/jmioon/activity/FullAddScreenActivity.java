/*
 * Shows a full-screen, four-column grid of promoted apps from Application.fullAddScreenArrayList.
 * Tapping a cell opens that entry's app link with an ACTION_VIEW intent. Both the skip text and
 * the back key start CoinActivity and finish this screen, so it is not left on the back stack.
 */
package com.normelor.jmioon.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelor.jmioon.Application;
import com.normelor.jmioon.R;
import com.normelor.jmioon.model.FullAddScreen;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FullAddScreenActivity extends AppCompatActivity {

    private static final String TAG = "FullAddScreenActivity";
    GridView gridView;
    TextView txtSkipAds, txtAdsBy;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets full-screen mode before setContentView, so the layout is shown without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.fulladscreen_activity);

        gridView = findViewById(R.id.gridView);
        txtSkipAds = findViewById(R.id.txtSkipAds);
        txtAdsBy = findViewById(R.id.txtAdsBy);
        String ads = "Ads by  " + getString(R.string.app_name);
        txtAdsBy.setText(ads);
        gridView.setNumColumns(4);
        // The adapter keeps a reference to the shared list instead of copying it.
        AppAdapter appAdapter = new AppAdapter(Application.fullAddScreenArrayList);
        gridView.setAdapter(appAdapter);

        txtSkipAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FullAddScreenActivity.this, CoinActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Replaces the default back action with the same move to CoinActivity as the skip text.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, CoinActivity.class));
        finish();
    }

    /**
     * Opens the link with whatever app handles it. Any exception, such as no handler or a bad
     * link, is only printed, so the tap does nothing.
     */
    private void openApp(String link) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    private class ViewHolder {
        private LinearLayout linearLayout;
        private TextView txtAppName;
        private TextView txtDownload;
        private ImageView imageViewIcon;
        private ImageView imageViewPlaystore;
    }

    private class AppAdapter extends BaseAdapter {

        private ArrayList<FullAddScreen> dataArrayList;

        private AppAdapter(ArrayList<FullAddScreen> appArrayList) {
            this.dataArrayList = appArrayList;
        }

        @Override
        public int getCount() {
            return dataArrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataArrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        /**
         * Inflates a row only when no recycled view is given; otherwise it reuses the cached
         * holder. It binds the name, a click listener tied to this position, and the icon.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_app, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.linearLayout = convertView.findViewById(R.id.linearLayout);
                viewHolder.txtAppName = convertView.findViewById(R.id.txtAppName);
                viewHolder.txtAppName.setSingleLine(true);
                // Selecting the single-line name lets it scroll as a marquee when that ellipsize
                // mode is set in the layout; here END truncation is set.
                viewHolder.txtAppName.setSelected(true);
                viewHolder.txtAppName.setEllipsize(TextUtils.TruncateAt.END);
                viewHolder.txtDownload = convertView.findViewById(R.id.txtDownload);
                viewHolder.imageViewIcon = convertView.findViewById(R.id.imageViewIcon);
                viewHolder.imageViewPlaystore = convertView.findViewById(R.id.imageViewPlaystore);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.txtAppName.setText(dataArrayList.get(position).getApp_name());
            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openApp(dataArrayList.get(position).getApp_link());
                }
            });

            Log.e(TAG, "getView: " + dataArrayList.get(position).getApp_icon());

            // An empty icon string loads the bundled store drawable; any other value is loaded as
            // a path.
            if (dataArrayList.get(position).getApp_icon().length() == 0) {
                Glide.with(FullAddScreenActivity.this)
                        .load(R.drawable.play_store)
                        .placeholder(getResources().getDrawable(R.drawable.play_store))
                        .error(getResources().getDrawable(R.drawable.play_store))
                        .into(viewHolder.imageViewIcon);
            } else {
                Glide.with(FullAddScreenActivity.this)
                        .load(dataArrayList.get(position).getApp_icon())
                        .placeholder(getResources().getDrawable(R.drawable.play_store))
                        .error(getResources().getDrawable(R.drawable.play_store))
                        .into(viewHolder.imageViewIcon);
            }

            // Loads the icon again with spaces encoded as %20 into the same ImageView; Glide gives
            // a target to its latest request, so this load replaces the image chosen above.
            Glide.with(FullAddScreenActivity.this).load(dataArrayList.get(position).getApp_icon().replace(" ", "%20"))
                    .placeholder(getResources().getDrawable(R.drawable.play_store))
                    .error(getResources().getDrawable(R.drawable.play_store))
                    .into(viewHolder.imageViewIcon);

            return convertView;
        }
    }
}
