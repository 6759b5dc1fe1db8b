package de.zensanor.android.activities;

/**
 * Preference activity with the home button whose subclasses name themselves by an analytics tag.
 */
public abstract class AbstractAnalyticsPreferenceActivityWithHome extends
		SherlockPreferenceActivityWithHome {

	/**
	 * @return the tag under which this screen is known
	 */
	public abstract String getAnalyticsTag();

}
