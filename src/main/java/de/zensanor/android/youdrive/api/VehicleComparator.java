/*
 * Orders vehicles by license plate in case-sensitive String order, the same key
 * RemoteVehicle.equals uses.
 */
package de.zensanor.android.youdrive.api;

import de.zensanor.youdrive.android.greendao.Vehicle;

import java.util.Comparator;

public class VehicleComparator implements Comparator<Vehicle> {

	@Override
	public int compare(Vehicle lhs, Vehicle rhs) {
        return lhs.getLicensePlate().compareTo(rhs.getLicensePlate());
    }

}
