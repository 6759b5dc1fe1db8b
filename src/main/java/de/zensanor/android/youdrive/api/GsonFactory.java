/*
 * Turns JSON text into objects of the one class given at construction, and objects back into JSON,
 * through a single Gson instance set up in the constructor. Every call shares the same rules:
 * snake_case keys, a yyyy-MM-dd date format and custom adapters for several record types.
 * LearnerInfoAPI and OutstandingItemsAPI build a new factory for each response they parse.
 */
package de.zensanor.android.youdrive.api;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.zensanor.android.youdrive.api.gson.AcquisitionSerializer;
import de.zensanor.android.youdrive.api.gson.AppointmentSerializer;
import de.zensanor.android.youdrive.api.gson.BenefitSerializer;
import de.zensanor.android.youdrive.api.gson.DailyReportEntrySerializer;
import de.zensanor.android.youdrive.api.gson.LearnerInfoSerializer;
import de.zensanor.android.youdrive.api.gson.LearnerSerializer;
import de.zensanor.android.youdrive.api.gson.OutstandingItemsSerializer;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.greendao.Appointment;
import de.zensanor.youdrive.android.greendao.Benefit;
import de.zensanor.youdrive.android.greendao.LearnerInfo;
import de.zensanor.youdrive.android.greendao.OutstandingItem;
import de.zensanor.youdrive.android.utilities.dailyReports.DailyReportEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson renames :
 * organizationType -> organization_type
 */
public class GsonFactory<T> {

    Gson gson;
    Class<T> klass;
    /**
     * Handed to the adapters that take a Context; the factory itself does not use it after
     * construction.
     */
    Context context;

    public GsonFactory(Class<T> klass, Context context) {
        this.klass = klass;
        this.context = context;

        GsonBuilder builder = new GsonBuilder();
        // Maps a Java field name to lower-case words joined by underscores, so a field clientNr is
        // read from and written to the key client_nr.
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        // Used for Date values that go through Gson's built-in date handling.
        builder.setDateFormat("yyyy-MM-dd");
        builder.registerTypeAdapter(Acquisition.class, new AcquisitionSerializer(context));
        builder.registerTypeAdapter(LearnerInfo.class, new LearnerInfoSerializer());
        builder.registerTypeAdapter(Appointment.class, new AppointmentSerializer(context));
        // Named in full because this package has its own Learner class, and the adapter must be
        // bound to the database entity.
        builder.registerTypeAdapter(de.zensanor.youdrive.android.greendao.Learner.class, new LearnerSerializer(context));
        builder.registerTypeAdapter(OutstandingItem.class, new OutstandingItemsSerializer(context));
        builder.registerTypeAdapter(DailyReportEntry.class, new DailyReportEntrySerializer(context));
        builder.registerTypeAdapter(Benefit.class, new BenefitSerializer());

        this.gson = builder.create();
    }

    public T deserialize(String json) {
        return gson.fromJson(json, klass);
    }

    public ArrayList<T> deserializeFromArray(String jsonArray) throws JSONException {

        ArrayList<T> result = new ArrayList<T>();

        // Each element is parsed by org.json, turned back into text and handed to Gson one at a
        // time. An empty array gives an empty list. A JSONException is thrown if the text is not
        // an array or an element is not an object.
        JSONArray array = new JSONArray(jsonArray);

        for (int i=0;i<array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);

            result.add( gson.fromJson(obj.toString(), klass) );
        }

        return result;
    }

    public String serialize(T obj) {
        // Passing klass as the declared type makes Gson pick the adapter registered for that
        // class.
        return gson.toJson(obj, klass);
    }
}
