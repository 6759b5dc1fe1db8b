package de.zensanor.android.activities;

/**
 * Fragment activity with the home button whose subclasses name themselves by an analytics tag.
 */
public abstract class AbstractAnalyticsFragmentActivityWithHome extends
		SherlockFragmentActivityWithHome {

	/**
	 * @return the tag under which this screen is known
	 */
	public abstract String getAnalyticsTag();

}
