/*
 * Shows one learner's details and gives one-tap actions for them: call, SMS, mail, map and, when
 * enabled, opening the device contact. assignElements binds every view, then setLearner fills
 * names, contact data, birthday, agency number, photo and theory-exam expiry dates, and
 * configureTextFields copies the phone, mobile, address and email into fields, enables the
 * matching buttons and attaches the listeners. Each onResume starts an
 * AsyncRetrieveOutstandingItems task with this fragment, and the public getters hand it the
 * outstanding-item, payment, warning, loading and bottom views. The inner listener classes each
 * build one Intent from the value they were given.
 */
package de.zensanor.youdrive.android.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import de.zensanor.android.utils.ImageHelper;
import de.zensanor.android.utils.ToastFactory;
import de.zensanor.android.utils.date.DateFactory;
import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.ContactDetails;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.greendao.LearnerInfo;
import de.zensanor.youdrive.android.tasks.AsyncRetrieveOutstandingItems;
import de.zensanor.youdrive.android.utilities.AccountManagementUtilities;
import de.zensanor.youdrive.android.utilities.contacts.ContactManager;
import de.zensanor.youdrive.android.utilities.learner.LearnerInfoManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * This fragment is used to show the details of one Learner object
 * 
 */
public class LearnerShowFragment extends AbstractLearnerFragment
{
    /**
     * Text views bound once in assignElements; outstandingItemText, paymentText and the other
     * views behind the public getters are not written by this class itself.
     */
    private TextView fullName, address, signupDate, email, phone, mobile, birthdateText, outstandingItemText, outstandingItemLabel, paymentText,
            paymentLabel, agencyNumber, warningView, titleExpirationDate, labelSingleExpirationDate;
    private LinearLayout loadingLayout;
    private RelativeLayout bottomLayout, theoryExpirationDateLayout;
    private Button callPhone, sendMail, showMap, sendSms, callMobile, openContacts;
    /**
     * Private contact details of the current learner, set in setLearner and read again by
     * configureTextFields; when null, phone, mobile and address stay unset and their actions are
     * disabled.
     */
    private ContactDetails learnerContact;
    private LinearLayout agencyNumberLayout;
    /**
     * Values copied from the learner in configureTextFields and passed to the listeners, which
     * each keep their own copy from that moment.
     */
    private String phoneNr, mobileNr, addressText, emailText;
    protected SimpleDateFormat dateFormat;
    public static final String TAG = "LearnerShowFragment";
    /**
     * Day and month only, so comparing two dates formatted with it ignores the year.
     */
    protected SimpleDateFormat birthdayWithoutYear;
    private AsyncRetrieveOutstandingItems asyncRetrieveOutstandingItems;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this flag the host would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.activity_learner_show, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_learner_show, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Binds the view fields first; setLearner writes into them, so they must be bound before
        // it runs.
        this.assignElements();
        super.onActivityCreated(savedInstanceState);

        // Reads learnerContact and learner, so it only gives the right buttons once the learner
        // has been set.
        this.configureTextFields();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so the outstanding items are fetched again each time the screen
        // comes back.
        setOustandingItems();

    }

    private void assignElements()
    {
        Activity activity = getActivity();
        // All lookups go through the activity, so the fragment layout must already be attached to
        // it.
        this.dateFormat = DateFactory.getDefaultDateFormat(activity);
        this.birthdayWithoutYear = new SimpleDateFormat("dd.MM");
        this.fullName = (TextView) activity.findViewById(R.id.textViewFullName);
        this.phone = (TextView) activity.findViewById(R.id.fragment_learner_show_phone);
        this.mobile = (TextView) activity.findViewById(R.id.fragment_learner_show_mobile);
        this.birthdateText = (TextView) activity.findViewById(R.id.fragment_learner_show_birthdate);
        this.signupDate = (TextView) activity.findViewById(R.id.fragment_learner_show_sign_up_date);
        this.email = (TextView) activity.findViewById(R.id.fragment_learner_show_email);
        this.address = (TextView) activity.findViewById(R.id.fragment_learner_show_address);
        this.sendSms = (Button) activity.findViewById(R.id.fragment_learner_show_sms_button);
        this.sendMail = (Button) activity.findViewById(R.id.fragment_learner_show_email_button);
        this.showMap = (Button) activity.findViewById(R.id.fragment_learner_show_map_button);
        this.callPhone = (Button) activity.findViewById(R.id.fragment_learner_show_call_phone_button);
        this.callMobile = (Button) activity.findViewById(R.id.fragment_learner_show_call_mobile_button);
        this.openContacts = (Button) activity.findViewById(R.id.fragment_learner_show_button_open_contacts);
        this.outstandingItemText = (TextView) activity.findViewById(R.id.fragment_learner_show_outstanding_items);
        this.outstandingItemLabel = (TextView) activity.findViewById(R.id.fragment_learner_show_outstanding_item_label);
        this.paymentText = (TextView) activity.findViewById(R.id.fragment_learner_show_payments);
        this.paymentLabel = (TextView) activity.findViewById(R.id.fragment_learner_show_payment_label);
        this.agencyNumber = (TextView) activity.findViewById(R.id.fragment_learner_show_agency_number);
        this.warningView = (TextView) activity.findViewById(R.id.fragment_leearner_show_warning);
        this.loadingLayout = (LinearLayout) activity.findViewById(R.id.fragment_leearner_show_loading_layout);
        this.bottomLayout = (RelativeLayout) activity.findViewById(R.id.fragment_learner_show_bottom_layout);
        this.labelSingleExpirationDate = (TextView) activity.findViewById(R.id.labelSingleExpirationDate);
        this.theoryExpirationDateLayout = (RelativeLayout) activity.findViewById(R.id.relativeLayoutTheoryExpirationDates);
        this.agencyNumberLayout = (LinearLayout) activity.findViewById(R.id.linearLayoutAgencyNumber);
        this.titleExpirationDate = (TextView) activity.findViewById(R.id.labelExpirationDates);
    }

    @Override
    protected void setLearner(Learner learnerFromIntent)
    {
        super.setLearner(learnerFromIntent);
        this.fullName.setText(learner.getFullName());

        // The birthday and exam expiry fields below are filled only when this is not null.
        this.learnerContact = learner.getPrivateContactDetails();

        this.email.setText(learner.getEmail());
        if (learner.getSignupDate() != null)
        {
            this.signupDate.setText(learner.getSignupDateAsString());
        }

        if (this.learnerContact != null)
        {
            this.phone.setText(this.learnerContact.getTelephone());
            this.mobile.setText(this.learnerContact.getMobile());
            String mobileNr = learnerContact.getMobile();
            // Set again in configureTextFields from the same mobile value, so both places agree.
            this.sendSms.setEnabled(!TextUtils.isEmpty(mobileNr));
            this.address.setText(this.learnerContact.getFormatedAddress());

            setBirthdayField(learner);
            setExamExpirationDates();
        }

        // The agency row is shown only for a non-null, non-empty number; otherwise GONE also frees
        // its space.
        if ((learner.getAgencyNumber() != null) && !learner.getAgencyNumber().isEmpty())
        {
            this.agencyNumber.setText(learner.getAgencyNumber());
            this.agencyNumberLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            this.agencyNumberLayout.setVisibility(View.GONE);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The contacts button follows the "useContacts" preference, which counts as off when it
        // has never been set.
        openContacts.setEnabled(prefs.getBoolean("useContacts", false));

        // The placeholder bitmap is decoded first and kept only when the learner has no picture
        // bytes.
        Bitmap rounded = BitmapFactory.decodeResource(getResources(), R.drawable.missing_image_small);
        if (learner.getPicture() != null)
        {
            InputStream imageStream = new ByteArrayInputStream(learner.getPicture());
            Bitmap theImage = BitmapFactory.decodeStream(imageStream);
            // Corner radius 10 is used for both the real picture and the placeholder, so the two
            // look alike.
            rounded = ImageHelper.getRoundedCornerBitmap(theImage, 10);

            try
            {
                imageStream.close();
            }
            catch (IOException e)
            {
                // A close failure is only logged; the bitmap has already been decoded by then.
                e.printStackTrace();
            }
        }
        else
        {
            rounded = ImageHelper.getRoundedCornerBitmap(rounded, 10);
        }

        BitmapDrawable draw = new BitmapDrawable(getResources(), rounded);
        // Puts the picture on the left side of the full-name text instead of in a separate image
        // view.
        fullName.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);
    }

    private Uri getPhotoUri()
    {
        return null;
    }

    /**
     * Shows the birth date and, when today's day and month equal the birth date's, marks it with a
     * leading "* ", green bold text and a pulsing scale.
     */
    private void setBirthdayField(Learner learner)
    {
        Date birthDate = learner.getDateOfBirth();
        if (birthDate != null)
        {
            String birthday = this.birthdayWithoutYear.format(birthDate);
            String dayMonthYearFormat = this.dateFormat.format(birthDate);
            // Today is formatted with the same day-month pattern, so the string comparison below
            // matches on the birthday in any year.
            String now = this.birthdayWithoutYear.format(new Date());

            if (now.equals(birthday))
            {
                this.birthdateText.setText("* " + learner.getDateOfBirthAsString());
                this.birthdateText.setTextColor(Color.GREEN);
                this.birthdateText.setTypeface(null, Typeface.BOLD);
                // Scales from 100% to 125% on both axes over one second, then reverses, forever.
                Animation anim = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f);
                anim.setDuration(1000);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                birthdateText.setAnimation(anim);
            }
            else
            {
                this.birthdateText.setText(learner.getDateOfBirthAsString());
            }
        }
    }

    private void configureTextFields()
    {
        if (this.learnerContact != null)
        {
            this.mobileNr = learnerContact.getMobile();
            this.phoneNr = learnerContact.getTelephone();
            this.addressText = learnerContact.getFormatedAddress();
        }
        this.emailText = learner.getEmail();

        // TextUtils.isEmpty is true for both null and "", so a missing contact and a blank value
        // both disable the action.
        boolean telEmpty = TextUtils.isEmpty(this.phoneNr);
        boolean mobileEmpty = TextUtils.isEmpty(this.mobileNr);
        boolean mailEmpty = TextUtils.isEmpty(this.emailText);
        boolean mapEmpty = TextUtils.isEmpty(this.addressText);

        this.emailText = this.learner.getEmail();

        this.callPhone.setEnabled(!telEmpty);
        this.callMobile.setEnabled(!mobileEmpty);
        this.sendSms.setEnabled(!mobileEmpty);
        this.sendMail.setEnabled(!mailEmpty);
        this.showMap.setEnabled(!mapEmpty);

        setListeners();
    }

    private void setListeners()
    {
        // Listeners are built from the current field values; changing a field later does not reach
        // a listener that already exists.
        OnClickListener smsOnClick = new SMSOnClickListener(mobileNr);
        OnClickListener phoneOnClick = new PhoneOnClickListener(phoneNr);
        OnClickListener mobileOnClick = new PhoneOnClickListener(mobileNr);
        View.OnClickListener mapOnClick = new MapOnClickListener(addressText);
        View.OnClickListener mailOnClick = new EmailOnClickListener(emailText);

        this.sendSms.setOnClickListener(smsOnClick);
        // The same listener serves the text view and its button, so tapping either gives the same
        // action.
        this.phone.setOnClickListener(phoneOnClick);
        this.callPhone.setOnClickListener(phoneOnClick);
        this.mobile.setOnClickListener(mobileOnClick);
        this.callMobile.setOnClickListener(mobileOnClick);
        this.address.setOnClickListener(mapOnClick);
        this.showMap.setOnClickListener(mapOnClick);
        this.email.setOnClickListener(mailOnClick);
        this.sendMail.setOnClickListener(mailOnClick);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (prefs.getBoolean("useContacts", false))
        {
            // The contact lookup uses the first account returned by AccountManagementUtilities;
            // getContactUri may yield null, which ContactsOnClickListener ignores on click.
            ContactManager contactManager = new ContactManager(getActivity(), getActivity().getContentResolver(),
                    AccountManagementUtilities.getFirstAccount(getActivity()));
            OnClickListener contactsOnClick = new ContactsOnClickListener(contactManager.getContactUri(learner));
            this.openContacts.setOnClickListener(contactsOnClick);
            this.openContacts.setVisibility(View.VISIBLE);
        }
        else
        {
            // With the preference off the button is hidden entirely, not just disabled as in
            // setLearner.
            this.openContacts.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the outstanding items of the Learner via a separate
     * {@link AsyncRetrieveOutstandingItems} task.
     */
    private void setOustandingItems()
    {
        Resources resources = getActivity().getResources();
        // The API URL comes from a string resource with the learner id filled in as its format
        // argument.
        String url = resources.getString(R.string.api_outstanding_production, learner.getId());

        asyncRetrieveOutstandingItems = new AsyncRetrieveOutstandingItems(this);
        // The task gets the URL and the id as a string; "" + id turns the numeric id into that
        // string.
        asyncRetrieveOutstandingItems.execute(url, "" + learner.getId());
    }

    /**
     * Takes the first LearnerInfo of the learner as the main one and lets its theory expiry date
     * decide the display: no list or no date shows "not passed yet", matching dates show one
     * colored date, differing dates add one row per license.
     */
    private void setExamExpirationDates()
    {
        LearnerInfoManager learnerInfoManager = new LearnerInfoManager(getActivity());
        List<LearnerInfo> learnerInfoList = learnerInfoManager.getAllByLearner(this.learner.getRemoteId());

        LearnerInfo mainLearnerInfo = null;
        // An empty list leaves mainLearnerInfo null, which leads to the "not passed yet" text.
        if (learnerInfoList.size() > 0)
        {
            mainLearnerInfo = learnerInfoList.get(0);
        }

        if (mainLearnerInfo != null && mainLearnerInfo.getTheoryExpirationDate() != null)
        {
            if (DateTimeUtils.hasDifferentExpirationDates(learnerInfoList))
            {
                // The single label is cleared but stays in the layout, because the first added
                // date row is placed below it.
                labelSingleExpirationDate.setText("");
                setMultipleExamExpirationDateLabels(learnerInfoList);
            }
            else
            {
                labelSingleExpirationDate.setText(DateTimeUtils.formatDateToDateString(mainLearnerInfo.getTheoryExpirationDate()));
                colorDateLabel(labelSingleExpirationDate, mainLearnerInfo);
            }
        }
        else
        {
            labelSingleExpirationDate.setText(getString(R.string.exam_not_passed_yet));
        }

    }

    /**
     * Chains rows vertically: the first license and date labels go below the title and the
     * single-date label, and each later pair goes below the pair just added.
     */
    private void setMultipleExamExpirationDateLabels(List<LearnerInfo> learnerInfoList)
    {
        TextView previousLicenseLabel = titleExpirationDate;
        TextView previousDateLabel = labelSingleExpirationDate;

        for (LearnerInfo learnerInfoObject : learnerInfoList)
        {
            TextView licenseLabel = getNewLicenseLabel(previousLicenseLabel, learnerInfoObject);
            TextView dateLabel = getNewDateLabel(previousDateLabel, learnerInfoObject);
            previousLicenseLabel = licenseLabel;
            previousDateLabel = dateLabel;
        }

    }

    private TextView getNewLicenseLabel(TextView previousTextView, LearnerInfo learnerInfoObject)
    {
        // The new view already carries a BELOW rule pointing at the previous label's id.
        TextView licenseLabel = getNewTextView(previousTextView);

        RelativeLayout.LayoutParams layoutParameters = (RelativeLayout.LayoutParams) licenseLabel.getLayoutParams();

        licenseLabel.setText(learnerInfoObject.getDriversLicense());
        // The view id is twice the LearnerInfo id cut down to an int (the date label takes the odd
        // id after it). The next row's BELOW rule refers to this id.
        licenseLabel.setId(learnerInfoObject.getId().intValue() * 2);
        // License names sit on the left and dates on the right of the same RelativeLayout, each
        // stacked below its own column.
        layoutParameters.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        theoryExpirationDateLayout.addView(licenseLabel);
        // The params object is the one created in getNewTextView and was changed in place, so
        // setting it again after addView keeps the ALIGN_PARENT_LEFT rule.
        licenseLabel.setLayoutParams(layoutParameters);

        return licenseLabel;
    }

    private TextView getNewDateLabel(TextView previousTextView, LearnerInfo learnerInfoObject)
    {
        TextView dateLabel = getNewTextView(previousTextView);

        RelativeLayout.LayoutParams layoutParameters = (RelativeLayout.LayoutParams) dateLabel.getLayoutParams();

        // For LearnerInfo id 7 the license label gets id 14 and this label 15; the next row's date
        // label is then placed below id 15.
        dateLabel.setId(learnerInfoObject.getId().intValue() * 2 + 1);
        layoutParameters.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        dateLabel.setLayoutParams(layoutParameters);
        if (learnerInfoObject.getTheoryExpirationDate() != null)
        {
            dateLabel.setText(DateTimeUtils.formatDateToDateString(learnerInfoObject.getTheoryExpirationDate()));
            colorDateLabel(dateLabel, learnerInfoObject);
        }
        else
        {
            // A license without a theory expiry date shows the same "not passed yet" text as the
            // single-label case.
            dateLabel.setText(getString(R.string.exam_not_passed_yet));
        }
        theoryExpirationDateLayout.addView(dateLabel);

        return dateLabel;
    }

    /**
     * Creates an unattached TextView with wrap-content size, small left, right and top margins,
     * and a rule to sit below the given view.
     */
    private TextView getNewTextView(TextView previousTextView)
    {
        TextView textView = new TextView(getActivity());
        RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // getDimension returns pixels as a float; the cast drops the fraction.
        layoutParameters.leftMargin = (int) getResources().getDimension(R.dimen.margin_small);
        layoutParameters.rightMargin = (int) getResources().getDimension(R.dimen.margin_small);
        layoutParameters.topMargin = (int) getResources().getDimension(R.dimen.margin_small);

        // This rule needs the previous view to already have its id; otherwise it refers to an id
        // no view has.
        layoutParameters.addRule(RelativeLayout.BELOW, previousTextView.getId());

        textView.setLayoutParams(layoutParameters);

        return textView;
    }

    private TextView colorDateLabel(TextView dateLabel, LearnerInfo learnerInfoObject)
    {
        // Expired is checked first, so a past date is red no matter what the one-month check would
        // say; a date less than a month ahead is dark yellow and anything later black.
        if (DateTimeUtils.isOlderThanNow(learnerInfoObject.getTheoryExpirationDate()))
        {
            dateLabel.setTextColor(Color.RED);
        }
        else if (DateTimeUtils.isLessThanAMonthInFuture(learnerInfoObject.getTheoryExpirationDate()))
        {
            dateLabel.setTextColor(getResources().getColor(R.color.dark_yellow));
        }
        else
        {
            dateLabel.setTextColor(Color.BLACK);
        }

        // The label is returned for chaining; both callers here ignore it.
        return dateLabel;
    }

    /**
     * @return the {@link TextView} for the outstanding items
     */
    public TextView getOutstandingItemText()
    {
        return this.outstandingItemText;
    }

    /**
     * @return the {@link TextView} holding the label of the outstanding items
     */
    public TextView getOutstandingItemLabel()
    {
        return this.outstandingItemLabel;
    }

    /**
     * @return the {@link TextView} for a warning about the learner
     */
    public TextView getWarningView()
    {
        return this.warningView;
    }

    /**
     * @return the loading (spinner) {@link LinearLayout} of the layout
     */
    public LinearLayout getLoadingLayout()
    {
        return this.loadingLayout;
    }

    /**
     * @return the {@link TextView} holding the amount of outstanding payments
     */
    public TextView getPaymentItemText()
    {
        return this.paymentText;
    }

    /**
     * @return the {@link TextView} holding the label of the outstanding
     *         payments
     */
    public TextView getPaymentLabel()
    {
        return this.paymentLabel;
    }

    /**
     * Exposes the bottom layout bound in assignElements, like the other getters above.
     */
    public RelativeLayout getBottomLayout()
    {
        return this.bottomLayout;
    }

    // Listeners for the buttons

    /**
     * @see OnClickListener
     * 
     *      Navigating to a map application.
     */
    protected class MapOnClickListener implements View.OnClickListener
    {
        protected String address;

        public MapOnClickListener(String address)
        {
            this.address = address;
        }

        public void onClick(View v)
        {
            if (!TextUtils.isEmpty(addressText))
            {
                try
                {
                    // Builds a geo URI with a search query of the address plus ", Germany", so the
                    // map app searches for that place rather than fixed coordinates.
                    String uriString = "geo:0,0?q=" + this.address + ", Germany";
                    Uri mapUri = Uri.parse(uriString);
                    Intent goToMap = new Intent(Intent.ACTION_VIEW, mapUri);
                    startActivity(goToMap);
                }
                catch (ActivityNotFoundException a)
                {
                    final Activity activity = getActivity();
                    // When no app can handle the geo URI, a long toast tells the user a maps app
                    // is needed.
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.maps_needed), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * @see OnClickListener
     * 
     *      Navigating to the emailing function.
     */
    protected class EmailOnClickListener implements View.OnClickListener
    {
        protected String email;

        public EmailOnClickListener(String email)
        {
            this.email = email;
        }

        public void onClick(View v)
        {
            if (!TextUtils.isEmpty(this.email))
            {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type makes mostly mail apps offer to handle the intent, and
                // EXTRA_EMAIL expects an array of recipients.
                i.setType("message/rfc822");
                i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { this.email });
                // A chooser lets the user pick the mail app each time, with the send_mail_with
                // string as its title.
                startActivity(Intent.createChooser(i, getString(R.string.send_mail_with)));
            }
        }
    }

    /**
     *      Navigating to the contacts function on the mobile device.
     */
    protected class ContactsOnClickListener implements View.OnClickListener
    {
        protected Uri contactUri;

        public ContactsOnClickListener(Uri contactUri)
        {
            this.contactUri = contactUri;
        }

        public void onClick(View v)
        {
            // A null URI, such as when no matching contact was found, makes the click do nothing.
            if (contactUri != null)
            {
                try
                {
                    Intent i = new Intent(Intent.ACTION_VIEW);

                    i.setData(contactUri);
                    startActivity(i);
                }
                catch (ActivityNotFoundException e)
                {
                    // Shown when no app can view the contact URI.
                    ToastFactory.makeCenterToast(getActivity().getBaseContext(), R.string.function_not_available).show();
                }
            }
        }
    }

    /**
     *      Navigating to the messaging applications.
     */
    protected class SMSOnClickListener implements View.OnClickListener
    {
        protected String phoneNr;

        public SMSOnClickListener(String phoneNr)
        {
            this.phoneNr = phoneNr;
            if (TextUtils.isEmpty(this.phoneNr))
            {
            }
        }

        public void onClick(View v)
        {
            if (!TextUtils.isEmpty(this.phoneNr))
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    // The number is passed both as the "address" extra and in the smsto: URI, for
                    // messaging apps that read either one.
                    intent.putExtra("address", this.phoneNr);
                    intent.setData(Uri.parse("smsto:" + this.phoneNr));
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    ToastFactory.makeCenterToast(getActivity().getBaseContext(), R.string.function_not_available).show();
                }
            }
        }
    }

    /**
     *      Navigating to the telephone applications.
     * 
     */
    protected class PhoneOnClickListener implements View.OnClickListener
    {
        protected String phoneNr;

        public PhoneOnClickListener(String phoneNr)
        {
            this.phoneNr = phoneNr;
        }

        public void onClick(View v)
        {
            if (!TextUtils.isEmpty(this.phoneNr))
            {
                // ACTION_CALL dials straight away instead of only opening the dialer, which needs
                // the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL);
                // Surrounding whitespace is trimmed so the tel: URI holds just the stored number.
                String uri = "tel:" + this.phoneNr.trim();
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }
        }
    }
}
