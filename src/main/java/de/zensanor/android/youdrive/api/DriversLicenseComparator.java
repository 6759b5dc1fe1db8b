/*
 * Orders driver's licenses by name using case-sensitive String compareTo, so "B" sorts before "a".
 */
package de.zensanor.android.youdrive.api;

import de.zensanor.youdrive.android.greendao.DriversLicense;

import java.util.Comparator;

public class DriversLicenseComparator implements Comparator<DriversLicense> {
	   @Override
	    public int compare(DriversLicense lhs, DriversLicense rhs) {
	        return lhs.getName().compareTo(rhs.getName());
	    }
}
