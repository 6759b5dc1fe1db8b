/*
 * Shows one stored acquisition in a read-only form and colours red each field whose value differs
 * from a second acquisition. onActivityCreated runs four steps in a fixed order: it finds the
 * views, loads both acquisitions through AcquisitionManager from ids in the fragment arguments,
 * fills the form from the displayed acquisition, and then compares the two. The later steps
 * dereference both the views and the acquisitions, so they must run after the first two. The
 * comparison only ever sets text colours and never changes the values shown.
 */
package de.zensanor.youdrive.android.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.zensanor.android.fragments.AnalyticsFragment;
import de.zensanor.android.utils.FileUtil;
import de.zensanor.android.utils.TextFormatUtil;
import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.YouDrive;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.greendao.Benefit;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;
import de.zensanor.youdrive.android.utilities.learner.LearnerManager;

import org.apache.commons.lang3.ObjectUtils;

/**
 * This fragment displays an acquisition and marks the fields that differ from a comparison acquisition.
 */
public class ConflictResolutionFragment extends AnalyticsFragment {
	/**
	 * Looked up through the activity in initViews, so they stay null until onActivityCreated has
	 * run.
	 */
	protected EditText editTextVehicle;
	protected EditText editTextDriversLicense;
	protected EditText editTextBenefit;
	protected EditText editTextBenefitResult;
	protected EditText editTextPriceType;
	protected EditText editTextLearner;
	protected EditText editTextFromDate;
	protected EditText editTextFromTime;
	protected EditText editTextToDate;
	protected EditText editTextToTime;
	protected EditText editTextPrice;
	protected TextView textViewSignature;
	protected TextView textViewBenefitResult;
	protected ImageView imageViewSignature;

	/**
	 * The displayed acquisition supplies every value in the form; the comparison acquisition is
	 * only read in markDifferences.
	 */
	protected Acquisition displayedAcquisition;
	protected Acquisition comparisonAcquisition;

	// Price Types
	private final static int PRICE_AUTO_UNPAID = 0;
	private final static int PRICE_AUTO_PAID = 1;
	private final static int PRICE_NEED_PAYMENT = 2;
	private final static int PRICE_PAID = 3;
	private final static int PRICE_FREE = 4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_conflict_resolution, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		// Must come before fillForm and markDifferences, which call methods on both acquisitions
		// without a null check.
		setAcquisitions(getActivity().getIntent());
		fillForm();
		markDifferences();
	}

	/**
	 * The views are searched in the activity's hierarchy. This works because the fragment's
	 * inflated layout is attached by the time onActivityCreated runs.
	 */
	private void initViews() {
		this.editTextVehicle = (EditText) getActivity().findViewById(R.id.editTextVehicle);
		this.editTextDriversLicense = (EditText) getActivity().findViewById(R.id.editTextDriversLicense);
		this.editTextBenefit = (EditText) getActivity().findViewById(R.id.editTextBenefit);
		this.editTextPriceType = (EditText) getActivity().findViewById(R.id.editTextPriceType);
		this.editTextBenefitResult = (EditText) getActivity().findViewById(R.id.editTextResult);
		this.editTextLearner = (EditText) getActivity().findViewById(R.id.editTextLearner);
		this.editTextFromDate = (EditText) getActivity().findViewById(R.id.editTextFromDate);
		this.editTextFromTime = (EditText) getActivity().findViewById(R.id.editTextFromTime);
		this.editTextToDate = (EditText) getActivity().findViewById(R.id.editTextToDate);
		this.editTextToTime = (EditText) getActivity().findViewById(R.id.editTextToTime);
		this.editTextPrice = (EditText) getActivity().findViewById(R.id.editTextPrice);
		this.textViewSignature = (TextView) getActivity().findViewById(R.id.signatureLabel);
		this.textViewBenefitResult = (TextView) getActivity().findViewById(R.id.textViewBenefitResult);
		this.imageViewSignature = (ImageView) getActivity().findViewById(R.id.signature_image);
	}

	/**
	 * Set the acquisitions of this class.
	 * 
	 * @param intent
	 *            from the starting activity
	 */
	private void setAcquisitions(Intent intent) {
		AcquisitionManager acquisitionManager = new AcquisitionManager(getActivity());
		// get the acquisition to display in this fragment
		this.displayedAcquisition = acquisitionManager.get(getArguments().getLong("displayedAcquisition"));

		// get the acquisition to compare with the displayed acquisition
		this.comparisonAcquisition = acquisitionManager.get(getArguments().getLong("comparisonAcquisition"));
	}

	private void fillForm() {
		this.editTextVehicle.setText(this.displayedAcquisition.getVehicle().getLicensePlate());
		this.editTextDriversLicense.setText(this.displayedAcquisition.getDriversLicense().getName());

		String price = TextFormatUtil.getCurrencyFormat(this.displayedAcquisition.getPrice().toString());
		this.editTextPrice.setText(price);

		Benefit benefit = this.displayedAcquisition.getBenefit();
		this.editTextBenefit.setText(benefit.getAbbreviation() + " - " + benefit.getName());

		// Three cases. A benefit whose abbreviation is in the result list shows its numeric result
		// under the benefit-result label. The "ÜST" benefit shows the name of its practise lesson
		// level. Any other benefit removes both the label and the field.
		if (YouDrive.getBenefitWithResult().contains(benefit.getAbbreviation())) {
			this.editTextBenefitResult.setText("" + this.displayedAcquisition.getBenefitResult());
			textViewBenefitResult.setText(getString(R.string.benefit_result));

		} else if (benefit.getAbbreviation().equals("ÜST")) {
			this.editTextBenefitResult.setText(this.displayedAcquisition.getPractiseLessonLevel().getName());
			textViewBenefitResult.setText(getString(R.string.practise_lesson_level));
		} else {
			// GONE takes the row out of the layout entirely, so no empty gap is left in the form.
			editTextBenefitResult.setVisibility(View.GONE);
			textViewBenefitResult.setVisibility(View.GONE);
		}

		// Each of the from and to instants is shown twice: its date part in one field and its time
		// part in the next.
		this.editTextFromDate.setText(DateTimeUtils.formatDateToDateString(this.displayedAcquisition.getFromDate()));
		this.editTextFromTime.setText(DateTimeUtils.formatDateToTimeString(this.displayedAcquisition.getFromDate()));
		this.editTextToDate.setText(DateTimeUtils.formatDateToDateString(this.displayedAcquisition.getToDate()));
		this.editTextToTime.setText(DateTimeUtils.formatDateToTimeString(this.displayedAcquisition.getToDate()));

		LearnerManager learnerManager = new LearnerManager(getActivity());
		Learner learner = learnerManager.get(this.displayedAcquisition.getLearnerId());

		this.editTextLearner.setText(learner.getFullName());

		// A null or empty file name hides both the label and the image. Otherwise the image is
		// decoded from the path that FileUtil builds; Drawable.createFromPath yields null if the
		// file cannot be decoded, which leaves the image empty.
		if ((this.displayedAcquisition.getSignatureFilename() == null)
				|| this.displayedAcquisition.getSignatureFilename().isEmpty()) {
			textViewSignature.setVisibility(View.GONE);
			imageViewSignature.setVisibility(View.GONE);
		} else {
			imageViewSignature.setImageDrawable(Drawable.createFromPath(FileUtil.getImagePath(
					this.displayedAcquisition.getSignatureFilename(), getActivity())));

			imageViewSignature.setVisibility(View.VISIBLE);
		}

		String[] priceTypes = getResources().getStringArray(R.array.payment_types);
		boolean autoPrice = this.displayedAcquisition.getAutoPrice();
		boolean markPaid = this.displayedAcquisition.getMarkPayed();

		// The two flags pick the type first, and the price is only consulted when neither flag is
		// set. For example, autoPrice false, markPaid false and price 12.50 give index 2 (needs
		// payment), while the same flags with price 0 give index 4 (free).
		if (autoPrice && markPaid) {
			this.editTextPriceType.setText(priceTypes[PRICE_AUTO_PAID]);
		} else if (autoPrice && !markPaid) {
			this.editTextPriceType.setText(priceTypes[PRICE_AUTO_UNPAID]);
		} else if (!autoPrice && markPaid) {
			this.editTextPriceType.setText(priceTypes[PRICE_PAID]);
		} else if (this.displayedAcquisition.getPrice().doubleValue() != 0.0) {
			this.editTextPriceType.setText(priceTypes[PRICE_NEED_PAYMENT]);
		} else {
			this.editTextPriceType.setText(priceTypes[PRICE_FREE]);
		}
	}

	/**
	 * Each check only turns a field red and nothing here resets a colour, so a field that matches
	 * keeps the colour set by the layout.
	 */
	private void markDifferences() {
		if (this.displayedAcquisition.getLearnerId() != this.comparisonAcquisition.getLearnerId()) {
			this.editTextLearner.setTextColor(Color.RED);
		}

		if (this.displayedAcquisition.getDriversLicenseId() != this.comparisonAcquisition.getDriversLicenseId()) {
			this.editTextDriversLicense.setTextColor(Color.RED);
		}

		if (this.displayedAcquisition.getVehicleId() != this.comparisonAcquisition.getVehicleId()) {
			this.editTextVehicle.setTextColor(Color.RED);
		}

		if (this.displayedAcquisition.getBenefitId() != this.comparisonAcquisition.getBenefitId()) {
			this.editTextBenefit.setTextColor(Color.RED);
		}

		// The benefit result and the lesson level share one field, because the form shows one or
		// the other in it; either one differing colours that field.
		if (this.displayedAcquisition.getBenefitResult() != this.comparisonAcquisition.getBenefitResult()) {
			this.editTextBenefitResult.setTextColor(Color.RED);
		}

		// The level id is null for benefits that have no lesson level; two null ids are equal.
		if (ObjectUtils.notEqual(this.displayedAcquisition.getPractiseLessonLevelId(),
				this.comparisonAcquisition.getPractiseLessonLevelId())) {
			this.editTextBenefitResult.setTextColor(Color.RED);
		}

		// Both the paid flag and the auto-price flag feed the price-type text, so a difference in
		// either colours the same field.
		if (this.displayedAcquisition.getMarkPayed() != this.comparisonAcquisition.getMarkPayed()) {
			this.editTextPriceType.setTextColor(Color.RED);
		}

		if (this.displayedAcquisition.getAutoPrice() != this.comparisonAcquisition.getAutoPrice()) {
			this.editTextPriceType.setTextColor(Color.RED);
		}

		// equals is called on the displayed price, so that price must be non-null.
		if (!this.displayedAcquisition.getPrice().equals(this.comparisonAcquisition.getPrice())) {
			this.editTextPrice.setTextColor(Color.RED);
		}

		// A differing start instant colours both the date field and the time field. For example,
		// the same day at 09:00 and 10:00 turns both fields red even though the dates match.
		if (!this.displayedAcquisition.getFromDate().equals(this.comparisonAcquisition.getFromDate())) {
			this.editTextFromDate.setTextColor(Color.RED);
			this.editTextFromTime.setTextColor(Color.RED);
		}

		if (!this.displayedAcquisition.getToDate().equals(this.comparisonAcquisition.getToDate())) {
			this.editTextToDate.setTextColor(Color.RED);
			this.editTextToTime.setTextColor(Color.RED);
		}
	}
}
