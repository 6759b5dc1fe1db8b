/*
 * Wraps a Context to read the currency symbol from string resources and to format amounts with the
 * default locale's currency format.
 */
package de.zensanor.android.utils.localization;

import android.content.Context;

import de.zensanor.youdrive.android.R;

import java.text.NumberFormat;

public class LocalizationUtilities {
    protected Context context;
    public LocalizationUtilities(Context context) {
        this.context = context;
    }

    public String getCurrencySymbol() {
        return context.getString(R.string.currency_symbol);
    }
    public String formatCurrency(double amount) {
        // Uses the device's default locale, so in a US locale 3.5 becomes "$3.50".
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        return nf.format(amount);
    }

}
