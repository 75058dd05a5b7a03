/*
 * Groups a primary credit account, an alternate account and a role string; the widgets use
 * alternateAccount only in the FettiAdv state.
 */
package com.ixrenia.fingerhut.android.widget.model;

/**
 * Contains relevant customer information.
 */
public class Customer {
    public Credit alternateAccount;
    public Credit credit;
    public String userRole;

    @Override
    public String toString() {
        return "CustomerData{" +
                "alternateAccount=" + alternateAccount +
                ", credit=" + credit +
                ", userRole=" + userRole +
                '}';
    }
}
