/*
 * Keeps one process-wide map from driver's license id to license name, created by buildCache and
 * fetched with getCache. Building again replaces the shared instance, and getCache yields null
 * before the first build.
 */
package de.zensanor.youdrive.android.utilities.acquisitions;

import de.zensanor.youdrive.android.greendao.DriversLicense;

import java.util.HashMap;
import java.util.List;

public class DriversLicensesCache {
	
	protected List<DriversLicense> licenses;
	protected HashMap<Long, String> map;
	
	private static DriversLicensesCache instance;
	
	public static DriversLicensesCache buildCache(List<DriversLicense> licenses)   {
		DriversLicensesCache.instance = new DriversLicensesCache(licenses);
		return DriversLicensesCache.instance;
	}
	
	public static DriversLicensesCache getCache() {
		return DriversLicensesCache.instance;
	}
	
	/**
	 * Returns null for an id that was not present when the cache was built.
	 */
	public String get(long key)	{
		return this.map.get(key);
	}
	
	// --- PRIVATE
	private DriversLicensesCache(List<DriversLicense> licenses)  {
		this.licenses = licenses;
		this.map = new HashMap<Long, String>();
		this.buildMap();
	}
	
	private void buildMap()	{
		for (DriversLicense license : this.licenses)	{
			// Reads getId().longValue(), so every license in the list needs an id, as rows loaded
			// from the table have. Duplicate ids keep the last name.
			this.map.put(license.getId().longValue(), license.getName());
		}
	}

}
