/*
 * Response listing exchange options: a status string and the list of Content, which stays null if
 * the JSON leaves it out.
 */
package com.normelor.jmioon.webservice.exchange;

import java.util.List;

public class GetExchange {

    private String status;
    private List<Content> content;

    public String getStatus() {
        return status;
    }

    public List<Content> getContent() {
        return content;
    }
}
