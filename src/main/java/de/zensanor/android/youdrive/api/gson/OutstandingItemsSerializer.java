/*
 * Builds an OutstandingItem from a JSON object that holds optional receivables and payments
 * blocks, taking each block's amount as a float.
 */
package de.zensanor.android.youdrive.api.gson;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.zensanor.youdrive.android.greendao.OutstandingItem;

import java.lang.reflect.Type;

public class OutstandingItemsSerializer implements JsonDeserializer<OutstandingItem> {

    protected Context context;

    public OutstandingItemsSerializer(Context context) {
        this.context = context;
    }

    @Override
    public OutstandingItem deserialize(JsonElement element, Type type,
                                       JsonDeserializationContext context) throws JsonParseException {
        OutstandingItem outstandingItem = new OutstandingItem();

        JsonObject jOutstandingItem = element.getAsJsonObject();

        // Only a missing key falls back to 0.0; a key that is present must hold an object with an
        // amount. Example: {"receivables":{"amount":120.5}} yields amount 120.5 and payments 0.0.
        if (jOutstandingItem.has("receivables")) {
            outstandingItem.setAmount(
                    jOutstandingItem.getAsJsonObject("receivables")
                            .get("amount").getAsFloat()
            );
        } else {
            outstandingItem.setAmount(0.0f);
        }

        // Payments follow the same rule as receivables, independently of whether receivables was
        // present.
        if (jOutstandingItem.has("payments")) {
            outstandingItem.setPayments(
                    jOutstandingItem.getAsJsonObject("payments")
                            .get("amount").getAsFloat()
            );
        } else {
            outstandingItem.setPayments(0.0f);
        }

        return outstandingItem;
    }
}
