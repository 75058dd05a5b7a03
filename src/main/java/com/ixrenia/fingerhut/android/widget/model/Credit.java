/*
 * Holds one account's credit fields and turns them into display strings for the widgets: the
 * account number's last four characters, US-currency amounts, a reformatted due date and a
 * past-due flag. Each getter returns a fixed placeholder when its source field is null.
 */
package com.ixrenia.fingerhut.android.widget.model;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Credit information for a specific account.
 */
public class Credit {
    /**
     * Due dates are read in year-month-day form and written as month/day/year without zero
     * padding.
     */
    private static final DateFormat inFormatter = new SimpleDateFormat("yyyy-MM-dd");
    private static final DateFormat outFormatter = new SimpleDateFormat("M/d/yyyy");

    String accountNumber;
    Money minimumPaymentDue;
    String nextPaymentDueDate;
    Money openToBuy;
    Boolean delinquent;
    Integer daysDelinquent;

    /**
     * Keeps only the last four characters, so 1234567890 yields 7890.
     */
    public String getLast4AccountNumber() {
        if (accountNumber != null)
            return accountNumber.substring(accountNumber.length() - 4);
        return "0000";
    }

    public String getMinDue() {
        if (minimumPaymentDue == null) {
            return "$0.00"; // TODO: move to resources
        }
        // The Locale.US currency format renders an amount of 25.5 as $25.50.
        return NumberFormat.getCurrencyInstance(Locale.US).format(minimumPaymentDue.amount); // TODO: REVIEW CURRENCY
    }

    public String getAvailableCredit() {
        if (openToBuy == null) {
            return "$0.00"; // TODO: move to resources
        }
        return NumberFormat.getCurrencyInstance(Locale.US).format(openToBuy.amount); // TODO: REVIEW CURRENCY
    }

    public String getDueDate() {
        if (nextPaymentDueDate == null) {
            return "N/A"; // TODO: move to resources
        }

        // If parsing fails, the stored string is returned unchanged after the stack trace is
        // printed.
        try {
            final Date date = inFormatter.parse(nextPaymentDueDate);
            if (date != null)
                return outFormatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return nextPaymentDueDate;
    }

    public boolean isPastDue() {
        // The null checks run first so that unboxing cannot throw; delinquent true with
        // daysDelinquent 0 still gives false.
        return delinquent != null && daysDelinquent != null && delinquent && daysDelinquent > 0;
    }

    @Override
    public String toString() {
        return "Credit{" +
                "accountNumber='" + accountNumber + '\'' +
                ", minimumPaymentDue=" + minimumPaymentDue +
                ", nextPaymentDueDate='" + nextPaymentDueDate + '\'' +
                ", openToBuy=" + openToBuy +
                '}';
    }
}
