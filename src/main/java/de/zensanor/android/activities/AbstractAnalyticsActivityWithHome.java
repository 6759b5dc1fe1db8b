package de.zensanor.android.activities;

/**
 * The log screen's name for AbstractAnalyticsFragmentActivityWithHome: an activity with the home
 * button and the settings menu whose subclasses name themselves by an analytics tag.
 */
public abstract class AbstractAnalyticsActivityWithHome extends
		AbstractAnalyticsFragmentActivityWithHome {

}
