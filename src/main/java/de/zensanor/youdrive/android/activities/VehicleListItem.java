package de.zensanor.youdrive.android.activities;

import de.zensanor.youdrive.android.greendao.Vehicle;

/**
 * Wraps a vehicle so list adapters, which call toString, display its license plate.
 */
public class VehicleListItem {
    protected Vehicle vehicle;

    public VehicleListItem(Vehicle vehicle) {
        super();
        this.vehicle = vehicle;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    @Override
    public String toString() {
        return vehicle.getLicensePlate();
    }
}
