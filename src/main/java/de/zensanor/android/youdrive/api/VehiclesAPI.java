/*
 * Binds the generic GsonAPI client to RemoteVehicle, so server answers are read into vehicles that
 * carry licence classes and compare by plate.
 */
package de.zensanor.android.youdrive.api;

import android.content.Context;

public class VehiclesAPI extends GsonAPI<RemoteVehicle> {

    protected Context context;

    public VehiclesAPI(String apiEndpointUrl, String proxyUrl, Context context) {
        super(RemoteVehicle.class, apiEndpointUrl, proxyUrl, context);
    }

    public VehiclesAPI(String apiEndpointUrl, Context context) {
        super(RemoteVehicle.class, apiEndpointUrl, context);
        this.context = context;
    }
}
