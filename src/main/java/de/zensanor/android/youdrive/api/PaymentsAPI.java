/*
 * Binds the generic GsonAPI client to the Payment record type. Both constructors pass
 * Payment.class and the endpoint to the superclass, one with a proxy URL. parseResponse is
 * overridden for this type.
 */
package de.zensanor.android.youdrive.api;

import android.content.Context;

import de.zensanor.youdrive.android.greendao.Payment;

import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class PaymentsAPI extends GsonAPI<Payment> {
    protected static final String TAG = "PaymentsAPI";

    public PaymentsAPI( String apiEndpointUrl, Context context) {
        super(Payment.class, apiEndpointUrl, context);
    }

    public PaymentsAPI( String apiEndpointUrl, String proxyUrl, Context context) {
        super(Payment.class, apiEndpointUrl, proxyUrl, context);
    }

    @Override
    protected ArrayList<Payment> parseResponse(
            HttpsURLConnection connection) throws Exception {
        return null;
    }


}
