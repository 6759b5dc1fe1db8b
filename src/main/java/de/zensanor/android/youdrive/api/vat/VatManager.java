package de.zensanor.android.youdrive.api.vat;

import android.content.Context;

import de.zensanor.android.utils.WithContext;
import de.zensanor.youdrive.android.R;

import java.util.ArrayList;

/**
 * The VatManager is used in situations where VAT is relevant and needs
 * to be applied.
 */
public class VatManager extends WithContext {

    /**
     * internal list of possible VAT rates.
     */
    protected ArrayList<VatRate> rates;

    public VatManager(Context context) {
        super(context);

        // The list is built in the constructor, so rates is never null once an instance exists.
        build();
    }

    /**
     * construct the list of VatRates. This is the place where updates should
     * be applied in case tax rates change as well as localization.
     */
    protected void build() {
        // populate VAT rates
        rates = new ArrayList<VatRate>();
        rates.add(new VatRate(context.getString(R.string.vat_full), 0.19, "full"));
        rates.add(new VatRate(context.getString(R.string.vat_reduced), 0.07, "reduced"));
        // Sequential and none both carry 0 and are told apart only by their key string.
        rates.add(new VatRate(context.getString(R.string.vat_sequential), 0d, "sequential"));
        rates.add(new VatRate(context.getString(R.string.vat_none), 0d, "none"));
    }

    /**
     * the currently available list of possible {@link de.zensanor.android.youdrive.api.vat.VatRate}s
     *
     * @return list of possible rates
     */
    public ArrayList<VatRate> getRates() {
        // Returns the internal list itself, so a caller's changes alter this manager's rates.
        return rates;
    }

    /**
     * the currently available array of possible {@link de.zensanor.android.youdrive.api.vat.VatRate}s
     *
     * @return array of possible rates
     */
    public VatRate[] getRatesAsArray() {
        // The array is sized to the list, so toArray fills it in place in list order.
        VatRate[] ratesArray = new VatRate[rates.size()];
        return rates.toArray(ratesArray);
    }

}
