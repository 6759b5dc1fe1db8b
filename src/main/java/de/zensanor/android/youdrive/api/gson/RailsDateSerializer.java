/*
 * Plugs into Gson as the JsonDeserializer for java.util.Date and leaves the element, type and
 * context it receives unread.
 */
package de.zensanor.android.youdrive.api.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Date deserializer that currently yields no date.
 */
public class RailsDateSerializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement element, Type type,
                            JsonDeserializationContext context) throws JsonParseException {
        // Gson takes a null result as the value, so every Date bound through this adapter ends up
        // null.
        return null;
    }

}
