package de.zensanor.android.youdrive.api.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.zensanor.youdrive.android.greendao.Benefit;

import java.lang.reflect.Type;

/**
 * Reads a benefit of the server's benefit list into a new, unsaved Benefit: "id" becomes the
 * remote id, and abbreviation, name, duration (minutes) and signature_required are copied. A key
 * that is missing or null leaves the field unset. The position is left to BenefitManager.
 */
public class BenefitSerializer implements JsonDeserializer<Benefit> {

    @Override
    public Benefit deserialize(final JsonElement benefitJson, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        final Benefit benefit = new Benefit();
        final JsonObject json = benefitJson.getAsJsonObject();

        if (has(json, "id")) {
            benefit.setRemoteId(json.get("id").getAsLong());
        }
        if (has(json, "abbreviation")) {
            benefit.setAbbreviation(json.get("abbreviation").getAsString());
        }
        if (has(json, "name")) {
            benefit.setName(json.get("name").getAsString());
        }
        if (has(json, "duration")) {
            benefit.setDuration(json.get("duration").getAsInt());
        }
        if (has(json, "signature_required")) {
            benefit.setSignatureRequired(json.get("signature_required").getAsBoolean());
        }
        return benefit;
    }

    private static boolean has(final JsonObject json, final String key) {
        return json.has(key) && !json.get(key).isJsonNull();
    }
}
