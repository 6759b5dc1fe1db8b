/*
 * Maps Appointment entities to and from the API's JSON. deserialize reuses an existing local
 * appointment when one matches the remote id or, failing that, the key_id, and only creates a new
 * one otherwise, so syncing the same appointment twice updates it instead of adding a copy. The
 * reminder is stored locally as an index but sent as a value, and ReminderUtilities translates it
 * in both directions.
 */
package de.zensanor.android.youdrive.api.gson;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.youdrive.android.greendao.Appointment;
import de.zensanor.youdrive.android.greendao.Benefit;
import de.zensanor.youdrive.android.utilities.acquisitions.BenefitManager;
import de.zensanor.youdrive.android.utilities.appointments.AppointmentManager;
import de.zensanor.youdrive.android.utilities.calendar.ReminderUtilities;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.List;

public class AppointmentSerializer implements JsonDeserializer<Appointment>, JsonSerializer<Appointment> {

    private Context context;

    public AppointmentSerializer(final Context context){
        super();
        this.context = context;
    }

    /**
     * Writes every field with no null checks; ids are sent as strings, and start and end are each
     * split into a date part and an "HH:mm" time part.
     */
    @Override
    public JsonElement serialize(final Appointment appointmentModel, final Type type, final JsonSerializationContext jsonSerializationContext) {
        final SimpleDateFormat timeformatter = new SimpleDateFormat("HH:mm");
        final SimpleDateFormat dateformatter = new SimpleDateFormat("yyyy-MM-dd");
        final JsonObject appointmentJson = new JsonObject();

        appointmentJson.addProperty("id", String.valueOf(appointmentModel.getRemoteId()));


        final String benefitAbbreviation = appointmentModel.getBenefit().getAbbreviation();
        appointmentJson.addProperty("benefit_abbreviation", benefitAbbreviation);

        appointmentJson.addProperty("end_date", dateformatter.format(appointmentModel.getToDate()));
        appointmentJson.addProperty("start_date", dateformatter.format(appointmentModel.getFromDate()));


        appointmentJson.addProperty("start_time", timeformatter.format(appointmentModel.getFromDate()));
        appointmentJson.addProperty("end_time", timeformatter.format(appointmentModel.getToDate()));


        appointmentJson.addProperty("learner_id", String.valueOf(appointmentModel.getLearnerId()));

        appointmentJson.addProperty("acquisition_id", String.valueOf((appointmentModel.getAcquisitionId())));

        appointmentJson.addProperty("title", appointmentModel.getTitle());
        appointmentJson.addProperty("description", appointmentModel.getDescription());
        appointmentJson.addProperty("location", appointmentModel.getLocation());
        // Converts the stored reminder index into the value the server expects; deserialize
        // reverses this with getReminderIndex.
        appointmentJson.addProperty("reminder", String.valueOf(ReminderUtilities.getReminder(appointmentModel.getReminder(), context)));

        appointmentJson.addProperty("key_id", appointmentModel.getKeyId());


        return appointmentJson;
    }

    /**
     * The existing appointment is looked up before any field is assigned, so later setters
     * overwrite stored values in place.
     */
    @Override
    public Appointment deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        final DateTimeUtils dtUtils = new DateTimeUtils(context);
        final JsonObject json = jsonElement.getAsJsonObject();



        final AppointmentManager appointmentManager = new AppointmentManager(context);

        Appointment appointmentModel = null;

        if (json.has("id") && !json.get("id").isJsonNull()){
            appointmentModel = appointmentManager.getFromRemoteId(json.get("id").getAsLong());
        }

        // The key_id fallback covers appointments that have no remote id or whose remote id is not
        // found, such as one created locally and not yet known to the server.
        if (appointmentModel == null && json.has("key_id")  && !json.get("key_id").isJsonNull()){
            appointmentModel = appointmentManager.get(json.get("key_id").getAsString());
        }

        if (appointmentModel == null){
            appointmentModel = new Appointment();
        }

        // learner_id, title, start_date, start_time, end_date, end_time, reminder and
        // benefit_abbreviation are read without checks and must be present.
        appointmentModel.setLearnerId(json.get("learner_id").getAsLong());
        appointmentModel.setTitle(json.get("title").getAsString());
        appointmentModel.setFromDate(dtUtils.DateFromRemoteDateTimeString(json.get("start_date").getAsString(), json.get("start_time").getAsString()));
        appointmentModel.setToDate(dtUtils.DateFromRemoteDateTimeString(json.get("end_date").getAsString(), json.get("end_time").getAsString()));
        // Both flags are set on every parse, whether the appointment was found or newly created.
        appointmentModel.setCalendarDirty(true);
        appointmentModel.setDeleted(false);

        // Assigned after the lookup, so an appointment found only by key_id picks up its remote id
        // here.
        if (json.has("id") && !json.get("id").isJsonNull()){
            appointmentModel.setRemoteId(json.get("id").getAsLong());
        }
        if (json.has("acquisition_id") && !json.get("acquisition_id").isJsonNull()){
            appointmentModel.setAcquisitionId(json.get("acquisition_id").getAsLong());
        }
        // Optional fields that are absent or null keep their previous value on an existing
        // appointment instead of being cleared.
        if (json.has("location") && !json.get("location").isJsonNull()){
            appointmentModel.setLocation(json.get("location").getAsString());
        }
        if (json.has("description") && !json.get("description").isJsonNull()) {
            appointmentModel.setDescription(json.get("description").getAsString());
        }
        if (json.has("key_id") && !json.get("key_id").isJsonNull()) {
            appointmentModel.setKeyId(json.get("key_id").getAsString());
        }


        final int reminder = json.get("reminder").getAsInt();
        appointmentModel.setReminder(ReminderUtilities.getReminderIndex(reminder, context));


        final BenefitManager benefitManager = new BenefitManager(context);
        final List<Benefit> benefits = benefitManager.getAllByAbbreviation(json.get("benefit_abbreviation").getAsString());
        // An unknown abbreviation falls back to benefit id 1 rather than leaving the benefit
        // unset.
        if (benefits.size() > 0){
            appointmentModel.setBenefitId(benefits.get(0).getId());
        } else {
            appointmentModel.setBenefitId((long) 1);
        }

        return appointmentModel;
    }
}
