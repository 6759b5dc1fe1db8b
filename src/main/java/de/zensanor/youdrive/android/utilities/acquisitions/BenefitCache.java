/*
 * Holds one process-wide lookup from benefit id to abbreviation, built from a benefit list by
 * buildCache and read back through getCache. Each buildCache replaces the shared instance, and
 * getCache returns null until the first build.
 */
package de.zensanor.youdrive.android.utilities.acquisitions;

import de.zensanor.youdrive.android.greendao.Benefit;

import java.util.HashMap;
import java.util.List;

public class BenefitCache {
	
	protected List<Benefit> benefits;
	protected HashMap<Long, String> map;
	
	private static BenefitCache instance;
	
	public static BenefitCache buildCache(List<Benefit> benefits)   {
		BenefitCache.instance = new BenefitCache(benefits);
		return BenefitCache.instance;
	}
	
	public static BenefitCache getCache() {
		return BenefitCache.instance;
	}
	
	/**
	 * Returns null for an id that was not in the list the cache was built from.
	 */
	public String get(long key)	{
		return this.map.get(key);
	}
	
	// --- PRIVATE
	private BenefitCache(List<Benefit> benefits)  {
		this.benefits = benefits;
		this.map = new HashMap<Long, String>();
		this.buildMap();
	}
	
	private void buildMap()	{
		for (Benefit benefit : this.benefits)	{
			// A later benefit with the same id overwrites an earlier one, and a benefit without an
			// id throws on longValue.
			this.map.put(benefit.getId().longValue(), benefit.getAbbreviation());
		}
	}

}
