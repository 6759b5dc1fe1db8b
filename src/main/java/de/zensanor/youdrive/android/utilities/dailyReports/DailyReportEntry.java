/*
 * Holds one row of a daily report: learner name, driver's license, benefit, start and end time,
 * practice duration and an error flag. An entry is filled either through its setters or from a
 * local Acquisition by the second constructor, which looks the learner up through a
 * LearnerManager. Of the SyncableRecord members overridden here, only keyId keeps a value. The
 * other getters return fixed null, 0 or false, and their setters discard their input.
 */
package de.zensanor.youdrive.android.utilities.dailyReports;

import android.content.Context;

import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.android.youdrive.api.SyncableRecord;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.utilities.learner.LearnerManager;

import java.util.Date;

public class DailyReportEntry extends SyncableRecord
{

	/**
	 * Compared with Acquisition key ids by DailyReportUtilities to tell whether an acquisition is
	 * already in the report.
	 */
	private String keyId;
	private Date startTime;
	private Date endTime;
	private String learnerName;
	private String driversLicense;
	private String benefit;
	/**
	 * Minutes between start and end, as computed by DateTimeUtils.getDurationInMinutes in the
	 * mapping constructor.
	 */
	private long durationPractice;
	/**
	 * The mapping constructor never sets this, so it stays 0 unless setDurationMisc is called.
	 */
	private long durationMisc;
	private boolean error;

	/**
	 * Nothing to do here
	 */
	public DailyReportEntry()
	{
	}

	/**
	 * map values from Acquisition entity to this entity
	 *
	 * @param acquisition the acquisition to map
	 * @param context android Context
	 */
	public DailyReportEntry(Acquisition acquisition, Context context)
	{

		LearnerManager learnerManager = new LearnerManager(context);
		// The learner is fetched by the acquisition's learner id, and only its full name is kept.
		Learner learner = learnerManager.get(acquisition.getLearnerId());

		this.learnerName = learner.getFullName();
		this.driversLicense = acquisition.getDriversLicense().getName();

		this.benefit = acquisition.getBenefit().getAbbreviation();

		if (this.benefit.equals("\u00dcST")) {
			this.benefit = this.benefit + "/" + acquisition.getPractiseLessonLevel().getAbbreviation();
		}

		this.startTime = acquisition.getFromDate();
		this.endTime = acquisition.getToDate();

		// The duration is derived from the same from and to dates stored as the start and end
		// time.
		this.durationPractice = DateTimeUtils.getDurationInMinutes(acquisition.getFromDate(), acquisition.getToDate());
		// The flag is true as soon as the acquisition has one or more sync errors. keyId is not
		// copied here, so it stays null for mapped entries.
		this.error = acquisition.getNrOfSyncErrors() > 0;
	}


	public Date getEndTime()
	{
		return endTime;
	}

	public void setEndTime(Date endTime)
	{
		this.endTime = endTime;
	}

	public Date getStartTime()
	{
		return startTime;
	}

	public void setStartTime(Date startTime)
	{
		this.startTime = startTime;
	}


	public long getDurationPractice()
	{
		return durationPractice;
	}

	public void setDurationPractice(final int durationPractice)
	{
		this.durationPractice = durationPractice;
	}

	public long getDurationMisc()
	{
		return durationMisc;
	}

	public void setDurationMisc(final int durationMisc)
	{
		this.durationMisc = durationMisc;
	}

	public String getBenefit()
	{
		return benefit;
	}

	public void setBenefit(final String benefit)
	{
		this.benefit = benefit;
	}

	public String getDriversLicense()
	{
		return driversLicense;
	}

	public void setDriversLicense(final String driversLicense)
	{
		this.driversLicense = driversLicense;
	}

	public String getLearnerName()
	{
		return learnerName;
	}

	public void setLearnerName(final String learnerName)
	{
		this.learnerName = learnerName;
	}

	public boolean hasError()
	{
		return error;
	}

	public void setError(final boolean error)
	{
		this.error = error;
	}

	@Override
	public Long getId()
	{
		return null;
	}

	@Override
	public void setId(Long id)
	{

	}
	@Override
	public String getSyncErrorMessage() {
		return null;
	}

	@Override
	public void setSyncErrorMessage(String errorMessage) {

	}

	@Override
	public int getNrOfSyncErrors() {
		return 0;
	}

	@Override
	public void setNrOfSyncErrors(int nr) {

	}

	@Override
	public void setLastSyncAt(Date lastSyncAt) {

	}

	@Override
	public Date getLastSyncAt() {
		return null;
	}
	@Override
	public Long getRemoteId() {
		return null;
	}

	@Override
	public void setRemoteId(Long remoteId) {

	}

	@Override
	public boolean getDeleted() {
		return false;
	}

	@Override
	public void setDeleted(boolean deleted) {

	}

	@Override
	public boolean getDirty() {
		return false;
	}

	@Override
	public void setDirty(boolean dirty) {

	}

	@Override
	public String getKeyId() {
		return keyId;
	}

	@Override
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	@Override
	public String toString()
	{
		// keyId and the error flag are left out of the text.
		return "DailyReportEntry{" +
				"learnerName='" + learnerName + '\'' +
				", driversLicense='" + driversLicense + '\'' +
				", benefit='" + benefit + '\'' +
				", durationMisc=" + durationMisc +
				", durationPractice=" + durationPractice +
				", startTime=" + startTime +
				", endTime=" + endTime +
				'}';
	}
}
