/*
 * Converts between currency or number text and doubles, and formats prices, colors and addresses
 * for display. Every parsing path goes through getDoubleFromText. That method tries a plain Java
 * number parse first and falls back to the default locale's number format. When neither works it
 * yields 0, so callers cannot tell a real zero from unparsable text.
 */
package de.zensanor.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import de.zensanor.youdrive.android.R;

import java.text.NumberFormat;

public class TextFormatUtil {

	private static final String TAG = "TextFormatUtil";

	/**
	 * Uses the default locale's currency instance, so the symbol and separators follow the device
	 * locale.
	 */
	public static String getCurrencyFormat(String currency) {
		double price = getDoubleFromText(currency);

		java.text.NumberFormat nf = java.text.NumberFormat
				.getCurrencyInstance();

		return nf.format(price);
	}


	public static String getCurrenyFormatWithtoutSign(String currency) {
		String res = getCurrencyFormat(currency);
		// Strips only a minus at position 0; for example, "-12,50 €" becomes "12,50 €", and any
		// other sign placement stays as it is.
		if (res.charAt(0) == '-') {
			res = res.substring(1);
		}
		return res;
	}

	public static String removeCurrencyFromText(String stringWithCurrency) {
		// Keeps digits, dots and commas only, which also removes a minus sign; for example,
		// "-1.234,50 €" gives "1.234,50".
		return stringWithCurrency.replaceAll("[^\\d\\.,]", "");
	}

	public static double getDoubleFormCurrencyText(String stringPrice) {
		return getDoubleFromText(removeCurrencyFromText(stringPrice));
	}

	public static boolean isCurrencyPositiv(String currencyText) {
		return (TextFormatUtil.getDoubleFromText(currencyText) > 0);
	}

	public static int getCurrencyColor(String currencyText, Context context) {
		double value = TextFormatUtil.getDoubleFromText(currencyText);
		// Unparsable text also reads as 0 and therefore gets the yellow color.
		if (value == 0) {
			return context.getResources().getColor(R.color.dark_yellow);
		}
		return (value > 0 ? Color.GREEN : Color.RED);
	}

	/**
	 * Tries Double.parseDouble first, then the default locale's number format on the text without
	 * its currency symbol (a leading minus kept). Returns 0 when both fail.
	 */
	public static double getDoubleFromText(String textValue) {
		// Removing the currency also drops the minus, so it is put back in front when the trimmed
		// text starts with one.
		String cleanedText = (textValue.trim().startsWith("-") ? "-" : "") + removeCurrencyFromText(textValue);
		double doubleValue = 0;
		try {
			// trying to parse text with . as decimal
			doubleValue = Double.parseDouble(textValue);
		} catch (Exception e) {
			Log.w(TAG,
					"can't parse text to double, trying with numberformat");

			NumberFormat nf = NumberFormat.getNumberInstance();

			try {
				// switching to default number format, which for German
				// locale is
				// , for decimal
				doubleValue = nf.parse(cleanedText).doubleValue();
			} catch (Exception ex) {
				Log.e(TAG,
						"can't parse text to number format.");
			}
		}
		return doubleValue;
	}

	public static String formatAddress(String street, String houseNo,
			String locality, String zipCode) {
		return street + " " + houseNo + "\n" + locality + " " + zipCode;
	}

}
