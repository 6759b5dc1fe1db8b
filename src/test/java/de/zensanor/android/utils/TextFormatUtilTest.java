/*
 * Tests amount parsing, currency formatting and the colour choice of TextFormatUtil under a German
 * default locale.
 */
package de.zensanor.android.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.NumberFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TextFormatUtilTest {

    @Test
    public void amountsParseWithDotOrLocaleCommaOrACurrencySymbolAndUnparsableTextIsZero() {
        // With Locale.GERMANY the comma is the decimal separator, yet 12.5 must still read as
        // 12.5; setDefault changes the locale for the whole JVM.
        Locale.setDefault(Locale.GERMANY);
        assertEquals(12.5, TextFormatUtil.getDoubleFromText("12.5"), 0.001);
        assertEquals(12.5, TextFormatUtil.getDoubleFromText("12,5"), 0.001);
        assertEquals(0, TextFormatUtil.getDoubleFromText("abc"), 0.001);
        assertEquals(12.5, TextFormatUtil.getDoubleFormCurrencyText("12,50 €"), 0.001);
        assertEquals(12.5, TextFormatUtil.getDoubleFromText("€12,50"), 0.001);
        assertEquals(-12.5, TextFormatUtil.getDoubleFromText("-12,50 €"), 0.001);
        // The expected text is the default currency format of 12.5, so the check does not hang on
        // the exact spacing the locale puts around the euro sign.
        assertEquals(NumberFormat.getCurrencyInstance().format(12.5), TextFormatUtil.getCurrencyFormat("€ 12,50"));
    }

    @Test
    public void currencyColourTellsPositiveNegativeAndZero() {
        assertEquals(Color.GREEN, TextFormatUtil.getCurrencyColor("3", RuntimeEnvironment.getApplication()));
        assertEquals(Color.RED, TextFormatUtil.getCurrencyColor("-3", RuntimeEnvironment.getApplication()));
        // Text that does not parse counts as zero, as in the first test, and so gets the app's
        // dark_yellow instead of green or red.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(de.zensanor.youdrive.android.R.color.dark_yellow),
                TextFormatUtil.getCurrencyColor("x", RuntimeEnvironment.getApplication()));
    }
}
