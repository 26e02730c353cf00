/*
 * Shows the user's stored balance above two tabs, one holding frm_PaymentType and one holding
 * frm_PaymentHistory. It also fills two banner slots and a rewarded video ad from the ad unit
 * lists kept in Application. onCreate builds the header and the pager first, then the banners,
 * then creates and loads the rewarded video ad. That ad reloads itself whenever a video starts or
 * closes. Results from activities started here are passed on to every fragment the support
 * fragment manager holds, so the tabs can react to them.
 */
package com.normelor.jmioon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelor.jmioon.Application;
import com.normelor.jmioon.R;
import com.normelor.jmioon.fragment.frm_PaymentHistory;
import com.normelor.jmioon.fragment.frm_PaymentType;
import com.normelor.jmioon.utils.Constant;
import com.normelor.jmioon.utils.Preferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

public class PaymentType extends AppCompatActivity implements RewardedVideoAdListener {
    public static int RESPONSEID = 123;
    /**
     * Public and static so code outside this activity can reach the balance label; each run of
     * init points it at the newest instance's view, as it does for viewPager.
     */
    public static TextView txtBalance;
    public static ViewPager viewPager;
    Preferences preferences;
    private Context mContext;
    private TabLayout tabLayout;
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_paymenttype);
        mContext = this;
        preferences = new Preferences(mContext);
        init();
        initAds();
        // The listener is attached before the first loadAd, so the callbacks for that very load
        // reach this activity; the instance is torn down in onDestroy.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }

    /**
     * Loading Video Ad
     */
    private void loadRewardedVideoAd() {
        // A load is requested only when no ad is already waiting and at least one video unit
        // exists. The unit is chosen by Constant.lastVideoAdShowID, and setVideoCounter runs after
        // each request, so the next load uses whatever index that call leaves.
        if (!mRewardedVideoAd.isLoaded() && Application.adsVideo != null && Application.adsVideo.size() > 0) {
            mRewardedVideoAd.loadAd(Application.adsVideo.get(Constant.lastVideoAdShowID).value, new AdRequest.Builder().build());
            Constant.setVideoCounter();
        }
    }

    /**
     * Initilize Banner Ads
     */
    private void initAds() {
        // Both banners are skipped together when the list is null or empty. Each banner reads its
        // unit at Constant.lastAdShowID, and setCounter runs after each read, so the second banner
        // takes the index the first call left.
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
        }
    }

    /**
     * Initilize all header and tabclick
     */
    private void init() {
        txtBalance = findViewById(R.id.activity_main_txt_balance);
        // Only the currency label is wrapped in the white font tag; the stored balance string
        // follows it unchanged, so Html.fromHtml renders just the label in white.
        String balance = "<font color='#FFFFFF'>" + mContext.getResources().getString(R.string.rs) + "</font> " + preferences.getVelue_fromSharedPreferences("balance", "str");
        txtBalance.setText(Html.fromHtml(balance));
        findViewById(R.id.act_paymenttype_img_backbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = findViewById(R.id.view_pager);
        setupViewPager(viewPager);
        // This runs after setupViewPager, because setupWithViewPager builds the tabs from the
        // adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * setting the page data in viewpager
     */
    private void setupViewPager(ViewPager viewPager) {
        // Pages keep the order they are added in: payment type at index 0, history at index 1.
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new frm_PaymentType(), mContext.getResources().getString(R.string.paymenttype));
        adapter.addFragment(new frm_PaymentHistory(), mContext.getResources().getString(R.string.paymenthistory));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onRewarded(RewardItem reward) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
        // The next video is requested as soon as one starts playing; the isLoaded check in
        // loadRewardedVideoAd stops a waiting ad from being replaced.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * check activity's response and it send to fragment i.e child activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment gets the same request code, result code and data; each fragment must
        // decide whether the request was its own.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.resume(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.destroy(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.pause(getApplicationContext());
    }

    /**
     * Viewpager adapter
     */
    static class Adapter extends FragmentPagerAdapter {
        /**
         * addFragment fills both lists together, so one index gives a page and its title.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public Adapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            Log.e("Position ", "" + position);
            // FragmentPagerAdapter calls this only when the manager does not already hold a
            // fragment for the position; the instances built in setupViewPager are returned as
            // they are.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
