/*
 * Form activity base that hands presence checks to the static validator so subclasses can call
 * them directly.
 */
package de.zensanor.android.activities;

import android.widget.EditText;

import de.zensanor.android.activities.exceptions.ValidationException;

public abstract class ValidatingFormActivity extends AbstractAnalyticsFragmentActivityWithHome {

	protected void validatePresenceOf(EditText textfield, String fieldName) throws ValidationException {
		TextViewValidatesPresenceOfValidator.validatePresenceOf(textfield, fieldName);
	}

}
