/*
 * Orders license list items by license name using String.compareTo, which is case-sensitive.
 */
package de.zensanor.youdrive.android.activities;

import java.util.Comparator;

public class DriversLicenseListItemComparator implements Comparator<DriversLicenseListItem> {
    @Override
    public int compare(DriversLicenseListItem lhs, DriversLicenseListItem rhs) {
        return lhs.getLicense().getName().compareTo(rhs.getLicense().getName());
    }
}
