/*
 * Read-only holder of an app's name, link and icon strings; nothing here sets them, so a JSON
 * converter must fill them.
 */
package com.normelor.jmioon.model;

public class FullAddScreen {

    private String app_name;
    private String app_link;
    private String app_icon;

    public String getApp_name() {
        return app_name;
    }

    public String getApp_link() {
        return app_link;
    }

    public String getApp_icon() {
        return app_icon;
    }
}
