/*
 * Callback interface that hands a Content object to its implementer.
 */
package com.normelor.jmioon.utils;

import com.normelor.jmioon.webservice.exchange.Content;

public interface ClickListner {
    void callApi(Content res);
}
