/*
 * Checks that DriversLicenseListItemComparator orders licence items by name and that each item's
 * toString gives that name, so the sorted list prints as [A1, B, BE].
 */
package de.zensanor.youdrive.android.activities;

import static org.junit.Assert.assertEquals;

import de.zensanor.youdrive.android.greendao.DriversLicense;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DriversLicenseListItemComparatorTest {

    @Test
    public void licencesSortByNameAndShowTheirName() {
        List<DriversLicenseListItem> items = new ArrayList<DriversLicenseListItem>();
        // The input order BE, A1, B is neither sorted nor reversed.
        for (String name : Arrays.asList("BE", "A1", "B")) {
            DriversLicense license = new DriversLicense();
            license.setName(name);
            items.add(new DriversLicenseListItem(license));
        }
        Collections.sort(items, new DriversLicenseListItemComparator());
        assertEquals("[A1, B, BE]", items.toString());
    }
}
