/*
 * Record of one transfer as read from JSON; the mobile_no key maps to mobileNo, while point,
 * amount, status and date match their keys by name. All values are strings and are shown as they
 * came, with no parsing.
 */
package com.normelor.jmioon.webservice.history;

import com.google.gson.annotations.SerializedName;

/**
 * One transfer of the user
 */
public class Content {

    @SerializedName("mobile_no")
    private String mobileNo;
    private String point;
    private String amount;
    private String status;
    private String date;

    public String getMobileNo() {
        return mobileNo;
    }

    public String getPoint() {
        return point;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }
}
