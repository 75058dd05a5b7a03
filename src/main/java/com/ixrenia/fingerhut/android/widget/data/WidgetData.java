/*
 * Process-wide static state for the widget: the current session and customer, which
 * WidgetRepository fills. Helpers classify the customer into a display State and build due-date
 * text. getState needs a non-empty session and a loaded customer before it reports any account
 * state. The due-date builders check the past-due flags first and otherwise read an account's due
 * date. Deep-link constants for the account and payment screens sit alongside.
 */
package com.ixrenia.fingerhut.android.widget.data;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.ixrenia.fingerhut.android.widget.model.Customer;
import com.ixrenia.fingerhut.android.widget.model.UserSession;

public class WidgetData {
  /**
   * This final instance is updated in place through set(), so every reader shares one object,
   * whereas customer is reassigned.
   */
  public static final UserSession userSession = new UserSession();
  public static Customer customer;

  public enum State {
    NotSignedIn, // Signed in = false

    // customer.userRole with "FreshStart"
    FreshStart,

    // customer.credit = null and customer.alternateAccount = null
    NonCredit,

    // customer.userRole.contains("FettiCredit") &&
    // customer.credit != null &&
    // customer.alternateAccount == null
    FettiOnly,

    // customer.userRole == "Credit"
    AdvOnly,

    // customer.userRole.contains("FettiCredit") &&
    // customer.alternateAccount != null
    FettiAdv
  }

  /**
   * The checks run in a fixed order and the first match wins. A customer with no credit and no
   * alternate account gives NonCredit, whatever the role. Next, a role containing FettiCredit
   * gives FettiOnly or FettiAdv, then FreshStart is checked, then a role exactly equal to Credit
   * gives AdvOnly. Example: role FettiCredit with both credit and alternateAccount set yields
   * FettiAdv. Any other role falls back to NonCredit.
   */
  public static State getState() {
    if (userSession.isNotEmpty() && customer != null) {
      if (customer.credit == null && customer.alternateAccount == null) {
        return State.NonCredit;
      }

      if (!TextUtils.isEmpty(customer.userRole) && customer.userRole.contains("FettiCredit")) {
        return customer.alternateAccount == null ? State.FettiOnly : State.FettiAdv;
      }

      if (!TextUtils.isEmpty(customer.userRole) && customer.userRole.contains("FreshStart")) {
        return State.FreshStart;
      }

      if (!TextUtils.isEmpty(customer.userRole) && customer.userRole.equals("Credit")) {
        return State.AdvOnly;
      }
      return State.NonCredit;
    }
    return State.NotSignedIn;
  }

  /**
   * Prefers the alternate account's flag and, without one, reports the credit account's flag. With
   * neither account, or no customer, it returns false.
   */
  public static Boolean getAdvIsPastDue() {
    if (customer != null && customer.alternateAccount != null) {
      return customer.alternateAccount.isPastDue();
    }

    if (customer != null && customer.credit != null) {
      return customer.credit.isPastDue();
    }

    return false;
  }

  public static Boolean getFetIsPastDue() {
    if (customer != null && customer.credit != null) {
      return customer.credit.isPastDue();
    }

    return false;
  }

  /**
   * The past-due branch never reads an account. Otherwise alternateAccount, or credit when that is
   * null, supplies the date, so the customer must be loaded and hold at least one of them.
   */
  public static SpannableString getAdvDueDate(Context context) {
    final SpannableString dueDateText;
    if (getAdvIsPastDue()) {
      dueDateText = new SpannableString("Due: Past Due");
      if (isDarkMode(context)) {
        // Span 5 to 13 covers the eight characters of "Past Due" after the five-character "Due: "
        // prefix, colouring them white on a dark UI and black on a light one.
        dueDateText.setSpan(new ForegroundColorSpan(Color.WHITE), 5, 13, 0);
      } else {
        dueDateText.setSpan(new ForegroundColorSpan(Color.BLACK), 5, 13, 0);
      }

    } else {
      dueDateText = new SpannableString("Due Date: " + (customer.alternateAccount != null ? customer.alternateAccount : customer.credit).getDueDate());
    }

    return dueDateText;
  }

  public static SpannableString getFetDueDate(Context context) {
    final SpannableString dueDateText;
    if (getFetIsPastDue()) {
      dueDateText = new SpannableString("Due: Past Due");
      if (isDarkMode(context)) {
        dueDateText.setSpan(new ForegroundColorSpan(Color.WHITE), 5, 13, 0);
      } else {
        dueDateText.setSpan(new ForegroundColorSpan(Color.BLACK), 5, 13, 0);
      }

    } else {
      // Callers must ensure customer.credit is set, since getFetIsPastDue also returns false when
      // credit is null.
      dueDateText = new SpannableString("Due Date: " + customer.credit.getDueDate());
    }

    return dueDateText;
  }

  private static boolean isDarkMode(Context context) {
    // Masks uiMode down to its night bits, so only the dark-theme setting decides the colour and
    // the other UI mode flags are ignored.
    final int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return mode == Configuration.UI_MODE_NIGHT_YES;
  }

  /**
   * Holds the intent action and URIs for opening the account and payment screens; the ctype query
   * selects the advantage or fet account variant.
   */
  public static class DeepLinkingConstants {
    public static final String actionName = "android.intent.action.VIEW";
    public static final String myAccLink = "shopapp://e.shop.example/pub/acc/account";
    public static final String myAccLinkAdv = "shopapp://e.shop.example/pub/acc/account?ctype=advantage";
    public static final String myAccLinkFet = "shopapp://e.shop.example/pub/acc/account?ctype=fet";
    public static final String payNowLink = "shopapp://e.shop.example/pub/acc/pay";
    public static final String payNowLinkAdv = "shopapp://e.shop.example/pub/acc/pay?ctype=advantage";
    public static final String payNowLinkFet = "shopapp://e.shop.example/pub/acc/pay?ctype=fet";
  }
}
