/*
 * Holds four app-wide static ad lists that are created empty when the process starts; other code
 * reads and appends to them directly.
 */
package com.normelor.jmioon;

import com.normelor.jmioon.model.FullAddScreen;

import java.util.ArrayList;

public class Application extends android.app.Application {

    public static ArrayList<com.normelor.jmioon.model.AdsItem> adsItemBanner;
    public static ArrayList<com.normelor.jmioon.model.AdsItem> adsItemFull;
    public static ArrayList<com.normelor.jmioon.model.AdsItem> adsVideo;
    public static ArrayList<FullAddScreen> fullAddScreenArrayList;

    @Override
    public void onCreate() {
        super.onCreate();
        // The lists are only created here, so they stay null until onCreate runs and are never
        // cleared.
        adsItemBanner = new ArrayList<>();
        adsItemFull = new ArrayList<>();
        adsVideo = new ArrayList<>();
        fullAddScreenArrayList = new ArrayList<>();
    }
}
