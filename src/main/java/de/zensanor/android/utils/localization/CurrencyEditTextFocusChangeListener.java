/*
 * When the watched EditText loses focus, its text is rewritten in currency format, but only if it
 * parses to an amount above zero; gaining focus does nothing.
 */
package de.zensanor.android.utils.localization;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import de.zensanor.android.utils.TextFormatUtil;

public class CurrencyEditTextFocusChangeListener implements View.OnFocusChangeListener {

    protected final String TAG = CurrencyEditTextFocusChangeListener.class.getSimpleName();
    EditText editTextAmount;

    public CurrencyEditTextFocusChangeListener(EditText editTextAmount) {
        this.editTextAmount = editTextAmount;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus == false) lostFocus();
    }

    public void lostFocus() {
        Log.e(TAG, editTextAmount.getText().toString());
        double amount = TextFormatUtil.getDoubleFromText(editTextAmount.getText().toString());
        // Zero, negative or other amounts not above zero leave the text exactly as typed.
        if (amount > 0.0) {
            // Formats from the raw text again, not from the parsed double.
            String formattedAmount = TextFormatUtil.getCurrencyFormat(editTextAmount.getText().toString());
            editTextAmount.setText(formattedAmount);
        }
    }
}
