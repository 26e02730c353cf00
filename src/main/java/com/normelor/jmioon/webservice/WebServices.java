/*
 * Retrofit interface in which each method POSTs a form-encoded field map to an endpoint path from
 * Constant, resolved against the configured base URL. checkUser and addPoint return the raw
 * response body. The other three methods are parsed into GetExchange, TrasferMoney and GetHistory.
 */
package com.normelor.jmioon.webservice;

import com.normelor.jmioon.utils.Constant;
import com.normelor.jmioon.webservice.exchange.GetExchange;
import com.normelor.jmioon.webservice.history.GetHistory;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WebServices {

    @FormUrlEncoded
    @POST(Constant.CHECKAPI)
    Call<ResponseBody> checkUser(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(Constant.EXCHANGEAPI)
    Call<GetExchange> exchangeType(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(Constant.TRASFERREQUESTAPI)
    Call<TrasferMoney> trasferRequest(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(Constant.TRASFERHISTORYAPI)
    Call<GetHistory> trasferHistory(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(Constant.SPINAPI)
    Call<ResponseBody> addPoint(@FieldMap Map<String, String> map);
}
