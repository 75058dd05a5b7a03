/*
 * Renders both account-snapshot widget sizes under Robolectric and compares what a user would see,
 * flattened by shown into id=text lines. render sets the static WidgetData token and customer
 * directly and calls each widget's updateAppWidget, covering signed-out, non-credit and each
 * credit layout with and without delinquency. The update-broadcast tests instead store a customer
 * and session in shared preferences and let the widgets fetch from the local customer service; its
 * reply either replaces the stored customer or leaves it in place. clickLink checks that each
 * button starts MainActivity with a view intent and returns the link.
 */
package com.ixrenia.fingerhut.android.widget.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.ixrenia.fingerhut.android.MainActivity;
import com.ixrenia.fingerhut.android.R;
import com.ixrenia.fingerhut.android.widget.data.WidgetData;
import com.ixrenia.fingerhut.android.widget.data.WidgetRepository;
import com.ixrenia.fingerhut.android.widget.model.Customer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.IOException;
import java.nio.file.Paths;

import server.customerservice.CustomerServiceServer;

@RunWith(RobolectricTestRunner.class)
public class AccountSnapshotWidgetsTest {
  /**
   * Preferences file holding both user_session and the stored customer under key_customer.
   */
  static final String PREFS = "RN_ENCRYPTED_STORAGE_SHARED_PREF";
  /**
   * The JSON fragments use single quotes, which Gson's lenient parsing accepts. FETTI and ADV
   * leave their account object open, so either LATE or a closing brace must complete them.
   */
  static final String FETTI = "{'accountNumber':'6011000012341111','minimumPaymentDue':{'amount':35.0},"
      + "'nextPaymentDueDate':'2027-01-15','openToBuy':{'amount':412.5}";
  static final String ADV = "{'accountNumber':'5400000098762222','minimumPaymentDue':{'amount':48.25},"
      + "'nextPaymentDueDate':'2027-01-22'";
  static final String LATE = ",'delinquent':true,'daysDelinquent':3}";

  Application app;
  ShadowAppWidgetManager widgets;

  /**
   * Points WidgetRepository at the customer-service stand-in on 127.0.0.1, started once per JVM
   * before WidgetRepository's Retrofit is built.
   */
  public static void useCustomerServiceStandIn() {
    // The property doubles as a once-per-JVM flag: the first caller starts the server on a free
    // port (port 0), and later callers find BASE_API_URL already set.
    if (System.getProperty("BASE_API_URL") == null) {
      try {
        int port = CustomerServiceServer.start(0, Paths.get("stubs/server/customerservice/customers"))
            .getAddress().getPort();
        System.setProperty("BASE_API_URL", "http://127.0.0.1:" + port);
        // Retrofit answers on the main looper, as on a device, when java.vm.name reads Dalvik.
        okhttp3.internal.platform.Platform.Companion.get();
        String vm = System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, AccountSnapshotWidgetsTest.class.getClassLoader());
        System.setProperty("java.vm.name", vm);
      } catch (IOException | ClassNotFoundException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /** What the user sees: id=text of each shown TextView, and the id of each shown image. */
  public static String shown(View view) {
    // Hidden views and everything under them are left out. Views without a positive id add no line
    // of their own, but their children are still walked.
    if (view.getVisibility() != View.VISIBLE) return "";
    String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
    String out = "";
    // An ImageView adds only its id name, so icons appear as bare lines such as warning_icon_adv.
    if (name != null && view instanceof TextView) out = name + "=" + ((TextView) view).getText() + "\n";
    if (name != null && view instanceof ImageView) out = name + "\n";
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out += shown(((ViewGroup) view).getChildAt(i));
    }
    return out;
  }

  /** Clicks the button and returns the link of the activity it starts, checking it is MainActivity. */
  public static String clickLink(View root, int buttonId) {
    // Robolectric records started activities instead of launching them, so the intent fired by the
    // click is read back from the application shadow.
    root.findViewById(buttonId).performClick();
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    return started.getDataString();
  }

  @Before
  public void setUp() {
    useCustomerServiceStandIn();
    app = RuntimeEnvironment.getApplication();
    widgets = shadowOf(AppWidgetManager.getInstance(app));
  }

  /** Places both widgets (nothing stored: no fetch), then draws them from the given session and customer. */
  private View[] render(String token, String customerJson) {
    int large = widgets.createWidget(AccountSnapshotLargeWidget.class, R.layout.widget_account_no_data);
    int small = widgets.createWidget(AccountSnapshotSmallWidget.class, R.layout.widget_account_no_data);
    // The WidgetData fields are static, so each render overwrites what the previous one left. A
    // null customer string leaves customer null.
    WidgetData.userSession.token = token;
    WidgetData.customer = customerJson == null ? null : new Gson().fromJson(customerJson, Customer.class);
    AccountSnapshotLargeWidget.updateAppWidget(app, AppWidgetManager.getInstance(app), large);
    AccountSnapshotSmallWidget.updateAppWidget(app, AppWidgetManager.getInstance(app), small);
    return new View[] {widgets.getViewFor(large), widgets.getViewFor(small)};
  }

  private String[] shown(String token, String customerJson) {
    View[] v = render(token, customerJson);
    return new String[] {shown(v[0]), shown(v[1])};
  }

  @Test
  public void systemUpdateFetchesTheCustomerForTheStoredTokenStoresAndRedraws() throws Exception {
    // The app stored a Fetti + Advantage customer and the session whose token the stand-in knows
    // as an Advantage-only customer.
    WidgetRepository.saveCustomerData(app, "{'userRole':'FettiCredit','credit':" + FETTI + "},'alternateAccount':" + ADV + "}}");
    app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        .putString("user_session", "{'token':'token-advantage','id':'7'}").commit();
    int large = widgets.createWidget(AccountSnapshotLargeWidget.class, R.layout.widget_account_no_data);
    int small = widgets.createWidget(AccountSnapshotSmallWidget.class, R.layout.widget_account_no_data);

    // setPackage limits the broadcast to this app, whose widget receivers redraw and start the
    // fetch.
    app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()));
    // The fetch answers asynchronously, so the loop idles the main looper and sleeps 25 ms until
    // both views show ...3333. It gives up after 200 rounds, about 5 s, and leaves the assertions
    // below to report what was shown.
    for (int i = 0; i < 200 && !(shown(widgets.getViewFor(large)).contains("...3333") && shown(widgets.getViewFor(small)).contains("...3333")); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(25);
    }

    for (int id : new int[] {large, small}) {
      String s = shown(widgets.getViewFor(id));
      assertTrue(s, s.contains(" Advantage Account ...3333\n"));
      assertTrue(s, s.contains("widgetAdvMinDue=Min Due: $61.00\n"));
      // The fetched customer is delinquent, so the past-due line replaces the due date. No
      // primary-account line may appear, since that customer has only one account.
      assertTrue(s, s.contains("widgetAdvDueDatePastDue=Due: Past Due\n"));
      assertFalse(s, s.contains("widgetFettiAccount"));
    }
    // The fetched customer is also persisted under key_customer in place of the saved one.
    assertTrue(app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("key_customer", "")
        .contains("5400000055553333"));
  }

  @Test
  public void anErrorAnswerKeepsTheStoredCustomer() throws Exception {
    WidgetRepository.saveCustomerData(app, "{'userRole':'FettiCredit','credit':" + FETTI + "}}");
    app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        .putString("user_session", "{'token':'token-expired','id':'7'}").commit();   // the stand-in answers 401
    int large = widgets.createWidget(AccountSnapshotLargeWidget.class, R.layout.widget_account_no_data);

    app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()));
    // The loop stops early only if the sign-in layout is drawn. Otherwise it runs its 60 rounds,
    // about 1.5 s, giving the failed fetch time to finish before the stored customer is checked.
    for (int i = 0; i < 60 && !shown(widgets.getViewFor(large)).contains("widgetSignIn"); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(25);
    }

    String s = shown(widgets.getViewFor(large));
    assertTrue(s, s.contains(" Fetti Account ...1111\n"));
    // The error answer must leave key_customer holding the saved account.
    assertTrue(app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("key_customer", "")
        .contains("6011000012341111"));
  }

  @Test
  public void eachStateOnEachSize() {
    String[] v = shown(null, null); // NotSignedIn
    for (String s : v) {
      assertTrue(s, s.contains("widgetDescription=Sign in to see your account information.\n"));
      assertTrue(s, s.contains("widgetSignIn=Sign In\n"));
      assertTrue(s, s.contains("widgetFooter=Account information as of "));
    }

    // A token with a customer whose role has no credit block draws the credit-only notice.
    v = shown("t", "{'userRole':'Customer'}"); // NonCredit
    for (String s : v) {
      assertTrue(s, s.contains("widgetDescription=Your account information is available to credit customers only.\n"));
    }

    // This role draws its single account in the widgetAdv views, labelled with the role name and
    // with a pay button. Without delinquency it shows no warning icon and no legal text.
    v = shown("t", "{'userRole':'FreshStart','credit':" + FETTI + "}}");
    for (String s : v) {
      assertTrue(s, s.contains(" FreshStart Account ...1111\n"));
      assertTrue(s, s.contains("widgetAdvMinDue=Min Due: $35.00\nwidgetAdvDueDate=Due Date: 1/15/2027\nwidgetAdvPayNow=Pay Now\n"));
      assertFalse(s, s.contains("widgetFetti") || s.contains("warning_icon") || s.contains("widgetAdvLegal"));
    }

    v = shown("t", "{'userRole':'FettiCredit','credit':" + FETTI + "}}");
    for (String s : v) {
      assertTrue(s, s.contains(" Fetti Account ...1111\nwidgetFettiMinDue=Min Due: $35.00\n"
          + "widgetFettiDueDate=Due Date: 1/15/2027\nwidgetFettiAvCredit=Available Credit: $412.50\nwidgetFettiPayNow=Pay Now\n"));
      assertFalse(s, s.contains("widgetAdv"));
    }
    // With LATE the warning icon comes first, the past-due line replaces the due-date line, and a
    // legal text line follows available credit.
    v = shown("t", "{'userRole':'FettiCredit','credit':" + FETTI + LATE + "}");
    for (String s : v) {
      assertTrue(s, s.contains("warning_icon_fet\nwidgetFettiDueDatePastDue=Due: Past Due\nwidgetFettiAvCredit=Available Credit: $412.50\nwidgetFettiLegal="));
      assertFalse(s, s.contains("widgetFettiDueDate="));
    }

    v = shown("t", "{'userRole':'Credit','credit':" + ADV + "}}"); // AdvOnly: no pay button
    for (String s : v) {
      assertTrue(s, s.contains(" Advantage Account ...2222\nwidgetAdvMinDue=Min Due: $48.25\n"
          + "widgetAdvDueDate=Due Date: 1/22/2027\n"));
      assertFalse(s, s.contains("PayNow") || s.contains("widgetFetti"));
    }
    v = shown("t", "{'userRole':'Credit','credit':" + ADV + LATE + "}");
    for (String s : v) {
      assertTrue(s, s.contains("warning_icon_adv\nwidgetAdvDueDatePastDue=Due: Past Due\nwidgetAdvLegal="));
    }

    // FettiAdv: the Advantage section shows alternateAccount, its own due date included.
    v = shown("t", "{'userRole':'FettiCredit','credit':" + FETTI + "},'alternateAccount':" + ADV + LATE + "}");
    // The large widget puts section name and account on one line, such as Fetti Account ...1111.
    // The small widget splits them into a name line and its own account view, and uses one shared
    // pay button.
    assertTrue(v[0], v[0].contains(" Fetti Account ...1111\n"));
    assertTrue(v[0], v[0].contains("widgetFettiDueDate=Due Date: 1/15/2027\n"));
    assertTrue(v[0], v[0].contains(" Advantage Account ...2222\nwidgetAdvMinDue=Min Due: $48.25\n"
        + "warning_icon_adv\nwidgetAdvDueDatePastDue=Due: Past Due\n"));
    assertTrue(v[1], v[1].contains(" Fetti\nwidgetFettiAccount=Account ...1111\nwidgetFettiMinDue=Min Due: $35.00\n"
        + "widgetFettiDueDate=Due Date: 1/15/2027\nwidgetFettiAvCredit=Available Credit: $412.50\n"));
    assertTrue(v[1], v[1].contains(" Advantage\nwidgetAdvAccount=Account ...2222\nwidgetAdvMinDue=Min Due: $48.25\n"
        + "warning_icon_adv\nwidgetAdvDueDatePastDue=Due: Past Due\nwidgetAdvLegal="));
    assertTrue(v[1], v[1].contains("widgetPayNow=Pay Now\n"));
    // Without LATE the alternate account shows its own due date, 1/22/2027 from ADV, rather than
    // the primary account's 1/15/2027.
    v = shown("t", "{'userRole':'FettiCredit','credit':" + FETTI + "},'alternateAccount':" + ADV + "}}");
    assertTrue(v[0], v[0].contains("widgetAdvDueDate=Due Date: 1/22/2027\n"));
    assertTrue(v[1], v[1].contains("widgetAdvDueDate=Due Date: 1/22/2027\n"));
  }

  @Test
  public void payAndSignInOpenTheirLinksInMainActivity() {
    // Every button opens a link with this prefix in MainActivity; only the suffix depends on the
    // layout.
    String link = "shopapp://e.shop.example/pub/acc/";
    View[] v = render(null, null);
    assertEquals(link + "account", clickLink(v[0], R.id.widgetSignIn));
    assertEquals(link + "account", clickLink(v[1], R.id.widgetSignIn));

    v = render("t", "{'userRole':'FreshStart','credit':" + FETTI + "}}");
    assertEquals(link + "pay?ctype=fet", clickLink(v[0], R.id.widgetAdvPayNow));
    assertEquals(link + "pay?ctype=fet", clickLink(v[1], R.id.widgetAdvPayNow));

    // With a primary account alone, the large widget's pay link carries ctype=fet while the small
    // widget's link has no query.
    v = render("t", "{'userRole':'FettiCredit','credit':" + FETTI + "}}");
    assertEquals(link + "pay?ctype=fet", clickLink(v[0], R.id.widgetFettiPayNow));
    assertEquals(link + "pay", clickLink(v[1], R.id.widgetFettiPayNow));

    // With an alternate account, the large widget pays it through its own button with
    // ctype=advantage. The small widget's single button pays the primary account.
    v = render("t", "{'userRole':'FettiCredit','credit':" + FETTI + "},'alternateAccount':" + ADV + "}}");
    assertEquals(link + "pay?ctype=advantage", clickLink(v[0], R.id.widgetAdvPayNow));
    assertEquals(link + "pay?ctype=fet", clickLink(v[1], R.id.widgetPayNow));
  }
}
