package de.zensanor.youdrive.android.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import de.zensanor.android.activities.TextViewValidateAmountValidator;
import de.zensanor.android.activities.TextViewValidatesPresenceOfValidator;
import de.zensanor.android.activities.exceptions.ValidationException;
import de.zensanor.android.fragments.datepicker.TextFieldDatePickerFragment;
import de.zensanor.android.utils.DialogFactory;
import de.zensanor.android.utils.DoNothingOnClickListener;
import de.zensanor.android.utils.TextFormatUtil;
import de.zensanor.android.utils.ToastFactory;
import de.zensanor.android.utils.date.DateFactory;
import de.zensanor.android.utils.localization.CurrencyEditTextFocusChangeListener;
import de.zensanor.android.youdrive.api.vat.VatManager;
import de.zensanor.android.youdrive.api.vat.VatRate;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.YouDrive;
import de.zensanor.youdrive.android.exceptions.LearnerIdNullException;
import de.zensanor.youdrive.android.greendao.Payment;
import de.zensanor.youdrive.android.utilities.contacts.ContactManager;
import de.zensanor.youdrive.android.utilities.payments.PaymentManager;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This class represents the payment input form.
 * 
 */
public class PaymentNewActivity extends AbstractLearnerFragmentActivity {

    /**
     * @uml.property  name="TAG"
     */
    public static final String TAG = "PaymentNewActivity";
    
    
    private static final int PICK_CONTACT_REQUEST = 0;  // The request code
    
    // EditTexts
    /**
     * Holds the editTextLearner.
     * @uml.property  name="editTextLearner"
     * @uml.associationEnd  
     */
    protected EditText editTextLearner;
    
    /**
     * Holds the editTextDate.
     * @uml.property  name="editTextDate"
     * @uml.associationEnd  
     */
    protected EditText editTextDate;
    
    /**
     * Holds the spinnerPaymentAccounts
     * @uml.property  name="spinnerPaymentAccounts"
     * @uml.associationEnd  
     */
    protected Spinner spinnerPaymentAccounts;
    
    /**
     * Holds the editTextAmount.
     * @uml.property  name="editTextAmount"
     * @uml.associationEnd  
     */
    protected EditText editTextAmount;
    
    /**
     * Holds the CurrencyEditTextFocusListener to check the correctness of the current.
     * @uml.property  name="currencyFocusListener"
     * @uml.associationEnd  
     */
    protected CurrencyEditTextFocusChangeListener currencyFocusListener;
    
    /**
     * Holds the spinnerVat.
     * @uml.property  name="spinnerVat"
     * @uml.associationEnd  
     */
    protected Spinner spinnerVat;
    
    /**
     * Holds the editTextComment.
     * @uml.property  name="editTextComment"
     * @uml.associationEnd  
     */
    protected EditText editTextComment;
    
    /**
     * Holds the paymentManager.
     * @uml.property  name="paymentManager"
     * @uml.associationEnd  
     */
    protected PaymentManager paymentManager;
    
    /**
     * Holds the vatManager.
     * @uml.property  name="vatManager"
     * @uml.associationEnd  
     */
    protected VatManager vatManager;
    
    /**
     * @uml.property  name="contactManager"
     * @uml.associationEnd  
     */
    protected ContactManager contactManager;
    
    /**
     * Holds the dateFormat.
     * @uml.property  name="dateFormat"
     * @uml.associationEnd  
     */
    protected SimpleDateFormat dateFormat;
    
    /**
     * Holds the currencyFormat
     * @uml.property  name="currencyFormat"
     * @uml.associationEnd  
     */
    protected NumberFormat currencyFormat;

    /**
     * @uml.property  name="remoteLearnerId"
     */
    protected String remoteLearnerId;
    
    /**
     * The current payment
     * @uml.property  name="payment"
     * @uml.associationEnd  
     */
    private Payment payment;

    /**
     * Closes the payment manager and releases the view resources.
     */
    @Override
    protected void onDestroy() {
        Log.i("onDestroy", "PaymentNewActivity");
        super.onDestroy();
        // The payment manager is closed here; nothing in this activity uses it after this point.
        paymentManager.close();
        // Drawables are unbound while the payment layout is still the content view. After the next
        // line, findViewById can no longer reach it.
        YouDrive.unbindDrawables(findViewById(R.id.layout_new_payment));
        setContentView(new View(this));
        System.gc();
    }
    /**
     * {@inheritDoc}
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_payment);
        
        // Find views
        editTextLearner = (EditText) findViewById(R.id.editTextLearner);
        editTextDate = (EditText) findViewById(R.id.editTextDate);
        spinnerPaymentAccounts = (Spinner) findViewById(R.id.spinnerPaymentAccounts);
        spinnerPaymentAccounts.setEnabled(false);
        editTextAmount = (EditText) findViewById(R.id.editTextAmount);
        
        currencyFocusListener = new CurrencyEditTextFocusChangeListener(editTextAmount);
        editTextAmount.setOnFocusChangeListener(currencyFocusListener);
        
        vatManager = new VatManager(getBaseContext());
        
        spinnerVat = (Spinner) findViewById(R.id.spinnerVat);
        // The items given to this adapter are what buildPaymentFromForm later casts to VatRate.
        spinnerVat.setAdapter(new ArrayAdapter(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, vatManager.getRatesAsArray()));
        editTextComment = (EditText) findViewById(R.id.editTextComment);
        
        Context context = getBaseContext();
        paymentManager = new PaymentManager(context);
        contactManager = ContactManager.build(context);
        dateFormat = DateFactory.getDefaultDateFormat(context);
        currencyFormat = NumberFormat.getCurrencyInstance();
        
        // This must run after dateFormat is assigned above, because it formats with
        // this.dateFormat. It also puts today's date into the form before the baseline payment is
        // taken.
        setInitialDate();
        this.setTitle(getString(R.string.new_payment));
        
        // The learner must be read from the intent before the baseline payment is built next.
        // buildPaymentFromForm only sets the learner id when learner is non-null, and
        // cancelActivity compares every later edit against this baseline.
        super.retrieveLearnerFromIntent(getIntent());
        
        // Save the current payment
        payment = buildPaymentFromForm(new Payment());
        
    }
    

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getSupportMenuInflater().inflate(R.menu.activity_new_payment, menu);
        return true;
    }
    
    
    /**
     * Open a dialog to select the payment date and show it in the editTextDate.
     * 
     * @param view The view.
     */
    public void showDatePickerDialog(View view) {
        // The clicked view's id tells the picker fragment which text field to fill.
        TextFieldDatePickerFragment newFragment = new TextFieldDatePickerFragment(this, view.getId());
        FragmentManager fragmentManager = getSupportFragmentManager();
        newFragment.show(fragmentManager, "datePicker");
    }
    
    
    /**
     * Validate the inputs and save the payment if valid.
     * 
     * @param item The currently selected MenuItem.
     */
    public void savePayment(MenuItem item) {
        // Simulate the focus lost on the amount field to get the right value for it.
        currencyFocusListener.lostFocus();
        
        try {
            // Check presence of a value for the learner.
            TextViewValidatesPresenceOfValidator.validatePresenceOf(editTextLearner, getText(R.string.learner).toString());
            
            // Check presence of values for date and amount.
            TextViewValidatesPresenceOfValidator.validatePresenceOf(editTextDate, getText(R.string.date).toString());
            TextViewValidatesPresenceOfValidator.validatePresenceOf(editTextAmount, getText(R.string.amount).toString());
            
            // Check if paid amount is greater than zero
            TextViewValidateAmountValidator.validatePositiveAmount(editTextAmount, getText(R.string.amount).toString());
            
            
            // Use original payment
            payment = buildPaymentFromForm(payment);
            
            // Save payment.
            Long id = paymentManager.saveOrUpdate(payment);
            // A return of -1 from saveOrUpdate means nothing was stored. The activity then stays
            // open so the user can retry.
            if (id != -1) {
                ToastFactory.makeCenterToast(getBaseContext(), getString(R.string.payment_saved_1)).show();
                
                Intent in = new Intent();
                // The result is RESULT_OK with an empty intent, so the caller learns only that a
                // payment was saved, not which one.
                setResult(RESULT_OK, in);
                finish();
            } else {
                ToastFactory.makeCenterToast(getBaseContext(), getString(R.string.payment_saved_0)).show();
            }
        } catch (ValidationException e) {
            Log.w(TAG, "Payment not saved due to validation error: " + e.getLocalizedMessage());
            ToastFactory.makeCenterToast(this, e.getLocalizedMessage()).show();
        } catch (LearnerIdNullException e) {
            Log.w(TAG, "Appointment not saved because learnerId is 0");
            ToastFactory.makeCenterToast(this, e.getLocalizedMessage()).show();
        }
    }
    
    
    /**
     * When the back button is pressed we cancel the activity
     * 
     */
    @Override
    public void onBackPressed() {
        cancelActivity();
    }
    
    /**
     * Performs the default back button behaviour.
     * 
     */
    public void superBackButton() {
        // This bypasses the overridden onBackPressed so the default back behaviour runs once.
        super.onBackPressed();
    }
    
    /**
     * Cancel and close the activity.
     */
    public void cancelActivity() {
        // The form is applied to a clone so that the stored payment stays the unchanged baseline.
        // Both objects get the same fixed sync values, so only user-edited fields can make
        // equals() differ.
        Payment p = buildPaymentFromForm(payment.clone());
        
        // If nothing has changed just close without message
        if (p.equals(payment)) {
            // If nothing differs from the baseline, the activity closes without asking for
            // confirmation.
            finish();
        } else {
            String title = getString(R.string.are_you_sure);

            // Confirm to close the activity
            final AlertDialog dialog = DialogFactory.buildConfirmationDialog(editTextLearner.getContext(), 
                    title, 
                    new CancelOnClickListener(), 
                    new DoNothingOnClickListener());
           
            dialog.show();
        }
    } 
    
    /**
     * Build a new payment from the form elements or update an existing one with the current values from
     * the form.
     * 
     * @param payment An existing payment to be updated
     * @return The new or updated payment.
     */
    protected Payment buildPaymentFromForm(Payment payment) {
        payment.setCancelled(false);
        payment.setCancellation(false);
        
        if (learner != null) {
            // parseInt throws NumberFormatException if the remote learner id is not a decimal
            // integer. savePayment does not catch that exception.
            payment.setLearnerId(Integer.parseInt(this.getRemoteLearnerId()));
        }

        // The date is parsed with the same default format that setInitialDate used to write it, so
        // the initial text always parses back.
        dateFormat = DateFactory.getDefaultDateFormat(getBaseContext());
        try {
            Date cashInDate = dateFormat.parse(editTextDate.getText().toString());
            payment.setCashInDate(cashInDate);
        } catch (ParseException e) {
            e.printStackTrace();
            // When the date text does not match dateFormat, null is returned instead of the
            // payment. By then, the setters above have already changed the object that was passed
            // in.
            return null;
        }
        
        
        // An empty amount field leaves the payment's previous amount untouched rather than
        // resetting it. A new Payment therefore keeps its default amount.
        if (!editTextAmount.getText().toString().isEmpty()) {
            double amount = TextFormatUtil.getDoubleFormCurrencyText(editTextAmount.getText().toString());
            payment.setAmount(amount);
        }
        
        // The spinner adapter must hold VatRate objects, or this cast throws ClassCastException.
        VatRate rate = (VatRate) spinnerVat.getSelectedItem();
        payment.setTaxRateKey(rate.getKey());
        
        payment.setComment(editTextComment.getText().toString());
        
        // Every build marks the payment dirty and clears its remote identifiers, receipt number
        // and sync timestamps. After saving, it is treated as an unsynced local record.
        payment.setOrganisationId(-1);
        payment.setTaxRateId(-1);
        
        payment.setLastSyncAt(null);
        payment.setReceiptNr(null);
        payment.setRemoteCreatedAt(null);
        payment.setRemoteUpdatedAt(null);
        payment.setRemoteId(null);
        payment.setDirty(true);
        
        return payment;
    }
    
    /**
     * Sets the date to today
     */
    protected void setInitialDate() {
        Calendar c = Calendar.getInstance();
        editTextDate.setText(this.dateFormat.format(c.getTime()));
    }
    
    /**
     * {@link OnClickListener} that cancels the activity.
     * 
     */
    protected class CancelOnClickListener implements DialogInterface.OnClickListener {
        public CancelOnClickListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
            // This goes through superBackButton rather than onBackPressed, because onBackPressed
            // is overridden to call cancelActivity and would show the dialog again.
            superBackButton();
        }
    }

    
    @Override
    public String getAnalyticsTag() {
        return TAG;
    }
}
