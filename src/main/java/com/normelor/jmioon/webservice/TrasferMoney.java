/*
 * Response of a transfer call: status, message and new balance, all as strings with getters only.
 */
package com.normelor.jmioon.webservice;

public class TrasferMoney {

    private String status;
    private String message;
    private String balance;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getBalance() {
        return balance;
    }
}
