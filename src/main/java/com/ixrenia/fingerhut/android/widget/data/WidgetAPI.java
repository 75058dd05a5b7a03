/*
 * Declares the one Retrofit call the widget uses: a GET of the shop customer record. It sends the
 * session token as a header along with fixed app headers, and the reply is converted into a
 * Customer.
 */
package com.ixrenia.fingerhut.android.widget.data;

import com.ixrenia.fingerhut.android.widget.model.Customer;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public interface WidgetAPI {
  @Headers(value = {
        "X-Native-App: y",
        "PwA-2O2O-M1ce: <API_SECRET>",
        "X-MOBILE-VERSION: 2.12.0"
  })
  @GET("/customer-service/customers/shop")
  Call<Customer> getCustomerData(@Header("session-token") String sessionToken);
}
