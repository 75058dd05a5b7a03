package com.ixrenia.fingerhut.android.widget.model;

/**
 * All the information related to money. In this case currency and amount.
 */
public class Money {
    /**
     * Kept but never used for formatting; Credit formats amount as US dollars.
     */
    String currency;
    Float amount;

    @Override
    public String toString() {
        return "Money{" +
                "currency='" + currency + '\'' +
                ", amount=" + amount +
                '}';
    }
}
