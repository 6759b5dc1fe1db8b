/*
 * Extends the stored Vehicle with the licence classes the server sends, and makes two vehicles
 * equal when their license plates match, so hash-based collections treat them as one. The sync
 * members are overridden with fixed null or 0 values and setters that keep nothing.
 */
package de.zensanor.android.youdrive.api;

import de.zensanor.youdrive.android.greendao.Vehicle;

import java.util.Date;

public class RemoteVehicle extends Vehicle {

    protected String[] driversLicenses;

	public String[] getDriversLicenses() {
		return driversLicenses;
	}

	public void setDriversLicenses(String[] remoteDriversLicenses) {
		this.driversLicenses = remoteDriversLicenses;
	}

	/**
	 * Equal when license plates match, the same key VehicleComparator sorts by; anything but a
	 * vehicle is unequal.
	 */
	@Override
	public boolean equals(Object anotherObject) {
		if (!(anotherObject instanceof Vehicle)) {
			return false;
		}
		Vehicle another = (Vehicle) anotherObject;
		return (this.getLicensePlate().equals(another.getLicensePlate()));
	}

	@Override
	public int hashCode() {
		// A null plate hashes to 0. Otherwise vehicles with equal plates share the String hash, in
		// line with equals.
		return getLicensePlate() == null ? 0 : getLicensePlate().hashCode();
	}

	@Override
	public String getSyncErrorMessage() {
		return null;
	}

	@Override
	public void setSyncErrorMessage(String errorMessage) {
	}

	@Override
	public int getNrOfSyncErrors() {
		return 0;
	}

	@Override
	public void setNrOfSyncErrors(int nrOfSyncErrors) {
	}

	@Override
	public void setLastSyncAt(Date lastSyncAt) {
	}

	@Override
	public Date getLastSyncAt() {
		return null;
	}

	@Override
	public Long getRemoteId() {
		return null;
	}

	@Override
	public void setRemoteId(Long remoteId) {
	}
}
