/*
 * One exchange option as read from JSON: id, charge and its type, points, rate, currency and the
 * minimum and maximum points. SerializedName maps the keys charge_type, min_point and max_point to
 * these fields; the other fields match their keys by name. Every value stays a String, so callers
 * parse numbers themselves and must expect null when a key is absent.
 */
package com.normelor.jmioon.webservice.exchange;

import com.google.gson.annotations.SerializedName;

public class Content {

    private String id;
    private String charge;
    @SerializedName("charge_type")
    private String chargeType;
    private String point;
    private String rate;
    private String currency;
    @SerializedName("min_point")
    private String minPoint;
    @SerializedName("max_point")
    private String maxPoint;

    public String getId() {
        return id;
    }

    public String getCharge() {
        return charge;
    }

    public String getChargeType() {
        return chargeType;
    }

    public String getPoint() {
        return point;
    }

    public String getRate() {
        return rate;
    }

    public String getCurrency() {
        return currency;
    }

    public String getMinPoint() {
        return minPoint;
    }

    public String getMaxPoint() {
        return maxPoint;
    }
}
