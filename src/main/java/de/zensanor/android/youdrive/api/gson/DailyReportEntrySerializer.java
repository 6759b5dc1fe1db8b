/*
 * Builds one DailyReportEntry from a JSON object of a daily report; only deserialization is
 * supported. Each field is copied only when its key is present, so missing keys leave the entry's
 * defaults in place.
 */
package de.zensanor.android.youdrive.api.gson;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.youdrive.android.utilities.dailyReports.DailyReportEntry;

import java.lang.reflect.Type;

public class DailyReportEntrySerializer implements JsonDeserializer<DailyReportEntry> {

    protected Context context;


    public DailyReportEntrySerializer(final Context context){
        super();
        this.context = context;
    }

    public DailyReportEntry deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        final DailyReportEntry dailyReportEntry = new DailyReportEntry();

        final JsonObject json = jsonElement.getAsJsonObject();

        if (json.has("learner_name")){
            dailyReportEntry.setLearnerName(json.get("learner_name").getAsString());
        }
        if (json.has("license")){
            dailyReportEntry.setDriversLicense(json.get("license").getAsString());
        }
        if (json.has("name")){
            dailyReportEntry.setBenefit(json.get("name").getAsString());
        }
        // The two duration fields are also checked for JSON null, because getAsInt cannot read
        // one; the string keys are only checked for presence.
        if (json.has("misc")  &&  !json.get("misc").isJsonNull()){
            dailyReportEntry.setDurationMisc(json.get("misc").getAsInt());
        }
        if (json.has("practice")  &&  !json.get("practice").isJsonNull()){
            dailyReportEntry.setDurationPractice(json.get("practice").getAsInt());
        }

        if (json.has("time_begin")){
            // Begin and end are time-only strings, parsed with the static helper and not with the
            // Context-based one used by the other serializers.
            dailyReportEntry.setStartTime(DateTimeUtils.dateFromRemoteTimeString(json.get("time_begin").getAsString()));
        }
        if (json.has("time_end")){
            dailyReportEntry.setEndTime(DateTimeUtils.dateFromRemoteTimeString(json.get("time_end").getAsString()));
        }
         if (json.has("key_id")){
             dailyReportEntry.setKeyId(json.get("key_id").getAsString());
         }

        return dailyReportEntry;
    }
}
