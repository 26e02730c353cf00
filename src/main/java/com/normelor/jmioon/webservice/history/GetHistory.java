/*
 * Response for the transfer history: a status string and the list of history Content records.
 */
package com.normelor.jmioon.webservice.history;

import java.util.List;

public class GetHistory {

    private String status;
    private List<Content> content;

    public String getStatus() {
        return status;
    }

    public List<Content> getContent() {
        return content;
    }
}
