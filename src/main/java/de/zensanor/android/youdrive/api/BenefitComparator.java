/*
 * Orders Benefits by abbreviation using case-sensitive String ordering.
 */
package de.zensanor.android.youdrive.api;

import de.zensanor.youdrive.android.greendao.Benefit;

import java.util.Comparator;

public class BenefitComparator implements Comparator<Benefit> {
    @Override
    public int compare(Benefit lhs, Benefit rhs) {
        return lhs.getAbbreviation().compareTo(rhs.getAbbreviation());
    }
}
