/*
 * Converts Acquisition entities to and from the JSON shape used by the remote API, acting as a
 * Gson serializer and deserializer in one class. serialize flattens the linked benefit, driver's
 * license, practice level and vehicle into abbreviations, names and ids, and embeds a stored
 * signature file as Base64 text. deserialize reverses this by looking those names up again through
 * manager classes built from the shared Context. When a lookup finds nothing, parsing does not
 * stop: the sync error counter is raised and a localized message is appended instead.
 */
package de.zensanor.android.youdrive.api.gson;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.zensanor.android.utils.FileUtil;
import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.YouDrive;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.greendao.Benefit;
import de.zensanor.youdrive.android.greendao.DriversLicense;
import de.zensanor.youdrive.android.utilities.acquisitions.BenefitManager;
import de.zensanor.youdrive.android.utilities.acquisitions.DriversLicensesManager;
import de.zensanor.youdrive.android.utilities.acquisitions.PractiseLessonLevelManager;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * JSON acquisition serializer.
 */
public class AcquisitionSerializer implements JsonSerializer<Acquisition>, JsonDeserializer<Acquisition> {

    public static final String TAG = "AcquisitionSerializer";

    /**
     * Shared by both directions for signature file access, manager lookups and localized error
     * strings.
     */
    protected Context context;


    public AcquisitionSerializer(final Context context){
        super();
        this.context = context;
    }

    /**
     * Expects the acquisition to have a benefit and a driver's license, since both are
     * dereferenced without checks; the from date supplies both the day and, when needed, the start
     * time.
     */
    public JsonElement serialize(final Acquisition ac, final Type type, final JsonSerializationContext jsonSerializationContext) {
        // Formatters are created per call because SimpleDateFormat keeps mutable state; they use
        // the default time zone and locale, so a from date at 9:05 local time becomes start_time
        // "09:05".
        final SimpleDateFormat timeformatter = new SimpleDateFormat("HH:mm");
        final SimpleDateFormat dateformatter = new SimpleDateFormat("yyyy-MM-dd");
        final JsonObject acJson = new JsonObject();
        final String benefitAbbreviation = ac.getBenefit().getAbbreviation();
        acJson.addProperty("benefit_abbreviation", benefitAbbreviation);
        acJson.addProperty("date", dateformatter.format(ac.getFromDate()));
        acJson.addProperty("drivers_license", ac.getDriversLicense().getName());
        // Start and end times are only sent for benefits whose type needs them; otherwise the
        // receiver gets just the day from "date".
        if (BenefitManager.timesRequired(ac.getBenefit())){
            acJson.addProperty("start_time", timeformatter.format(ac.getFromDate()));
            acJson.addProperty("end_time", timeformatter.format(ac.getToDate()));
        }
        acJson.addProperty("learner_id", String.valueOf(ac.getLearnerId()));
        // An empty filename counts as no signature, so the file is only read and Base64-encoded
        // when a real name is stored.
        if (ac.getSignatureFilename() != null && !ac.getSignatureFilename().isEmpty()){
            acJson.addProperty("signature_data", FileUtil.getBase64ImageFromFilename(ac.getSignatureFilename(), this.context));
        }
        // Result and level are exclusive: a benefit in the result set sends "passed" or "failed"
        // from the boolean and never sends a level, even if one is stored.
        if (YouDrive.getBenefitWithResult().contains(benefitAbbreviation)) {
            acJson.addProperty("result", ac.getBenefitResult() ? "passed" : "failed");
        } else {
            if (ac.getPractiseLessonLevelId() != null){
                // Lowercased here and uppercased again in deserialize before the lookup, so the
                // two directions match.
                acJson.addProperty("level", ac.getPractiseLessonLevel().getAbbreviation().toLowerCase());
            }
        }

        // The vehicle id is sent only when the benefit type needs a vehicle and one is attached.
        if (BenefitManager.vehicleRequired(ac.getBenefit())) {
            if (ac.getVehicle() != null){
                acJson.addProperty("vehicle_id", String.valueOf(ac.getVehicle().getId()));
            }
        }
        acJson.addProperty("auto_price", ac.getAutoPrice());
        acJson.addProperty("mark_payed", ac.getMarkPayed());
        // A null price is sent as an empty string rather than left out, so the "price" key is
        // always present.
        final String priceAsString = ac.getPrice() == null ? "" : String.valueOf(ac.getPrice());
        acJson.addProperty("price", priceAsString);
        acJson.addProperty("key_id", ac.getKeyId());
        // Only sent when true, so to the receiver false and absent mean the same.
        if (ac.getConflictResolved()){
            acJson.addProperty("conflict_resolved", ac.getConflictResolved());
        }
        if (ac.getSyncHash() != null && !ac.getSyncHash().isEmpty()){
            acJson.addProperty("sync_hash", ac.getSyncHash());
        }
        if (ac.getComment() != null && !ac.getComment().isEmpty()){
            acJson.addProperty("comment", ac.getComment());
        }
        // The stored flag means "no signature", so it is inverted to fit the wire field.
        acJson.addProperty("signature_required", !ac.getNoSignature());
        return acJson;
    }

    /**
     * Always returns a new Acquisition; without an "id" key it is logged and returned empty. With
     * an id, the keys price, learner_id, result, drivers_license and benefit_abbreviation must be
     * present, because they are read without checks.
     */
    public Acquisition deserialize(final JsonElement acJson, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        final PractiseLessonLevelManager practiseLessonLevelManager = new PractiseLessonLevelManager(this.context);
        final Acquisition ac = new Acquisition();
        final JsonObject json = acJson.getAsJsonObject();

        final DateTimeUtils dtUtils = new DateTimeUtils(this.context);

        if (json.has("id")) {
            ac.setRemoteId(json.get("id").getAsLong());

            ac.setPrice(json.get("price").getAsDouble());

            // Each date is built from "date" plus one time; if the times are missing or null,
            // neither from date nor to date is set, even when "date" is present.
            if (json.has("date") && !json.get("date").isJsonNull() && json.has("start_time") && !json.get("start_time").isJsonNull()) {
                ac.setFromDate(dtUtils.DateFromRemoteDateTimeString(json.get("date").getAsString(), json.get("start_time").getAsString()));
            }
            if (json.has("date") && !json.get("date").isJsonNull() && json.has("end_time") && !json.get("end_time").isJsonNull()){
                ac.setToDate(dtUtils.DateFromRemoteDateTimeString(json.get("date").getAsString(), json.get("end_time").getAsString()));
            }


            ac.setLearnerId(json.get("learner_id").getAsLong());

            if (json.has("vehicle_id") && !json.get("vehicle_id").isJsonNull()){
                ac.setVehicleId(json.get("vehicle_id").getAsLong());
            }

            if (json.has("signature_data")){
                // The entity stores a local image path made from the incoming data, not the data
                // itself.
                ac.setSignatureFilename(FileUtil.getImagePath(json.get("signature_data").getAsString(), this.context));
            }


            // Only the exact string "passed" sets the result; any other value leaves the entity's
            // default.
            if (json.get("result").getAsString().equals("passed")){
                ac.setBenefitResult(true);
            }


            if (json.has("level")) {
                // The first level matching the abbreviation is used, so the list must not be
                // empty.
                ac.setPractiseLessonLevel(practiseLessonLevelManager.getByAbbreviation(json.get("level").getAsString().toUpperCase()).get(0));
            }
            final DriversLicensesManager driversLicensesManager = new DriversLicensesManager(this.context);
            List<DriversLicense> driversLicenses = driversLicensesManager.getByName(json.get("drivers_license").getAsString());
            // The first license with that name wins; with none, the acquisition is still returned
            // but counted as a sync error.
            if (driversLicenses.size() > 0){
                ac.setDriversLicenseId(driversLicenses.get(0).getId());
            } else {
                ac.setNrOfSyncErrors(ac.getNrOfSyncErrors() + 1);
                ac.setSyncErrorMessage(ac.getSyncErrorMessage() + "\n" + this.context.getString(R.string.sync_error_driverslicense));
            }

            final BenefitManager benefitManager = new BenefitManager(this.context);
            List<Benefit> benefits = benefitManager.getAllByAbbreviation(json.get("benefit_abbreviation").getAsString());

            // Same fallback as for the license: the benefit id stays unset and an error is
            // recorded.
            if (benefits.size() > 0){
                ac.setBenefitId(benefits.get(0).getId());
            } else {
                ac.setNrOfSyncErrors(ac.getNrOfSyncErrors() + 1);
                ac.setSyncErrorMessage(ac.getSyncErrorMessage() + "\n" + this.context.getString(R.string.sync_error_benefit));
            }
            if (json.has("is_conflicted")){
                ac.setConflicted(json.get("is_conflicted").getAsBoolean());
            }
            if (json.has("sync_hash")){
                ac.setSyncHash(json.get("sync_hash").getAsString());
            }
            if (json.has("is_invoiced")){
                ac.setIsInvoiced(json.get("is_invoiced").getAsBoolean());
            }
            // A missing comment becomes an empty string, which serialize treats the same way by
            // leaving it out.
            if (json.has("comment")){
                ac.setComment(json.get("comment").getAsString());
            } else {
                ac.setComment("");
            }
        } else {
            // The whole JSON object is written to the log so the unparsed payload can be seen.
            Log.i(TAG,"Really I dont know what you mean with this. I can't find the id to parse: " + json.toString());
        }
        return ac;
    }

    protected String replaceUmlauts (final String text) {
        String result = text;
        result = result.replaceAll("\ufffd\ufffd", "ae");
        result = result.replaceAll("\ufffd\ufffd", "oe");
        result = result.replaceAll("\ufffd\ufffd", "ue");
        result = result.replaceAll("\ufffd\ufffd", "AE");
        result = result.replaceAll("\ufffd\ufffd", "OE");
        result = result.replaceAll("\ufffd\ufffd", "UE");
        return result.toString();
    }

}
