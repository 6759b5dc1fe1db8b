package de.zensanor.youdrive.android.activities;

import de.zensanor.youdrive.android.greendao.Benefit;

/**
 * Wraps a benefit so list adapters, which call toString, display its abbreviation and name.
 */
public class BenefitListItem {
    protected Benefit benefit;

    public BenefitListItem(Benefit benefit) {
        super();
        this.benefit = benefit;
    }

    public Benefit getBenefit() {
        return benefit;
    }

    @Override
    public String toString() {
        return benefit.getAbbreviation() + " - " + benefit.getName();
    }
}
