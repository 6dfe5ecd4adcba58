/*
 * TextWatcher bound to one EditText that, on each change differing from the stored amount, writes
 * the text back with the listener detached and puts the cursor at the end. Helper methods strip
 * formatting from an amount, check that an amount is non-empty and optionally non-zero, and turn a
 * cent count into a two-decimal string.
 */
package com.fenvadex.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.NumberFormat;
import java.util.Locale;

public class MoneyTextWatcher implements TextWatcher {

    private EditText editText;
    private String lastAmount = "";
    private int lastCursorPosition = -1;


    public MoneyTextWatcher(final EditText editText) {
        this.editText = editText;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterTextChanged(final Editable s) {
    }

    /**
     * cleans the String for currency display.
     */
    public String clearCurrencyToNumber(final String v) {
        // The character class removes letters, parentheses, |, $, comma, dot and space, so
        // "$1,234.50" becomes "123450".
        return (v == null) ? "" : v.replaceAll("[(a-z)|(A-Z)|($,. )]", "").replace("SAR ", "");
    }

    public boolean isCurrencyValue(final String amount, final boolean isZeroCurrencyAllowed) {
        return !(amount == null || amount.length() == 0 || (!isZeroCurrencyAllowed && amount.equals("0,00")));
    }

    public String transformToCurrency(final String v) {

        String transformed = "";

        if (Constants.isStringNullOrBlank(v)) {
            return "";
        }

        try {
            // The input is read as cents: "123450" becomes 1234.50 and, once the currency symbol
            // is filtered out, "1,234.50". A zero amount and unparsable input both return "".
            double dollars = Double.parseDouble(v);
            transformed = NumberFormat.getCurrencyInstance(new Locale("en", "SG"))
                    .format((dollars / 100));

            transformed = transformed.replaceAll("[^(0-9)(.,)]", "");
            transformed = transformed.replace("SAR", "");

            if (transformed.length() > 0 && transformed.equalsIgnoreCase("0.00")) {
                transformed = "";
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }

        return transformed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeTextChanged(final CharSequence s, final int start,
                                  final int count, final int after) {

        if (s.toString().equals("")) {
            return;
        }
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        if (s.toString().equals(lastAmount)) {
            return;
        }

        try {
            // The listener is removed first so that setText does not trigger onTextChanged again
            // and loop.
            editText.removeTextChangedListener(this);
            editText.setText(s.toString());
            editText.setSelection(s.toString().length());
            editText.addTextChangedListener(this);
        } catch (final Exception e) {
        }

    }
}
