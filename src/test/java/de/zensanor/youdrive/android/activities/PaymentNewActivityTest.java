/*
 * Tests the new-payment form. Each test opens it with or without a learnerId extra, fills the
 * amount, VAT and comment fields, and taps the save menu item through ScreenFixture.tapMenu. The
 * outcome is checked in three ways: the latest toast, whether the form is finishing, and the
 * payments that PaymentManager reads back from the database. Validation is checked in order, first
 * a blank amount, then a zero amount, then a missing learner, and none of these refusals stores
 * anything. Learner 12 is seeded before each test, and ScreenFixture.end lets background work
 * finish afterwards.
 */
package de.zensanor.youdrive.android.activities;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Payment;
import de.zensanor.youdrive.android.utilities.payments.PaymentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static de.zensanor.youdrive.android.activities.ScreenFixture.app;
import static de.zensanor.youdrive.android.activities.ScreenFixture.at;
import static de.zensanor.youdrive.android.activities.ScreenFixture.learner;
import static de.zensanor.youdrive.android.activities.ScreenFixture.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** New payment. */
@RunWith(RobolectricTestRunner.class)
public class PaymentNewActivityTest {

    @Before
    public void setUp() {
        // Learner 12 must exist before the form opens, because the form looks up the learnerId
        // extra to prefill the learner's name.
        learner(12, "Max", "Muster");
    }

    @After
    public void tearDown() throws Exception {
        ScreenFixture.end();
    }

    /**
     * setup() runs create, start and resume, so the form's fields exist when the test reads or
     * fills them.
     */
    private static PaymentNewActivity start(Intent intent) {
        return Robolectric.buildActivity(PaymentNewActivity.class, intent).setup().get();
    }

    private static void amount(PaymentNewActivity form, String text) {
        ((EditText) form.findViewById(R.id.editTextAmount)).setText(text);
    }

    /**
     * Builds the expected refusal toast as three strings joined by single spaces: the_field, then
     * the field name, then the rule. For example, the_field, amount and cant_be_blank.
     */
    private static String refusal(int field, int rule) {
        return app().getString(R.string.the_field) + " " + app().getString(field) + " " + app().getString(rule);
    }

    /**
     * Reads the payments back through the app's own manager, so the assertions see what the save
     * actually wrote.
     */
    private static List<Payment> stored() {
        return new PaymentManager(app()).getAll();
    }

    @Test
    public void aPaymentIsStoredWithItsVatChoiceForUpload() {
        // The extra is passed as a long (12L), matching the learner id created in setUp.
        PaymentNewActivity form = start(new Intent(app(), PaymentNewActivity.class).putExtra("learnerId", 12L));
        // The learner field is prefilled as first name, a space, then last name.
        assertEquals("Max Muster", ((EditText) form.findViewById(R.id.editTextLearner)).getText().toString());
        amount(form, "50");
        ((Spinner) form.findViewById(R.id.spinnerVat)).setSelection(1);
        ((EditText) form.findViewById(R.id.editTextComment)).setText("bar");

        // tapMenu builds the options menu, performs the item and idles the main looper, so the
        // save and its toast are complete before the asserts.
        tapMenu(form, R.id.menu_savePayment);

        assertEquals(app().getString(R.string.payment_saved_1), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        List<Payment> stored = stored();
        assertEquals(1, stored.size());
        Payment payment = stored.get(0);
        assertEquals(12, payment.getLearnerId().intValue());
        assertEquals(50.0, payment.getAmount(), 0.001);
        assertEquals("reduced", payment.getTaxRateKey());
        assertEquals("bar", payment.getComment());
        // The cash-in date is today at midnight, which is at(0, 0, 0).
        assertEquals(at(0, 0, 0), payment.getCashInDate());
        // The payment is stored as dirty with no remote id, meaning it waits for upload and the
        // server has not assigned an id yet.
        assertTrue(payment.getDirty());
        assertEquals(null, payment.getRemoteId());
    }

    @Test
    public void theFormRefusesAnEmptyOrZeroAmountAndAMissingLearner() {
        PaymentNewActivity form = start(new Intent(app(), PaymentNewActivity.class).putExtra("learnerId", 12L));
        tapMenu(form, R.id.menu_savePayment);
        assertEquals(refusal(R.string.amount, R.string.cant_be_blank), ShadowToast.getTextOfLatestToast());

        amount(form, "0");
        tapMenu(form, R.id.menu_savePayment);
        // An amount of "0" passes the blank check but fails the positive check, and the form stays
        // open.
        assertEquals(refusal(R.string.amount, R.string.must_be_positive), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // A second form opened without the learnerId extra starts with no learner.
        PaymentNewActivity withoutLearner = start(new Intent(app(), PaymentNewActivity.class));
        amount(withoutLearner, "50");
        tapMenu(withoutLearner, R.id.menu_savePayment);
        assertEquals(refusal(R.string.learner, R.string.cant_be_blank), ShadowToast.getTextOfLatestToast());
        // None of the three refused saves stored a payment.
        assertEquals(0, stored().size());

        // a learner picked in the selection is taken
        withoutLearner.onLearnerSelected(learner(13, "Erika", "Muster"));
        tapMenu(withoutLearner, R.id.menu_savePayment);
        // Index 0 is learner 13's payment, because every earlier save in this test was refused.
        assertEquals(13, stored().get(0).getLearnerId().intValue());
    }

    @Test
    public void paymentsWithoutCommentAndCashInDateCompareByValue() {
        // Two payments whose fields are all unset compare equal.
        assertTrue(new Payment().equals(new Payment()));
    }
}
