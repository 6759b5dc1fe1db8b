/*
 * Wraps a DriversLicense so list widgets that render items through toString show the license name.
 */
package de.zensanor.youdrive.android.activities;

import de.zensanor.youdrive.android.greendao.DriversLicense;

public class DriversLicenseListItem {
    protected DriversLicense license;

    public DriversLicenseListItem(DriversLicense license) {
        super();
        this.license = license;
    }

    public DriversLicense getLicense() {
        return license;
    }

    public void setLicense(DriversLicense license) {
        this.license = license;
    }

    @Override
    public String toString() {
        // The shown text is the license name, the same key DriversLicenseListItemComparator sorts
        // on.
        return license.getName();
    }
}
