/*
 * Loads the widget's session and customer data from encrypted preferences, falling back to plain
 * preferences, and refreshes the customer from the API. readData parses both stored JSON strings
 * into WidgetData. saveCustomerData and removeCustomerData write or delete the customer and set or
 * clear the static allowApiCall flag. retrieveData consults that flag before calling the API and,
 * on success, saves the result through saveCustomerData. The Retrofit client is built once, in
 * static fields, when the class loads.
 */
package com.ixrenia.fingerhut.android.widget.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.ixrenia.fingerhut.android.BuildConfig;
import com.ixrenia.fingerhut.android.utils.LogUtils;
import com.ixrenia.fingerhut.android.widget.model.Customer;
import com.ixrenia.fingerhut.android.widget.model.UserSession;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 *   This repository serves as a thin wrapping layer of two things:
 *   1. The data stored by the React Native part (user session and customer)
 *   2. The customer data from the API
 */
public class WidgetRepository {
  private static final String TAG = "WidgetRepository";

  /**
   * One Gson instance parses the stored strings in readData and serialises API results back to
   * JSON before they are saved.
   */
  private static final Gson gson = new Gson();
  /**
   * The pattern letter H gives hours 0 to 23, which getCurrentTimeText then converts to a 12-hour
   * figure.
   */
  private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("H:mm a");

  // cleared when the customer data is removed, set again when it is saved
  private static boolean allowApiCall = true;

  private static final String SHARED_PREFERENCES_FILENAME = "RN_ENCRYPTED_STORAGE_SHARED_PREF";
  private static final String KEY_USER_SESSION = "user_session";
  private static final String KEY_CUSTOMER = "key_customer";

  /**
   * Builds an AES-256-GCM master key and opens the encrypted file on every call. Any exception
   * falls back to ordinary private preferences under the same file name, so in that case reads see
   * only data written without encryption.
   */
  private static SharedPreferences getSharedPreferences(Context context) {
    SharedPreferences sharedPreferences;
    try {
      MasterKey key = new MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build();
      sharedPreferences = EncryptedSharedPreferences.create(context,
            SHARED_PREFERENCES_FILENAME,
            key,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    } catch (Exception e) {
      e.printStackTrace();
      LogUtils.loge(TAG, "Failed to create encrypted shared preferences! Failing back to standard SharedPreferences");
      sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
    }

    return sharedPreferences;
  }

  /**
   * A missing key or malformed JSON leaves the value null, so the session receives set(null) and
   * the customer becomes null rather than keeping stale values.
   */
  public static void readData(Context context) {
    final SharedPreferences sharedPreferences = getSharedPreferences(context);
    final String userSessionStr = sharedPreferences.getString(KEY_USER_SESSION, null);
    UserSession userSession = null;
    if (userSessionStr != null) {
      try {
        userSession = gson.fromJson(userSessionStr, UserSession.class);
      } catch (JsonSyntaxException e) {
        e.printStackTrace();
      }
    }

    WidgetData.userSession.set(userSession);

    final String customerStr = sharedPreferences.getString(KEY_CUSTOMER, null);
    Customer customer = null;
    if (customerStr != null) {
      try {
        customer = gson.fromJson(customerStr, Customer.class);
      } catch (JsonSyntaxException e) {
        e.printStackTrace();
      }
    }
    WidgetData.customer = customer;

    LogUtils.logd(TAG, "ReadData Result:\nuserSession=" + WidgetData.userSession + "\ncustomer=" + WidgetData.customer);
  }

  /**
   * Clearing the flag before the delete stops retrieveData from enqueuing and makes a response
   * still in flight skip its write; apply() writes asynchronously.
   */
  public static void removeCustomerData(Context context) {
    allowApiCall = false;
    getSharedPreferences(context).edit().remove(KEY_CUSTOMER).apply();
  }

  public static void saveCustomerData(Context context, String customerStr) {
    allowApiCall = true;
    getSharedPreferences(context).edit().putString(KEY_CUSTOMER, customerStr).apply();
  }

  /**
   * With allowApiCall false nothing is enqueued and the callback does not run. onComplete runs
   * from onResponse whatever the HTTP status, but not from onFailure. Retrofit delivers these
   * callbacks on Android's main thread by default.
   */
  public static void retrieveData(Context context, String sessionToken, @NonNull RetrieveDataCallback callback) {
    if (allowApiCall) {
      widgetApi.getCustomerData(sessionToken).enqueue(new Callback<Customer>() {
        @Override
        public void onResponse(Call<Customer> call, Response<Customer> response) {
          // Overwrites both the in-memory and the stored customer with a successful API result,
          // unless the customer was removed (sign-out) while the call was in flight.
          if (response.isSuccessful() && allowApiCall) {
            WidgetData.customer = response.body();
            // Saving sets allowApiCall back to true and stores Gson's re-serialisation of the
            // response, not the raw JSON that React Native wrote.
            saveCustomerData(context, gson.toJson(WidgetData.customer));
          }
          callback.onComplete();
        }

        @Override
        public void onFailure(Call<Customer> call, Throwable t) {
          // SocketTimeoutException is tested before IOException because it is a subclass and would
          // otherwise be logged as a generic IO error.
          if (t instanceof SocketTimeoutException) {
            LogUtils.loge(TAG, "Connection timeout");
          } else if (t instanceof IOException) {
            LogUtils.loge(TAG, "IO exception");
          } else if (call.isCanceled()) {
            LogUtils.logw(TAG, "Call was cancelled forcefully");
          } else {
            //Conversion error
            LogUtils.loge(TAG, "Network error: " + t.getLocalizedMessage());
          }
          t.printStackTrace();
        }
      });
    }

  }

  /**
   * Example in an English locale: at 14:05 the formatter gives 14:05 PM, which is lowercased and
   * rewritten to 14:05 p.m. The hour 14 then becomes 2, giving 2:05 p.m. At 00:30 the result is
   * 12:30 a.m., and hour 12 is left unchanged.
   */
  public static String getCurrentTimeText() {
    String result = timeFormatter.format(new Date()).toLowerCase()
          .replace("pm", "p.m.")
          .replace("am", "a.m.");
    int colIndex = result.indexOf(':');
    // Parses the digits before the colon; H has no leading zero, so 9:15 parses as 9.
    int hours = Integer.parseInt(result.substring(0, colIndex));
    if (hours > 12) {
      hours -= 12;
      result = hours + result.substring(colIndex);
    } else if (hours == 0) {
      // midnight hour is shown as 12 on the 12-hour clock
      result = 12 + result.substring(colIndex);
    }

    return result;
  }

  public interface RetrieveDataCallback {
    void onComplete();
  }

  /* Retrofit */

  private static final OkHttpClient.Builder httpClient =
        new OkHttpClient.Builder()
              .callTimeout(120, TimeUnit.SECONDS)
              .connectTimeout(20, TimeUnit.SECONDS)
              .readTimeout(20, TimeUnit.SECONDS)
              .writeTimeout(30, TimeUnit.SECONDS)
              .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC));

  /**
   * Static fields initialise in textual order, so httpClient must stay above this field and
   * retrofit above widgetApi. The client allows 20 s to connect and read, 30 s to write and 120 s
   * for the whole call, and logs each request at BASIC level. A BASE_API_URL system property, if
   * set, overrides the build-time base URL.
   */
  private static final Retrofit retrofit =
        new Retrofit.Builder()
              .baseUrl(System.getProperty("BASE_API_URL", BuildConfig.BASE_API_URL))
              .addConverterFactory(GsonConverterFactory.create())
              .client(httpClient.build())
              .build();

  /**
   * A single proxy, used by retrieveData and created when the class loads.
   */
  private static final WidgetAPI widgetApi = retrofit.create(WidgetAPI.class);
}
