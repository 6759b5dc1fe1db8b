package de.zensanor.android.activities;

/**
 * Activity with the home button and the settings menu whose subclasses name themselves by an
 * analytics tag.
 */
public abstract class AbstractAnalyticsActivityWithHome extends
		SherlockFragmentActivityWithHome {

	/**
	 * @return the tag under which this screen is known
	 */
	public abstract String getAnalyticsTag();

}
