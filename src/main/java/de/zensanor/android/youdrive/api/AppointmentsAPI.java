/*
 * Binds GsonAPI to Appointment; all requests and parsing are inherited. The constructors choose a
 * plain endpoint, a proxy, or URL parameters appended on the first fetch.
 */
package de.zensanor.android.youdrive.api;

import android.content.Context;

import de.zensanor.youdrive.android.greendao.Appointment;

import java.util.List;

import org.apache.http.NameValuePair;

public class AppointmentsAPI extends GsonAPI<Appointment> {
    /**
     * Hides GsonAPI's context field; only the first constructor assigns it, while inherited
     * methods read the superclass field.
     */
    protected Context context;

    public AppointmentsAPI(String apiEndpointUrl, Context contex) {
        super(Appointment.class, apiEndpointUrl, contex);
        this.context = contex;
    }

    public AppointmentsAPI(String apiEndpointUrl, String proxyUrl, Context contex) {
        super(Appointment.class, apiEndpointUrl, proxyUrl, contex);
    }

    public AppointmentsAPI(String apiEndpointUrl, Context contex, List<NameValuePair> params) {
        super(Appointment.class, apiEndpointUrl, contex, params);
    }
}
