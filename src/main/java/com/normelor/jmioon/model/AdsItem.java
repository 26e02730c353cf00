/*
 * Holds a single public string value, read and written directly without accessors.
 */
package com.normelor.jmioon.model;

public class AdsItem {

    public String value;
}
